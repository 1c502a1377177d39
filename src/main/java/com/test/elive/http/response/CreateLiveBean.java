package com.test.elive.http.response;

/**
 * Answer to creating or editing a live room; code 12098 means the options need VIP.
 */
public class CreateLiveBean {

    private int code;
    private String msg;

    /**
     * Compare this with 12098 to tell a VIP-only refusal from other failures.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "CreateLiveBean{code=" + code + ", msg='" + msg + "'}";
    }
}
