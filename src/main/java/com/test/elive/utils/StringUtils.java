package com.test.elive.utils;

public class StringUtils {

    /**
     * null and "" count as empty; blanks do not, callers trim first where they need to.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
