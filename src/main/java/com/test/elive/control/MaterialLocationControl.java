/*
 * Keeps the positions of the four on-screen materials (watermark, picture-in-picture, text, QR
 * code) for landscape or portrait, cached in memory and stored as JSON in preferences. isLand
 * picks one of two preference keys. init switches orientation and empties the cache so the next
 * read loads from the matching key. When nothing usable is stored, resetData builds and saves
 * defaults, and getLocationByType reads through the same loading path.
 */
package com.test.elive.control;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.test.elive.bean.director.MaterialEditeBean;
import com.test.elive.bean.director.MaterialType;
import com.test.elive.common.BaseSingleton;
import com.test.elive.utils.PreUtils;

import java.util.ArrayList;

public class MaterialLocationControl extends BaseSingleton {
    private ArrayList<MaterialEditeBean> locations;
    /**
     * Selects both the preference key and the orientation passed to each default bean.
     */
    private boolean isLand = true;

    public static MaterialLocationControl getInstance() {
        return getSingleton(MaterialLocationControl.class);
    }

    public void init(boolean isLand) {
        this.isLand = isLand;
        // Clears instead of nulling; the next getMaterialLocation sees size 0 and reloads from the
        // key for the new orientation.
        if (locations != null) {
            locations.clear();
        }
    }

    public ArrayList<MaterialEditeBean> getMaterialLocation(Context context) {
        // An empty cached list counts as not loaded, so a list cleared by init is refilled from
        // storage.
        if (locations != null && locations.size() > 0) {
            return locations;
        } else {
            if (isLand) {
                locations = new Gson().fromJson(PreUtils.getString(context, "MATERIAL_POINTS", ""), new TypeToken<ArrayList<MaterialEditeBean>>() {
                }.getType());
            } else {
                locations = new Gson().fromJson(PreUtils.getString(context, "MATERIAL_POINTS_V", ""), new TypeToken<ArrayList<MaterialEditeBean>>() {
                }.getType());
            }
            // Gson returns null for the empty-string default, so a missing preference falls
            // through to resetData, which assigns locations itself.
            if (locations == null) {
                resetData(context);
            }
            return locations;
        }
    }

    //重置默认参数
    public ArrayList<MaterialEditeBean> resetData(Context context) {
        // A new list replaces the cache, so a list handed out earlier keeps its old contents.
        locations = new ArrayList<>();
        locations.add(new MaterialEditeBean(MaterialType.TYPE_WATER_MARK, isLand));
        locations.add(new MaterialEditeBean(MaterialType.TYPE_PIP, isLand));
        locations.add(new MaterialEditeBean(MaterialType.TYPE_TEXT, isLand));
        locations.add(new MaterialEditeBean(MaterialType.TYPE_QR_CODE, isLand));
        saveMaterialLocation(context, locations);
        return locations;
    }

    //获取某种类型的对象
    public MaterialEditeBean getLocationByType(Context context, int type) {
        // Called only to fill locations; returns null when no entry has the requested type.
        getMaterialLocation(context);
        for (MaterialEditeBean bean : locations) {
            if (bean.getType() == type) {
                return bean;
            }
        }
        return null;
    }

    //保存数据
    public void saveMaterialLocation(Context context, ArrayList<MaterialEditeBean> points) {
        // The key must match the one getMaterialLocation reads for the same isLand, or saved
        // positions land in the other orientation.
        if (isLand)
            PreUtils.putString(context, "MATERIAL_POINTS", new Gson().toJson(points));
        else
            PreUtils.putString(context, "MATERIAL_POINTS_V", new Gson().toJson(points));
    }

}
