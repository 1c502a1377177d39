/*
 * Shows a centered, non-cancelable prompt with a title, body text and crop and cancel buttons, and
 * calls ICallBack.crop() when crop is chosen. setTitle() must come before creatView(), because the
 * texts are copied into the views only when the dialog is built. setCallBack() can come at any
 * time before the click.
 */
package com.test.elive.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrito.elive.R;

public class CropPromptDialog {
    private Activity mContext;
    private AlertDialog dialog;
    private ICallBack callBack;
    private String title;
    private String content;

    public CropPromptDialog(Activity mContext) {
        this.mContext = mContext;
    }

    public void setTitle(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void creatView() {
        // Skips building while a dialog from this object is still showing, so repeated calls do
        // not stack a second prompt.
        if (dialog == null || !dialog.isShowing()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dailog_crop_prompt, null);
            dialog = new AlertDialog.Builder(mContext, R.style.CoverDialogStyle).create();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new BitmapDrawable());
            // Back and outside touches are both disabled, so only the two buttons close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The content view is set after show(), because showing an AlertDialog installs its
            // default layout, which would replace a view set earlier.
            dialog.setContentView(view);

            TextView tv_prompt_title = (TextView) view.findViewById(R.id.tv_prompt_title);
            TextView tv_prompt_content = (TextView) view.findViewById(R.id.tv_prompt_content);
            TextView tv_crop = (TextView) view.findViewById(R.id.tv_crop);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_prompt_title.setText(title);
            tv_prompt_content.setText(content);
            tv_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling crop(), so the prompt is gone when the callback
                    // starts its work.
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.crop();
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public interface ICallBack {
        public void crop();
    }
}
