package app.ui.player;

import java.util.LinkedHashMap;

import kotlinx.coroutines.CoroutineScope;

import V1.Continuation;

import W1.CoroutineSingletons;

import X1.SuspendLambda;

import app.narration.NarrationDownloader;
import app.narration.Pack;

import e2.Function2;

import Q1.Unit;

/** Loads the stats of every narration pack, keyed by pack id. */
public final class PresetLoader extends SuspendLambda implements Function2 {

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
        // Unused; the body has no suspension point and returns the map directly.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        R1.o_2.t0(obj);
        Iterable iterable = NarrationDownloader.narrationPacks;
        // The initial capacity is never below 16.
        int capacity = R1.B_2.c0(R1.p_2.w0(iterable, 10));
        int i = capacity < 16 ? 16 : capacity;
        LinkedHashMap linkedHashMap = new LinkedHashMap(i);
        // Adds one entry per pack in list order; a repeated id keeps its first position but holds
        // the later pack's stats. An empty list gives an empty map.
        for (Object item : iterable) {
            String str = ((Pack) item).id;
            NarrationDownloader narrationDownloader = NarrationDownloader.INSTANCE;
            linkedHashMap.put(str, NarrationDownloader.loadPackStats(str));
        }
        return linkedHashMap;
    }
}
