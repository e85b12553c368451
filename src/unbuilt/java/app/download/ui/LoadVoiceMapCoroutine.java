/*
 * Suspend lambda that builds a map from each narration pack id to the stats from
 * NarrationDownloader.loadPackStats. invoke makes a fresh instance through create and returns
 * invokeSuspend's result directly. Because the body never suspends, that result is the finished
 * map.
 */
package app.download.ui;

import Q1.Unit;
import V1.Continuation;
import W1.CoroutineSingletons;
import X1.SuspendLambda;
import app.bible.ui.AppUtils;
import app.bible.ui.CollectionMapper;
import app.bible.ui.ComposeComponentsKt;
import app.narration.NarrationDownloader;
import app.narration.Pack;
import e2.Function2;

import kotlinx.coroutines.CoroutineScope;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LoadVoiceMapCoroutine extends SuspendLambda implements Function2 {
  public LoadVoiceMapCoroutine(int arity, Continuation completion) {
    super(arity, completion);
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new LoadVoiceMapCoroutine(2, completion);
  }

  @Override
  public final Object invoke(Object cont, Object completion) {
    return ((LoadVoiceMapCoroutine) create((CoroutineScope) cont, (Continuation) completion))
      .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    AppUtils.rethrowResult(result);
    final Iterable packs = NarrationDownloader.narrationPacks;
    // The pack-count helper is called with 10 as its default argument and the result goes through
    // mapCapacityFor; the LinkedHashMap below is then raised to at least 16, so a computed 4
    // becomes 16.
    final int capacity = ComposeComponentsKt.mapCapacityFor(
      CollectionMapper.collectionSizeOrDefault(
        packs,
        0xA
      )
    );
    final LinkedHashMap statsById = new LinkedHashMap(
      capacity < 0x10 ? 0x10 : capacity
    );
    // Keys follow the order of the packs; a repeated id keeps its first position but takes the
    // stats loaded last.
    for (final Object element : packs) {
      final Pack it = (Pack) element;
      statsById.put(it.id, NarrationDownloader.loadPackStats(it.id));
    }
    final Map result2 = statsById;
    return result2;
  }
}
