/*
 * Plain mutable holder for one int field and one long field.
 */
package app.model;

public final class Measurement {

    public int measuredAreaInAlpha;
    public long sampleMillis4096;
}
