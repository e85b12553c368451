/*
 * Builds a coroutine scope that runs on the main dispatcher with a parentless supervisor job and
 * the shared exception handler that ignores failures. Under this setup, a failing child cancels
 * neither its siblings nor the scope, and its exception is not reported.
 */
package ui.font;

import dispatch.MainDispatchers;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.SupervisorKt;

public final class FontScope {
    public final CoroutineScope scope;

    public static final FontExceptionHandler exceptionHandler;

    public FontScope(PlatformFontLoader fontScopeState) {
        EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        MainCoroutineDispatcher mainDispatcher = MainDispatchers.main;
        // Adding EmptyCoroutineContext contributes no elements, so the context holds just the
        // handler and the main dispatcher.
        CoroutineContext context = exceptionHandler.plus(mainDispatcher).plus(emptyContext);
        emptyContext.get(Job.Key);
        // SupervisorJob(null) has no parent, so the scope lives until it is cancelled directly.
        this.scope = CoroutineScopeKt.CoroutineScope(context.plus(SupervisorKt.SupervisorJob(null)));
    }

    static {
        // The static initializer runs before any constructor, so exceptionHandler is already set
        // when a scope is built.
        exceptionHandler = new FontExceptionHandler(CoroutineExceptionHandler.Key);
    }
}
