package com.test.elive.app;

import android.app.Application;

import com.test.elive.control.DataBaseControl;
import com.test.elive.control.LoginControl;
import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.valrito.elive.ShareSDKUtils;

import jalmevik.libcompose.Tool.Function.CommonFunction;

/**
 * App-wide start: hands the controls that keep state their context before any screen opens.
 */
public class ELiveApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any activity. Each init gets the application context, not
        // an activity.
        LoginControl.get().init(this);
        DataBaseControl.get().init(this);
        new ELogClient().init(this, false);
        ShareSDKUtils.get().init(this);
        CommonFunction.init(this);
    }
}
