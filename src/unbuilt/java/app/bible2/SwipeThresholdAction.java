/*
 * Ends a chapter swipe. If the accumulated offset passed the threshold, it asks the database for
 * the next or previous chapter relative to the current book and chapter and saves that as the
 * reading position. It then resets the offset to zero. When the database returns null for the
 * neighbor, the position is left unchanged.
 */
package app.bible2;

import app.bible.BibleDatabase;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import N.e0_2;
import N.j0_2;

import java.util.List;

public final class SwipeThresholdAction implements Function0 {
    public final float $threshold;
    public final j0_2 $book$delegate;
    public final j0_2 $chapter$delegate;
    public final e0_2 $chapterOffset$delegate;
    public final j0_2 $verse$delegate;
    public final j0_2 $scrollVerse$delegate;

    public SwipeThresholdAction(final float $threshold, final e0_2 $chapterOffset$delegate, final j0_2 $book$delegate, final j0_2 $chapter$delegate, final j0_2 $verse$delegate, final j0_2 $scrollVerse$delegate) {
        this.$threshold = $threshold;
        this.$chapterOffset$delegate = $chapterOffset$delegate;
        this.$book$delegate = $book$delegate;
        this.$chapter$delegate = $chapter$delegate;
        this.$verse$delegate = $verse$delegate;
        this.$scrollVerse$delegate = $scrollVerse$delegate;
    }

    @Override
    public final Object invoke() {
        final List lightHighlightColors = BibleScreensKt.lightHighlightColors;
        // Both comparisons are strict. For example, with a threshold of 80, an offset of -100 goes
        // to the next chapter and +100 to the previous one, while -80 or +50 moves nowhere.
        if (((Number) this.$chapterOffset$delegate.getValue()).floatValue() < -this.$threshold) {
            final BibleDatabase instance = BibleDatabase.INSTANCE;
            // The neighbor comes back as a (book, chapter) pair, so a move can change the book as
            // well as the chapter; the verse is set to 0.
            final Pair nextChapter = BibleDatabase.nextChapter(this.$book$delegate.g(), this.$chapter$delegate.g());
            if (nextChapter != null) {
                BibleScreensKt.saveReadingPosition(this.$book$delegate, this.$chapter$delegate, this.$verse$delegate, this.$scrollVerse$delegate, ((Number) nextChapter.getFirst()).intValue(), ((Number) nextChapter.getSecond()).intValue(), 0);
            }
        }
        else if (((Number) this.$chapterOffset$delegate.getValue()).floatValue() > this.$threshold) {
            final BibleDatabase instance2 = BibleDatabase.INSTANCE;
            final Pair previousChapter = BibleDatabase.previousChapter(this.$book$delegate.g(), this.$chapter$delegate.g());
            if (previousChapter != null) {
                BibleScreensKt.saveReadingPosition(this.$book$delegate, this.$chapter$delegate, this.$verse$delegate, this.$scrollVerse$delegate, ((Number) previousChapter.getFirst()).intValue(), ((Number) previousChapter.getSecond()).intValue(), 0);
            }
        }
        // Resetting on every path lets the next swipe start from zero, even when nothing moved or
        // no neighbor existed.
        this.$chapterOffset$delegate.setValue(0.0f);
        return Unit.INSTANCE;
    }
}
