// Stand-in for com.mob.MobSDK (not the real share service): records the app context and key that
// ShareSDK needs before any platform is used.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    /**
     * appKey and appSecret are ignored here; the real MobSDK uses them to register the app with
     * its service.
     */
    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
