package com.quavenia.im.util.cache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory map whose entries expire after the expire time in milliseconds; -1 keeps them
 * until removed.
 */
public class Cache<K, V> {

    public final String name;
    public long expireTime = -1L;
    public final Map<K, V> values = new ConcurrentHashMap<K, V>();
    public final Map<K, Long> times = new ConcurrentHashMap<K, Long>();

    public Cache(String name) {
        this.name = name;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public V get(K key) {
        if (key == null) {
            return null;
        }
        Long time = times.get(key);
        if (time != null && expireTime >= 0 && System.currentTimeMillis() - time > expireTime) {
            remove(key);
            return null;
        }
        return values.get(key);
    }

    public V put(K key, V value) {
        times.put(key, System.currentTimeMillis());
        return values.put(key, value);
    }

    public V remove(K key) {
        times.remove(key);
        return values.remove(key);
    }

    public Set<K> keySet() {
        return values.keySet();
    }

    public void clear() {
        values.clear();
        times.clear();
    }
}
