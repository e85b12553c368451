/*
 * Zero-argument action that forwards a fixed volume, chapter, verse number and verse text to a
 * four-argument callback, boxing the numbers as Integer, and returns Unit.
 */
package app.bible2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class ShowVerseAction implements Function0 {
    public final Function4 callback;
    public final int verse;
    public final int volume;
    public final String verseText;
    public final int chapter;

    public ShowVerseAction(Function4 callback, int volume, int chapter, int verse, String verseText) {
        this.callback = callback;
        this.volume = volume;
        this.chapter = chapter;
        this.verse = verse;
        this.verseText = verseText;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The arguments go in the order volume, chapter, verse, text, which follows the
        // constructor rather than the field declarations.
        this.callback.invoke(Integer.valueOf(this.volume), Integer.valueOf(this.chapter), Integer.valueOf(this.verse), this.verseText);
        return Unit.INSTANCE;
    }
}
