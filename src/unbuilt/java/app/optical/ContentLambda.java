/*
 * One Function2 class serves two redraw calls. The constructor used picks arity 0 for
 * ComponentsKt.SelectableList or arity 1 for ComponentsKt.TitledText, and invoke replays that call
 * with the stored values and the given composer. The fields are shared slots whose types and
 * meanings change with arity, so each branch casts them back to what its constructor stored.
 */
package app.optical;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    // 0 re-invokes SelectableList, any other value re-invokes TitledText
    public final int arity;
    public final Object content;
    public final Z.q_2 composer;
    public final int defaultsChanged;
    public final Object extra;
    public final Object label;
    public final int changed;

    /**
     * Arity 0 stores the selected index in changed and the flags in defaultsChanged, the opposite
     * of the arity 1 constructor.
     */
    public ContentLambda(List list, int selected, Function1 onSelect, Z.q_2 modifier, Set set, int changedFlags) {
        this.arity = 0;
        this.content = list;
        this.changed = selected;
        this.label = onSelect;
        this.composer = modifier;
        this.extra = set;
        this.defaultsChanged = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.arity) {
            case 0:
                N.q_2 composer = (N.q_2) composerArg;
                ((Number) flagsArg).intValue();
                int updateChangedFlags = N.d_2.a0(this.defaultsChanged | 1);
                Z.q_2 modifier = this.composer;
                Set set = (Set) this.extra;
                ComponentsKt.SelectableList((List) this.content, this.changed, (Function1) this.label, modifier, set, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                N.q_2 composer2 = (N.q_2) composerArg;
                ((Number) flagsArg).intValue();
                int updateChangedFlags2 = N.d_2.a0(this.changed | 1);
                Function2 slot = (Function2) this.extra;
                Z.q_2 modifier2 = this.composer;
                int defaults = this.defaultsChanged;
                ComponentsKt.TitledText((String) this.content, (String) this.label, modifier2, slot, composer2, updateChangedFlags2, defaults);
                return Unit.INSTANCE;
        }
    }

    /**
     * Arity 1 places the text in content, the title in label and the slot in extra. Here changed
     * holds the real flags, and defaultsChanged is the final int passed to TitledText.
     */
    public ContentLambda(String text, String title, Z.q_2 modifier, Function2 slot, int changedFlags, int defaults) {
        this.arity = 1;
        this.content = text;
        this.label = title;
        this.composer = modifier;
        this.extra = slot;
        this.changed = changedFlags;
        this.defaultsChanged = defaults;
    }
}
