/*
 * Two-argument callback whose variant picks its job. Variant 0 takes a book and chapter, clears
 * the shared flag and plays that chapter from verse 1. Every other variant adds a drag delta to a
 * float state. The same state field therefore holds a Boolean for variant 0 and a number
 * otherwise.
 */
package app.ui.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputChange;

import java.util.List;

import app.bible2.BibleScreensKt;

import app.player.PlayerController;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class StateDeltaAction implements Function2 {
    public final int variant;
    public final MutableState state;

    public StateDeltaAction(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.state;
        switch (this.variant) {
            case 0:
                // Both arguments are cast to Integer, so passing other types throws
                // ClassCastException.
                int book = (Integer) first;
                int chapter = (Integer) second;
                mutableState.setValue(Boolean.FALSE);
                PlayerController playerController = PlayerController.INSTANCE;
                playerController.playChapter(book, chapter, 1);
                break;
            case 1:
                PointerInputChange dragScope = (PointerInputChange) first;
                float delta = (Float) second;
                List list = BibleScreensKt.getLightHighlightColors();
                // Accumulates without bounds: a value of 10 with a delta of -3.5 becomes 6.5.
                mutableState.setValue(Float.valueOf(((Number) mutableState.getValue()).floatValue() + delta));
                break;
            default:
                PointerInputChange dragScope2 = (PointerInputChange) first;
                float delta2 = (Float) second;
                List list2 = BibleScreensKt.getLightHighlightColors();
                mutableState.setValue(Float.valueOf(((Number) mutableState.getValue()).floatValue() + delta2));
                break;
        }
        return unit;
    }
}
