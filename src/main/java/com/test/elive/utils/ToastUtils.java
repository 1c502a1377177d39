/*
 * Shows short toasts through one shared Toast instance; later calls replace its text instead of
 * creating a new toast.
 */
package com.test.elive.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 *
 */
public class ToastUtils {
    public static Toast sToast;

    public static void showToast(@NonNull Context context, String msg) {
        // A null context skips the toast entirely; showCenterToast has no such check.
        if (context != null) {
            if (sToast == null) {
                // The shared toast keeps the context of the caller that first created it and
                // serves every later call.
                sToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
            sToast.setText(msg);
            sToast.show();
        }
    }

    public static void showCenterToast(@NonNull Context context, String msg) {
        if (sToast == null) {
            sToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        sToast.setText(msg);
        // This gravity stays on the shared toast, so later showToast calls also appear centered.
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }
}
