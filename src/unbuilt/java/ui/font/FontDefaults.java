/*
 * Creates, at class load, the single FontCache and PlatformFontLoader that every
 * AndroidFontResolver uses, so all resolvers share one cache and its lock.
 */
package ui.font;

import app.input.FontCache;

public abstract class FontDefaults {
    public static final FontCache sharedCache = new FontCache(6);
    public static final PlatformFontLoader sharedScope = new PlatformFontLoader(1);
}
