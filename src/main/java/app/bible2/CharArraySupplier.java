/*
 * Hands out a new three-element array of '国' on every get call.
 */
package app.bible2;

import java.util.function.Supplier;

/**
 * 提供由三个“国”字组成的新字符数组。
 */
public final class CharArraySupplier implements Supplier<char[]> {

    @Override
    public final char[] get() {
        return new char[]{'国', '国', '国'};
    }
}
