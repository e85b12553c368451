/*
 * Recompose-scope lambda that calls AnnotationComposables.LabeledChip again with the arguments it
 * captured, including a title, a modifier and a callback. invoke ignores the int from Compose. It
 * rebuilds the changed mask from the stored value and forwards the stored default-argument mask
 * unchanged.
 */
package app.bible2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeRendererOne implements Function2 {
    public final int $$changed;
    /**
     * Bit mask of which arguments took their defaults. It is passed through as is on every
     * recomposition, so the same defaults apply each time.
     */
    public final int $$default;
    public final Modifier $contentColor;
    public final g0.v_2 $highlightNames$delegate;
    public final g0.v_2 $mutatorMutex;
    public final m0.e_2 $navigationItems;
    public final g0.v_2 $pressInteractions;
    public final String $title;
    public final Function0 $updatePreferences;

    public ComposeRendererOne(m0.e_2 navigationItems, String title, Modifier contentColor, g0.v_2 mutatorMutex, g0.v_2 pressInteractions, g0.v_2 highlightNames, Function0 updatePreferences, int changed, int defaults) {
        this.$navigationItems = navigationItems;
        this.$title = title;
        this.$contentColor = contentColor;
        this.$mutatorMutex = mutatorMutex;
        this.$pressInteractions = pressInteractions;
        this.$highlightNames$delegate = highlightNames;
        this.$updatePreferences = updatePreferences;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // The stored mask is ORed with 1 and run through updateChangedFlags. The field is never
        // written, so each recomposition starts from the same value.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        AnnotationComposables.LabeledChip(this.$navigationItems, this.$title, this.$contentColor, this.$mutatorMutex, this.$pressInteractions, this.$highlightNames$delegate, this.$updatePreferences, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }
}
