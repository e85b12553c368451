/*
 * A coroutine context element registered under the given key whose handleException does nothing,
 * so uncaught failures in a scope carrying it are dropped silently.
 */
package ui.font;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class FontExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public FontExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        // exceptions are ignored
    }
}
