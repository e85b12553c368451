/*
 * Composable callback that replays a stored call to R1.o_2.v with its captured book, chapter,
 * label, detail, modifier and flag, ignoring the changed value passed in.
 */
package app.ui.player;

import N.Composer;

import e2.Function2;

import Q1.Unit;

public final class ContentRenderer implements Function2 {
    public final boolean enabled;
    public final int book;
    public final int chapter;
    public final String label;
    public final String detail;
    public final Z.q_2 modifier;
    public final int changedFlags;

    public ContentRenderer(boolean enabled, int book, int chapter, String label, String detail, Z.q_2 modifier, int changedFlags) {
        this.enabled = enabled;
        this.book = book;
        this.chapter = chapter;
        this.label = label;
        this.detail = detail;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The stored flags, with bit 0 set, go through N.d_2.a0. The argument's only effect is
        // that a non-Integer value throws ClassCastException.
        int flags = N.d_2.a0(this.changedFlags | 1);
        String str = this.detail;
        Z.q_2 modifier = this.modifier;
        R1.o_2.v(this.enabled, this.book, this.chapter, this.label, str, modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
