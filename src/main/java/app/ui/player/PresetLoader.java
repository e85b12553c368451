/*
 * Coroutine body that builds a map from each narration pack's id to the stats NarrationDownloader
 * loads for it. It runs straight through without suspending and returns the filled map as its
 * result.
 */
package app.ui.player;

import java.util.LinkedHashMap;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.narration.NarrationDownloader;
import app.narration.Pack;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/** Loads the stats of every narration pack, keyed by pack id. */
public final class PresetLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public PresetLoader(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PresetLoader(2, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PresetLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        Iterable iterable = NarrationDownloader.INSTANCE.getNarrationPacks();
        // Sizes the map up front from the pack count, using 10 when the iterable is not a
        // collection. For example, 30 packs give mapCapacity 41, while small counts are raised to
        // 16 on the next line.
        int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        int i = capacity < 16 ? 16 : capacity;
        // Keeps pack order; a repeated id keeps its first position, but its stats are overwritten
        // by the later load.
        LinkedHashMap linkedHashMap = new LinkedHashMap(i);
        for (Object item : iterable) {
            String str = ((Pack) item).getId();
            NarrationDownloader narrationDownloader = NarrationDownloader.INSTANCE;
            linkedHashMap.put(str, narrationDownloader.loadPackStats(str));
        }
        return linkedHashMap;
    }
}
