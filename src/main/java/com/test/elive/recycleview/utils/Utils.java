/*
 * Reads the current display width and height, in pixels, from the given context's resource display
 * metrics.
 */
package com.test.elive.recycleview.utils;

import android.content.Context;

public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
