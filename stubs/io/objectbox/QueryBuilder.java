// Stand-in for ObjectBox's QueryBuilder (not the real library): equal conditions, all of which must
// hold, and descending orders.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Property> properties = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final List<Property> descending = new ArrayList<>();

    QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** Ints and booleans (as 0 or 1) compare here too, since they are stored as longs. */
    public QueryBuilder<T> equal(Property property, long value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    public QueryBuilder<T> equal(Property property, String value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    /** Conditions are always joined by AND, so this only reads well in a chain. */
    public QueryBuilder<T> and() {
        return this;
    }

    public QueryBuilder<T> orderDesc(Property property) {
        descending.add(property);
        return this;
    }

    /**
     * Reusable here and shares its lists; an ObjectBox builder builds once.
     */
    public Query<T> build() {
        return new Query<>(box, properties, values, descending);
    }
}
