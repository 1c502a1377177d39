/*
 * Hides the soft keyboard for an Activity's window through InputMethodManager.
 */
package com.test.elive.utils.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardAdjustUtil {

    /**
     * Hides the soft keyboard of the activity's window, whichever view has focus.
     */
    public static void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused the decor view supplies the token, since hideSoftInputFromWindow
        // needs a token from this window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
