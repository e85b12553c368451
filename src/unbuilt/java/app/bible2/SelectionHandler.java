/*
 * Jumps to a book, chapter and verse given as three integers, then builds the selected verse with
 * its text. It first saves the reading position and then scans the chapter's verses for a matching
 * verse number. When the kjv state is selected, it takes the text from the second database and
 * falls back to the primary verse text; otherwise it uses the primary text. If no text is found,
 * the text stays empty.
 */
package app.bible2;

import app.bible.BibleDatabase;
import app.bible.BibleDatabase2;
import app.bible.Verse;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import N.e0_2;
import N.j0_2;

import java.util.Iterator;

public final class SelectionHandler implements Function3 {
    public final j0_2 $book$delegate;
    public final e0_2 $kjv$delegate;
    public final j0_2 $verse$delegate;
    public final j0_2 $verse$delegate2;
    public final j0_2 $verseOffset$delegate;
    public final e0_2 $selectedVerse$delegate;

    public SelectionHandler(j0_2 bookState, j0_2 verseState, j0_2 verseOffsetState, j0_2 verseState2, e0_2 kjvState, e0_2 selectedVerseState) {
        super();
        this.$book$delegate = bookState;
        this.$verse$delegate = verseState;
        this.$verseOffset$delegate = verseOffsetState;
        this.$verse$delegate2 = verseState2;
        this.$kjv$delegate = kjvState;
        this.$selectedVerse$delegate = selectedVerseState;
    }

    @Override
    public final Object invoke(Object num, Object num2, Object num3) {
        int intValue = (Integer) num;
        int intValue2 = (Integer) num2;
        int intValue3 = (Integer) num3;
        BibleScreensKt.saveReadingPosition(this.$book$delegate, this.$verse$delegate, this.$verseOffset$delegate, this.$verse$delegate2, intValue, intValue2, intValue3);
        BibleDatabase bibleDatabase = BibleDatabase.INSTANCE;
        // The linear scan stops at the first verse whose verseSn equals the requested number; if
        // none matches, the verse is null.
        Iterator it = BibleDatabase.loadVerses(intValue, intValue2).iterator();
        Object candidate;
        while (true) {
            if (!it.hasNext()) {
                candidate = null;
                break;
            }
            candidate = it.next();
            if (((Verse) candidate).verseSn == intValue3) {
                break;
            }
        }
        Verse verse = (Verse) candidate;
        String text = "";
        if (BibleScreensKt.isKjvSelected(this.$kjv$delegate)) {
            BibleDatabase2 bibleDatabase2 = BibleDatabase2.INSTANCE;
            String verseText = BibleDatabase2.getVerseText(intValue, intValue2, intValue3);
            // When the second database gives null, or T reports true for its text, the primary
            // verse text is used instead, if that verse was found.
            if (verseText != null && !m2.i_2.T(verseText)) {
                text = verseText;
            } else if (verse != null) {
                text = verse.text;
            }
        } else if (verse != null && verse.text != null) {
            text = verse.text;
        }
        // The new verse always carries the requested number, even when no stored verse matched.
        // For example, verse 99 in a 31-verse chapter gets number 99 with empty text, unless the
        // second database supplies text.
        this.$selectedVerse$delegate.setValue(new Verse(intValue3, text));
        return Unit.INSTANCE;
    }
}
