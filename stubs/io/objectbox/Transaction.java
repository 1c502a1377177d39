// Stand-in for ObjectBox's Transaction (not the real library): a write transaction saves the store's
// file when committed; a read one is just dropped.
package io.objectbox;

public class Transaction {
    private final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }

    void commit() {
        store.save();
    }
}
