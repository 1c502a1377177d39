package com.test.elive.http.response;

/**
 * Plain answer: only code and msg are read.
 */
public class NomalBean {

    /**
     * Used for answers that carry nothing worth reading beyond code and msg.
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
