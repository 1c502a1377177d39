/*
 * Shows a two-button confirmation AlertDialog whose message is the given title. show() toggles it:
 * a visible dialog is dismissed, otherwise a new one is built, and isShow() and closeDialog() let
 * callers check and close it.
 */
package com.test.elive.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BackDialog {
    private Context mContext;
    private AlertDialog dialog;
    private String title;
    private DialogInterface.OnClickListener listener;

    public BackDialog(Context mContext, String title, DialogInterface.OnClickListener listener) {
        this.mContext = mContext;
        this.title = title;
        this.listener = listener;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            closeDialog();
        } else {
            initAlertDialog();
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initAlertDialog() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setMessage(title);
        // Both buttons share one listener, which can tell them apart by its which argument:
        // positive for the first label, negative for the second.
        dialog.setButton("确定", listener);
        dialog.setButton2("取消", listener);
        dialog.show();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
