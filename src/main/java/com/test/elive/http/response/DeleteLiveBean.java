package com.test.elive.http.response;

/**
 * Answer to deleting a live room.
 */
public class DeleteLiveBean {

    /**
     * Only code and msg are parsed; Gson drops any other keys.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
