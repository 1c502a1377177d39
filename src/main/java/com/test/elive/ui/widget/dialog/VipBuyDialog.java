/*
 * Shows a centered modal dialog with three actions: open the url_console string resource through
 * an ACTION_VIEW intent, place a call through HelpConctrol, or just dismiss. The constructor
 * initializes HelpConctrol with the activity so the call button can use it later. creatView builds
 * and shows the dialog, and does nothing while one is already showing.
 */
package com.test.elive.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.control.HelpConctrol;

public class VipBuyDialog {
    private AlertDialog dialog;
    private Activity mContext;

    public VipBuyDialog(Activity mContext) {
        this.mContext  = mContext;
        HelpConctrol.get().init(mContext,null);
    }

    public void creatView(){
        if(dialog!=null&&dialog.isShowing()){
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dailog_vip_buy, null);

        dialog = new AlertDialog.Builder(mContext,R.style.messageDialog).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // An empty BitmapDrawable draws nothing, so it replaces the style's window background with
        // a blank one.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Back presses and outside touches are both disabled, so only the three buttons close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(view);

        TextView  tv_vip_offical = (TextView) view.findViewById(R.id.tv_vip_offical);
        TextView  tv_vip_phone = (TextView) view.findViewById(R.id.tv_vip_phone);
        TextView  tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_vip_offical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the browser intent starts, whereas the call
                // button below calls first and dismisses afterwards.
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mContext.getString(R.string.url_console));
                intent.setData(content_url);
                mContext.startActivity(intent);
            }
        });
        tv_vip_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpConctrol.get().callPhone();
                dialog.dismiss();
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
