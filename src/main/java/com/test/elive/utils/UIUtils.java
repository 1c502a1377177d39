/*
 * Builds InputFilter instances that cap text length, by character count or by GB18030 byte count,
 * and show a centered toast when input would go past the cap; it also parses integers with a
 * fallback. The phone and GB helpers only fix some arguments of getTextLengthFilter.
 */
package com.test.elive.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

public class UIUtils {

    /**
     * 获取电话号码长度过滤器
     */
    public static InputFilter getPhoneLengthFilter(Context context, final int max) {
        // Counts characters, not bytes, so max is the number of digits allowed.
        return getTextLengthFilter(context, max, "手机号码应为" + max + "位", false);
    }

    /*
         * 按GB18030字节数计算长度的过滤器
         */
    public static InputFilter getTextLengFilterGB(Context context, final int max, final
    String hintContent) {
        return getTextLengthFilter(context, max, hintContent, true);
    }

    /*
         * 获取输入长度限制滤镜
         */
    public static InputFilter getTextLengthFilter(final Context context, final int max, final
    String hintContent, final boolean
            isGB) {
        // Returning "" rejects the insertion, while returning null or the unchanged source keeps
        // the edit as typed.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                try {
                    int destLen;
                    int sourceLen;
                    if (isGB) {    //以GB18030规则计算目标字串长度
                        // In GB18030 a common Chinese character takes two bytes and an ASCII
                        // character one, so "ab中" counts as 4 toward max.
                        destLen = dest.toString().getBytes("GB18030").length;
                        sourceLen = source.toString().getBytes("GB18030").length;
                    } else      //以unicode计算目标字串长度
                    {
                        destLen = dest.length(); //目标字串长度
                        sourceLen = source.length();
                    }
                    // Adds the length of all existing text and the whole insertion; with max 11,
                    // 10 existing characters and a 2-character paste, the paste is dropped.
                    if (destLen + sourceLen > max) //超过限制长度
                    {
                        if (!StringUtils.isEmpty(hintContent)) {
                            ToastUtils.showCenterToast(context, hintContent);
                        }
                        source = "";
                    } else if (source.length() < 1 && (dend - dstart >= 1)) //删除字符时，不影响删除
                    {
                        source = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any encoding failure drops the input.
                    source = "";
                }
                return source;
            }
        };
        return inputFilter;
    }

    /**
     * Returns defualt when txt is null or not a valid int, e.g. "12a" gives defualt and "42" gives
     * 42.
     */
    public static int getIntegerByString(String txt, int defualt) {
        int result = defualt;
        try {
            try {
                result = Integer.parseInt(txt);
            } catch (Exception e) {
                e.toString();
                return result;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }
}
