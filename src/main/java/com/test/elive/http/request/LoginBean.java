/*
 * Holds the parsed sign-in answer: code and msg report the outcome, and data carries the user
 * record. There are no setters or constructors, so only reflection-based parsing can fill the
 * fields.
 */
package com.test.elive.http.request;

/**
 * Login response: the signed-in user's name, id, accessToken and VIP flag.
 */
public class LoginBean {

    /**
     * Stays null when the answer has no data object, and getData then returns null.
     */
    private DataBean data;
    private int code;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean {

        private String username;
        private String accessToken;
        private boolean isVip;
        private int userID;

        public String getUsername() {
            return username;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public boolean isVip() {
            return isVip;
        }

        public int getUserID() {
            return userID;
        }
    }
}
