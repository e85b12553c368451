/*
 * Handles a tap on a verse. While the panel is open, it toggles that verse in the selection set
 * through toggleVerseSelection. Otherwise it moves playback to that verse in the current book and
 * chapter. The holders are read when the action runs, so the latest values are used.
 */
package app.bible2;

import android.content.Context;

import app.bible.BookInfo;
import app.bible.Verse;
import app.player.PlayerController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import N.e0_2;
import N.j0_2;

import java.util.Set;

public final class ResetAction implements Function0 {
    public final Context $context;
    public final BookInfo $book;
    public final j0_2 $book$delegate;
    public final e0_2 $chapter$delegate;
    public final j0_2 $chapterOffset$delegate;
    public final e0_2 $isPanelOpen$delegate;
    public final Set $selectedItems;
    public final Verse $verse;
    public final e0_2 $selectedVerse$delegate;

    public ResetAction(final Verse $verse, final e0_2 $isPanelOpen$delegate, final Set $selectedItems, final Context $context, final BookInfo $book, final j0_2 $book$delegate, final j0_2 $chapterOffset$delegate, final e0_2 $chapter$delegate, final e0_2 $selectedVerse$delegate) {
        this.$verse = $verse;
        this.$isPanelOpen$delegate = $isPanelOpen$delegate;
        this.$selectedItems = $selectedItems;
        this.$context = $context;
        this.$book = $book;
        this.$book$delegate = $book$delegate;
        this.$chapterOffset$delegate = $chapterOffset$delegate;
        this.$chapter$delegate = $chapter$delegate;
        this.$selectedVerse$delegate = $selectedVerse$delegate;
    }

    @Override
    public final Object invoke() {
        // The panel state is read on each run rather than captured, so one instance follows the
        // panel as it opens and closes.
        if (BibleScreensKt.isPanelOpen(this.$isPanelOpen$delegate)) {
            BibleScreensKt.toggleVerseSelection(this.$selectedItems, this.$context, this.$book, this.$book$delegate, this.$chapterOffset$delegate, this.$chapter$delegate, this.$selectedVerse$delegate, this.$verse);
        }
        else {
            // Book and chapter come from the book and chapterOffset holders' current values; only
            // the verse number comes from the captured verse.
            PlayerController.INSTANCE.setPlaybackPosition(this.$book$delegate.g(), this.$chapterOffset$delegate.g(), this.$verse.verseSn);
        }
        return Unit.INSTANCE;
    }
}
