/*
 * Composes a themed container whose background and light flag follow the current SanctuaryTokens,
 * with a FillBoxLambda in mode 1 as its content. A one-slot e2.a_2 array is kept across passes.
 * The same array goes to the DispatchingAction used as the dismiss handler and to the
 * FillBoxLambda content, so both work on one slot.
 */
package app.eldalor;

import app.optical.ComponentsKt;
import app.optical.SanctuaryTokens;
import app.ui.DispatchingAction;

public final class ColorBoxLambda implements e2.e_2 {
   public final e2.a_2 label;
   public final int minWidth;
   public final int maxWidth;
   public final int minHeight;
   public final int maxHeight;

   public ColorBoxLambda(e2.a_2 label, int minWidth, int maxWidth, int minHeight, int maxHeight) {
      this.label = label;
      this.minWidth = minWidth;
      this.maxWidth = maxWidth;
      this.minHeight = minHeight;
      this.maxHeight = maxHeight;
   }

   public final void composeBox(N.q_2 composer, int changedFlags) {
      // The body runs when the low two bits of changedFlags are not 2, or when composer.H() is
      // false. A value of 1 always runs the body, while 2 or 6 depend on H(). When the body is
      // skipped, only composer.W() is called.
      if ((changedFlags & 3) != 2 || !composer.H()) {
         SanctuaryTokens tokens = (SanctuaryTokens) composer.l(ComponentsKt.LocalColors);
         long background = tokens.paperBg;
         if (tokens.isDark) {
            background = tokens.canvasBg;
         }

         composer.b0(-103109921);
         Object remembered = composer.R();
         N.Y_2 empty = N.m_2.a;
         e2.a_2[] holder;
         // A fresh array is made only when composer.R() returns the N.m_2.a marker. Later passes
         // reuse the stored array, which keeps the slot shared with the dismiss action stable.
         if (remembered == empty) {
            holder = new e2.a_2[1];
            composer.l0(holder);
         } else {
            holder = (e2.a_2[]) remembered;
         }

         composer.r(false);
         composer.b0(-103106346);
         boolean changed = composer.i(holder);
         e2.a_2 label = this.label;
         changed |= composer.g(label);
         Object dismissAction = composer.R();
         // The action is rebuilt when the holder or the label reports a change, or when nothing
         // was stored yet. Otherwise the stored DispatchingAction is reused.
         if (changed || dismissAction == empty) {
            dismissAction = new DispatchingAction(15, holder, label);
            composer.l0(dismissAction);
         }

         e2.a_2 onDismiss = (e2.a_2) dismissAction;
         composer.r(false);
         boolean lightTheme = true;
         if (tokens.isDark) {
            lightTheme = false;
         }

         g0.v_2 color = new g0.v_2(background);
         a.b_2.s(
            onDismiss,
            lightTheme,
            color,
            V.g_2.b(1079302877, new FillBoxLambda(this.minWidth, this.maxWidth, this.minHeight, this.maxHeight, this.label, holder, 1), composer),
            composer,
            3072,
            0
         );
      } else {
         composer.W();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.composeBox((N.q_2) composer, ((Number) changed).intValue());
      return Q1.x_2.a;
   }
}
