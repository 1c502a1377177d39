/*
 * Writes BoxMaterialBean entities into ObjectBox. The store calls Factory to create a cursor per
 * transaction, and put passes each field to the native collect calls tagged with the property ids
 * cached from BoxMaterialBean_. A put is split over two calls because each collect signature
 * accepts only a fixed mix of strings and scalars; the first opens the write and the second
 * completes it and yields the row id.
 */
package com.test.elive.data.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * <pre>
 *     @desc   : 历史素材箱
 * </pre>
 */
public final class BoxMaterialBeanCursor extends Cursor<BoxMaterialBean> {
    /**
     * Exposed as BoxMaterialBean_.__CURSOR_FACTORY, which is how the store obtains this cursor.
     */
    @Internal
    static final class Factory implements CursorFactory<BoxMaterialBean> {
        @Override
        public Cursor<BoxMaterialBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BoxMaterialBeanCursor(tx, cursor, boxStore);
        }
    }

    private static final BoxMaterialBean_.BoxMaterialBeanIdGetter ID_GETTER = BoxMaterialBean_.__ID_GETTER;


    /**
     * Property ids are read once at class load and must match the ids declared in BoxMaterialBean_
     * and MyObjectBox.
     */
    private final static int __ID_name = BoxMaterialBean_.name.id;
    private final static int __ID_type = BoxMaterialBean_.type.id;
    private final static int __ID_content = BoxMaterialBean_.content.id;
    private final static int __ID_thumbnail = BoxMaterialBean_.thumbnail.id;
    private final static int __ID_subtype = BoxMaterialBean_.subtype.id;
    private final static int __ID_isLoacl = BoxMaterialBean_.isLoacl.id;
    private final static int __ID_createdAt = BoxMaterialBean_.createdAt.id;
    private final static int __ID_userId = BoxMaterialBean_.userId.id;


    public BoxMaterialBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BoxMaterialBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BoxMaterialBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(BoxMaterialBean entity) {
        String name = entity.getName();
        // A null string is paired with id 0, which makes collect skip that slot rather than write
        // the field.
        int __id1 = name != null ? __ID_name : 0;
        String type = entity.getType();
        int __id2 = type != null ? __ID_type : 0;
        String content = entity.getContent();
        int __id3 = content != null ? __ID_content : 0;
        String thumbnail = entity.getThumbnail();
        int __id4 = thumbnail != null ? __ID_thumbnail : 0;

        // The first call carries the four strings with PUT_FLAG_FIRST and an id of 0, since the
        // row id is settled only in the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, name, __id2, type, __id3, content, __id4, thumbnail);

        String subtype = entity.getSubtype();
        int __id5 = subtype != null ? __ID_subtype : 0;
        // Passes the current loaclId and PUT_FLAG_COMPLETE; unused slots get id 0, and isLoacl is
        // stored as 1 or 0.
        long loaclId = collect313311(cursor, entity.getLoaclId(), PUT_FLAG_COMPLETE, __id5, subtype, 0, null, 0, null, 0, null, __ID_createdAt, entity.getCreatedAt(), __ID_userId, entity.getUserId(), __ID_isLoacl, entity.isLoacl() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);

        // The id is written back, so a later put with this object targets the same row.
        entity.setLoaclId(loaclId);
        return loaclId;
    }
}
