/*
 * Turns a family, weight, style and synthesis into a TypefaceResult. resolve first runs the weight
 * through the interceptor, then loadTypeface looks up the request in a bounded cache under the
 * cache lock. On a miss it loads outside the lock and stores the result only if it is marked
 * cacheable. The cache comes from FontDefaults, so every resolver shares the same entries and
 * lock, while the scope and adapter are created per instance.
 */
package ui.font;

import app.input.FontCache;

import lru.BoundedCache;

import shared.HolderRef;
import shared.LoadAction;
import shared.ResolverTask;

public final class AndroidFontResolver {

    public final PlatformFontLoader platformResolver;
    public final PourState interceptor;
    public final FontCache cache;
    public final FontScope scope;
    public final HolderRef platformAdapter;

    public AndroidFontResolver(PlatformFontLoader platformResolver, AndroidFontResolveInterceptor interceptor) {
        FontCache sharedCache = FontDefaults.sharedCache;
        FontScope fontScope = new FontScope(FontDefaults.sharedScope);
        HolderRef adapter = new HolderRef(6, (byte) 0);
        this.platformResolver = platformResolver;
        this.interceptor = interceptor;
        this.cache = sharedCache;
        this.scope = fontScope;
        this.platformAdapter = adapter;
        new ResolverTask(10, this);
    }

    public final TypefaceResult loadTypeface(FontRequest request) {
        FontCache cache = this.cache;
        // The loader is built up front but invoked only on a miss or after a non-cacheable entry
        // has been removed.
        LoadAction loader = new LoadAction(19, this, request);
        TypefaceResult result;
        // Lookup and removal happen under cache.lock. Loading then runs outside it, so two threads
        // can load the same request at once.
        synchronized (cache.lock) {
            result = (TypefaceResult) ((BoundedCache) cache.entries).get(request);
            if (result != null) {
                // Only cacheable entries are served from the cache; a stored non-cacheable one is
                // removed and the font is loaded again.
                if (result.cacheable) {
                    return result;
                }
                // stale non-cacheable entry is dropped before reloading
                ((BoundedCache) cache.entries).remove(request);
            }
        }
        try {
            result = (TypefaceResult) loader.invoke(new LoadAction(20, cache, request));
        } catch (Exception e) {
            // Any Exception from loading is wrapped, so callers see an IllegalStateException with
            // the original as its cause.
            throw new IllegalStateException("Could not load font", e);
        }
        synchronized (cache.lock) {
            // The re-check under the lock keeps an entry that another thread stored during the
            // unlocked load rather than replacing it. Non-cacheable results are returned without
            // being stored.
            if (((BoundedCache) cache.entries).get(request) == null && result.cacheable) {
                ((BoundedCache) cache.entries).put(request, result);
            }
        }
        return result;
    }

    public final TypefaceResult resolve(FontFamilies family, NarrationQueue weight, int fontStyle, int fontSynthesis) {
        // The request carries the adjusted weight, so the cache is keyed on the intercepted value
        // and not on the caller's weight.
        NarrationQueue effectiveWeight = interceptor.intercept(weight);
        return loadTypeface(new FontRequest(family, effectiveWeight, fontStyle, fontSynthesis, null));
    }
}
