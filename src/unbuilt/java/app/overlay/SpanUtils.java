/*
 * Helpers for drawing styled text: an alignment check on a span's paragraph, stacked drawing of a
 * span group, and applying a clamped alpha to a paint.
 */
package app.overlay;

import G0.ParagraphStyle;
import G0.SpanEntry;
import G0.SpanGroup;
import G0.TextAlign;
import G0.TextAlignment;
import G0.TextStyleSpan;
import g0.DrawCanvas;
import g0.DrawState;
import g0.TextMeasure;
import i0.BoundaryLookup;
import R0.SpanPaintContext;

import android.text.TextPaint;

import java.util.ArrayList;

public abstract class SpanUtils {
  public static final BooleanState falseState = new BooleanState(false);

  public static final boolean isNotCentered(TextStyleSpan item) {
    ParagraphStyle paragraph = item.paragraph;
    TextAlignment alignment;
    TextAlign align;
    if (paragraph != null && (alignment = paragraph.alignment) != null) {
      align = new TextAlign(alignment.value);
    } else {
      align = null;
    }
    // Returns true when there is no paragraph or no alignment, or when the alignment value is
    // anything but 1; only a value of 1 gives false.
    return !(align != null && align.value == 1);
  }

  public static final void drawSpans(
    SpanGroup group,
    DrawCanvas canvas,
    DrawState state,
    float alpha,
    TextMeasure measure,
    SpanPaintContext paintContext,
    BoundaryLookup wordBoundary,
    int heightAvailable
  ) {
    ArrayList<SpanEntry> items = group.entries;
    int n = items.size();
    for (int index = 0; index < n; ++index) {
      SpanEntry item = items.get(index);
      // Each entry draws at the current canvas origin, and the canvas then moves down by that
      // entry's height. This stacks the entries, and the caller's canvas is left shifted by the
      // sum of all heights.
      item.drawable.draw(
        canvas, state, alpha, measure, paintContext, wordBoundary, heightAvailable
      );
      canvas.translate(0.0F, item.drawable.height());
    }
  }

  public static final void applyAlpha(TextPaint paint, float alpha) {
    if (!Float.isNaN(alpha)) {
      // NaN leaves the paint alpha unchanged; other values are clamped to 0..1 and scaled to
      // 0..255, so 0.5 gives round(127.5) = 128 and 1.7 gives 255.
      float clamped = Math.min(
        alpha < 0.0 ? 0.0F : alpha, 1.0F
      );
      paint.setAlpha(Math.round(clamped * 255));
    }
  }
}
