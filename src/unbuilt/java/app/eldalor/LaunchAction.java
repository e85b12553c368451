package app.eldalor;

import base.UnitValue;
import functions.Lambda0;
import kotlinx.coroutines.CoroutineScope;
import runtime.MutableState;
import screen.ScreenStateRef;

public final class LaunchAction implements Lambda0 {

   public final int kind;
   public final CoroutineScope scope;
   public final MutableState state;
   public final ScreenStateRef settings;

   public LaunchAction(CoroutineScope scope, MutableState state, ScreenStateRef settings, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.state = state;
      this.settings = settings;
   }

   @Override
   public final Object invoke() {
      // The mapping is inverted. Kind 0 launches with argument 1, and every other kind launches
      // with 0.
      if (this.kind != 0) {
         CbolScreen.launchListAction(this.scope, this.state, this.settings, 0);
      } else {
         CbolScreen.launchListAction(this.scope, this.state, this.settings, 1);
      }

      return UnitValue.INSTANCE;
   }
}
