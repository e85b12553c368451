/*
 * Composable content that reads theme tokens, derives colors and a shape from them, and passes
 * these to K.l1_2.a. The call also receives captured values and two composable lambdas: a drag
 * handle built from ThemedComposable and a body built from AnnotationSheetContent. When Compose
 * reports unchanged parameters and the composer is skipping, none of this runs and the previous
 * output is kept.
 */
package app.bible2;

import androidx.compose.runtime.Composer;
import app.optical.ComponentsKt;
import app.optical.SanctuaryTokens;
import app.widgets.ThemedComposable;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeRendererSix implements Function2 {
    public final Function0 $onInsert;
    public final Map $onMicTap;
    public final K.f2_2 $onSelect;
    public final boolean $showNotesDialog;
    public final int $volumes;
    public final int $yellowProgress;
    public final Function2 $content;

    public ComposeRendererSix(Function0 onInsert, K.f2_2 sheetState, int volume, int yellowProgress, Function2 content, Map onMicTap, boolean showNotesDialog) {
        this.$onInsert = onInsert;
        this.$onSelect = sheetState;
        this.$volumes = volume;
        this.$yellowProgress = yellowProgress;
        this.$content = content;
        this.$onMicTap = onMicTap;
        this.$showNotesDialog = showNotesDialog;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Skips when the low two bits of p2 are 2 and the composer allows skipping; for example,
        // p2 = 2 or 6 qualifies.
        if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            SanctuaryTokens sanctuaryTokens = (SanctuaryTokens) composer.consume(ComponentsKt.LocalColors);
            // Dark themes use canvasBg as the container color and light themes use paperBg.
            long containerColor = sanctuaryTokens.isDark ? sanctuaryTokens.canvasBg : sanctuaryTokens.paperBg;
            float cornerRadius = 24;
            z.d_2 shape = z.e_2.c(cornerRadius, cornerRadius);
            float tonalElevation = 0;
            long scrimBase = g0.L_2.d(4279505424L);
            // The first argument is 0.66 in dark mode and 0.42 otherwise; the base value is the
            // same in both cases.
            long scrimColor = g0.v_2.c(sanctuaryTokens.isDark ? 0.66F : 0.42F, scrimBase);
            V.b_2 dragHandle = V.g_2.b(924578762, new ThemedComposable(7, sanctuaryTokens), composer);
            DialogComposables selectionHeader = DialogComposables.selectionHeader;
            Map onMicTap = this.$onMicTap;
            boolean showNotesDialog = this.$showNotesDialog;
            int volume = this.$volumes;
            int yellowProgress = this.$yellowProgress;
            Function0 onInsert = this.$onInsert;
            Function2 content = this.$content;
            // AnnotationSheetContent receives the captured volume, yellowProgress, onInsert,
            // content, map and flag as they stand when this lambda runs.
            V.b_2 sheetContent = V.g_2.b(657016458, new AnnotationSheetContent(volume, yellowProgress, onInsert, content, onMicTap, showNotesDialog), composer);
            // $onInsert is passed both as the first argument here and inside the sheet content;
            // $onSelect fills the third argument.
            K.l1_2.a(this.$onInsert, null, this.$onSelect, 0.0F, shape, containerColor, sanctuaryTokens.ink, tonalElevation, scrimColor, dragHandle, selectionHeader, null, sheetContent, composer, 817889280, 384, 2058);
        }
        return Unit.INSTANCE;
    }
}
