/*
 * Shows a centered, cancelable help panel that lists four contact entries and a console link, and
 * routes taps on them to HelpConctrol or to an in-app web page. creatView() inflates and shows the
 * dialog, caches the views in fields and registers this object as their click listener. It then
 * asks HelpConctrol to deliver the four contact values into the text fields.
 */
package com.test.elive.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.control.HelpConctrol;
import com.test.elive.ui.activity.WebViewActivity;

public class HelpDialog implements View.OnClickListener {
    private Activity mContext;
    private AlertDialog dialog;
    private LinearLayout ll_help_qq;
    private TextView tv_help_qq;
    private LinearLayout ll_help_wechat;
    private TextView tv_help_wechat;
    private LinearLayout ll_help_taobao;
    private TextView tv_help_taobao;
    private LinearLayout ll_help_phone;
    private TextView tv_help_phone;
    private TextView tv_help_web;

    public HelpDialog(Activity mContext) {
        this.mContext = mContext;
    }

    public void creatView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dailog_help, null);
        dialog = new AlertDialog.Builder(mContext, R.style.messageDialog).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Set after show(), because showing an AlertDialog installs its own layout, which would
        // replace a view set earlier.
        dialog.setContentView(view);
        ll_help_qq = (LinearLayout) view.findViewById(R.id.ll_help_qq);
        ll_help_wechat = (LinearLayout) view.findViewById(R.id.ll_help_wechat);
        ll_help_phone = (LinearLayout) view.findViewById(R.id.ll_help_phone);
        ll_help_taobao = (LinearLayout) view.findViewById(R.id.ll_help_taobao);
        tv_help_qq = (TextView) view.findViewById(R.id.tv_help_qq);
        tv_help_wechat = (TextView) view.findViewById(R.id.tv_help_wechat);
        tv_help_phone = (TextView) view.findViewById(R.id.tv_help_phone);
        tv_help_taobao = (TextView) view.findViewById(R.id.tv_help_taobao);
        tv_help_web = (TextView) view.findViewById(R.id.tv_help_web);
        // The four contact rows and the console text all share this object's onClick, which tells
        // them apart by id. The contact text views themselves have no listener.
        ll_help_qq.setOnClickListener(this);
        ll_help_wechat.setOnClickListener(this);
        ll_help_phone.setOnClickListener(this);
        tv_help_web.setOnClickListener(this);
        ll_help_taobao.setOnClickListener(this);

        // HelpConctrol supplies the four contact strings through this callback, which puts them
        // into the matching text views in the order of its parameters.
        HelpConctrol.get().init(mContext, new HelpConctrol.IResultListener() {
            @Override
            public void result(String qqNum, String weChatNum, String bindPhoneNum, String taobaoNum) {
                tv_help_qq.setText(qqNum);
                tv_help_wechat.setText(weChatNum);
                tv_help_phone.setText(bindPhoneNum);
                tv_help_taobao.setText(taobaoNum);
            }
        });

        // The label and the link use the same url_console string resource that onClick opens.
        tv_help_web.setText("易-live用户控制台：" + mContext.getResources().getString(R.string.url_console));
    }

    @Override
    public void onClick(View view) {
        // Each contact row delegates its action to the matching HelpConctrol call, and ids without
        // a case are ignored.
        switch (view.getId()) {
            case R.id.ll_help_qq:
                HelpConctrol.get().callQQ();
                break;
            case R.id.ll_help_wechat:
                HelpConctrol.get().callWechat();
                break;
            case R.id.ll_help_phone:
                HelpConctrol.get().callPhone();
                break;
            case R.id.ll_help_taobao:
                HelpConctrol.get().callTaobao();
                break;
            case R.id.tv_help_web:
                //webview打开控制台
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", mContext.getResources().getString(R.string.url_console));
                intent.putExtra("isLandscape", true);
                mContext.startActivity(intent);
                break;
        }
    }
}
