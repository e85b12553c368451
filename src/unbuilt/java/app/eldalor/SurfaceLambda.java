/*
 * Provides a value built from the shape through y0.i0_2.l.a. Within that, it composes a TextLambda
 * in mode 1, which renders the word's origin text with colors as its style value.
 */
package app.eldalor;

import app.book.ParseWord;
import app.optical.SanctuaryTokens;

public final class SurfaceLambda implements e2.e_2 {
   public final S0.k_2 shape;
   public final ParseWord item;
   public final float size;
   public final SanctuaryTokens state;
   public final N0.b_2 colors;

   public SurfaceLambda(S0.k_2 shape, ParseWord item, float size, SanctuaryTokens state, N0.b_2 colors) {
      this.shape = shape;
      this.item = item;
      this.size = size;
      this.state = state;
      this.colors = colors;
   }

   public final void composeSurface(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         N.t0_2 provided = y0.i0_2.l.a(this.shape);
         int providerFlags = 56;
         // Mode 1 of TextLambda casts its value to N0.b_2, so colors must be passed here and not a
         // font family.
         N.d_2.a(
            provided,
            V.g_2.b(921688194, new TextLambda(this.item, this.size, this.state, this.colors, 1), composer),
            composer,
            providerFlags
         );
      } else {
         composer.W();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.composeSurface((N.q_2) composer, ((Number) changed).intValue());
      return Q1.x_2.a;
   }
}
