// Stand-in for ObjectBox's IdGetter (not the real library): reads an entity's id.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
