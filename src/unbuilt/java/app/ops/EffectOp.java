/*
 * Change operation with no int arguments and one object argument. Applying it takes the Function0
 * in object slot 0 and appends it to the list in markScope.items, and leaves applier and slots
 * untouched.
 */
package app.ops;

import E.OpArgs;
import N.ApplierNode;
import N.MarkType;
import N.SlotWriter;
import e2.Function0;
import w2.ShareHelpers;

import java.util.ArrayList;

public final class EffectOp extends ParameterizedOp {
  public static final EffectOp INSTANCE = new EffectOp(0, 1, 1);

  @Override
  public final void applyChange(
    OpArgs args,
    ApplierNode applier,
    SlotWriter slots,
    MarkType markScope
  ) {
    Function0 effect = (Function0) args.objectArg(0);
    ((ArrayList) markScope.items).add(effect);
  }

  @Override
  public final String objectParameterLabel(int index) {
    // Labels object slot 0 as effect; any other index falls back to the parent's label.
    return ShareHelpers.equalsIntPair(index, 0) ? "effect" : super.objectParameterLabel(index);
  }

  public EffectOp(int intCount, int objectCount, int flags) {
    super(intCount, objectCount);
  }
}
