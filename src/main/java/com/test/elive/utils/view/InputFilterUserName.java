/*
 * Limits an input field to ASCII letters and digits, at most max characters, showing a centered
 * toast when input is rejected. min appears only in the warning text and is not checked.
 */
package com.test.elive.utils.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.test.elive.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFilterUserName implements InputFilter {

    private Context context;
    private int max;
    private int min;

    public InputFilterUserName(Context context, int min, int max) {
        this.context = context;
        this.max = max;
        this.min = min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole inserted chunk must match, so one invalid character rejects an entire paste.
        if (!verifyContent(source.toString())) {
            // Deletions arrive as an empty source, which fails the pattern, so they are let
            // through here by returning null.
            if (source.length() < 1 && (dend - dstart >= 1)) //删除字符时，不影响删除
            {
                source = null;
            } else {
                source = "";
                ToastUtils.showCenterToast(context, "请输入数字和英文！");
            }
        } else {
            int destLen = dest.length();
            int sourceLen = source.length();
            // Counts the full existing text plus the insertion; with max 16 and 15 existing
            // characters, a 2-character paste is rejected.
            if ((destLen + sourceLen) > max) {
                source = "";
                ToastUtils.showCenterToast(context, "请输入范围在" + min + "~" + max + "的数字和英文组合！");
            } else {
                // 接受原输入
                source = null;
            }
        }
        return source;
    }

    private boolean verifyContent(String content) {
        // The + needs at least one character, so an empty string never matches.
        Pattern pattern = Pattern.compile("^[0-9A-Za-z]+$");
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }
}
