/*
 * Composable callback that replays one of three stored calls with a captured flag and target:
 * R1.o_2.w, R1.o_2.x or BibleUiUtils.showOfflineBadge. Each branch uses the stored changed flags,
 * ORed with 1 and passed through N.d_2.a0, and ignores the incoming changed value.
 */
package app.ui.player;

import N.Composer;

import app.bible.ui2.BibleUiUtils;

import app.optical.SanctuaryTokens;

import e2.Function2;

import Q1.Unit;

public final class ParamAction implements Function2 {
    public final int variant;
    public final boolean flag;
    public final Object target;
    public final int changedFlags;

    /**
     * Builds the offline-badge form directly by setting variant 2, which invoke's default branch
     * handles.
     */
    public ParamAction(SanctuaryTokens tokens, boolean flag, int changedFlags) {
        this.variant = 2;
        this.target = tokens;
        this.flag = flag;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        boolean flag = this.flag;
        int changedFlags = this.changedFlags;
        Object target = this.target;
        Composer composer = (Composer) composerArg;
        Integer changed = (Integer) changedArg;
        switch (variant) {
            case 0:
                changed.getClass();
                int updated = N.d_2.a0(changedFlags | 1);
                R1.o_2.w(flag, (Z.q_2) target, composer, updated);
                break;
            case 1:
                changed.getClass();
                int updated2 = N.d_2.a0(changedFlags | 1);
                R1.o_2.x(flag, (e2.f_2) target, composer, updated2);
                break;
            default:
                changed.intValue();
                int updated3 = N.d_2.a0(changedFlags | 1);
                BibleUiUtils.showOfflineBadge((SanctuaryTokens) target, flag, composer, updated3);
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * Any variant other than 0 or 1 goes to the offline badge. The target must match the cast in
     * its branch, or invoke throws ClassCastException.
     */
    public ParamAction(boolean flag, Object target, int changedFlags, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.target = target;
        this.changedFlags = changedFlags;
    }
}
