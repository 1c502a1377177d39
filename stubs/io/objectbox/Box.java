// Stand-in for ObjectBox's Box (not the real library): puts, gets, removes and queries the entities of
// one class in its BoxStore; each write is saved to the store's file at once.
package io.objectbox;

import java.util.List;

public class Box<T> {
    final BoxStore store;
    private final EntityInfo<T> entityInfo;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    /** Stores the entity under its id, or under a new id (set on the entity) when its id is 0. */
    public long put(T entity) {
        synchronized (store) {
            Transaction tx = new Transaction(store);
            long id = cursor(tx).put(entity);
            tx.commit();
            return id;
        }
    }

    public T get(long id) {
        synchronized (store) {
            return cursor(new Transaction(store)).get(id);
        }
    }

    public List<T> getAll() {
        return query().build().find();
    }

    public boolean remove(long id) {
        synchronized (store) {
            boolean removed = table().records.remove(id) != null;
            if (removed) {
                new Transaction(store).commit();
            }
            return removed;
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The handle given to the cursor is the entity id. */
    Cursor<T> cursor(Transaction tx) {
        return entityInfo.getCursorFactory().createCursor(tx, entityInfo.getEntityId(), store);
    }

    BoxStore.Table table() {
        return store.table(entityInfo.getDbName());
    }
}
