/*
 * Lays out an AlignedClause as a weighted s.L_2.a layout whose children come from a
 * WordChipFlowLambda in mode 0. The row takes weight 1.0 with fill enabled, and the visible flag
 * only narrows the horizontal gap from 5 to 4. All other fields pass to the child unchanged.
 */
package app.eldalor;

import androidx.compose.foundation.layout.LayoutWeightElement;
import app.book.AlignedClause;

public final class WeightedRowLambda implements e2.e_2 {
   public final boolean visible;
   public final AlignedClause shape;
   public final Integer color;
   public final long start;
   public final e2.c_2 content;
   /**
    * Despite the name, this value is passed to the child and is not used as the row's weight,
    * which is fixed at 1.0.
    */
   public final float weight;
   public final long offset;
   public final long padding;
   public final N0.b_2 paddingValues;

   public WeightedRowLambda(boolean visible, AlignedClause shape, Integer color, long start, e2.c_2 content, float weight, long offset, long padding, N0.b_2 paddingValues) {
      this.visible = visible;
      this.shape = shape;
      this.color = color;
      this.start = start;
      this.content = content;
      this.weight = weight;
      this.offset = offset;
      this.padding = padding;
      this.paddingValues = paddingValues;
   }

   public final void composeRow(N.q_2 composer, int changedFlags) {
      // Skip when the composer reports nothing changed
      if ((changedFlags & 3) != 2 || !composer.H()) {
         float rowWeight = 1.0F;
         String message;
         if (!(1.0F > 0.0F)) {
            message = n.w_2.a(1.0F, "invalid weight ", "; must be greater than zero").toString();
            throw new IllegalArgumentException(message);
         } else {
            rowWeight = Y1.b_2.s(rowWeight, Float.MAX_VALUE);
            // The true flag makes the row fill the space its weight gives it, unlike LabelLambda,
            // which passes false.
            LayoutWeightElement weightElement = new LayoutWeightElement(rowWeight, true);
            s.c_2 arrangement = s.m_2.a;
            // When visible is true the gap between entries is 4 units, otherwise 5. The vertical
            // spacing below stays at 4 in both cases.
            s.h_2 horizontal = s.m_2.j(this.visible ? (float) 4 : 5, Z.b_2.s);
            s.h_2 vertical = s.m_2.i(4);
            s.L_2.a(
               weightElement,
               horizontal,
               vertical,
               0,
               0,
               null,
               V.g_2.b(
                  151161741,
                  new WordChipFlowLambda(
                     this.shape, this.color, this.start, this.content, this.weight, this.offset, this.padding, this.paddingValues, 0
                  ),
                  composer
               ),
               composer,
               1573248,
               56
            );
         }
      } else {
         composer.W();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.composeRow((N.q_2) composer, ((Number) changed).intValue());
      return Q1.x_2.a;
   }
}
