/*
 * Describes the BoxMaterialBean entity to ObjectBox: its name, entity id, one Property per stored
 * field, loaclId as the id property, an id getter and the cursor factory. The EntityInfo getters
 * only return these static constants. BoxMaterialBeanCursor reads the property ids from here, and
 * MyObjectBox registers __INSTANCE with the store builder.
 */
package com.test.elive.data.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BoxMaterialBean_ implements EntityInfo<BoxMaterialBean> {

    public static final String __DB_NAME = "BoxMaterialBean";

    /**
     * Must equal the entity id 1 declared in MyObjectBox's model.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "BoxMaterialBean";

    public static final Class<BoxMaterialBean> __ENTITY_CLASS = BoxMaterialBean.class;

    /**
     * Lets the store create BoxMaterialBeanCursor for this entity.
     */
    public static final CursorFactory<BoxMaterialBean> __CURSOR_FACTORY = new BoxMaterialBeanCursor.Factory();

    @Internal
    static final BoxMaterialBeanIdGetter __ID_GETTER = new BoxMaterialBeanIdGetter();

    /**
     * The first argument is the ordinal and the second is the property id used in the model; true
     * marks loaclId as the id property.
     */
    public final static Property loaclId = new Property(0, 1, long.class, "loaclId", true,
            "loaclId");

    public final static Property name = new Property(1, 2, String.class, "name");

    public final static Property type = new Property(2, 3, String.class, "type");

    public final static Property content = new Property(3, 4, String.class, "content");

    public final static Property thumbnail = new Property(4, 5, String.class, "thumbnail");

    public final static Property subtype = new Property(5, 6, String.class, "subtype");

    public final static Property isLoacl = new Property(6, 7, boolean.class, "isLoacl");

    public final static Property createdAt = new Property(7, 8, long.class, "createdAt");

    public final static Property userId = new Property(8, 9, int.class, "userId");

    /**
     * Listed in ordinal order 0 to 8, matching each Property's first argument.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            loaclId,
            name,
            type,
            content,
            thumbnail,
            subtype,
            isLoacl,
            createdAt,
            userId
    };

    public final static Property __ID_PROPERTY = loaclId;

    /**
     * A single instance is shared by the cursor constructor and MyObjectBox.builder.
     */
    public final static BoxMaterialBean_ __INSTANCE = new BoxMaterialBean_();


    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<BoxMaterialBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BoxMaterialBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BoxMaterialBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class BoxMaterialBeanIdGetter implements IdGetter<BoxMaterialBean> {
        @Override
        public long getId(BoxMaterialBean object) {
            return object.getLoaclId();
        }
    }

}
