/*
 * Change operation with no arguments; its apply step passes the slot writer and markScope to
 * ComposeNodes.idle and ignores args and applier.
 */
package app.ops;

import E.OpArgs;
import N.ApplierNode;
import N.ComposeNodes;
import N.MarkType;
import N.SlotWriter;

public final class IdleOp extends ParameterizedOp {
  public static final IdleOp INSTANCE = new IdleOp(0, 0, 3);

  @Override
  public final void applyChange(
    OpArgs args,
    ApplierNode applier,
    SlotWriter slots,
    MarkType markScope
  ) {
    ComposeNodes.idle(slots, markScope);
  }

  public IdleOp(int intCount, int objectCount, int flags) {
    super(intCount, objectCount);
  }
}
