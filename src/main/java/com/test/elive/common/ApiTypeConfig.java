/*
 * Chooses the base addresses for the live, user and picture servers from one selector,
 * currentType, which holds one of three private type constants. Each domain method returns the
 * elive.server system property when it is set, and otherwise the address that matches the
 * selector. isOnLine reports whether the selector is the online type.
 */
package com.test.elive.common;

public class ApiTypeConfig {
    private static final int TYPE_TSET_URL = 17891328;
    private static final int TYPE_QA_URL = 17891329;
    private static final int TYPE_ONLINE_URL = 17891330;

    private static boolean isOnLine = false;
    /**
     * Starts as the online type and nothing in this class assigns it again, so isOnLine returns
     * true and each domain method falls back to its online address.
     */
    private static int currentType = TYPE_ONLINE_URL;

    /**
     * Caches the answer in isOnLine; a type matching none of the three keeps the last cached
     * value, which starts as false.
     */
    public static boolean isOnLine() {
        if (currentType == TYPE_TSET_URL) {
            isOnLine = false;
        } else if (currentType == TYPE_QA_URL) {
            isOnLine = false;
        } else if (currentType == TYPE_ONLINE_URL) {
            isOnLine = true;
        }
        return isOnLine;
    }

    public static String domainLive() {
        return System.getProperty("elive.server", currentType == TYPE_TSET_URL ? "http://10.0.60.95:8916/" : (currentType == TYPE_QA_URL ? "https://live-qa.example/" : (currentType == TYPE_ONLINE_URL ? "https://live.example/" : "http://10.0.60.95:8916/")));
    }

    public static String domainUser() {
        return System.getProperty("elive.server", currentType == TYPE_TSET_URL ? "http://10.0.60.95:8200/" : (currentType == TYPE_QA_URL ? "https://user-qa.example/" : (currentType == TYPE_ONLINE_URL ? "https://user.example/" : "http://10.0.60.95:8200/")));
    }

    public static String domainPicture() {
        return System.getProperty("elive.server", currentType == TYPE_TSET_URL ? "http://10.0.60.95:8300/" : (currentType == TYPE_QA_URL ? "https://picture-qa.example/" : (currentType == TYPE_ONLINE_URL ? "https://picture.example/" : "http://10.0.60.95:8300/")));
    }

}
