package com.test.elive.http.request;

/**
 * Reset-password body; password is already MD5 encoded by the caller.
 */
public class ResetPwdParam {

    private String phone;
    private String identifyingCode;
    private String password;

    /**
     * The password must arrive MD5 encoded; nothing here encodes it.
     */
    public ResetPwdParam(String phone, String identifyingCode, String password) {
        this.phone = phone;
        this.identifyingCode = identifyingCode;
        this.password = password;
    }
}
