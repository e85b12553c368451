/*
 * Draws a confirmation message in serif font, choosing one of four fixed strings from the list
 * size and two int flags.
 */
package app.picker;

import app.text.NameFormat;
import app.ui.theme.TextBlock;
import ui.font.FontFamilies;

import java.util.List;

public final class ConfirmDialogContent implements e2.e_2 {
    public final List items;
    public final int isNote;
    public final int isHighlight;

    public ConfirmDialogContent(List items, int n, int i) {
        this.items = items;
        this.isNote = n;
        this.isHighlight = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        N.q_2 p = (N.q_2) p0;
        if ((((Number) p1).intValue() & 3) != 2 || !p.H()) {
            List items = this.items;
            // The conditions are checked in order. More than one item gives the concatenated count
            // message (3 items puts 3 between the two parts). Otherwise isNote equal to 1 wins
            // over isHighlight equal to 1, and the last string is used when neither flag is 1. An
            // empty or one-item list falls through to the flags.
            String message = items.size() > 1 ? NameFormat.concat("\u5220\u9664\u9009\u4e2d\u7684 ", items.size(), " \u9879\uff1f") : this.isNote == 1 ? "\u5220\u9664\u8fd9\u6761\u7b14\u8bb0\uff1f" : this.isHighlight == 1 ? "\u53d6\u6d88\u8fd9\u6761\u9ad8\u4eae\uff1f" : "\u53d6\u6d88\u8fd9\u4e2a\u4e66\u7b7e\uff1f";
            L0.n_2 fontFamily = FontFamilies.serif;
            TextBlock.show(message, null, 0L, 0L, null, L0.l_2.l, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, p, 196608, 0, 130974);
        } else {
            p.W();
        }
        return Q1.x_2.a;
    }
}
