// Stand-in for ObjectBox's BoxStore (not the real library): keeps each entity's records in memory and
// writes them all as JSON to data.json in the store's directory after every write; a new store on the
// same directory reads them back.
package io.objectbox;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BoxStore {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final File file;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private Map<String, Table> tables;

    /** One entity's records by id, each a map from property db name to value; ids are never reused. */
    static class Table {
        long lastId;
        final TreeMap<Long, Map<String, Object>> records = new TreeMap<>();

        /**
         * A nonzero id is stored as given and raises lastId when higher, while ObjectBox rejects a
         * new object whose id is above its id sequence unless ids are assignable.
         */
        long put(long id, Map<String, Object> record) {
            if (id == 0) {
                id = lastId + 1;
            }
            lastId = Math.max(lastId, id);
            records.put(id, record);
            return id;
        }
    }

    BoxStore(File directory, byte[] model, List<EntityInfo<?>> entities) {
        checkModel(GSON.fromJson(new String(model, StandardCharsets.UTF_8), ModelBuilder.class), entities);
        for (EntityInfo<?> info : entities) {
            boxes.put(info.getEntityClass(), new Box<>(this, info));
        }
        // Records persist in this JSON file, whereas ObjectBox keeps them in a native database
        // file, data.mdb, in the directory.
        file = new File(directory, "data.json");
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                tables = GSON.fromJson(reader, new TypeToken<Map<String, Table>>() {
                }.getType());
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        if (tables == null) {
            tables = new HashMap<>();
        }
    }

    /** Each entity must be in the model under its db name, with the same entity id and property ids. */
    private static void checkModel(ModelBuilder model, List<EntityInfo<?>> entities) {
        for (EntityInfo<?> info : entities) {
            Property[] properties = info.getAllProperties();
            int matched = 0;
            for (ModelBuilder.EntityBuilder entity : model.entities) {
                if (entity.name.equals(info.getDbName()) && entity.id == info.getEntityId() && entity.id <= model.lastEntityId
                        && entity.properties.size() == properties.length) {
                    for (ModelBuilder.PropertyBuilder property : entity.properties) {
                        for (Property p : properties) {
                            if (p.dbName.equals(property.name) && p.id == property.id && p.id <= entity.lastPropertyId) {
                                matched++;
                            }
                        }
                    }
                }
            }
            if (matched != properties.length) {
                throw new IllegalStateException("entity " + info.getDbName() + " does not match the model");
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass.getName() + " is not an entity of this store");
        }
        return box;
    }

    Table table(String dbName) {
        Table table = tables.get(dbName);
        if (table == null) {
            table = new Table();
            tables.put(dbName, table);
        }
        return table;
    }

    /**
     * Each call rewrites every table into the file, while ObjectBox writes only a transaction's
     * changes to its database.
     */
    void save() {
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(tables, writer);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
