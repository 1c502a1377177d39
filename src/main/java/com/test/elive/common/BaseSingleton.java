/*
 * Keeps one instance for each subclass in a map keyed by its Class. The first getSingleton call
 * for a class builds it reflectively through its no-argument constructor.
 */
package com.test.elive.common;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per subclass, made on first use by its no-argument constructor.
 */
public class BaseSingleton {
    private static final Map<Class<?>, BaseSingleton> INSTANCES = new HashMap<>();

    /**
     * The static synchronized lock covers the map lookup, creation and insert, so concurrent first
     * calls create only one instance. setAccessible lets subclasses keep their constructors
     * private. If construction fails, nothing is stored and the next call tries again.
     */
    protected static synchronized <T extends BaseSingleton> T getSingleton(Class<T> cls) {
        BaseSingleton instance = INSTANCES.get(cls);
        if (instance == null) {
            try {
                Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
            INSTANCES.put(cls, instance);
        }
        return cls.cast(instance);
    }
}
