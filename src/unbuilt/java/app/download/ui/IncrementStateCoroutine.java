/*
 * Suspend lambda that adds one to an Int kept in a generic MutableState whenever a second state
 * reads above zero. Each invoke creates a new instance via create with the same two states and
 * runs invokeSuspend once with Unit; that call completes without suspending, and invoke returns
 * Unit regardless.
 */
package app.download.ui;

import N.MutableState;
import N.StateHolder;
import Q1.Unit;
import V1.Continuation;
import W1.CoroutineSingletons;
import X1.SuspendLambda;
import app.bible.ui.AppUtils;
import e2.Function2;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class IncrementStateCoroutine extends SuspendLambda implements Function2 {
  public final StateHolder countView;
  public final MutableState countState;

  public IncrementStateCoroutine(MutableState countView, MutableState countState, Continuation completion) {
    super(2, completion);
    this.countView = countView;
    this.countState = countState;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // The value argument is unused; the new instance shares countView and countState with this
    // one.
    final MutableState state = this.countState;
    return new IncrementStateCoroutine((MutableState) this.countView, state, completion);
  }

  @Override
  public final Object invoke(Object cont, Object completion) {
    final IncrementStateCoroutine coroutine =
      (IncrementStateCoroutine) create((CoroutineScope) cont, (Continuation) completion);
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
    if (((Number) countViewState.getValue()).intValue() > 0)
      countState.setValue(DownloadScreenKt.unwrapInt(countState) + 1);
    return Unit.INSTANCE;
  }
}
