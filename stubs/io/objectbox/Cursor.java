// Stand-in for ObjectBox's Cursor (not the real library): the generated subclass hands over an entity's
// values in collect calls keyed by property id, which become one record of the entity's table; reads
// make the entity with its no-argument constructor and set its fields by property name.
package io.objectbox;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    private final BoxStore boxStore;
    private Map<String, Object> pending;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
    }

    public abstract long getId(T entity);

    /** Returns the id the entity is stored under. */
    public abstract long put(T entity);

    /** Four strings; a property id of 0 leaves its value out. */
    protected long collect400000(long cursor, long key, int flags, int idStr1, String str1, int idStr2, String str2,
                                 int idStr3, String str3, int idStr4, String str4) {
        start(flags);
        collect(idStr1, str1);
        collect(idStr2, str2);
        collect(idStr3, str3);
        collect(idStr4, str4);
        return finish(key, flags);
    }

    /** Three strings, a byte array, three longs, three ints, a float and a double. */
    protected long collect313311(long cursor, long key, int flags, int idStr1, String str1, int idStr2, String str2,
                                 int idStr3, String str3, int idBytes, byte[] bytes,
                                 int idLong1, long long1, int idLong2, long long2, int idLong3, long long3,
                                 int idInt1, int int1, int idInt2, int int2, int idInt3, int int3,
                                 int idFloat, float float1, int idDouble, double double1) {
        start(flags);
        collect(idStr1, str1);
        collect(idStr2, str2);
        collect(idStr3, str3);
        collect(idBytes, bytes);
        collect(idLong1, long1);
        collect(idLong2, long2);
        collect(idLong3, long3);
        collect(idInt1, (long) int1);
        collect(idInt2, (long) int2);
        collect(idInt3, (long) int3);
        collect(idFloat, (double) float1);
        collect(idDouble, double1);
        return finish(key, flags);
    }

    private void start(int flags) {
        if ((flags & PUT_FLAG_FIRST) != 0) {
            pending = new HashMap<>();
        }
    }

    private void collect(int propertyId, Object value) {
        if (propertyId == 0) {
            return;
        }
        for (Property property : entityInfo.getAllProperties()) {
            if (property.id == propertyId) {
                pending.put(property.dbName, value);
                return;
            }
        }
        throw new IllegalArgumentException("no property with id " + propertyId + " in " + entityInfo.getDbName());
    }

    /** On the completing call the collected record replaces the one under key, or gets a new id if key is 0. */
    private long finish(long key, int flags) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return key;
        }
        long id = boxStore.table(entityInfo.getDbName()).put(key, pending);
        pending = null;
        return id;
    }

    T get(long id) {
        Map<String, Object> record = boxStore.table(entityInfo.getDbName()).records.get(id);
        return record == null ? null : toEntity(id, record);
    }

    static Object value(Property property, long id, Map<String, Object> record) {
        return property.isId ? Long.valueOf(id) : record.get(property.dbName);
    }

    T toEntity(long id, Map<String, Object> record) {
        try {
            T entity = entityInfo.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property property : entityInfo.getAllProperties()) {
                Object value = value(property, id, record);
                if (value == null) {
                    continue;
                }
                Field field = entityInfo.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                // Only these five primitive types are converted. ObjectBox also maps short, byte
                // and char, which here reach field.set unconverted.
                if (property.type == boolean.class) {
                    field.setBoolean(entity, ((Number) value).longValue() != 0);
                } else if (property.type == int.class) {
                    field.setInt(entity, ((Number) value).intValue());
                } else if (property.type == long.class) {
                    field.setLong(entity, ((Number) value).longValue());
                } else if (property.type == float.class) {
                    field.setFloat(entity, ((Number) value).floatValue());
                } else if (property.type == double.class) {
                    field.setDouble(entity, ((Number) value).doubleValue());
                } else {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read a " + entityInfo.getEntityName(), e);
        }
    }
}
