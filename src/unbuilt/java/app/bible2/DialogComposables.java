/*
 * Packs ten two-argument lambdas into one class, picked by kind through shared static instances.
 * invoke casts its first argument to N.q_2 and reads the second as a Number. Kinds 0 to 7 either
 * call W() or emit text or an icon, then return Q1.x_2.a. Kinds 8 and 9 return the s.e0_2 value
 * from K.E_2.a instead.
 */
package app.bible2;

import K.H2;

public final class DialogComposables implements e2.e_2 {
    /**
     * Each instance fixes one kind from 0 to 9. The static initializers of the holder classes in
     * this package wrap several of them in V.b_2 values.
     */
    public static final DialogComposables discardChangesDialog = new DialogComposables(0);
    public static final DialogComposables unsavedNotesHint = new DialogComposables(1);
    public static final DialogComposables emptySearchLabel = new DialogComposables(2);
    public static final DialogComposables clearSearchButton = new DialogComposables(3);
    public static final DialogComposables deleteNoteDialog = new DialogComposables(4);
    public static final DialogComposables deleteConfirmDialog = new DialogComposables(5);
    public static final DialogComposables deleteWarningDialog = new DialogComposables(6);
    public static final DialogComposables clearSelectionDialog = new DialogComposables(7);
    public static final DialogComposables selectionHeader = new DialogComposables(8);
    public static final DialogComposables selectionLabel = new DialogComposables(9);
    /**
     * Values above 8 and negative values take the default branch, the same as kind 9.
     */
    public final int kind;

    public DialogComposables(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Q1.x_2 unit = Q1.x_2.a;
        switch (this.kind) {
            case 0:
                {
                    N.q_2 composer = (N.q_2) obj;
                    // When the low two bits of the second argument equal 2 and composer.H() is
                    // true, only composer.W() runs. For example, 6 has low bits 2 and may skip,
                    // while 7 has low bits 3 and always draws.
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.H()) {
                        composer.W();
                    } else {
                        L0.n_2 fontFamily = L0.r_2.c;
                        // Draws the discard-changes question with L0.l_2.l and L0.r_2.c as extra
                        // arguments; kind 5 passes the same ones.
                        H2.b("放弃这次修改？", null, 0L, 0L, null, L0.l_2.l, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 130974);
                    }
                    return unit;
                }
            case 1:
                {
                    N.q_2 composer = (N.q_2) obj;
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.H()) {
                        composer.W();
                    } else {
                        // Draws the warning that unsaved note edits are lost on leaving, with
                        // nulls in place of kind 0's extra arguments.
                        H2.b("笔记还没有保存，离开后刚才的修改会丢失。", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    }
                    return unit;
                }
            case 2:
                {
                    N.q_2 composer = (N.q_2) obj;
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.H()) {
                        composer.W();
                    } else {
                        BibleScreensKt.EmptySearchLabel(0, composer);
                    }
                    return unit;
                }
            case 3:
                {
                    N.q_2 composer = (N.q_2) obj;
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.H()) {
                        composer.W();
                    } else {
                        // Draws the icon from g2.a_2.y() with a null description.
                        K.t0_2.a(g2.a_2.y(), null, null, 0L, composer, 48, 12);
                    }
                    return unit;
                }
            case 4:
                {
                    N.q_2 composer = (N.q_2) obj;
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.H()) {
                        composer.W();
                    } else {
                        // Draws the icon from a.b_2.K() described as clearing the search term.
                        K.t0_2.a(a.b_2.K(), "清空搜索词", null, 0L, composer, 48, 12);
                    }
                    return unit;
                }
            case 5:
                {
                    N.q_2 composer = (N.q_2) obj;
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.H()) {
                        composer.W();
                    } else {
                        L0.n_2 fontFamily = L0.r_2.c;
                        H2.b("删除这条笔记？", null, 0L, 0L, null, L0.l_2.l, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 130974);
                    }
                    return unit;
                }
            case 6:
                {
                    N.q_2 composer = (N.q_2) obj;
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.H()) {
                        composer.W();
                    } else {
                        // Draws the notice that deletion cannot be undone, using the same null
                        // arguments as kind 1.
                        H2.b("删除后无法恢复。", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    }
                    return unit;
                }
            case 7:
                {
                    N.q_2 composer = (N.q_2) obj;
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.H()) {
                        composer.W();
                    } else {
                        m0.e_2 icon = R1.o_2.Y();
                        // Reads the tint from field w of the K.Y_2 value that composer.l returns
                        // for K.a0_2.a, and passes c_2.m(Z.n_2.b, 19) as the icon's third
                        // argument.
                        long tint = ((K.Y_2) composer.l(K.a0_2.a)).w;
                        K.t0_2.a(icon, "清空已选", androidx.compose.foundation.layout.c_2.m(Z.n_2.b, 19), tint, composer, 432, 0);
                    }
                    return unit;
                }
            case 8:
                {
                    N.q_2 composer = (N.q_2) obj;
                    ((Number) obj2).intValue();
                    // The b0 call before K.E_2.a and the r(false) call after it stay paired around
                    // the read.
                    composer.b0(-1299645866);
                    float defaultDimension = K.E_2.a;
                    s.e0_2 padding = K.E_2.a(composer);
                    composer.r(false);
                    return padding;
                }
            default:
                {
                    N.q_2 composer = (N.q_2) obj;
                    ((Number) obj2).intValue();
                    // Same sequence as kind 8, with a different int passed to b0.
                    composer.b0(-20504500);
                    float defaultDimension = K.E_2.a;
                    s.e0_2 padding = K.E_2.a(composer);
                    composer.r(false);
                    return padding;
                }
        }
    }
}
