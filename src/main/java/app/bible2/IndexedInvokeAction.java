/*
 * Passes the current selected id and a fixed voice value to a two-argument callback when invoked.
 */
package app.bible2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableIntState;

public final class IndexedInvokeAction implements Function0 {
    public final Function2 $onSelected;
    public final MutableIntState $selectedId$delegate;
    public final int $voice;

    public IndexedInvokeAction(Function2 onSelected, int voice, MutableIntState selectedId) {
        super();
        $onSelected = onSelected;
        $voice = voice;
        $selectedId$delegate = selectedId;
    }

    @Override
    public final Object invoke() {
        Function2 function2 = $onSelected;
        // The id is read from the mutable state at call time, so it reflects the latest selection,
        // while the voice was fixed at construction.
        Integer valueOf = Integer.valueOf($selectedId$delegate.getIntValue());
        function2.invoke(valueOf, Integer.valueOf($voice));
        return Unit.INSTANCE;
    }
}
