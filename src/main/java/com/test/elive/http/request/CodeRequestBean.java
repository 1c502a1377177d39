package com.test.elive.http.request;

/**
 * Body asking for a verification code; type is the purpose ("register" or "resetPassword").
 */
public class CodeRequestBean {

    private String phone;
    /**
     * The purpose of the code; the later check must send this same value.
     */
    private String type;

    public CodeRequestBean(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }
}
