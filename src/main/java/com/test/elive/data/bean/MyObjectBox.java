/*
 * Builds the serialized ObjectBox model for BoxMaterialBean and returns a BoxStoreBuilder with
 * that entity registered; the caller finishes configuring it and builds the store. The names and
 * ids 1 to 9 declared here must agree with BoxMaterialBean_ and the cursor's property ids. The
 * long values paired with each id are fixed uids and are passed as given.
 */
package com.test.elive.data.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes go into the builder first; entity then adds the EntityInfo so the store
        // uses its cursor factory.
        BoxStoreBuilder b = new BoxStoreBuilder(getModel());
        b.entity(BoxMaterialBean_.__INSTANCE);
        return b;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Records the highest ids assigned so far: entity 1, and 0 for indexes and relations.
        modelBuilder.lastEntityId(1, 7792098305559657693L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // BoxMaterialBean
        {
            // The name must match BoxMaterialBean_.__DB_NAME.
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BoxMaterialBean");
            // lastPropertyId repeats userId's id 9 and uid, the highest property declared.
            entityBuilder.id(1, 7792098305559657693L).lastPropertyId(9, 6529949184351844359L);
            entityBuilder.flags(1);
            {
                // Each property gets a name, a type code and an id/uid pair, with flags on some;
                // the codes and flags are used as given.
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("loaclId", 6);
                propertyBuilder.id(1, 1071442054228933222L).flags(5);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("name", 9);
                propertyBuilder.id(2, 4191769528426402373L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("type", 9);
                propertyBuilder.id(3, 8841054564232876046L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("content", 9);
                propertyBuilder.id(4, 7096306112271743968L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("thumbnail", 9);
                propertyBuilder.id(5, 5392930787193445635L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("subtype", 9);
                propertyBuilder.id(6, 7633390555775283567L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("isLoacl", 1);
                propertyBuilder.id(7, 9161607516470465629L).flags(4);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("createdAt", 6);
                propertyBuilder.id(8, 1277849970477298838L).flags(4);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("userId", 5);
                propertyBuilder.id(9, 6529949184351844359L).flags(4);
            }
            // Closes the entity so build can serialize it.
            entityBuilder.entityDone();
        }

        // The serialized model is returned as bytes for the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
