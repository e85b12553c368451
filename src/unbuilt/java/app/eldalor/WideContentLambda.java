/*
 * Holds the arguments for ParsingComposables.ParsingTopContent and reissues that call with the
 * composer on every invoke. The arguments include three ints, the load state, click and drag
 * callbacks and two content slots. Two flag words travel with it: changed gets its low bit set
 * before N.d_2.a0, so 0 becomes 1, while changedMask goes through N.d_2.a0 as stored.
 */
package app.eldalor;

import cbol.ui.ParsingComposables;

public final class WideContentLambda implements e2.e_2 {
   public final int width;
   public final int height;
   public final int padding;
   public final CbolLoadState state;
   public final Integer index;
   public final float weight;
   public final e2.c_2 onClick;
   public final e2.f_2 onDrag;
   public final e2.a_2 icon;
   public final Z.q_2 modifier;
   public final e2.a_2 trailing;
   public final int changed;
   public final int changedMask;

   public WideContentLambda(int width, int height, int padding, CbolLoadState state, Integer index, float weight, e2.c_2 onClick, e2.f_2 onDrag, e2.a_2 icon, Z.q_2 modifier, e2.a_2 trailing, int changed, int changedMask) {
      this.width = width;
      this.height = height;
      this.padding = padding;
      this.state = state;
      this.index = index;
      this.weight = weight;
      this.onClick = onClick;
      this.onDrag = onDrag;
      this.icon = icon;
      this.modifier = modifier;
      this.trailing = trailing;
      this.changed = changed;
      this.changedMask = changedMask;
   }

   public final void recompose(N.q_2 composer, int changedFlags) {
      int updatedFlags = N.d_2.a0(this.changed | 1);
      int updatedMask = N.d_2.a0(this.changedMask);
      Z.q_2 modifier = this.modifier;
      e2.a_2 trailing = this.trailing;
      ParsingComposables.ParsingTopContent(
         this.width,
         this.height,
         this.padding,
         this.state,
         this.index,
         this.weight,
         this.onClick,
         this.onDrag,
         this.icon,
         modifier,
         trailing,
         composer,
         updatedFlags,
         updatedMask
      );
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // The first argument is cast to N.q_2 and the second to Integer, so other types fail with a
      // ClassCastException.
      this.recompose((N.q_2) composer, ((Integer) changed).intValue());
      return Q1.x_2.a;
   }
}
