/*
 * Reacts to the offset passed to w. It acts only when the enabled state is true, the source
 * matches 1 and the f0.c_2.e component of the offset is non-zero. It then hides the controller, if
 * there is one, and releases the fling handler. It always returns 0.
 */
package app.picker;

import app.bible.ui2.ScrollSource;
import ui.fling.FlingHandler;
import ui.keyboard.DefaultKeyboardActions;
import ui.state.StateHolder;

public final class NestedFlingConsumer implements q0.a_2 {
    public final y0.N0_2 controller;
    public final FlingHandler handler;
    public final StateHolder enabledState;

    public NestedFlingConsumer(y0.N0_2 controller, FlingHandler handler, N.e0_2 mutableState) {
        this.controller = controller;
        this.handler = handler;
        this.enabledState = mutableState;
    }

    @Override
    public final long w(long offset, int source) {
        // Math.abs makes both directions count, so a component of -3.0 passes just as 3.0 does,
        // and exactly 0.0 does not.
        if ((Boolean) this.enabledState.getValue() && ScrollSource.matches(source, 1) && Math.abs(f0.c_2.e(offset)) > 0.0F) {
            y0.N0_2 controller = this.controller;
            // When the controller is null, only the handler is released.
            if (controller != null) {
                ((DefaultKeyboardActions) controller).hide();
            }
            FlingHandler.release(this.handler);
        }
        return 0L;
    }
}
