/*
 * Captures the twelve arguments of one BasketSheetContent call plus two bit fields. invoke replays
 * the call with the composer taken from its first argument and ignores the second.
 */
package app.bible2;

import java.util.List;

import app.bible.ui.ComposeComponentsKt;

/**
 * 重组时以相同参数重新调用 BasketSheetContent。
 */
public final class SegmentRenderAction implements e2.e_2 {
    public final List items;
    public final List selectedItems;
    public final boolean showHeader;
    public final boolean showFooter;
    public final e2.a_2 onClose;
    public final e2.a_2 onApply;
    public final e2.c_2 onSelect;
    public final e2.a_2 onReset;
    public final e2.c_2 onRemove;
    public final e2.a_2 onSave;
    public final Z.q_2 modifier;
    public final boolean flag;
    /**
     * changedBits and defaultBits are kept separate because invoke treats them differently.
     */
    public final int changedBits;
    public final int defaultBits;

    public SegmentRenderAction(List items,
                               List selectedItems,
                               boolean showHeader,
                               boolean showFooter,
                               e2.a_2 onClose,
                               e2.a_2 onApply,
                               e2.c_2 onSelect,
                               e2.a_2 onReset,
                               e2.c_2 onRemove,
                               e2.a_2 onSave,
                               Z.q_2 modifier,
                               boolean flag,
                               int changedBits,
                               int defaultBits
    ) {
        this.items = items;
        this.selectedItems = selectedItems;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.onClose = onClose;
        this.onApply = onApply;
        this.onSelect = onSelect;
        this.onReset = onReset;
        this.onRemove = onRemove;
        this.onSave = onSave;
        this.modifier = modifier;
        this.flag = flag;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        N.q_2 composer = (N.q_2) p1;
        // Only changedBits gets bit 0 forced on before N.d_2.a0, e.g. 4 becomes 5.
        int changed = N.d_2.a0(this.changedBits | 1);
        // defaultBits goes through N.d_2.a0 exactly as stored, without the extra bit.
        int defaults = N.d_2.a0(this.defaultBits);
        // Arguments follow the constructor order, with the composer and the two bit values last.
        // Reordering the fields would not show up while compiling wherever types match.
        ComposeComponentsKt.BasketSheetContent(this.items, this.selectedItems, this.showHeader, this.showFooter, this.onClose, this.onApply, this.onSelect, this.onReset, this.onRemove, this.onSave, this.modifier, this.flag, composer, changed, defaults);
        return Q1.x_2.a;
    }
}
