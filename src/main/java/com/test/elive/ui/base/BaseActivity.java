/*
 * Common base for activities: onCreate sets up the window, reads intent data, inflates and binds
 * the layout, registers for EventBus events, and then calls the subclass hooks initViews and
 * setListeners, in that order. The back key opens a confirm dialog whose text and button handler
 * come from the subclass. A static isActive flag shared by every subclass tracks foreground state,
 * so the app state is reported as on at the first resume and as off when an activity stops while
 * the app's process is no longer in the foreground. onDestroy undoes the dialog, binding and
 * EventBus registration.
 */
package com.test.elive.ui.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.valrito.elive.R;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.utils.StatusBarUtils;
import com.test.elive.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Static, so all activities share one value; it makes the "on" report fire once per return to
     * the foreground rather than on every resume.
     */
    public static boolean isActive = false;                                //记录APP是否处于活跃状态
    protected BaseActivity mContext;
    private AlertDialog mAlertDialog;
    private InputMethodManager mImm;

    /**
     * 布局的id
     */
    protected abstract int getActivityLayoutId();

    /**
     * 返回dialog的title
     */
    protected abstract String setBackDialogTitle();

    /**
     * 返回键对话框按钮的点击事件
     */
    protected abstract DialogInterface.OnClickListener setBackDialogListener();

    /**
     * 设置是否透明状态栏
     */
    protected abstract boolean setTransparentTitle();

    /**
     * 初始化监听器
     */
    protected abstract void setListeners();

    /**
     * 初始化View
     */
    protected abstract void initViews();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity relaunched only to bring an existing one to the front closes at once and
        // skips all setup below.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }else {
            if(setTransparentTitle()){
                StatusBarUtils.enableTranslucentStatusBar(this);
            }else {
                // Non-transparent activities get no title bar, stay awake and run full screen; the
                // transparent branch only changes the status bar.
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            mContext = this;
            // initIntent runs before the layout exists, so overrides may only read intent data,
            // not views.
            initIntent();
            setContentView(getActivityLayoutId());
            // Binding must come after setContentView, because the annotated fields are found in
            // the inflated layout.
            ButterKnife.bind(this);
            EventBus.getDefault().register(this);
            initViews();
            // Listeners are set after initViews so that fields assigned there, as in
            // WebViewActivity, are non-null.
            setListeners();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back always opens the confirm dialog; nothing finishes unless the subclass listener does so.
    // Back is consumed here; other keys get the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        showAlertDialog(setBackDialogTitle(), setBackDialogListener());
        return true;
    }
    return super.onKeyDown(keyCode,event);
}

    /**
     * 刷新事件
     */
    public void onRefreshEvent(BaseEventBean event) {
    }

    /**
     * 事件订阅者
     * ThreadMode.MAIN:此函数将被执行在主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSubscribe(BaseEventBean bean) {
        // EventBus delivers each BaseEventBean to this method on the main thread; subclasses react
        // by overriding onRefreshEvent.
        onRefreshEvent(bean);
    }
    /**
     * 显示提示信息
     */
    public void showMessage(String msg) {
        // mContext is set only in onCreate's setup branch, so calls on an activity that finished
        // early are ignored.
        if (mContext != null) {
            ToastUtils.showToast(mContext, msg);
        }
    }

    /**
     * 显示提示信息
     */
    public void showMessageInCenter(String msg) {
        if (mContext != null) {
            ToastUtils.showCenterToast(mContext, msg);
        }
    }

    /**
     * 展示对话框
     *
     * @param title    对话框的title
     * @param listener 对话框的点击事件
     */
    public void showAlertDialog(String title, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, so it must check the button argument to tell confirm
        // from cancel. Each call replaces the stored dialog, and only the latest one is dismissed
        // in onDestroy.
        mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.setMessage(title);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);
        mAlertDialog.show();
    }

    /**
     * 初始化intent中的数据
     */
    public void initIntent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 启动一个新的activity
     *
     * @param animationType 切换的动画
     */
    public void startNewActivityWithAnimation(int animationType, Class cl) {
        Intent myIntent = new Intent(mContext, cl);
        startActivity(myIntent);
        // The current activity finishes right after starting the next. Type 0 slides in from the
        // left, 1 from the right, and any other value keeps the default transition.
        mContext.finish();
        // 向左侧滑入
        if (animationType == 0) {
            // 设置动画效果
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        // 向右侧滑入
        if (animationType == 1) {
            // 设置动画效果
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (!isActive) {
            ELogClient.sendAPPState("on");
            isActive = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop runs for each activity that leaves the screen, so the off report fires only when
        // the system no longer lists the app's process as foreground, not when switching between
        // its own activities.
        if (!isAppOnForeground()) {
            ELogClient.sendAPPState("off");
            isActive = false;
        }
    }
    public boolean isAppOnForeground() {
         ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
         String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as background.
        if (appProcesses == null)
            return false;

        // A process counts only if its name equals the package name and its importance is exactly
        // IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    /**
     * 设置rootView获取焦点 隐藏输入法
     */
    public void setRootViewFocusAndHideSoftInput(View rootView, EditText et) {
        // Moving focus to the root view takes it from the EditText, then the keyboard is hidden
        // using the EditText's window token.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

}
