/*
 * Launch screen that waits 1.5 seconds after each resume, then requests storage, audio and camera
 * permissions, and opens the login screen whether or not they are granted. A Handler posts the
 * delayed message in onResume, and onStop removes it, so leaving early cancels the timer and
 * returning starts it again. Permission results are forwarded to PermissionGen, which calls the
 * success or failure method annotated with request code 2000. Opening login clears the task so the
 * splash screen is not kept behind it.
 */
package com.test.elive.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.valrito.elive.R;
import com.test.elive.ui.base.BaseFragmentActivity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SplashActivity extends BaseFragmentActivity {
    private Handler handler;
    private Handler.Callback callback;

    @Override
    public int setContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is created in initView, so this relies on initView having run before the
        // first onResume.
        handler.sendEmptyMessageDelayed(1193046, 1500);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // When the activity was started into a task that already has a root, for example by
        // launching the app again while it runs, it closes instead of showing the splash a second
        // time.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void initView() {
        callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only the message code posted in onResume is handled; any other message returns
                // false and is left to the handler's default handling.
                switch (msg.what) {
                    case 1193046:
                        SplashActivity.this.getPermission();
                        return true;
                }
                return false;
            }
        };
        handler = new Handler(callback);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so key presses are not handled by this screen while
        // it waits.
        return false;
    }

    //获取权限
    private void getPermission() {
        Log.e("doSomething", "getPermission");
        PermissionGen.with(this)
                .addRequestCode(2000)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen matches the request code against the annotated methods below and calls one
        // of them.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 2000)
    public void doSomething() {
        Log.e("doSomething", "success");
        goToMainActivity();
    }

    @PermissionFail(requestCode = 2000)
    public void doFailSomething() {
        goToMainActivity();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so login becomes
        // the task's only activity, and the zero animations make the switch instant.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every pending message, so getPermission cannot run after the screen
        // has stopped.
        handler.removeCallbacksAndMessages(null);
    }
}
