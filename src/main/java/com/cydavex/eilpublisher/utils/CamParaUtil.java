/*
 * Lazily created shared instance whose only job is to report whether the device declares a camera
 * flash; a null context gives false instead of failing.
 */
package com.cydavex.eilpublisher.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CamParaUtil {
    private static CamParaUtil instance = null;

    private CamParaUtil() {
    }

    /**
     * Synchronized so two threads calling first at once still create only one instance.
     */
    public static synchronized CamParaUtil getInstance() {
        if (instance == null) {
            instance = new CamParaUtil();
        }
        return instance;
    }

    public boolean IsSupportFlashLight(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
