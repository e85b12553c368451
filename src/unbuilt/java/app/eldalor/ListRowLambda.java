/*
 * Lays out a list of items as a full-width s.L_2.a layout whose children come from a
 * WordChipFlowLambda in mode 1. Each field is passed on unchanged to that child. This class adds
 * only the width modifier and the spacing between entries.
 */
package app.eldalor;

import java.util.List;

public final class ListRowLambda implements e2.e_2 {
   public final List items;
   public final Integer key;
   public final long start;
   public final e2.c_2 content;
   public final float size;
   public final long end;
   public final long duration;
   public final N0.b_2 colors;

   public ListRowLambda(List items, Integer key, long start, e2.c_2 content, float size, long end, long duration, N0.b_2 colors) {
      this.items = items;
      this.key = key;
      this.start = start;
      this.content = content;
      this.size = size;
      this.end = end;
      this.duration = duration;
      this.colors = colors;
   }

   public final void composeRow(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         Z.n_2 companion = Z.n_2.b;
         float fraction = 1.0F;
         Z.q_2 modifier = androidx.compose.foundation.layout.c_2.f(companion, fraction);
         s.c_2 arrangement = s.m_2.a;
         // The same 5-unit gap is used for the horizontal spacing, which also receives Z.b_2.s,
         // and for the vertical spacing.
         float gap = (float) 5;
         s.h_2 horizontal = s.m_2.j(gap, Z.b_2.s);
         s.h_2 vertical = s.m_2.i(gap);
         N0.b_2 colors = this.colors;
         e2.c_2 content = this.content;
         float size = this.size;
         long end = this.end;
         long duration = this.duration;
         // Mode 1 of WordChipFlowLambda receives the List here, while WeightedRowLambda uses mode
         // 0 with an AlignedClause. The two integer flags after the composer are passed as they
         // stand.
         s.L_2.a(
            modifier,
            horizontal,
            vertical,
            0,
            0,
            null,
            V.g_2.b(-429803545, new WordChipFlowLambda(this.items, this.key, this.start, content, size, end, duration, colors, 1), composer),
            composer,
            1573302,
            56
         );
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
