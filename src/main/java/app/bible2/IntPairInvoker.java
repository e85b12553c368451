/*
 * Calls a two-argument callback with two integers captured at construction, boxed in the order
 * found, then special count.
 */
package app.bible2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IntPairInvoker implements Function0 {
    public final Function2 $callback;
    public final int $found;
    public final int $specialCount;

    public IntPairInvoker(Function2 callback, int found, int specialCount) {
        super();
        $callback = callback;
        $found = found;
        $specialCount = specialCount;
    }

    @Override
    public final Object invoke() {
        Function2 function2 = this.$callback;
        Integer valueOf = Integer.valueOf($found);
        Integer valueOf2 = Integer.valueOf($specialCount);
        // The callback's return value is dropped, and this action returns Unit.
        function2.invoke(valueOf, valueOf2);
        return Unit.INSTANCE;
    }
}
