/*
 * Builds the server URLs. The elive.server system property overrides the base; otherwise isDevEnv
 * chooses between two hosts, and init and send append api/esn and api/log.
 */
package com.valrito.easylive.mylibrary.common;

/**
 * 接口常量类
 */
public class Constant {
    public static final String TOKEN = "YOUR_TOKEN_SECRET";

    public static boolean isDevEnv = true;

    private static String getBaseElog() {
        return System.getProperty("elive.server", isDevEnv ? "https://log-api.example/" : "http://10.0.60.95:8400/");
    }

    public static String getElogInit() {
        return getBaseElog() + "api/esn";
    }

    public static String getElogSend() {
        return getBaseElog() + "api/log";
    }


}
