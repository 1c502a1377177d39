package com.test.elive.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.test.elive.common.listener.IOnClickListener;

/**
 * Confirm dialog with a message and two buttons. setOnClickListener shows it; the listener gets
 * true for the confirm button and false for the cancel button.
 */
public class CustomDialog {
    private Context mContext;
    private String okText;
    private String cancelText;
    private String message;

    public CustomDialog(Context mContext, String okText, String cancelText, String message) {
        this.mContext = mContext;
        this.okText = okText;
        this.cancelText = cancelText;
        this.message = message;
    }

    /**
     * Each call builds and shows a new dialog; nothing appears until it is called.
     */
    public void setOnClickListener(final IOnClickListener listener) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closed before the listener hears the answer.
                dialog.dismiss();
                // With no listener the dialog just closes.
                if (listener != null) {
                    // Only the positive button gives true; the negative one gives false.
                    listener.oncClick(which == DialogInterface.BUTTON_POSITIVE);
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(okText, click)
                .setNegativeButton(cancelText, click)
                .create();
        // Only the two buttons close it, so every showing ends in exactly one answer.
        dialog.setCancelable(false);
        dialog.show();
    }
}
