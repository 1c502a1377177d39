/*
 * Checks that a string is exactly eleven digits starting with 1; null is rejected.
 */
package com.test.elive.utils;

import java.util.regex.Pattern;

public class RegexValidateUtil {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * 手机号：11位数字，以1开头
     */
    public static boolean checkMobileNumber(String mobileNumber) {
        return mobileNumber != null && MOBILE.matcher(mobileNumber).matches();
    }
}
