package com.quavenia.im.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Named caches; create returns the existing cache of that name.
 */
public final class CacheFactory {

    public static final Map<String, Cache> caches = new HashMap<String, Cache>();

    @SuppressWarnings("unchecked")
    public static synchronized <K, V> Cache<K, V> create(String name) {
        Cache<K, V> cache = caches.get(name);
        if (cache == null) {
            cache = new Cache<K, V>(name);
            caches.put(name, cache);
        }
        return cache;
    }

    public static synchronized void destroy(String name) {
        Cache cache = caches.remove(name);
        if (cache != null) {
            cache.clear();
        }
    }
}
