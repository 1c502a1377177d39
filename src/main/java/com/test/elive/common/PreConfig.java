/*
 * Holds the preference key names for the stored login fields and builds per-account keys for the
 * publish settings.
 */
package com.test.elive.common;

import com.test.elive.control.LoginControl;

public class PreConfig {
    public static final String LOGIN_USERNAME = "username";
    public static final String LOGIN_PASSWORD = "password";
    public static final String LOGIN_TOKEN = "token";
    public static final String LOGIN_ACCOUNT = "account";
    public static final String LOGIN_USERID = "userid";

    /**
     * Appends the current account so each account keeps its own setting, e.g. account "abc" gives
     * "publish_addressabc"; with no saved account the key is plain "publish_address".
     */
    public static String getPublishAddress() {
        return "publish_address" + LoginControl.get().getAccount();
    }

    public static String getPublishQuality() {
        return "publish_quality" + LoginControl.get().getAccount();
    }

    public static String getPublishCoderate() {
        return "publish_coderate" + LoginControl.get().getAccount();
    }

    public static String getPublishScreen() {
        return "publish_screen" + LoginControl.get().getAccount();
    }

}
