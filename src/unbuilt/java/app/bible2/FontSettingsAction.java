/*
 * Handles reader settings actions chosen by mode. Mode 0 clears the stored entries and resets the
 * three states. Other modes hand the same three states to ReaderSettings.select with a different
 * ReaderSetting.
 */
package app.bible2;

import data.EntryStore;
import settings.ReaderSetting;
import settings.ReaderSettings;

public final class FontSettingsAction implements e2.a_2 {
    public final int mode;
    public final N.e0_2 fontSize;
    public final N.e0_2 visible;
    public final N.j0_2 counter;

    public FontSettingsAction(N.e0_2 fontSize, N.e0_2 visible, N.j0_2 counter, int i) {
        this.mode = i;
        this.fontSize = fontSize;
        this.visible = visible;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                {
                    N.e0_2 mutableState = this.fontSize;
                    N.e0_2 mutableState2 = this.visible;
                    N.j0_2 mutableIntState = this.counter;
                    // The empty check, clear and save run under EntryStore.lock, so save runs only
                    // when entries were removed. Code locking the same object cannot interleave
                    // with these steps.
                    synchronized (EntryStore.lock) {
                        R1.k_2 entries = EntryStore.entries;
                        if (!entries.isEmpty()) {
                            entries.clear();
                            EntryStore.save();
                        }
                    }
                    // State updates run after the lock is released. fontSize gets R1.y_2.e,
                    // visible becomes false, and counter rises by one through R1.o_2.z, for
                    // example 2 to 3.
                    mutableState.setValue(R1.y_2.e);
                    mutableState2.setValue(Boolean.FALSE);
                    R1.o_2.z(mutableIntState, mutableIntState.g() + 1);
                    return Q1.x_2.a;
                }
            case 1:
                {
                    ReaderSetting setting = ReaderSetting.FONT_SIZE;
                    ReaderSettings.select(this.fontSize, this.visible, this.counter, setting);
                    return Q1.x_2.a;
                }
            case 2:
                {
                    ReaderSetting setting2 = ReaderSetting.LINE_SPACING;
                    ReaderSettings.select(this.fontSize, this.visible, this.counter, setting2);
                    return Q1.x_2.a;
                }
            // Any mode other than 0, 1 or 2, including negatives, selects MARGIN.
            default:
                {
                    ReaderSetting setting3 = ReaderSetting.MARGIN;
                    ReaderSettings.select(this.fontSize, this.visible, this.counter, setting3);
                    return Q1.x_2.a;
                }
        }
    }
}
