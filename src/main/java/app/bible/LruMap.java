/*
 * An Integer-keyed LinkedHashMap that holds at most 8 entries, evicting its eldest entry after an
 * insert pushes it past that. The mode field affects only the value types the overrides accept:
 * modes 0 and 1 expect Map values, and every other mode expects BookIndex. Lookups with a key that
 * is not an Integer return false, null or the given default instead of reaching the backing map.
 */
package app.bible;

import app.book.BookIndex;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap {
    /**
     * Modes 0 and 1 behave the same in every override; only values other than 0 and 1 switch the
     * value type to BookIndex.
     */
    public final int mode;

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final boolean containsKey(Object obj) {
        // In every mode a non-Integer key reports false without consulting the map.
        switch (this.mode) {
            case 0:
                return !(obj instanceof Integer) ? false : super.containsKey((Integer) obj);
            case 1:
                return !(obj instanceof Integer) ? false : super.containsKey((Integer) obj);
            default:
                return !(obj instanceof Integer) ? false : super.containsKey((Integer) obj);
        }
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final boolean containsValue(Object obj) {
        switch (this.mode) {
            case 0:
                return !(obj instanceof Map) ? false : super.containsValue((Map) obj);
            case 1:
                return !(obj instanceof Map) ? false : super.containsValue((Map) obj);
            default:
                // In the BookIndex mode a Map value reports false even if it is stored, because
                // the type check runs first.
                return !(obj instanceof BookIndex) ? false : super.containsValue((BookIndex) obj);
        }
    }

    @Override
    public final Object get(Object obj) {
        switch (this.mode) {
            case 0:
                // The stored value is cast to Map, so a value of another type stored under an
                // Integer key would throw ClassCastException here.
                return !(obj instanceof Integer) ? null : (Map) super.get((Integer) obj);
            case 1:
                return !(obj instanceof Integer) ? null : (Map) super.get((Integer) obj);
            default:
                return !(obj instanceof Integer) ? null : (BookIndex) super.get((Integer) obj);
        }
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Object getOrDefault(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // A non-Integer key returns the supplied default directly. With an Integer key the
                // default is cast to Map (or BookIndex), so a default of the wrong non-null type
                // throws.
                return obj instanceof Integer ? (Map) super.getOrDefault((Integer) obj, (Map) obj2) : obj2;
            case 1:
                return obj instanceof Integer ? (Map) super.getOrDefault((Integer) obj, (Map) obj2) : obj2;
            default:
                return obj instanceof Integer ? (BookIndex) super.getOrDefault((Integer) obj, (BookIndex) obj2) : obj2;
        }
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Object remove(Object obj) {
        switch (this.mode) {
            case 0:
                return !(obj instanceof Integer) ? null : (Map) super.remove((Integer) obj);
            case 1:
                return !(obj instanceof Integer) ? null : (Map) super.remove((Integer) obj);
            default:
                return !(obj instanceof Integer) ? null : (BookIndex) super.remove((Integer) obj);
        }
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final boolean remove(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // Removal by key and value succeeds only when the key is an Integer and the value
                // has the mode's expected type; otherwise it returns false and leaves the map
                // unchanged.
                return obj instanceof Integer && obj2 instanceof Map ? super.remove((Integer) obj, (Map) obj2) : false;
            case 1:
                return obj instanceof Integer && obj2 instanceof Map ? super.remove((Integer) obj, (Map) obj2) : false;
            default:
                return obj instanceof Integer && obj2 instanceof BookIndex ? super.remove((Integer) obj, (BookIndex) obj2) : false;
        }
    }

    // Keeps at most 8 entries, dropping the eldest.
    @Override // java.util.LinkedHashMap
    public final boolean removeEldestEntry(Map.Entry entry) {
        boolean z2;
        switch (this.mode) {
            case 0:
                // LinkedHashMap calls this after each insert. Inserting keys 1 to 9 with no reads
                // in between takes the size to 9, so key 1 is dropped and 8 remain. With
                // accessOrder true, a get(1) before the ninth insert makes key 2 the one dropped
                // instead.
                z2 = size() > 8;
                break;
            case 1:
                z2 = size() > 8;
                break;
            default:
                z2 = size() > 8;
                break;
        }
        return z2;
    }

    public LruMap(int initialCapacity, float loadFactor, boolean accessOrder, int mode) {
        // accessOrder decides whether reads reorder entries, and so whether eviction drops the
        // least recently used entry or the oldest inserted one.
        super(initialCapacity, loadFactor, accessOrder);
        this.mode = mode;
    }
}
