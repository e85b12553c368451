/*
 * Renders the word of one ParseWord as a single weighted text element through H2.b. Font size and
 * line height scale with the size field, and the style object carries the colors value. A
 * LayoutWeightElement with weight 1.0 lets the text take its share of the surrounding row.
 */
package app.eldalor;

import K.H2;

import androidx.compose.foundation.layout.LayoutWeightElement;
import app.book.ParseWord;

public final class LabelLambda implements e2.e_2 {
   public final ParseWord item;
   public final float size;
   public final N0.b_2 colors;
   /**
    * Passed to H2.b as the third argument, the same position where TextLambda passes state.ink.
    */
   public final long delay;

   public LabelLambda(ParseWord item, float size, N0.b_2 colors, long delay) {
      this.item = item;
      this.size = size;
      this.colors = colors;
      this.delay = delay;
   }

   public final void composeLabel(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         String word = this.item.word;
         L0.c_2 fontFamily = L0.r_2.a;
         float size = this.size;
         // Font size is 1.15 times size and line height is 1.45 times size, so size 16 gives 18.4
         // and 23.2. Both then go through a.b_2.Z with the same second argument.
         long fontSize = a.b_2.Z(1.15F * size, 4294967296L);
         long lineHeight = a.b_2.Z(1.45F * size, 4294967296L);
         L0.l_2 fontWeight = L0.l_2.j;
         G0.L_2 textStyle = new G0.L_2(
            0L, 0L, null, null, null, 0L, this.colors, 0, 0L, new G0.y_2(), null, 16251903
         );
         String message;
         if (!(1.0F > 0.0F)) {
            message = n.w_2.a(1.0F, "invalid weight ", "; must be greater than zero").toString();
            throw new IllegalArgumentException(message);
         } else {
            // With the constant weight 1.0 the positive-weight check passes. The false flag means
            // the text is not forced to fill all of its weighted space.
            LayoutWeightElement weightElement = new LayoutWeightElement(
               Y1.b_2.s(1.0F, Float.MAX_VALUE), false
            );
            H2.b(
               word,
               weightElement,
               this.delay,
               fontSize,
               null,
               fontWeight,
               fontFamily,
               0L,
               null,
               null,
               lineHeight,
               0,
               false,
               0,
               0,
               null,
               textStyle,
               composer,
               196608,
               0,
               64400
            );
         }
      } else {
         composer.W();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.composeLabel((N.q_2) composer, ((Number) changed).intValue());
      return Q1.x_2.a;
   }
}
