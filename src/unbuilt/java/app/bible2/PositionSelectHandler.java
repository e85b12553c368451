/*
 * Turns two Integer arguments into a saved reading position across four holders, then sets state
 * to false.
 */
package app.bible2;

public final class PositionSelectHandler implements e2.e_2 {
    public final N.j0_2 first;
    public final N.j0_2 second;
    public final N.j0_2 third;
    public final N.j0_2 fourth;
    public final N.e0_2 state;

    public PositionSelectHandler(N.e0_2 state, N.j0_2 first, N.j0_2 second, N.j0_2 third, N.j0_2 fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = (Integer) obj;
        int intValue2 = (Integer) obj2;
        // Only two values arrive, so 0 fills the last position argument. Saving runs before state
        // changes, so a throwing save leaves state untouched.
        BibleScreensKt.saveReadingPosition(this.first, this.second, this.third, this.fourth, intValue, intValue2, 0);
        this.state.setValue(false);
        return Q1.x_2.a;
    }
}
