/*
 * Dialog subclass built with a fixed theme resource that ignores cancel and, on each start, styles
 * its window from two shared states.
 */
package app.optical;

import N.d1_2;
import N.e0_2;

import android.view.ContextThemeWrapper;
import android.view.Window;

import app.bible.ui2.BibleUiUtils;

public final class StyledDialog extends b.n_2 {
    public final d1_2 colorState;
    public final d1_2 isDarkState;

    public StyledDialog(ContextThemeWrapper wrapper, e0_2 isDarkState, e0_2 colorState) {
        // 2131361803 is the dialog theme resource
        super(wrapper, 2131361803);
        this.isDarkState = isDarkState;
        this.colorState = colorState;
    }

    // Back presses and outside touches do not dismiss this dialog
    @Override
    public final void cancel() {
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // The states are read at every start, so later changes apply on the next onStart, and
            // a missing window means no styling. isDarkState is cast to e0_2, the constructor's
            // parameter type.
            BibleUiUtils.configureDialogWindow(window, (Boolean) ((e0_2) this.isDarkState).getValue(), (g0.v_2) this.colorState.getValue());
        }
    }
}
