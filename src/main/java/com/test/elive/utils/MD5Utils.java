/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 32-character lowercase hex digest.
 */
package com.test.elive.utils;

import java.security.MessageDigest;

public class MD5Utils {
    public static String encode(String plainText) {
        String ciphertext = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
            byte[] messageDigest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b: messageDigest) {
                // %02X pads each byte to two digits, so bytes below 16 keep a leading zero; the
                // whole string is lowercased afterwards.
                hexString.append(String.format("%02X", b));
            }
            ciphertext = hexString.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ciphertext;
    }
}
