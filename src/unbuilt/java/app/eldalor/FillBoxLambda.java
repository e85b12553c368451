/*
 * Two-mode composable body that leads to the word detail dialog. Mode 1 wraps a new FillBoxLambda
 * in mode 0, with identical fields, inside ComponentsKt.ThemeProvider. Mode 0 then calls
 * CbolStudyUiKt.WordDetailDialog with the four ints, the header and a ReminderCallback over the
 * items array. ColorBoxLambda is one creator of mode 1.
 */
package app.eldalor;

import androidx.compose.foundation.layout.FillElement;
import app.bible.ReminderCallback;
import app.optical.ComponentsKt;

public final class FillBoxLambda implements e2.e_2 {
   public final int mode;
   public final int width;
   public final int height;
   public final int spacing;
   public final int alignment;
   public final e2.a_2 header;
   /**
    * Array shared with the creator. It is handed to ReminderCallback by reference and is not
    * copied here.
    */
   public final e2.a_2[] items;

   public FillBoxLambda(int width, int height, int spacing, int alignment, e2.a_2 header, e2.a_2[] items, int mode) {
      this.mode = mode;
      this.width = width;
      this.height = height;
      this.spacing = spacing;
      this.alignment = alignment;
      this.header = header;
      this.items = items;
   }

   public final void composeDialog(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         Z.n_2 companion = Z.n_2.b;
         FillElement fillElement = androidx.compose.foundation.layout.c_2.c;
         Z.q_2 modifier = s.d_2.i(companion);
         composer.b0(-2049119377);
         e2.a_2[] items = this.items;
         boolean changed = composer.i(items);
         Object remembered = composer.R();
         // A new ReminderCallback is created when composer.i returns true for the items array, or
         // when composer.R() returned the N.m_2.a marker. It is then stored through composer.l0.
         if (changed || remembered == N.m_2.a) {
            remembered = new ReminderCallback(7, items);
            composer.l0(remembered);
         }

         e2.c_2 callback = (e2.c_2) remembered;
         composer.r(false);
         int spacing = this.spacing;
         CbolStudyUiKt.WordDetailDialog(this.width, this.height, spacing, this.alignment, 196608, composer, fillElement, modifier, this.header, callback);
      } else {
         composer.W();
      }
   }

   public final void composeThemed(N.q_2 composer, int changedFlags) {
      if ((changedFlags & 3) != 2 || !composer.H()) {
         e2.a_2 header = this.header;
         e2.a_2[] items = this.items;
         // Mode is fixed to 0 here. Passing 1 would make the themed body wrap another themed body
         // instead of reaching the dialog.
         ComponentsKt.ThemeProvider(V.g_2.b(1659338899, new FillBoxLambda(this.width, this.height, this.spacing, this.alignment, header, items, 0), composer), composer, 6);
      } else {
         composer.W();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      switch (this.mode) {
         case 0:
            this.composeDialog((N.q_2) composer, ((Number) changed).intValue());
            return Q1.x_2.a;
         default:
            this.composeThemed((N.q_2) composer, ((Number) changed).intValue());
            return Q1.x_2.a;
      }
   }
}
