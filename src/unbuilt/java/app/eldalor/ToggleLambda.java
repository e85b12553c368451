/*
 * Captures the arguments of ParsingComposables.ClauseRow for one AlignedClause and replays that
 * call with the supplied composer each time the two-argument invoke runs. Only the flag word is
 * computed here: its low bit is set before N.d_2.a0, so a stored 2 goes in as 3 and a stored 3
 * stays 3.
 */
package app.eldalor;

import app.book.AlignedClause;
import cbol.ui.ParsingComposables;

public final class ToggleLambda implements e2.e_2 {
   public final AlignedClause style;
   public final boolean enabled;
   public final Integer tint;
   public final float elevation;
   public final L0.r_2 textStyle;
   public final long startDelay;
   public final long endDelay;
   public final long delay;
   public final long duration;
   public final e2.c_2 label;
   public final int changed;

   public ToggleLambda(AlignedClause style, boolean enabled, Integer tint, float elevation, L0.r_2 textStyle, long startDelay, long endDelay, long delay, long duration, e2.c_2 label, int changed) {
      this.style = style;
      this.enabled = enabled;
      this.tint = tint;
      this.elevation = elevation;
      this.textStyle = textStyle;
      this.startDelay = startDelay;
      this.endDelay = endDelay;
      this.delay = delay;
      this.duration = duration;
      this.label = label;
      this.changed = changed;
   }

   public final void recompose(N.q_2 composer, int changedFlags) {
      int updatedFlags = N.d_2.a0(this.changed | 1);
      ParsingComposables.ClauseRow(
         this.style, this.enabled, this.tint, this.elevation, this.textStyle, this.startDelay, this.endDelay, this.delay, this.duration, this.label, composer, updatedFlags
      );
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // The second argument must be an Integer because of the direct cast.
      this.recompose((N.q_2) composer, ((Integer) changed).intValue());
      return Q1.x_2.a;
   }
}
