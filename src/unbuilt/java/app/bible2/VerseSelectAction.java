/*
 * Applies a chosen verse and its text to four state holders using the current book and chapter,
 * after closing the dialog.
 */
package app.bible2;

import app.bible.Verse;

public final class VerseSelectAction implements e2.a_2 {
    public final Verse verse;
    public final String text;
    public final N.e0_2 dialog;
    public final N.j0_2 book;
    public final N.j0_2 chapter;
    public final N.e0_2 first;
    public final N.e0_2 second;
    public final N.e0_2 third;
    public final N.e0_2 fourth;

    public VerseSelectAction(Verse verse, String text, N.e0_2 dialog, N.j0_2 book, N.j0_2 chapter, N.e0_2 first, N.e0_2 second, N.e0_2 third, N.e0_2 fourth) {
        this.verse = verse;
        this.text = text;
        this.dialog = dialog;
        this.book = book;
        this.chapter = chapter;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        // dialog is cleared first, so it stays cleared even if applyVerseSelection throws.
        dialog.setValue(null);
        // book and chapter are read when invoked rather than when constructed; the verse number
        // comes from the stored Verse.
        int bookValue = book.g();
        int chapterValue = chapter.g();
        int number = verse.number;
        BibleScreensKt.applyVerseSelection(first, second, third, fourth, bookValue, chapterValue, number, text);
        return Q1.x_2.a;
    }
}
