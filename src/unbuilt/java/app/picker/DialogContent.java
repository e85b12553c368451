/*
 * Supplies four text bodies as static singletons that differ only by index. Indexes 0 and 2 show a
 * serif string, 1 shows a longer string with no font arguments, and 3 draws nothing. Before any
 * drawing, each path checks the low two bits of the second argument and p.H(), and calls p.W()
 * instead when both hold.
 */
package app.picker;

import app.ui.theme.TextBlock;
import ui.font.FontFamilies;

public final class DialogContent implements e2.e_2 {
    public static final DialogContent exitPlanDialog;
    public static final DialogContent exitRecordsDialog;
    public static final DialogContent readingTimeDialog;
    public static final DialogContent emptyPlaceholder;
    public final int index;

    static {
        // The index is final and the instances are shared, so each field's behaviour is fixed for
        // the life of the class. ContentSingletons wraps all four.
        exitPlanDialog = new DialogContent(0);
        exitRecordsDialog = new DialogContent(1);
        readingTimeDialog = new DialogContent(2);
        emptyPlaceholder = new DialogContent(3);
    }

    public DialogContent(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int i = this.index;
        // The nested ifs run from the inside out: the innermost block serves index 3 or any
        // unknown value, then index 2, then index 1, and index 0 is handled at the end of the
        // method.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    N.q_2 p = (N.q_2) p0;
                    // For index 3 and other unknown values nothing is ever drawn; the only
                    // possible call is p.W(), when the bits equal 2 and p.H() is true.
                    if ((((Number) p1).intValue() & 3) == 2 && p.H()) {
                        p.W();
                    }
                    return Q1.x_2.a;
                }
                N.q_2 p2 = (N.q_2) p0;
                if ((((Number) p1).intValue() & 3) != 2 || !p2.H()) {
                    L0.n_2 fontFamily2 = FontFamilies.serif;
                    // The serif strings for indexes 0 and 2 pass FontFamilies.serif with L0.l_2.l,
                    // 196614 and 130974.
                    TextBlock.show("\u8bbe\u7f6e\u6bcf\u65e5\u6717\u8bfb\u65f6\u95f4", null, 0L, 0L, null, L0.l_2.l, fontFamily2, 0L, null, null, 0L, 0, false, 0, 0, null, null, p2, 196614, 0, 130974);
                } else {
                    p2.W();
                }
                return Q1.x_2.a;
            }
            N.q_2 p3 = (N.q_2) p0;
            if ((((Number) p1).intValue() & 3) != 2 || !p3.H()) {
                String text = "\u9000\u51fa\u540e\uff0c\u5df2\u5b8c\u6210\u7684\u6253\u5361\u8bb0\u5f55\u4f1a\u6e05\u7a7a\uff1b\u7ecf\u6587\u9605\u8bfb\u4e0e\u4e66\u7b7e\u7b14\u8bb0\u4e0d\u53d7\u5f71\u54cd\u3002";
                // This call passes null in both font slots and uses 6 and 131070, so it gets no
                // serif styling.
                TextBlock.show(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, p3, 6, 0, 131070);
            } else {
                p3.W();
            }
            return Q1.x_2.a;
        }
        N.q_2 p4 = (N.q_2) p0;
        if ((((Number) p1).intValue() & 3) != 2 || !p4.H()) {
            L0.n_2 fontFamily3 = FontFamilies.serif;
            TextBlock.show("\u9000\u51fa\u8bfb\u7ecf\u8ba1\u5212\uff1f", null, 0L, 0L, null, L0.l_2.l, fontFamily3, 0L, null, null, 0L, 0, false, 0, 0, null, null, p4, 196614, 0, 130974);
        } else {
            p4.W();
        }
        return Q1.x_2.a;
    }
}
