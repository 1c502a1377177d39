/*
 * Adds exit confirmation and title handling on top of BaseActivity. The back dialog uses a fixed
 * title and a listener that finishes only on the positive button, so any other button just closes
 * the dialog. Screens get a transparent title unless they override isFullScreen to return true.
 */
package com.test.elive.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Base of the app's screens: maps BaseActivity's steps onto setContentViewId, initView,
 * initListener and initData; onCreateBefore runs before any of them, so presenters attach first.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    public abstract int setContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so fields set here exist before any base step. The layout is
        // not inflated yet, so findViewById must wait for initView.
        onCreateBefore();
        super.onCreate(savedInstanceState);
    }

    public void onCreateBefore() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getActivityLayoutId() {
        return setContentViewId();
    }

    @Override
    protected String setBackDialogTitle() {
        return "确定要退出吗？";
    }

    @Override
    protected DialogInterface.OnClickListener setBackDialogListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Only the positive button finishes the screen; the negative button leaves it
                    // open.
                    finish();
                }
            }
        };
    }

    @Override
    protected boolean setTransparentTitle() {
        return !isFullScreen();
    }

    @Override
    protected void initViews() {
        initView();
    }

    @Override
    protected void setListeners() {
        initListener();
        // initData runs after initListener, so changes made while loading data already reach the
        // listeners.
        initData();
    }
}
