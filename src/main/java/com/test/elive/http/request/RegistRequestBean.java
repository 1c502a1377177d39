/*
 * Takes all five registration values once, through the constructor. There are no getters or
 * setters, so after construction the values are reachable only by reflection, for example when the
 * object is written into a request body.
 */
package com.test.elive.http.request;

/**
 * Registration body; password is already MD5 encoded by the caller.
 */
public class RegistRequestBean {

    private String username;
    private String password;
    private String phone;
    private String identifyingCode;
    private String companyName;

    public RegistRequestBean(String username, String password, String phone, String identifyingCode, String companyName) {
        this.username = username;
        this.password = password;
        this.phone = phone;
        this.identifyingCode = identifyingCode;
        this.companyName = companyName;
    }
}
