/*
 * Captures every argument of AppUtils.drawLabeledItem and reissues that call each time the
 * two-argument invoke runs with a composer. It carries two flag words: changed has its low bit set
 * before going through N.d_2.a0, while changedMask goes through N.d_2.a0 as stored.
 */
package app.eldalor;

import app.bible.ui.AppUtils;

public final class CardLambda implements e2.e_2 {
   public final m0.e_2 colors;
   public final String title;
   public final String subtitle;
   public final String label;
   public final boolean enabled;
   public final CbolEntryPalette icon;
   public final float size;
   public final long start;
   public final long end;
   public final float radius;
   public final float elevation;
   public final e2.a_2 onClick;
   public final Z.q_2 modifier;
   /**
    * First flag word. Because recompose ORs in 1, a stored 0 reaches N.d_2.a0 as 1 and a stored 6
    * reaches it as 7.
    */
   public final int changed;
   public final int changedMask;

   public CardLambda(m0.e_2 colors, String title, String subtitle, String label, boolean enabled, CbolEntryPalette icon, float size, long start, long end, float radius, float elevation, e2.a_2 onClick, Z.q_2 modifier, int changed, int changedMask) {
      this.colors = colors;
      this.title = title;
      this.subtitle = subtitle;
      this.label = label;
      this.enabled = enabled;
      this.icon = icon;
      this.size = size;
      this.start = start;
      this.end = end;
      this.radius = radius;
      this.elevation = elevation;
      this.onClick = onClick;
      this.modifier = modifier;
      this.changed = changed;
      this.changedMask = changedMask;
   }

   public final void recompose(N.q_2 composer, int changedFlags) {
      int updatedFlags = N.d_2.a0(this.changed | 1);
      // Unlike the first word, the mask is not ORed with 1, so a stored 0 reaches N.d_2.a0 as 0.
      int updatedMask = N.d_2.a0(this.changedMask);
      e2.a_2 onClick = this.onClick;
      Z.q_2 modifier = this.modifier;
      AppUtils.drawLabeledItem(
         this.colors,
         this.title,
         this.subtitle,
         this.label,
         this.enabled,
         this.icon,
         this.size,
         this.start,
         this.end,
         this.radius,
         this.elevation,
         onClick,
         modifier,
         composer,
         updatedFlags,
         updatedMask
      );
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // The second argument is cast to Integer, so it must be boxed as exactly that type.
      this.recompose((N.q_2) composer, ((Integer) changed).intValue());
      return Q1.x_2.a;
   }
}
