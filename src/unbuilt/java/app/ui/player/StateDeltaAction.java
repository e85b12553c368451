package app.ui.player;

import N.e0_2;

import java.util.List;

import app.bible2.BibleScreensKt;

import app.player.PlayerController;

import e2.Function2;

import Q1.Unit;

public final class StateDeltaAction implements Function2 {
    public final int variant;
    /**
     * Variant 0 needs a Boolean state; variants 1 and 2 need a numeric one, else the cast throws.
     */
    public final e0_2 state;

    public StateDeltaAction(e0_2 state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Unit unit = Unit.INSTANCE;
        e0_2 mutableState = this.state;
        switch (this.variant) {
            case 0:
                int book = (Integer) first;
                int chapter = (Integer) second;
                // The state is cleared before playback starts.
                mutableState.setValue(Boolean.FALSE);
                PlayerController playerController = PlayerController.INSTANCE;
                playerController.play(book, chapter, 1);
                break;
            case 1:
                r0.r_2 dragScope = (r0.r_2) first;
                float delta = (Float) second;
                List list = BibleScreensKt.lightHighlightColors;
                // Adds the drag delta: 10.0 with a delta of -2.5 stores 7.5.
                mutableState.setValue(Float.valueOf(((Number) mutableState.getValue()).floatValue() + delta));
                break;
            default:
                r0.r_2 dragScope2 = (r0.r_2) first;
                float delta2 = (Float) second;
                List list2 = BibleScreensKt.lightHighlightColors;
                mutableState.setValue(Float.valueOf(((Number) mutableState.getValue()).floatValue() + delta2));
                break;
        }
        return unit;
    }
}
