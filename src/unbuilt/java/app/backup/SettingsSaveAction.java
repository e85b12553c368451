/*
 * A no-argument action that saves a FloatState's value to one of two settings and then calls
 * ScreenKt.startClearTimer with the scope and two MutableStates. Kind 0 stores the value as line
 * spacing. Any other kind rounds it and stores it as the reading margin in dp. The value is read
 * at invoke time, so whatever the state holds then is saved.
 */
package app.backup;

import runtime.FloatState;
import runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.bible.AppSettings;

import mathutil.Rounding;

public final class SettingsSaveAction implements Function0 {
    public final int kind;
    public final FloatState scope;
    public final CoroutineScope state;
    public final MutableState cancel;
    public final MutableState restore;

    /**
     * mutableState becomes cancel and mutableState2 becomes restore. invoke passes cancel before
     * restore to startClearTimer, so swapping these arguments swaps which state it gets.
     */
    public SettingsSaveAction(FloatState floatState, CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, int i) {
        this.kind = i;
        this.scope = floatState;
        this.state = coroutineScope;
        this.cancel = mutableState;
        this.restore = mutableState2;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = this.state;
        MutableState mutableState = this.restore;
        MutableState mutableState2 = this.cancel;
        FloatState floatState = this.scope;
        switch (this.kind) {
            case 0:
                // Line spacing keeps the float as is, with no rounding.
                AppSettings.setLineSpacing(floatState.getValue());
                ScreenKt.startClearTimer(coroutineScope, mutableState2, mutableState);
                break;
            default:
                // The margin setting takes an int, so the float is rounded first; for example,
                // 12.6 is stored as 13.
                AppSettings.setReadMarginDp(Rounding.roundToInt(floatState.getValue()));
                ScreenKt.startClearTimer(coroutineScope, mutableState2, mutableState);
                break;
        }
        return unit;
    }
}
