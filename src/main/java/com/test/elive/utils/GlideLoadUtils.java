/*
 * Loads an image URL into an ImageView with Glide through one shared instance, doing nothing when
 * the context or view is null.
 */
package com.test.elive.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.test.elive.common.BaseSingleton;

/**
 * Glide loads that skip an Activity already finishing or destroyed, where Glide.with would throw.
 */
public class GlideLoadUtils extends BaseSingleton {

    public static GlideLoadUtils get() {
        return getSingleton(GlideLoadUtils.class);
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // A context that is not an Activity, such as the application context, skips this check and
        // always reaches the load.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
