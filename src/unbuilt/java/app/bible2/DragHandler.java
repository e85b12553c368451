/*
 * Nested-scroll connection that reacts before the child scrolls, and only while the enabled state
 * is true. A pre-scroll from source 1 with a non-zero vertical component runs the keyboard action
 * handler, if there is one, and clears the ripple. onPreScroll always returns 0, so it never takes
 * any of the offset for itself.
 */
package app.bible2;

import nestedscroll.NestedScrollConnection;
import app.bible.ui2.OffsetFactory;
import geometry.OffsetUtils;
import keyboard.KeyboardActionHandler;
import keyboard.DefaultKeyboardActions;
import effects.RippleEffects;
import runtime.MutableState;
import runtime.StateHolder;

public final class DragHandler implements NestedScrollConnection {
    public final KeyboardActionHandler interactionSource;
    public final RippleEffects ripple;
    public final StateHolder enabledState;

    public DragHandler(KeyboardActionHandler keyboardActionHandler, RippleEffects rippleEffects, MutableState mutableState) {
        this.interactionSource = keyboardActionHandler;
        this.ripple = rippleEffects;
        this.enabledState = mutableState;
    }

    @Override
    public final long onPreScroll(long available, int source) {
        StateHolder stateHolder = this.enabledState;
        // The state is read at the start of each call, so a change applies from the next scroll
        // event. A purely horizontal delta (y of 0) or another source leaves everything untouched.
        if (((Boolean) stateHolder.getValue()).booleanValue() && OffsetFactory.sourceEquals(source, 1) && Math.abs(OffsetUtils.getY(available)) > 0.0f) {
            KeyboardActionHandler keyboardActionHandler = this.interactionSource;
            // The handler may be null, and the ripple is cleared either way. A non-null handler is
            // cast to DefaultKeyboardActions before runAction is called.
            if (keyboardActionHandler != null) {
                ((DefaultKeyboardActions) keyboardActionHandler).runAction();
            }
            RippleEffects.clearRipple(this.ripple);
        }
        return 0L;
    }
}
