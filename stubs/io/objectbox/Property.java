// Stand-in for ObjectBox's Property (not the real library): one entity field, its model id and type.
package io.objectbox;

public class Property {
    public final int id;
    final Class<?> type;
    /** The entity's field name. */
    final String name;
    final boolean isId;
    /** The name the value is stored under. */
    final String dbName;

    public Property(int ordinal, int id, Class<?> type, String name) {
        this(ordinal, id, type, name, false, name);
    }

    /**
     * Ordinal is ignored here; ObjectBox's Property keeps it.
     */
    public Property(int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.dbName = dbName;
    }
}
