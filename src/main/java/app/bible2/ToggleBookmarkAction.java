/*
 * Click action that toggles a bookmark or a highlight on one verse through BookmarkStore and then
 * signals the UI. The constructor fixes the existing mark (null when the verse has none), the
 * volume, chapter and verse, a change callback, an integer state and a mode. invoke removes the
 * mark when present, or adds a new one stamped with the current time. It then calls the callback
 * and increments the integer state, so composables reading that state recompose.
 */
package app.bible2;

import androidx.compose.runtime.MutableIntState;
import app.bible.BookmarkStore;
import app.bible.Mark;
import app.bible.MarkType;
import app.bible.Verse;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleBookmarkAction implements Function0<Unit> {
    public final Mark $bookmark;
    public final Function0 $isNightlyBuild;
    public final int $mode;
    public final MutableIntState $scriptureList;
    public final int $volumes$delegate$1;
    public final int $volumes$delegate$2;
    public final Verse $volumes$delegate$3;

    public ToggleBookmarkAction(Mark bookmark, int volume, int chapter, Verse verse, Function0 onChanged, MutableIntState scriptureList, int mode) {
        this.$mode = mode;
        this.$bookmark = bookmark;
        this.$volumes$delegate$1 = volume;
        this.$volumes$delegate$2 = chapter;
        this.$volumes$delegate$3 = verse;
        this.$isNightlyBuild = onChanged;
        this.$scriptureList = scriptureList;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        MutableIntState scriptureList = this.$scriptureList;
        Function0 onChanged = this.$isNightlyBuild;
        Verse verse = this.$volumes$delegate$3;
        Mark mark = this.$bookmark;
        // Mode 0 handles bookmarks; every other mode value handles highlights.
        switch (this.$mode) {
            case 0: {
                if (mark != null) {
                    // An existing bookmark is removed by passing the Mark object itself.
                    BookmarkStore.INSTANCE.removeBookmark(mark);
                } else {
                    BookmarkStore bookmarkStore = BookmarkStore.INSTANCE;
                    MarkType markType = MarkType.BOOKMARK;
                    int verseSn = verse.getVerseSn();
                    int volume = this.$volumes$delegate$1;
                    int chapter = this.$volumes$delegate$2;
                    String text = verse.getText();
                    // The new Mark copies the verse's current text, uses an empty string and 0 for
                    // the next two fields, and takes System.currentTimeMillis as its last
                    // argument.
                    bookmarkStore.addBookmark(new Mark(markType, volume, chapter, verseSn, text, "", 0, System.currentTimeMillis()));
                }
                onChanged.invoke();
                // Incrementing guarantees a different value on every toggle, for example 4 becomes
                // 5, so observers always see a change even when two toggles cancel out.
                scriptureList.setIntValue(scriptureList.getIntValue() + 1);
                return unit;
            }
            default: {
                int volume = this.$volumes$delegate$1;
                int chapter = this.$volumes$delegate$2;
                if (mark != null) {
                    // Highlights are removed by volume, chapter, verse number and type rather than
                    // by the Mark object, so only the verse coordinates matter here.
                    BookmarkStore.INSTANCE.remove(volume, chapter, verse.getVerseSn(), MarkType.HIGHLIGHT);
                } else {
                    BookmarkStore bookmarkStore = BookmarkStore.INSTANCE;
                    MarkType markType = MarkType.HIGHLIGHT;
                    int verseSn = verse.getVerseSn();
                    String text = verse.getText();
                    bookmarkStore.addBookmark(new Mark(markType, volume, chapter, verseSn, text, "", 0, System.currentTimeMillis()));
                }
                onChanged.invoke();
                scriptureList.setIntValue(scriptureList.getIntValue() + 1);
                return unit;
            }
        }
    }
}
