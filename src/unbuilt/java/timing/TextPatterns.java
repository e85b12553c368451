/*
 * Defines the sample text PositionCalculator measures: separator is built by
 * NumberUtils.repeat(10, "H"), and doubleSeparator is two copies joined by a newline.
 */
package timing;

import text.NumberUtils;

public abstract class TextPatterns {

    public static final String separator;
    public static final String doubleSeparator;

    static {
        separator = NumberUtils.repeat(10, "H");
        doubleSeparator = separator + "\n" + separator;
    }
}
