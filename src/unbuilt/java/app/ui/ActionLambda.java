/*
 * Holds four composable bodies, selected by index, that take a composer and a change mask and
 * return the shared unit value. Each body first checks whether the low two bits of the mask equal
 * 2 and composer.H() is true; if so it calls composer.W() and nothing else. Otherwise it emits its
 * content. Indices 0 and 1 have no content, index 2 draws one string through H2.b, and index 3 or
 * any other value calls t0_2.a with a.b_2.K(), a string and a value read through composer.l.
 */
package app.ui;

import K.H2;
import K.Y_2;
import K.a0_2;
import K.t0_2;

public final class ActionLambda implements e2.e_2 {

    public static final ActionLambda ZERO = new ActionLambda(0);

    public static final ActionLambda ONE = new ActionLambda(1);

    public static final ActionLambda THREE = new ActionLambda(3);
    public static final ActionLambda TWO = new ActionLambda(2);
    public final int index;

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int i = this.index;
        if (i == 0) {
            N.q_2 composer = (N.q_2) composerObj;
            int changed = ((Number) changedObj).intValue();
            Q1.x_2 unit = Q1.x_2.a;
            // changed & 3 keeps two bits: 6 gives 2 and takes this path when H() agrees, while 3
            // gives 3 and does not.
            if ((changed & 3) == 2 && composer.H()) {
                composer.W();
            }
            return unit;
        }
        if (i == 1) {
            N.q_2 composer = (N.q_2) composerObj;
            int changed = ((Number) changedObj).intValue();
            Q1.x_2 unit = Q1.x_2.a;
            if ((changed & 3) == 2 && composer.H()) {
                composer.W();
            }
            return unit;
        }
        if (i == 2) {
            N.q_2 composer = (N.q_2) composerObj;
            int changed = ((Number) changedObj).intValue();
            Q1.x_2 unit = Q1.x_2.a;
            if ((changed & 3) != 2 || !composer.H()) {
                H2.b("\u6b22\u8fce\u4f7f\u7528\u7075\u542c\u5723\u7ecf", null, 0L, 0L, null, L0.l_2.l, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038);
            } else {
                composer.W();
            }
            return unit;
        }
        N.q_2 composer = (N.q_2) composerObj;
        int changed = ((Number) changedObj).intValue();
        Q1.x_2 unit = Q1.x_2.a;
        if ((changed & 3) != 2 || !composer.H()) {
            t0_2.a(a.b_2.K(), "\u505c\u6b62", null, ((Y_2) composer.l(a0_2.a)).a, composer, 48, 4);
        } else {
            composer.W();
        }
        return unit;
    }

    public ActionLambda(int i) {
        this.index = i;
    }

}
