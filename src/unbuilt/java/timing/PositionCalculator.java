/*
 * Derives a packed position from an original one and a block count. It uses widths of one- and
 * two-line sample text, measured once with the resolved style and then cached. For one block the
 * start is kept from origPos; otherwise it is estimated from the measured widths and capped by the
 * position's count.
 */
package timing;

import style.TextStyleSpan;

import layout.Layout;
import layout.PositionUtils;
import layout.Settings;

import app.bible.ui.ComposeComponentsKt;

import ui.font.FontPaint;

import common.ShareHelpers;

public final class PositionCalculator {
    public static PositionCalculator instance;
    public final Settings settings;
    public final TextStyleSpan context;
    public final Layout layout;
    public final FontPaint paint;
    public final TextStyleSpan font;
    public float widthStep;
    public float baseWidth;

    public PositionCalculator(Settings settings, TextStyleSpan context, Layout layout, FontPaint paint) {
        this.settings = settings;
        this.context = context;
        this.layout = layout;
        this.paint = paint;
        this.font = ShareHelpers.resolveStyle(context, settings);
        // NaN marks the widths as not yet measured; computeWidth fills both on first use.
        this.widthStep = Float.NaN;
        this.baseWidth = Float.NaN;
    }

    public final long computeWidth(long origPos, int newBlocks) {
        float width1Blk = this.baseWidth;
        float widthStep = this.widthStep;
        if (Float.isNaN(width1Blk) || Float.isNaN(widthStep)) {
            TextStyleSpan fontSpan = font;
            long pos0 = ShareHelpers.packDefaultPosition(0, 0, 15);
            width1Blk = ComposeComponentsKt.createAnnotatedText(TextPatterns.separator, fontSpan, pos0, layout, paint, null, 1, 96).getWidth();
            TextStyleSpan fontSpan2 = font;
            long pos0_2 = ShareHelpers.packDefaultPosition(0, 0, 15);
            float width2Blk = ComposeComponentsKt.createAnnotatedText(TextPatterns.doubleSeparator, fontSpan2, pos0_2, layout, paint, null, 2, 96).getWidth();
            // widthStep is the width the second line adds; both fields are stored so later calls
            // skip measuring.
            widthStep = width2Blk - width1Blk;
            baseWidth = width1Blk;
            this.widthStep = widthStep;
        }
        int startVerse;
        if (newBlocks == 1) {
            startVerse = PositionUtils.getStart(origPos);
        } else {
            // Example: base width 20, step 15 and three blocks give round(15*2 + 20) = 50, clamped
            // into 0..count, so a count of 40 yields 40.
            int estWidth = Math.round(widthStep * (newBlocks - 1) + width1Blk);
            startVerse = estWidth >= 0 ? estWidth : 0;
            int maxCount = PositionUtils.getCount(origPos);
            if (startVerse > maxCount) {
                startVerse = maxCount;
            }
        }
        int startBlk = PositionUtils.getCount(origPos);
        return ShareHelpers.packPosition(PositionUtils.getRow(origPos), PositionUtils.getColumn(origPos), startVerse, startBlk);
    }
}
