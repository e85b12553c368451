/*
 * Captures the seven arguments of one ThemeSelectionScreen call plus a changed-bits value. invoke
 * replays them, taking the composer from its first argument and ignoring the second.
 */
package app.bible2;

import java.util.List;

import app.bible.ui.ComposeComponentsKt;

/**
 * 重组时以相同参数重新调用 ThemeSelectionScreen。
 */
public final class TextRunRenderAction implements e2.e_2 {
    public final List items;
    public final FontFamily fontFamily;
    public final boolean flag;
    public final String text;
    public final e2.c_2 onChange;
    public final e2.a_2 onClick;
    public final e2.a_2 onDismiss;
    public final int changedBits;

    public TextRunRenderAction(List items,
                               FontFamily fontFamily,
                               boolean flag,
                               String text,
                               e2.c_2 onChange,
                               e2.a_2 onClick,
                               e2.a_2 onDismiss,
                               int changedBits
    ) {
        this.items = items;
        this.fontFamily = fontFamily;
        this.flag = flag;
        this.text = text;
        this.onChange = onChange;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        N.q_2 composer = (N.q_2) p1;
        // Bit 0 is set on changedBits before N.d_2.a0, e.g. 8 becomes 9. Every other stored value
        // is passed unchanged and in constructor order.
        int changed = N.d_2.a0(this.changedBits | 1);
        ComposeComponentsKt.ThemeSelectionScreen(this.items, this.fontFamily, this.flag, this.text, this.onChange, this.onClick, this.onDismiss, composer, changed);
        return Q1.x_2.a;
    }
}
