/*
 * Change operation with two int arguments and no object arguments. Its apply step passes both
 * values straight to the applier's remove and ignores slots and markScope.
 */
package app.ops;

import E.OpArgs;
import N.ApplierNode;
import N.MarkType;
import N.SlotWriter;
import app.bible.ui.AppUtils;

/** Removes [count] nodes at [removeIndex]. */
public final class RemoveOp extends ParameterizedOp {
  public static final RemoveOp INSTANCE = new RemoveOp(2, 0, 2);

  @Override
  public final void applyChange(
    OpArgs args,
    ApplierNode applier,
    SlotWriter slots,
    MarkType markScope
  ) {
    applier.remove(args.intArg(0), args.intArg(1));
  }

  @Override
  public final String intParameterLabel(int index) {
    // Names int slots 0 and 1; any other index uses the parent's label.
    return AppUtils.equalsIntPair(index, 0) ? "removeIndex" : AppUtils.equalsIntPair(index, 1) ? "count" : super.intParameterLabel(index);
  }

  public RemoveOp(int intCount, int objectCount, int flags) {
    super(intCount, objectCount);
  }
}
