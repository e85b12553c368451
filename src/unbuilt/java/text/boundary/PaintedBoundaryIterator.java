/*
 * Boundary finder that calls WindowCompatApi with a TextPaint, mapping originalToTransformed to
 * the previous boundary and transformedToOriginal to the next one.
 */
package text.boundary;

import android.text.TextPaint;

import app.bible.ui2.BibleUiUtils;

import app.compat.WindowCompatApi;

/** Finds character boundaries using the text run cursor of a {@link TextPaint}. */
public final class PaintedBoundaryIterator extends BibleUiUtils {
    public final CharSequence text;
    public final TextPaint paint;

    public PaintedBoundaryIterator(CharSequence text, TextPaint paint) {
        this.text = text;
        this.paint = paint;
    }

    @Override
    public int originalToTransformed(int offset) {
        // The full text length is passed each time, so every lookup sees the whole text whatever
        // the offset.
        return WindowCompatApi.textPrevious(paint, text, text.length(), offset);
    }

    @Override
    public int transformedToOriginal(int offset) {
        return WindowCompatApi.textNext(paint, text, text.length(), offset);
    }
}
