/*
 * Pairs a StyledDialog with an h0_2 state; WindowStyleCoroutine reads the dialog's window through
 * it.
 */
package app.optical;

import y0.h0_2;

public final class DialogState {
    public final b.n_2 dialog;
    public final h0_2 state;

    public DialogState(StyledDialog dialog, h0_2 state) {
        this.dialog = dialog;
        this.state = state;
    }
}
