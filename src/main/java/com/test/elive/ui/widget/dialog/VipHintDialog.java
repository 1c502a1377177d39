/*
 * Shows a centered modal confirmation with caller-supplied text and cancel and OK buttons. The
 * constructor only stores the context, text and listener. creatView builds and shows the dialog,
 * and ignores calls while it is showing. Both buttons dismiss it, and only OK then invokes the
 * listener.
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

public class VipHintDialog {
    private AlertDialog dialog;
    private Context mContext;
    private String mContent;
    private IListener listener;

    public VipHintDialog(Context mContext, String content, IListener listener) {
        this.mContext  = mContext;
        this.mContent = content;
        this.listener = listener;
    }

    public void creatView(){
        if(dialog!=null&&dialog.isShowing()){
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dailog_vip_hint, null);

        dialog = new AlertDialog.Builder(mContext,R.style.messageDialog).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Neither back nor an outside touch closes it, so the user must choose through a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(view);
        TextView  tv_vip_content = (TextView) view.findViewById(R.id.tv_vip_content);
        TextView  tv_vip_cancle = (TextView) view.findViewById(R.id.tv_vip_cancle);
        TextView  tv_vip_ok = (TextView) view.findViewById(R.id.tv_vip_ok);
        // A null content is shown as an empty string.
        tv_vip_content.setText(mContent !=null?mContent:"");
        tv_vip_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_vip_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; with a null listener, OK
                // behaves like cancel.
                dialog.dismiss();
                if (listener!=null){
                    listener.callOk();
                }
            }
        });
    }

    /**
     * Fired once per OK tap, after the dialog is dismissed.
     */
    public interface IListener{
        void callOk();
    }
}
