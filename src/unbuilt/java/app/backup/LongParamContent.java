/*
 * Captures every argument of ReadingTimeLabel (three longs, a Modifier and a flags int) and
 * replays the call with a Composer. The flags get bit 0 set before updateChangedFlags.
 */
package app.backup;

import runtime.ComposeNodes;
import runtime.Composer;

import modifier.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.bible.ui.ComposeComponentsKt;

public final class LongParamContent implements Function2 {
    public final Modifier motion;
    public final long state;
    public final int cancel;
    public final long restore;
    public final long localBackup;

    /**
     * Mapping: durationMs goes to state, transitionMs to restore, backup to localBackup and
     * changed to cancel. invoke passes state, restore and localBackup in that order, so swapping
     * constructor arguments silently reorders the three longs.
     */
    public LongParamContent(long durationMs, long transitionMs, long backup, Modifier motion, int changed) {
        this.state = durationMs;
        this.restore = transitionMs;
        this.motion = motion;
        this.localBackup = backup;
        this.cancel = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ComposeComponentsKt.ReadingTimeLabel(this.state, this.restore, this.localBackup, this.motion, composer, ComposeNodes.updateChangedFlags(this.cancel | 1));
        return Unit.INSTANCE;
    }
}
