/*
 * Recompose-scope lambda that calls BibleUiUtils.showBookChapterSheet again with the arguments
 * captured when it was created. Compose passes the current Composer and an int. The int is
 * ignored; instead the stored changed mask, ORed with 1 and run through
 * RecomposeScopeImplKt.updateChangedFlags, is passed on.
 */
package app.bible2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import app.bible.ui2.BibleUiUtils;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeRendererFive implements Function2 {
    public final int $chapter;
    public final int $$changed;
    public final Function2 $onInsert;
    public final Map $onSelect;
    public final Function0 $showAppreciationDialog;
    public final Modifier $translationTabs;
    public final int $volumes;

    public ComposeRendererFive(int volume, int chapter, Function0 showAppreciationDialogFn, Function2 onInsert, Map onSelect, Modifier translationTabs, int changed) {
        this.$volumes = volume;
        this.$chapter = chapter;
        this.$showAppreciationDialog = showAppreciationDialogFn;
        this.$onInsert = onInsert;
        this.$onSelect = onSelect;
        this.$translationTabs = translationTabs;
        this.$$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // ORing with 1 sets the lowest bit before updateChangedFlags adjusts the mask. For
        // example, a stored 6 becomes 7. The field itself is never modified, so each recomposition
        // starts from the same value.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        Map map = this.$onSelect;
        Modifier translationTabs = this.$translationTabs;
        BibleUiUtils.showBookChapterSheet(this.$volumes, this.$chapter, this.$showAppreciationDialog, this.$onInsert, map, translationTabs, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
