/*
 * Builds one row of an action list by forwarding a three-argument callback and p to one of four
 * ShareHelpers row builders. The index picks the builder: 0 shareRow, 1 copyRow, 2 highlightRow,
 * any other deleteRow.
 */
package app.picker;

import app.share.ShareHelpers;

public final class IconRowContent implements e2.e_2 {
    public final int index;
    public final e2.f_2 callback;
    public final int value;

    /**
     * As in IntCallbackAction, the second argument is stored as value and the third as index.
     */
    public IconRowContent(e2.f_2 function3, int i, int i2) {
        this.index = i2;
        this.callback = function3;
        this.value = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.index) {
            case 0:
                N.q_2 p = (N.q_2) p0;
                ((Integer) p1).intValue();
                // value | 1 forces the lowest bit on before N.d_2.a0 receives it. For example,
                // value 4 becomes 5 and value 5 stays 5.
                ShareHelpers.shareRow(this.callback, p, N.d_2.a0(this.value | 1));
                return Q1.x_2.a;
            case 1:
                N.q_2 p2 = (N.q_2) p0;
                ((Integer) p1).intValue();
                ShareHelpers.copyRow(this.callback, p2, N.d_2.a0(this.value | 1));
                return Q1.x_2.a;
            case 2:
                N.q_2 p3 = (N.q_2) p0;
                ((Integer) p1).intValue();
                ShareHelpers.highlightRow(this.callback, p3, N.d_2.a0(this.value | 1));
                return Q1.x_2.a;
            default:
                N.q_2 p4 = (N.q_2) p0;
                ((Integer) p1).intValue();
                ShareHelpers.deleteRow(this.callback, p4, N.d_2.a0(this.value | 1));
                return Q1.x_2.a;
        }
    }
}
