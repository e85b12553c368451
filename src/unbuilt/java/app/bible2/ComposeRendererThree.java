/*
 * Recompose-scope lambda shared by two annotation composables, chosen by a mode fixed at
 * construction. Mode 0 calls AnnotationComposables.AnnotationDialog again, and any other mode
 * calls AnnotationPanel. Both get the same captured volume, chapter, verse, flag and callbacks.
 * Both also get the stored dirty mask, ORed with 1 and run through updateChangedFlags.
 */
package app.bible2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.bible.Verse;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeRendererThree implements Function2 {
    /**
     * Changed mask captured from the original call. It is never modified, so every re-invocation
     * starts from it.
     */
    public final int $$dirty;
    /**
     * Selects the target: 0 for AnnotationDialog, any other value for AnnotationPanel.
     */
    public final int $mode;
    public final Verse $verse;
    public final boolean $verseText$delegate;
    public final int $volumes$delegate;
    public final int $volumes$delegate$1;
    public final Function0 dismiss;
    public final Function3 onDrag;
    public final Function0 onMicTap;
    public final Function0 onSaveArticle;
    public final Function0 onTap;

    public ComposeRendererThree(int volume, int chapter, Verse verse, boolean verseText, Function0 onTap, Function0 onMicTap, Function0 onSaveArticle, Function3 onDrag, Function0 dismiss, int dirty, int mode) {
        this.$mode = mode;
        this.$volumes$delegate = volume;
        this.$volumes$delegate$1 = chapter;
        this.$verse = verse;
        this.$verseText$delegate = verseText;
        this.onTap = onTap;
        this.onMicTap = onMicTap;
        this.onSaveArticle = onSaveArticle;
        this.onDrag = onDrag;
        this.dismiss = dismiss;
        this.$$dirty = dirty;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (this.$mode) {
            case 0: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                Function3 onDrag = this.onDrag;
                Function0 dismiss = this.dismiss;
                // The callbacks are forwarded in the order the constructor received them, so
                // reordering constructor arguments changes which parameter slot each fills.
                AnnotationComposables.AnnotationDialog(this.$volumes$delegate, this.$volumes$delegate$1, this.$verse, this.$verseText$delegate, this.onTap, this.onMicTap, this.onSaveArticle, onDrag, dismiss, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$dirty | 1);
                AnnotationComposables.AnnotationPanel(this.$volumes$delegate, this.$volumes$delegate$1, this.$verse, this.$verseText$delegate, this.onTap, this.onMicTap, this.onSaveArticle, this.onDrag, this.dismiss, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
