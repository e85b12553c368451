/*
 * Coroutine body that keeps the reading position in step with a playback state. It reads a
 * PlaybackState2 from a State. While playback is active, ready and not paused, it compares the
 * last recorded (toc, textColor) pair with two integer states. If the record matched both states
 * but playback has since moved, it calls BibleScreensKt.saveReadingPosition with the playback
 * values, then records the current pair. Inactive playback clears the record; active playback that
 * is paused or not ready leaves it as it is.
 */
package app.bible2;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import app.player.PlaybackState2;
import java.util.List;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SelectionStateCoroutine extends SuspendLambda implements Function2 {
    public final MutableIntState $activeYellowTab;
    public final MutableState $lastVisitVerse;
    public final MutableIntState $tabRowOffset;
    public final MutableIntState $textColor;
    public final MutableIntState $textSize;
    public final State $yellowTabs;

    public SelectionStateCoroutine(MutableState lastVisitVerse, MutableState yellowTabs, MutableIntState textSize, MutableIntState textColor, MutableIntState tabRowOffset, MutableIntState activeYellowTab, Continuation continuation) {
        super(2, continuation);
        this.$lastVisitVerse = lastVisitVerse;
        this.$yellowTabs = yellowTabs;
        this.$textSize = textSize;
        this.$textColor = textColor;
        this.$tabRowOffset = tabRowOffset;
        this.$activeYellowTab = activeYellowTab;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        MutableIntState textColor = this.$textColor;
        // The constructor takes a MutableState, so the stored State is cast back when the
        // coroutine is recreated.
        MutableState yellowTabs = (MutableState) this.$yellowTabs;
        return new SelectionStateCoroutine(this.$lastVisitVerse, yellowTabs, this.$textSize, textColor, this.$tabRowOffset, this.$activeYellowTab, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        SelectionStateCoroutine selectionStateCoroutine = (SelectionStateCoroutine) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        selectionStateCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        List screenItems = BibleScreensKt.screenItems;
        State yellowTabs = this.$yellowTabs;
        // The State is read again at each check rather than once, so each field comes from the
        // value current at that read.
        boolean active = ((PlaybackState2) yellowTabs.getValue()).active;
        MutableState lastVisitVerse = this.$lastVisitVerse;
        if (active && ((PlaybackState2) yellowTabs.getValue()).ready && !((PlaybackState2) yellowTabs.getValue()).paused) {
            Pair lastVisit = (Pair) lastVisitVerse.getValue();
            // With no earlier record, the save is skipped and only a new record is written below.
            if (lastVisit != null) {
                int lastFirst = ((Number) lastVisit.getFirst()).intValue();
                MutableIntState textSize = this.$textSize;
                // A save needs two things: the record matches both textSize and textColor, and
                // playback's toc or textColor now differs from them. For example, record (3, 5),
                // states 3 and 5, playback (3, 6) saves with 3, 6 and 0.
                if (lastFirst == textSize.getIntValue()) {
                    int lastSecond = ((Number) lastVisit.getSecond()).intValue();
                    MutableIntState textColor = this.$textColor;
                    if (lastSecond == textColor.getIntValue() && (((PlaybackState2) yellowTabs.getValue()).toc != textSize.getIntValue() || ((PlaybackState2) yellowTabs.getValue()).textColor != textColor.getIntValue())) {
                        int toc = ((PlaybackState2) yellowTabs.getValue()).toc;
                        int color = ((PlaybackState2) yellowTabs.getValue()).textColor;
                        // Passes 0 as the final argument, in the position where
                        // ApplySelectionCoroutine passes a verse number.
                        BibleScreensKt.saveReadingPosition(this.$textSize, this.$textColor, this.$tabRowOffset, this.$activeYellowTab, toc, color, 0);
                    }
                }
            }
            int toc = ((PlaybackState2) yellowTabs.getValue()).toc;
            Integer num = new Integer(toc);
            int color = ((PlaybackState2) yellowTabs.getValue()).textColor;
            Integer num2 = new Integer(color);
            // Written on every active, ready, unpaused run, whether or not a save happened, so the
            // next run compares against this playback position.
            lastVisitVerse.setValue(new Pair(num, num2));
        } else if (!((PlaybackState2) yellowTabs.getValue()).active) {
            lastVisitVerse.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
