/*
 * Wires the sign-in form to LoginPresenter, which answers through the LoginView methods. loggingIn
 * and logginEnd open and close a progress dialog around the request, and logginSuccess replaces
 * the whole task with the home screen. The presenter is made in onCreateBefore, which
 * BaseFragmentActivity runs ahead of super.onCreate, so it exists before any view or listener is
 * set up.
 */
package com.test.elive.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.bean.RegistSuccessEvent;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.presenter.LoginPresenter;
import com.test.elive.ui.view.LoginView;
import com.test.elive.utils.NetWorkUtils;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.view.KeyboardAdjustUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign-in screen: phone number or user name and password go to LoginPresenter; on success the
 * home screen opens. Registration and password recovery start from here.
 */
public class LoginActivity extends BaseFragmentActivity implements LoginView, View.OnClickListener {
    private EditText et_account;
    private EditText et_password;
    private TextView tv_login;
    private ProgressDialog progressDialog;
    private LoginPresenter presenter;

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        // Created and attached before the layout exists, so every later step and the first click
        // can reach the presenter.
        presenter = new LoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在登录...");
        // Outside touches cannot close the dialog, so it stays open until logginEnd dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_login.setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                KeyboardAdjustUtil.hideInput(this);
                // Both values are trimmed, so leading or trailing spaces never reach the
                // presenter.
                presenter.login(et_account.getText().toString().trim(), et_password.getText().toString().trim());
                break;
            case R.id.tv_regist:
                startActivity(new Intent(this, RegistVerifyActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * A new account comes back filled in, ready to sign in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistSuccess(RegistSuccessEvent event) {
        // Puts the phone number, not a user name, into the account field, which accepts either
        // one.
        et_account.setText(event.getPhone());
        et_password.setText(event.getPwd());
    }

    @Override
    public void showCenterToast(String msg) {
        showMessageInCenter(msg);
    }

    @Override
    public void loggingIn() {
        progressDialog.show();
    }

    @Override
    public void logginEnd() {
        progressDialog.dismiss();
    }

    @Override
    public boolean isConn() {
        // The connectivity check needs a Context, so the presenter asks the activity for it
        // through the view.
        return NetWorkUtils.isConn(this);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void logginSuccess() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so pressing back
        // on the home screen cannot return to sign-in. finish() then ends this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
