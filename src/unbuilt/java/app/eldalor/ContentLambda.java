/*
 * Stores the arguments of ParsingComposables.ParsingContent and repeats that call with the given
 * composer each time the two-argument invoke runs. The flags word gets its low bit set before
 * N.d_2.a0, so a stored 2 is passed in as 3.
 */
package app.eldalor;

import cbol.ui.ParsingComposables;

public final class ContentLambda implements e2.e_2 {
   public final CbolLoadState state;
   public final Integer index;
   public final float alpha;
   public final e2.c_2 onClick;
   public final e2.c_2 onLongClick;
   public final Z.q_2 modifier;
   public final e2.a_2 content;
   public final int flags;

   public ContentLambda(CbolLoadState state, Integer index, float alpha, e2.c_2 onClick, e2.c_2 onLongClick, Z.q_2 modifier, e2.a_2 content, int flags) {
      this.state = state;
      this.index = index;
      this.alpha = alpha;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
      this.modifier = modifier;
      this.content = content;
      this.flags = flags;
   }

   public final void recompose(N.q_2 composer, int changedFlags) {
      int updatedFlags = N.d_2.a0(this.flags | 1);
      Z.q_2 modifier = this.modifier;
      e2.a_2 content = this.content;
      ParsingComposables.ParsingContent(this.state, this.index, this.alpha, this.onClick, this.onLongClick, modifier, content, composer, updatedFlags);
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // The second argument is cast to Integer, so another Number subtype throws a
      // ClassCastException.
      this.recompose((N.q_2) composer, ((Integer) changed).intValue());
      return Q1.x_2.a;
   }
}
