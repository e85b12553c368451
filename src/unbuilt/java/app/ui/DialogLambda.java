/*
 * Calls one of three composables again with arguments captured at construction, chosen by kind: 0
 * calls MainScreenKt.SettingsToggleCard, 1 calls R1.o_2.C, and any other kind calls R1.B_2.c. The
 * first, second and third fields are cast to the types each target expects, so kind and argument
 * types must agree or a ClassCastException follows.
 */
package app.ui;

import app.optical.SanctuaryTokens;
import app.player.PlaybackState2;

public final class DialogLambda implements e2.e_2 {
    public final int kind;
    public final int updateChanged;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogLambda(Object first, Object second, Object third, int updateChanged, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.updateChanged = updateChanged;
    }

    /**
     * Stores the callback in second and the second string in third, which matches the casts in
     * case 1.
     */
    public DialogLambda(String first, String third, e2.a_2 second, int updateChanged) {
        this.kind = 1;
        this.first = first;
        this.third = third;
        this.second = second;
        this.updateChanged = updateChanged;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        N.q_2 composer = (N.q_2) composerObj;
        ((Integer) changedObj).intValue();
        switch (kind) {
            case 0:
                // updateChanged has its low bit forced on before it goes to N.d_2.a0; 4 becomes 5,
                // and 5 stays 5.
                MainScreenKt.SettingsToggleCard((PlaybackState2) this.first, (e2.a_2) this.second, (e2.a_2) this.third, composer, N.d_2.a0(this.updateChanged | 1));
                return Q1.x_2.a;
            case 1:
                R1.o_2.C((String) this.first, (String) this.third, (e2.a_2) this.second, composer, N.d_2.a0(this.updateChanged | 1));
                return Q1.x_2.a;
            default:
                R1.B_2.c((String) this.first, (String) this.second, (SanctuaryTokens) this.third, composer, N.d_2.a0(this.updateChanged | 1));
                return Q1.x_2.a;
        }
    }
}
