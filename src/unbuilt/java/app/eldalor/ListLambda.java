/*
 * Keeps every argument of ParsingComposables.ParsingBody, including the item List and the e2.c_2
 * colors callback, and repeats that call with the composer each time invoke runs. Before
 * forwarding, the stored changed value has its low bit set and goes through N.d_2.a0, so a stored
 * 4 is passed in as 5.
 */
package app.eldalor;

import cbol.ui.ParsingComposables;

import java.util.List;

public final class ListLambda implements e2.e_2 {
   public final List items;
   public final boolean enabled;
   public final Integer key;
   public final float spacing;
   public final long start;
   public final long end;
   public final long duration;
   public final e2.c_2 colors;
   public final int changed;

   public ListLambda(List items, boolean enabled, Integer key, float spacing, long start, long end, long duration, e2.c_2 colors, int changed) {
      this.items = items;
      this.enabled = enabled;
      this.key = key;
      this.spacing = spacing;
      this.start = start;
      this.end = end;
      this.duration = duration;
      this.colors = colors;
      this.changed = changed;
   }

   public final void recompose(N.q_2 composer, int changedFlags) {
      int updatedFlags = N.d_2.a0(this.changed | 1);
      ParsingComposables.ParsingBody(this.items, this.enabled, this.key, this.spacing, this.start, this.end, this.duration, this.colors, composer, updatedFlags);
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // Only an Integer works as the second argument because of the direct cast.
      this.recompose((N.q_2) composer, ((Integer) changed).intValue());
      return Q1.x_2.a;
   }
}
