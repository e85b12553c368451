/*
 * Pairs a loaded Typeface with a flag telling AndroidFontResolver whether the result may be kept
 * in its shared cache; getValue exposes the typeface as the held state.
 */
package ui.font;

import runtime.StateHolder;

import android.graphics.Typeface;

public final class TypefaceResult implements StateHolder {
    public final Object typeface;
    public final boolean cacheable;
    public TypefaceResult(Typeface typeface, boolean cacheable) {
        this.typeface = typeface;
        this.cacheable = cacheable;
    }
	public final boolean isCacheable() { return cacheable; }

    @Override
    public Object getValue() { return typeface; }

}
