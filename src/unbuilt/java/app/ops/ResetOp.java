/*
 * Change operation with no arguments that rewinds the slot writer to its start. It calls fail if
 * an insert is open. Otherwise it closes the writer and clears position, parent and counts.
 */
package app.ops;

import E.OpArgs;
import N.ApplierNode;
import N.ComposeNodes;
import N.MarkType;
import N.SlotWriter;

public final class ResetOp extends ParameterizedOp {
  public static final ResetOp INSTANCE = new ResetOp(0, 0, 3);

  @Override
  public final void applyChange(
    OpArgs args,
    ApplierNode applier,
    SlotWriter slots,
    MarkType markScope
  ) {
    if (slots.insertCount != 0)
      ComposeNodes.fail("Cannot reset when inserting");
    slots.close();
    slots.currentGroup = 0;
    // The end is capacity minus gapStart; for example, capacity 64 and gapStart 40 give 24.
    slots.currentEnd = slots.capacity() - slots.gapStart;
    slots.parent = -1;
    slots.nodeCount = 0;
    slots.groupsCount = 0;
  }

  public ResetOp(int intCount, int objectCount, int flags) {
    super(intCount, objectCount);
  }
}
