/*
 * Chooses the login request body from a numeric type: 1 wraps the name as a username and 2 wraps
 * it as a phone number, each paired with the password.
 */
package com.test.elive.http.request;

public class LoginRequestBean {

    /**
     * type 1 用户名登录
     * type 2 用手机号登录
     */
    public static Object getLoginRequestBean(int type, String name, String password) {
        Object object;
        switch (type) {
            case 1:
                object = new TypeUsername(name, password);
                break;
            case 2:
                object = new TypePhone(name, password);
                break;
            default:
                // Any other type, such as 0 or 3, throws here instead of returning a body with
                // neither field.
                throw new IllegalArgumentException("the type invalid");
        }
        return object;
    }

    /**
     * Differs from TypeUsername only in the name of its first field.
     */
    public static class TypePhone {
        private String phone;
        private String password;

        public TypePhone(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    public static class TypeUsername {
        private String username;
        private String password;

        public TypeUsername(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }
}
