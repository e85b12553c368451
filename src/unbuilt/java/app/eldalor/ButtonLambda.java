/*
 * Holds the arguments for one call to DictSheetUi.showDictBottomSheet and replays that call each
 * time it is invoked with a composer and a flags value. The two-argument invoke casts its inputs
 * and uses mode to pick one of two methods, which both make the same forwarding call, and then
 * returns Q1.x_2.a.
 */
package app.eldalor;

public final class ButtonLambda implements e2.e_2 {
   public final int mode;
   public final String label;
   public final CbolLoadState icon;
   public final boolean enabled;
   public final float size;
   public final e2.a_2 onClick;
   public final e2.f_2 interaction;
   public final Z.q_2 modifier;
   public final e2.a_2 content;
   /**
    * Flags captured at construction. Both forwarding methods set the low bit before passing the
    * value through N.d_2.a0, so a stored 4 goes in as 5.
    */
   public final int changed;

   public ButtonLambda(String label, CbolLoadState icon, boolean enabled, float size, e2.a_2 onClick, e2.f_2 interaction, Z.q_2 modifier, e2.a_2 content, int changed, int mode) {
      this.mode = mode;
      this.label = label;
      this.icon = icon;
      this.enabled = enabled;
      this.size = size;
      this.onClick = onClick;
      this.interaction = interaction;
      this.modifier = modifier;
      this.content = content;
      this.changed = changed;
   }

   public final void recomposeSheet(N.q_2 composer, int changedFlags) {
      int updatedFlags = N.d_2.a0(this.changed | 1);
      Z.q_2 modifier = this.modifier;
      e2.a_2 content = this.content;
      DictSheetUi.showDictBottomSheet(
         this.label, this.icon, this.enabled, this.size, this.onClick, this.interaction, modifier, content, composer, updatedFlags
      );
   }

   public final void recomposeSheetVariant(N.q_2 composer, int changedFlags) {
      int updatedFlags = N.d_2.a0(this.changed | 1);
      Z.q_2 modifier = this.modifier;
      e2.a_2 content = this.content;
      DictSheetUi.showDictBottomSheet(
         this.label, this.icon, this.enabled, this.size, this.onClick, this.interaction, modifier, content, composer, updatedFlags
      );
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      switch (this.mode) {
         case 0:
            this.recomposeSheet((N.q_2) composer, ((Integer) changed).intValue());
            return Q1.x_2.a;
         default:
            this.recomposeSheetVariant((N.q_2) composer, ((Integer) changed).intValue());
            return Q1.x_2.a;
      }
   }
}
