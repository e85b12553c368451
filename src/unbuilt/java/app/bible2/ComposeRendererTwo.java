/*
 * Recompose-scope lambda that calls BibleUiUtils.showBookPicker again with the volume, chapter,
 * callbacks and map captured at creation. The int from Compose is ignored. The stored changed mask
 * is ORed with 1 and run through updateChangedFlags, and the default mask is forwarded unchanged.
 */
package app.bible2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.bible.ui2.BibleUiUtils;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeRendererTwo implements Function2 {
    public final int $$changed;
    public final int $$default;
    public final int $currentChapter;
    public final int $currentVolume;
    public final Function2 $onSave;
    public final Map $onSelect;
    public final Function0 $volumes;

    public ComposeRendererTwo(int volume, int chapter, Function0 volumesFn, Function2 content, Map onSelect, int changed, int defaults) {
        this.$currentVolume = volume;
        this.$currentChapter = chapter;
        this.$volumes = volumesFn;
        // The constructor parameter named content is stored here and becomes showBookPicker's
        // fourth argument.
        this.$onSave = content;
        this.$onSelect = onSelect;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        BibleUiUtils.showBookPicker(this.$currentVolume, this.$currentChapter, this.$volumes, this.$onSave, this.$onSelect, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }
}
