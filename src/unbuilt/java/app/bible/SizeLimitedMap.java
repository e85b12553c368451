/*
 * A LinkedHashMap that drops its eldest entry once it holds more than 8. Every lookup or removal
 * first checks the argument types: keys must be Integer and, where given, values must be Map. Any
 * other type returns false, null or the given default without reaching the map.
 */
package app.bible;

import java.util.LinkedHashMap;
import java.util.Map;

// Integer-keyed map of Map values that drops its eldest entry once it holds more than 8
public final class SizeLimitedMap extends LinkedHashMap {

    /**
     * This field only picks a switch branch, and each method's case 0 and default branches are
     * identical, so every kind value behaves the same.
     */
    public final int kind;
    /**
     * LinkedHashMap calls this after each insertion, and returning true once the size passes 8
     * removes the eldest entry, so a ninth put leaves 8 entries. With acc true in the constructor,
     * the eldest is the least recently accessed entry; otherwise it is the first inserted.
     */
    @Override public boolean removeEldestEntry(Map.Entry eldest) {
        switch (kind) {
            case 0: return size() > 8;
            default: return size() > 8;
        }
    }

    @Override public boolean containsKey(Object key) {
        switch (kind) {
            // A key of another boxed type is never found, so a Long 5L reports false even when
            // Integer 5 is stored.
            case 0: return (key instanceof Integer) ? super.containsKey((Integer) key) : false;
            default: return (key instanceof Integer) ? super.containsKey((Integer) key) : false;
        }
    }

    @Override public boolean containsValue(Object value) {
        switch (kind) {
            case 0: return (value instanceof Map) ? super.containsValue((Map) value) : false;
            default: return (value instanceof Map) ? super.containsValue((Map) value) : false;
        }
    }

    @Override public Object get(Object key) {
        switch (kind) {
            case 0: return (key instanceof Integer) ? (Map) super.get((Integer) key) : null;
            default: return (key instanceof Integer) ? (Map) super.get((Integer) key) : null;
        }
    }

    @Override public Object getOrDefault(Object key, Object defaultValue) {
        switch (kind) {
            // For a non-Integer key the default is returned as given; for an Integer key a
            // non-null default that is not a Map fails the cast with ClassCastException.
            case 0: return (key instanceof Integer) ? (Map) super.getOrDefault((Integer) key, (Map) defaultValue) : defaultValue;
            default: return (key instanceof Integer) ? (Map) super.getOrDefault((Integer) key, (Map) defaultValue) : defaultValue;
        }
    }

    @Override public Object remove(Object key) {
        switch (kind) {
            case 0: return (key instanceof Integer) ? (Map) super.remove((Integer) key) : null;
            default: return (key instanceof Integer) ? (Map) super.remove((Integer) key) : null;
        }
    }

    @Override public boolean remove(Object key, Object value) {
        switch (kind) {
            // Both arguments must pass their type checks before the map is touched; otherwise
            // nothing is removed.
            case 0: return (key instanceof Integer && value instanceof Map) ? super.remove((Integer) key, (Map) value) : false;
            default: return (key instanceof Integer && value instanceof Map) ? super.remove((Integer) key, (Map) value) : false;
        }
    }
    /**
     * Capacity, load factor and the access-order flag go straight to LinkedHashMap, so acc decides
     * whether eviction follows access or insertion order.
     */
    public SizeLimitedMap(int initial, float load, boolean acc, int kind) { super(initial, load, acc); this.kind = kind; }
}
