// Stand-in for ObjectBox's BoxStoreBuilder (not the real library): takes the model and the entities and
// opens a BoxStore in <app files dir>/objectbox.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    private final byte[] model;
    private final List<EntityInfo<?>> entities = new ArrayList<>();
    private File directory;

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Context context) {
        directory = new File(context.getFilesDir(), "objectbox");
        return this;
    }

    public BoxStore build() {
        // Throws here, while ObjectBox would default to a relative objectbox directory.
        if (directory == null) {
            throw new IllegalStateException("call androidContext before build");
        }
        return new BoxStore(directory, model, entities);
    }
}
