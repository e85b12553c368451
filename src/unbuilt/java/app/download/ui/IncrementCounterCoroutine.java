/*
 * Suspend lambda that adds one to an int counter when another state holds a positive number. Each
 * invoke builds a fresh instance through create with the same captured states, then runs
 * invokeSuspend once with Unit. The body never suspends, so it finishes in that call, and invoke
 * returns Unit whatever the body returns.
 */
package app.download.ui;

import N.MutableState;
import N.MutableIntState;
import N.StateHolder;
import Q1.Unit;
import V1.Continuation;
import W1.CoroutineSingletons;
import X1.SuspendLambda;
import app.bible.ui.AppUtils;
import e2.Function2;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class IncrementCounterCoroutine extends SuspendLambda implements Function2 {
  public final StateHolder countView;
  public final MutableIntState counter;

  public IncrementCounterCoroutine(MutableState countView, MutableIntState counter, Continuation completion) {
    super(2, completion);
    this.countView = countView;
    this.counter = counter;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // The value argument is ignored, and the copy shares both state objects, so increments land on
    // the original counter.
    final MutableIntState state = this.counter;
    return new IncrementCounterCoroutine((MutableState) this.countView, state, completion);
  }

  @Override
  public final Object invoke(Object cont, Object completion) {
    final IncrementCounterCoroutine coroutine =
      (IncrementCounterCoroutine) create((CoroutineScope) cont, (Continuation) completion);
    final Unit unit = Unit.INSTANCE;
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    AppUtils.rethrowResult(result);
    final StateHolder countViewState = (MutableState) countView;
    List list = DownloadScreenKt.voiceFilterOptions;
    // Example: countView 3 and counter 5 give counter 6; a countView of 0 or below leaves the
    // counter unchanged.
    if (((Number) countViewState.getValue()).intValue() > 0)
      counter.setIntValue(counter.getIntValue() + 1);
    return Unit.INSTANCE;
  }
}
