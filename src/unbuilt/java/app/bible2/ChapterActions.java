/*
 * Runs one of four verse or chapter actions chosen by mode. Each constructor stores a context and
 * three state holders in loosely typed fields, and invoke casts them back according to mode. The
 * Mark constructor sets mode 3, the Verse constructor sets mode 1, and the Context constructor
 * takes the mode from its caller. A mode paired with the wrong constructor makes a cast fail with
 * ClassCastException.
 */
package app.bible2;

import java.util.List;

import android.content.Context;

import app.bible.BookmarkStore;
import app.bible.Mark;
import app.bible.ReadChapterStore;
import app.bible.Verse;
import app.player.PlayerController;
import app.ui.ToastHelper;

public final class ChapterActions implements e2.a_2 {
    public final int mode;
    public final Object context;
    public final Object notes;
    public final N.e0_2 counter;
    public final N.e0_2 selection;

    public ChapterActions(Mark context, e2.a_2 notes, N.e0_2 selection, N.j0_2 counter) {
        this.mode = 3;
        this.context = context;
        this.notes = notes;
        this.selection = selection;
        this.counter = counter;
    }

    public ChapterActions(Verse context, N.j0_2 notes, N.j0_2 counter, N.e0_2 selection) {
        this.mode = 1;
        this.context = context;
        this.notes = notes;
        this.counter = counter;
        this.selection = selection;
    }

    public ChapterActions(Context context, N.e0_2 selection, N.e0_2 notes, N.e0_2 counter, int mode) {
        this.mode = mode;
        this.context = context;
        this.selection = selection;
        this.notes = notes;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        Q1.x_2 unit = Q1.x_2.a;
        N.e0_2 state = this.counter;
        Object obj = this.notes;
        N.e0_2 state2 = this.selection;
        Object obj2 = this.context;
        switch (this.mode) {
            case 0:
                // Mode 0: an empty selection list only shows a toast asking for at least one verse
                // and changes no state. Otherwise notes is reset and counter is set to TRUE.
                if (((List) state2.getValue()).isEmpty()) {
                    ToastHelper.show((Context) obj2, "请至少选择一节经文", false);
                } else {
                    BibleScreensKt.resetFlag((N.e0_2) obj);
                    state.setValue(Boolean.TRUE);
                }
                return unit;
            case 1:
                // Mode 1: plays using the integers held by notes and counter plus the verse
                // number, then sets selection to null.
                PlayerController.INSTANCE.play(((N.j0_2) obj).g(), ((N.j0_2) state).g(), ((Verse) obj2).number);
                state2.setValue(null);
                return unit;
            case 2:
                {
                    ReadChapterStore store = ReadChapterStore.instance;
                    List highlightColors = BibleScreensKt.lightHighlightColors;
                    // Mode 2: selection and notes supply the two integers for markChapterRead. A
                    // toast confirms, then counter rises by one, for example from 4 to 5.
                    store.markChapterRead(((N.j0_2) state2).g(), ((N.j0_2) obj).g());
                    ToastHelper.show((Context) obj2, "本章已标记为已读", false);
                    N.j0_2 counterInt = (N.j0_2) state;
                    counterInt.h(counterInt.g() + 1);
                    return unit;
                }
            default:
                {
                    // Mode 3 and any unlisted mode: removes the Mark's bookmark, sets selection to
                    // FALSE, runs the notes callback, then bumps counter through updateCounter.
                    BookmarkStore.instance.removeBookmark((Mark) obj2);
                    List colorNames = AnnotationComposables.colorNames;
                    state2.setValue(Boolean.FALSE);
                    ((e2.a_2) obj).invoke();
                    N.j0_2 counterInt = (N.j0_2) state;
                    AnnotationComposables.updateCounter(counterInt, counterInt.g() + 1);
                    return unit;
                }
        }
    }
}
