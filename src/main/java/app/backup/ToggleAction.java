/*
 * Adapts a one-argument callback into a no-argument action that reports the opposite of the
 * selection state captured when the action was built.
 */
package app.backup;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class ToggleAction implements Function0 {
    public final Function1 onToggle;
    public final boolean isSelected;

    public ToggleAction(Function1 function1, boolean z) {
        this.onToggle = function1;
        this.isSelected = z;
    }

    @Override
    public final Object invoke() {
        // isSelected is final, so repeated calls send the same value; a new instance is needed
        // once the state flips.
        this.onToggle.invoke(Boolean.valueOf(!this.isSelected));
        return Unit.INSTANCE;
    }
}
