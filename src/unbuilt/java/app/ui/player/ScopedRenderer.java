/*
 * Composable callback that re-issues R1.o_2.E for a stored book, chapter and dismiss callback. It
 * derives its flags from the stored changed flags with bit 0 set, not from the argument it
 * receives.
 */
package app.ui.player;

import N.Composer;

import e2.Function0;
import e2.Function2;

import Q1.Unit;

public final class ScopedRenderer implements Function2 {
    public final int book;
    public final Function0 onDismiss;
    public final int chapter;
    public final int changedFlags;

    public ScopedRenderer(int book, int chapter, Function0 onDismiss, int changedFlags) {
        this.book = book;
        this.chapter = chapter;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int flags = N.d_2.a0(this.changedFlags | 1);
        R1.o_2.E(this.book, this.chapter, this.onDismiss, composer, flags);
        return Unit.INSTANCE;
    }
}
