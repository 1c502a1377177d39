/*
 * Builds text descriptions of the device, the app and the network. OS info comes from Build
 * constants; app info joins the label, package name, version name and version code, each version
 * value read through its own PackageManager lookup with an empty or zero fallback when the package
 * cannot be found; network info comes from the active NetworkInfo via getActiveNetwork.
 */
package com.valrito.easylive.mylibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * elog 上报所需的系统、应用与网络信息
 */
public class MsgUtil {

    /**
     * e.g. "Android 15 (API 35), Google Pixel 8"
     */
    public static String getOSInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), "
                + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * e.g. "EasyLive com.valrito.elive 1.2.0 (12)"
     */
    public static String getAPPInfo(Context context) {
        // getVersionName and getVersionCode each call getPackageInfo, so one call here makes two
        // package lookups.
        return getAppName(context) + " " + context.getPackageName() + " "
                + getVersionName(context) + " (" + getVersionCode(context) + ")";
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be null when the manifest sets none, so both that and a failed lookup
        // give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the int field, so only the lower 32 bits of a long version code appear
        // here.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The active network's type, e.g. "WIFI" or "MOBILE LTE"; "NONE" without one.
     */
    public static String getNetState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Mobile networks add the subtype name, e.g. "MOBILE LTE"; other types give the type name
        // alone, e.g. "WIFI".
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName() + " " + info.getSubtypeName();
        }
        return info.getTypeName();
    }

    /**
     * Null when the service is missing or no network is active; both network methods treat that as
     * not connected.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
