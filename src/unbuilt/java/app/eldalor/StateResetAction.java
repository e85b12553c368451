/*
 * A zero-argument action that writes into one captured state according to kind. Kinds 0 and 4
 * store true, 1 flips the current boolean, 2, 3 and 6 store null, and 5 or any other kind stores
 * false.
 */
package app.eldalor;

import java.util.List;

import base.UnitValue;
import collections.ListConstants;
import common.StateReads;
import functions.Lambda0;
import runtime.MutableState;

public final class StateResetAction implements Lambda0 {

   public final int kind;
   public final MutableState state;

   public StateResetAction(MutableState state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      UnitValue unit = UnitValue.INSTANCE;
      MutableState state = this.state;
      if (this.kind != 0) {
      switch (this.kind) {
         default:
            List shared = ListConstants.DEFAULT;
            state.setValue(false);
            return unit;
         case 1:
            // Reads the state as a boolean and XORs it with true, so true becomes false and false
            // becomes true.
            state.setValue(StateReads.readBoolean(state) ^ true);
            return unit;
         case 2:
            state.setValue(null);
            return unit;
         case 3:
            state.setValue(null);
            return unit;
         case 4:
            state.setValue(true);
            return unit;
         case 5:
            state.setValue(false);
            return unit;
         case 6:
            state.setValue(null);
            return unit;
      }
      } else {
         state.setValue(true);
         return unit;
      }
   }
}
