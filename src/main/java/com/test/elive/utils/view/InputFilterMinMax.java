package com.test.elive.utils.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.test.elive.utils.ToastUtils;

/**
 * Accepts an edit only when the whole text stays an integer within [min, max] (or becomes empty);
 * otherwise the edit is dropped and the hint is shown.
 */
public class InputFilterMinMax implements InputFilter {
    private final Context context;
    private final int min;
    private final int max;
    private final String hint;

    public InputFilterMinMax(Context context, int min, int max, String hint) {
        this.context = context;
        this.min = min;
        this.max = max;
        this.hint = hint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole text as it would read after the edit: prefix, new input, suffix.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Clearing the field is allowed, so an empty field may stand below min.
        if (result.isEmpty()) {
            return null;
        }
        try {
            // A leading sign is accepted; digits beyond int range fail to parse and are rejected.
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: rejected below
        }
        ToastUtils.showCenterToast(context, hint);
        // Returning the replaced part of dest undoes the edit, while null keeps it.
        return dest.subSequence(dstart, dend);
    }
}
