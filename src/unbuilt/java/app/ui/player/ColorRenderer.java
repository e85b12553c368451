/*
 * Draws one speed option's label, such as "1.5×", and marks it when its speed equals the speed in
 * the playback state, which is read at draw time.
 */
package app.ui.player;

import K.H2;

import N.Composer;
import N.d1_2;
import N.e0_2;

import app.optical.SanctuaryTokens;

import app.player.PlaybackState2;

import e2.Function2;

import Q1.Unit;

/** Speed option label, highlighted when it is the current playback speed. */
public final class ColorRenderer implements Function2 {
    public final float speed;
    public final SanctuaryTokens tokens;
    public final d1_2 playbackState;

    public ColorRenderer(float speed, SanctuaryTokens tokens, e0_2 playbackState) {
        this.speed = speed;
        this.tokens = tokens;
        this.playbackState = playbackState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.H()) {
            composer.W();
        } else {
            // Appending a float gives "1.0×" for 1f, not "1×".
            StringBuilder sb = new StringBuilder();
            float f = this.speed;
            sb.append(f);
            sb.append("×");
            String string = sb.toString();
            d1_2 stateHolder = this.playbackState;
            // Uses exact float equality. A speed of 1.5 against a state speed of 1.5 gets weight l
            // and the primary color. Any other value, such as 1.25, gets weight i and the ink
            // color.
            L0.l_2 fontWeight = f == ((PlaybackState2) stateHolder.getValue()).speed ? L0.l_2.l : L0.l_2.i;
            float f2 = ((PlaybackState2) stateHolder.getValue()).speed;
            SanctuaryTokens sanctuaryTokens = this.tokens;
            H2.b(string, null, f == f2 ? sanctuaryTokens.primary : sanctuaryTokens.ink, 0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131034);
        }
        return Unit.INSTANCE;
    }
}
