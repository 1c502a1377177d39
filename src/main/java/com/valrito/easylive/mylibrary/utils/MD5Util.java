/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.valrito.easylive.mylibrary.utils;

import java.security.MessageDigest;

/**
 * 加密算法类
 */

public  class MD5Util {




    /**
     * md5加密
     */
    public  static String encode(String str){
        String md5Str="";
        try {
            //获取 MessageDigest 对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes("UTF-8"));
            byte[] digest = md5.digest();// 得到加密后的 128 bit 的摘要数据
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X pads each byte to two digits, so 16 digest bytes give 32 characters; for
                // example, byte 0x0A becomes "0A" and then "0a".
                sb.append(String.format("%02X", b)); // 转为十六进制的字符串
            }
            //全部转为小写
            md5Str=sb.toString().toLowerCase();
        } catch (Exception e) {
            // On any failure, including a null input, the empty string is returned.
            e.printStackTrace();
        }

        return md5Str;
    }

}
