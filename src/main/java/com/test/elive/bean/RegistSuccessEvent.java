package com.test.elive.bean;

/**
 * Posted after a successful registration with the new account's phone and password.
 */
public class RegistSuccessEvent {
    /**
     * A plain pair with no event code, unlike the BaseEventBean subclasses.
     */
    private String phone;
    private String pwd;

    public RegistSuccessEvent(String phone, String pwd) {
        this.phone = phone;
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }
}
