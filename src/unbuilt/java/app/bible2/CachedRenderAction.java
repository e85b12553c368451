/*
 * Captures the nine values of one ThemePickerDialog call so the call can be repeated. invoke takes
 * the composer from its first argument, ignores the second, and passes the stored values in
 * constructor order. Only the changed-bits value is altered: its lowest bit is set and it then
 * goes through N.d_2.a0.
 */
package app.bible2;

import java.util.List;

import app.bible.ui.ComposeComponentsKt;

/**
 * 重组时以相同参数重新调用 ThemePickerDialog。
 */
public final class CachedRenderAction implements e2.e_2 {
    public final List items;
    public final FontFamily fontFamily;
    public final boolean flag;
    public final String text;
    public final e2.c_2 onChange;
    public final e2.a_2 onConfirm;
    public final e2.a_2 onDismiss;
    public final Z.q_2 modifier;
    public final int changedBits;

    public CachedRenderAction(List items,
                              FontFamily fontFamily,
                              boolean flag,
                              String text,
                              e2.c_2 onChange,
                              e2.a_2 onConfirm,
                              e2.a_2 onDismiss,
                              Z.q_2 modifier,
                              int changedBits
    ) {
        this.items = items;
        this.fontFamily = fontFamily;
        this.flag = flag;
        this.text = text;
        this.onChange = onChange;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // A first argument of any other type throws ClassCastException.
        N.q_2 composer = (N.q_2) p1;
        // Setting bit 0 is the only change made to the stored data, e.g. a changedBits of 6
        // becomes 7 before the call.
        int changed = N.d_2.a0(this.changedBits | 1);
        e2.a_2 dismiss = this.onDismiss;
        Z.q_2 dialogModifier = this.modifier;
        ComposeComponentsKt.ThemePickerDialog(this.items, this.fontFamily, this.flag, this.text, this.onChange, this.onConfirm, dismiss, dialogModifier, composer, changed);
        return Q1.x_2.a;
    }
}
