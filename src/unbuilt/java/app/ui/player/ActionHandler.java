/*
 * Two shared composable content lambdas, selected by variant, each emitting one fixed title string
 * with the same styling arguments. ButtonSpecs wraps both static instances.
 */
package app.ui.player;

import K.H2;

import N.Composer;

import e2.Function2;

import Q1.Unit;

/** Composable titles of the player dialogs. */
public final class ActionHandler implements Function2 {
    public final int variant;

    /**
     * Any variant other than 0 draws the second title; the static instances use only 0 and 1.
     */
    public ActionHandler(int variant) {
        this.variant = variant;
    }

    public static final ActionHandler sleepTimerTitle = new ActionHandler(0);
    public static final ActionHandler narrationVersionTitle = new ActionHandler(1);

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                // When the low two bits of the changed value equal 2 and composer.H() returns
                // true, composer.W() runs instead of emitting the text. Both branches use the same
                // test.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.H()) {
                    composer.W();
                } else {
                    L0.n_2 fontFamily = L0.r_2.c;
                    H2.b("\u7761\u7720\u5b9a\u65f6", null, 0L, 0L, null, L0.l_2.l, fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 130974);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer2.H()) {
                    composer2.W();
                } else {
                    L0.n_2 fontFamily2 = L0.r_2.c;
                    H2.b("\u9009\u62e9\u771f\u4eba\u6717\u8bfb\u7248\u672c", null, 0L, 0L, null, L0.l_2.l, fontFamily2, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 196614, 0, 130974);
                }
                return Unit.INSTANCE;
        }
    }
}
