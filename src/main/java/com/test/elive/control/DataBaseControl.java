/*
 * Singleton that owns the app's ObjectBox BoxStore.
 */
package com.test.elive.control;

import android.content.Context;

import com.test.elive.common.BaseSingleton;
import com.test.elive.data.bean.MyObjectBox;

import io.objectbox.BoxStore;

public class DataBaseControl extends BaseSingleton {
    public static DataBaseControl get() {
        return getSingleton(DataBaseControl.class);
    }

    private BoxStore boxStore;

    /**
     * Builds the store from the generated MyObjectBox with the Android context; getBoxStore
     * returns null until this runs.
     */
    public void init(Context context) {
        boxStore = MyObjectBox.builder().androidContext(context).build();
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

}
