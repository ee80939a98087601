/*
 * Keeps at most one object per runtime class in a single shared concurrent map: put stores or
 * replaces, get fetches and clear drops everything.
 */
package com.pelrinex.print.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One object per class, in memory, for the signed-in user.
 */
public final class ObjectCache {

    private static final ObjectCache INSTANCE = new ObjectCache();

    private final Map<Class<?>, Object> objects = new ConcurrentHashMap<>();

    public static ObjectCache getInstance() {
        return INSTANCE;
    }

    public <T> T get(Class<T> type) {
        return type.cast(objects.get(type));
    }

    public void put(Object object) {
        // The key is getClass(), so get(Base.class) does not find a stored subclass instance, and
        // a null object throws.
        objects.put(object.getClass(), object);
    }

    public void clear() {
        objects.clear();
    }
}
