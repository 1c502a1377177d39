/*
 * Shows a centered, non-cancelable message box with the text given at construction and a single OK
 * button that dismisses it. creatView() does nothing while a dialog from this object is still
 * visible, so repeated calls show one box.
 */
package com.test.elive.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrito.elive.R;

public class MessageDialog {
    private Context mContext;
    private AlertDialog dialog;
    private String mContent;

    public MessageDialog(Context mContext,String content) {
        this.mContext = mContext;
        this.mContent = content;
    }

    public void creatView() {
        if(dialog == null || !dialog.isShowing()){
            View view = LayoutInflater.from(mContext).inflate(R.layout.dailog_message, null);
            dialog = new AlertDialog.Builder(mContext,R.style.messageDialog).create();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new BitmapDrawable());
            // Back and outside touches are disabled, so the OK button is the only way to close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // Set after show(), because showing an AlertDialog installs its default layout over
            // any earlier content.
            dialog.setContentView(view);

            TextView tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
            TextView tv_message_ok = (TextView) view.findViewById(R.id.tv_message_ok);
            // With null content, the text view keeps whatever text the layout defines.
            if (mContent != null){
                tv_message_content.setText(mContent);
            }
            tv_message_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
