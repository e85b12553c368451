/*
 * Saves a reading position from three Integer arguments into four N.j0_2 holders and updates
 * state; mode decides the state change and its order.
 */
package app.bible2;

public final class ToggleUpdater implements e2.f_2 {
    public final int mode;
    public final N.e0_2 state;
    public final N.j0_2 first;
    public final N.j0_2 second;
    public final N.j0_2 third;
    public final N.j0_2 fourth;

    /**
     * This constructor fixes mode 2 and takes state first. The other takes state fifth followed by
     * the mode, so the argument orders are not interchangeable.
     */
    public ToggleUpdater(N.e0_2 state, N.j0_2 first, N.j0_2 second, N.j0_2 third, N.j0_2 fourth) {
        this.mode = 2;
        this.state = state;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public ToggleUpdater(N.j0_2 first, N.j0_2 second, N.j0_2 third, N.j0_2 fourth, N.e0_2 state, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.mode;
        // All three arguments must be non-null Integers or the unboxing throws before anything is
        // saved.
        int intValue = (Integer) obj;
        int intValue2 = (Integer) obj2;
        int intValue3 = (Integer) obj3;
        switch (i) {
            case 0:
                {
                    N.j0_2 mutableIntState = this.third;
                    N.j0_2 mutableIntState2 = this.fourth;
                    BibleScreensKt.saveReadingPosition(this.first, this.second, mutableIntState, mutableIntState2, intValue, intValue2, intValue3);
                    // Mode 0 sets state to false after saving.
                    this.state.setValue(false);
                    return Q1.x_2.a;
                }
            case 1:
                BibleScreensKt.saveReadingPosition(this.first, this.second, this.third, this.fourth, intValue, intValue2, intValue3);
                // Mode 1 instead sets state to null after saving.
                this.state.setValue(null);
                return Q1.x_2.a;
            default:
                {
                    // Other modes reset state before saving, the reverse of modes 0 and 1, so a
                    // throwing save still leaves state reset.
                    BibleScreensKt.resetFlag(this.state);
                    N.j0_2 mutableIntState3 = this.third;
                    N.j0_2 mutableIntState4 = this.fourth;
                    BibleScreensKt.saveReadingPosition(this.first, this.second, mutableIntState3, mutableIntState4, intValue, intValue2, intValue3);
                    return Q1.x_2.a;
                }
        }
    }
}
