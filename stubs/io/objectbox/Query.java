// Stand-in for ObjectBox's Query (not the real library): finds the records that meet every condition,
// in id order unless sorted; a null value sorts last.
package io.objectbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query<T> {
    private final Box<T> box;
    private final List<Property> properties;
    private final List<Object> values;
    private final List<Property> descending;

    Query(Box<T> box, List<Property> properties, List<Object> values, List<Property> descending) {
        this.box = box;
        this.properties = properties;
        this.values = values;
        this.descending = descending;
    }

    public List<T> find() {
        synchronized (box.store) {
            List<Map.Entry<Long, Map<String, Object>>> hits = new ArrayList<>();
            for (Map.Entry<Long, Map<String, Object>> entry : box.table().records.entrySet()) {
                if (matches(entry.getKey(), entry.getValue())) {
                    hits.add(entry);
                }
            }
            Collections.sort(hits, new Comparator<Map.Entry<Long, Map<String, Object>>>() {
                @Override
                public int compare(Map.Entry<Long, Map<String, Object>> a, Map.Entry<Long, Map<String, Object>> b) {
                    return compareDescending(a, b);
                }
            });
            Cursor<T> cursor = box.cursor(new Transaction(box.store));
            List<T> result = new ArrayList<>();
            for (Map.Entry<Long, Map<String, Object>> hit : hits) {
                result.add(cursor.toEntity(hit.getKey(), hit.getValue()));
            }
            return result;
        }
    }

    private boolean matches(long id, Map<String, Object> record) {
        for (int i = 0; i < properties.size(); i++) {
            if (!Objects.equals(Cursor.value(properties.get(i), id, record), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compareDescending(Map.Entry<Long, Map<String, Object>> a, Map.Entry<Long, Map<String, Object>> b) {
        for (Property property : descending) {
            Comparable x = (Comparable) Cursor.value(property, a.getKey(), a.getValue());
            Comparable y = (Comparable) Cursor.value(property, b.getKey(), b.getValue());
            int order = x == null ? (y == null ? 0 : 1) : y == null ? -1 : y.compareTo(x);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }
}
