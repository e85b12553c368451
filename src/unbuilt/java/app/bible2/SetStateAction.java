/*
 * Handles a tap on a verse. With the panel open, it toggles the verse in the selected set via
 * toggleVerseSelection; otherwise it stores the verse itself as the selected item. Nothing else
 * changes on the closed-panel path.
 */
package app.bible2;

import android.content.Context;

import app.bible.BookInfo;
import app.bible.Verse;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import N.e0_2;
import N.j0_2;

import java.util.Set;

public final class SetStateAction implements Function0 {
    public final Context $context;
    public final BookInfo $book;
    public final j0_2 $book$delegate;
    public final e0_2 $chapter$delegate;
    public final j0_2 $chapterOffset$delegate;
    public final e0_2 $isPanelOpen$delegate;
    public final e0_2 $selectedItems$delegate;
    public final e0_2 $selectedVerse$delegate;
    public final Set $selectedVerses;
    public final Verse $verse;

    public SetStateAction(final Verse $verse, final e0_2 $isPanelOpen$delegate, final Set $selectedVerses, final Context $context, final BookInfo $book, final j0_2 $book$delegate, final j0_2 $chapterOffset$delegate, final e0_2 $chapter$delegate, final e0_2 $selectedVerse$delegate, final e0_2 $selectedItems$delegate) {
        this.$verse = $verse;
        this.$isPanelOpen$delegate = $isPanelOpen$delegate;
        this.$selectedVerses = $selectedVerses;
        this.$context = $context;
        this.$book = $book;
        this.$book$delegate = $book$delegate;
        this.$chapterOffset$delegate = $chapterOffset$delegate;
        this.$chapter$delegate = $chapter$delegate;
        this.$selectedVerse$delegate = $selectedVerse$delegate;
        this.$selectedItems$delegate = $selectedItems$delegate;
    }

    @Override
    public final Object invoke() {
        // The panel state is read on each run, so the same action switches behavior when the panel
        // opens or closes.
        if (BibleScreensKt.isPanelOpen(this.$isPanelOpen$delegate)) {
            BibleScreensKt.toggleVerseSelection(this.$selectedVerses, this.$context, this.$book, this.$book$delegate, this.$chapterOffset$delegate, this.$chapter$delegate, this.$selectedVerse$delegate, this.$verse);
        }
        else {
            // Stores the verse object captured at construction, not a value looked up again when
            // the action runs.
            this.$selectedItems$delegate.setValue(this.$verse);
        }
        return Unit.INSTANCE;
    }
}
