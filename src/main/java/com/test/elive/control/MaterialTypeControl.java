/*
 * Supplies the five tab titles for material editing (PPT, picture-in-picture, watermark, QR code,
 * text), filled once into a list shared by every caller.
 */
package com.test.elive.control;

import com.test.elive.common.BaseSingleton;

import java.util.ArrayList;
import java.util.List;

public class MaterialTypeControl extends BaseSingleton {
    private List<String> tablist = new ArrayList<>();

    public static MaterialTypeControl get() {
        return getSingleton(MaterialTypeControl.class);
    }

    public List<String> getTabLists() {
        // Fills only on the first call; the same list object is returned each time, so changes by
        // callers show up in later results.
        if (tablist != null && tablist.size() > 0) {
            return tablist;
        } else {
            tablist.add("PPT");
            tablist.add("画中画");
            tablist.add("水印");
            tablist.add("二维码");
            tablist.add("文字");
            return tablist;
        }
    }
}
