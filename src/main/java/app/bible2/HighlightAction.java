/*
 * Toggles a highlight on one verse when invoked. If the verse already has one, it removes that
 * highlight mark from the bookmark store; otherwise it stores a new highlight mark with the chosen
 * color index and the current time. It then runs the completion callback and bumps a shared
 * counter.
 */
package app.bible2;

import app.bible.BookmarkStore;
import app.bible.Mark;
import app.bible.MarkType;
import app.bible.Verse;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;


public final class HighlightAction implements Function0<Unit> {
    public final int $book;
    public final Function0 $onDone;
    public final MutableIntState $refreshCounter;
    public final int $chapter;
    public final boolean $hasHighlight;
    public final Verse $verse;
    public final int $colorIndex;

    public HighlightAction(boolean hasHighlight, int book, int chapter, Verse verse, int colorIndex, Function0 onDone, MutableIntState refreshCounter) {
        super();
        this.$hasHighlight = hasHighlight;
        this.$book = book;
        this.$chapter = chapter;
        this.$verse = verse;
        this.$colorIndex = colorIndex;
        this.$onDone = onDone;
        this.$refreshCounter = refreshCounter;
    }

    @Override
    public final Unit invoke() {
        // The flag is captured at construction, so the branch follows the highlight state when the
        // action was built, not when it runs.
        if (this.$hasHighlight) {
            BookmarkStore.INSTANCE.remove(this.$book, this.$chapter, this.$verse.getVerseSn(), MarkType.HIGHLIGHT);
        } else {
            BookmarkStore.INSTANCE.addBookmark(new Mark(MarkType.HIGHLIGHT, this.$book, this.$chapter, this.$verse.getVerseSn(), this.$verse.getText(), "", this.$colorIndex, System.currentTimeMillis()));
        }
        this.$onDone.invoke();
        // The counter changes only after the store update and the callback, so anything reading it
        // sees the new mark state.
        this.$refreshCounter.setIntValue(this.$refreshCounter.getIntValue() + 1);
        return Unit.INSTANCE;
    }
}
