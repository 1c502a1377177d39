package com.test.elive.http.request;

/**
 * Body checking a verification code for the same purpose it was asked for.
 */
public class CodeCheckBean {

    private String phone;
    /**
     * Must be the same purpose string that was sent when the code was requested.
     */
    private String type;
    private String identifyingCode;

    public CodeCheckBean(String phone, String type, String identifyingCode) {
        this.phone = phone;
        this.type = type;
        this.identifyingCode = identifyingCode;
    }
}
