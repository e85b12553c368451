/*
 * Composable content lambda that shows AnnotationComposables.AnnotationPanel for one verse with
 * captured callbacks. The constructor stores the volume, chapter, verse, a flag and five
 * callbacks. invoke skips the content when Compose reports nothing changed; otherwise it calls the
 * panel with a changed mask of 0.
 */
package app.bible2;

import app.bible.Verse;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeRendererFour implements Function2 {
    public final Verse $dropdownExpanded;
    public final Function0 $isEndCap;
    public final Function0 $onDismiss$delegate;
    public final boolean $onMicTap$delegate;
    public final Function0 $onSaveArticle$delegate;
    public final Function3 $onTap$delegate;
    public final Function0 $onVerseSaveArticle$delegate;
    public final int $volumes$delegate;
    public final int $volumes$delegate$1;

    public ComposeRendererFour(int volume, int chapter, Verse verse, boolean micTap, Function0 onSaveArticle, Function0 onVerseSaveArticle, Function0 onDismiss, Function3 onTap, Function0 isEndCap) {
        this.$volumes$delegate = volume;
        this.$volumes$delegate$1 = chapter;
        this.$dropdownExpanded = verse;
        this.$onMicTap$delegate = micTap;
        this.$onSaveArticle$delegate = onSaveArticle;
        this.$onVerseSaveArticle$delegate = onVerseSaveArticle;
        this.$onDismiss$delegate = onDismiss;
        this.$onTap$delegate = onTap;
        this.$isEndCap = isEndCap;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Low two bits equal to 2 mean the parameters are unchanged, so with the composer
        // skipping, skipToGroupEnd keeps the previous output. For example, p2 = 6 gives 6 & 3 = 2,
        // which skips when getSkipping is true.
        if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // A changed mask of 0 gives the panel no information about which arguments changed.
            AnnotationComposables.AnnotationPanel(this.$volumes$delegate, this.$volumes$delegate$1, this.$dropdownExpanded, this.$onMicTap$delegate, this.$onSaveArticle$delegate, this.$onVerseSaveArticle$delegate, this.$onDismiss$delegate, this.$onTap$delegate, this.$isEndCap, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
