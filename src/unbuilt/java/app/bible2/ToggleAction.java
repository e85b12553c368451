/*
 * Updates two state holders on a no-argument call. Modes 0 and 1 set flag to false and reset
 * state; other modes toggle flag.
 */
package app.bible2;

public final class ToggleAction implements e2.a_2 {
    public final int mode;
    public final N.e0_2 flag;
    public final N.e0_2 state;

    public ToggleAction(N.e0_2 flag, N.e0_2 state, int i) {
        this.mode = i;
        this.flag = flag;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.flag.setValue(false);
                BibleScreensKt.resetFlag(this.state);
                return Q1.x_2.a;
            case 1:
                this.flag.setValue(false);
                BibleScreensKt.resetFlag(this.state);
                return Q1.x_2.a;
            default:
                // The local named state is the flag field. It becomes the negation of
                // R1.o_2.y(flag), and only when the new value is false is the state field set to
                // R1.y_2.e.
                N.e0_2 state = this.flag;
                state.setValue(!R1.o_2.y(state));
                if (!((Boolean) state.getValue()).booleanValue()) {
                    this.state.setValue(R1.y_2.e);
                }
                return Q1.x_2.a;
        }
    }
}
