/*
 * Collects the remaining registration fields and hands them, together with the extras, to
 * RegistInfoPresenter. Phone and code are read in initIntent and kept in fields until the register
 * click. User name and password must be non-empty after trimming, while company may be empty. The
 * dialog shown on click closes in registEnd, and registSuccess goes back to the sign-in screen.
 */
package com.test.elive.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valrito.elive.R;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.presenter.RegistInfoPresenter;
import com.test.elive.ui.view.RegistInfoView;
import com.test.elive.utils.StringUtils;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.view.KeyboardAdjustUtil;

/**
 * Last registration step: the verified phone and code arrive as extras, the user adds a user name,
 * company and password; on success the sign-in screen comes back filled in (RegistSuccessEvent).
 */
public class RegistInfoActivity extends BaseFragmentActivity implements RegistInfoView, View.OnClickListener {
    private EditText et_username;
    private EditText et_company;
    private EditText et_password;
    private ProgressDialog progressDialog;
    private RegistInfoPresenter presenter;
    private String phone;
    private String code;

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        presenter = new RegistInfoPresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_regist_info_layout;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // Either extra is null if the previous step did not supply it. The value is passed to the
        // presenter unchanged.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void initView() {
        super.initView();
        et_username = (EditText) findViewById(R.id.et_username);
        et_company = (EditText) findViewById(R.id.et_company);
        et_password = (EditText) findViewById(R.id.et_password);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在注册...");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow only closes this screen, and the typed values are dropped.
                finish();
                break;
            case R.id.tv_regist:
                KeyboardAdjustUtil.hideInput(this);
                String username = et_username.getText().toString().trim();
                String pwd = et_password.getText().toString().trim();
                // Checked before the dialog shows, so an empty field gives a message and sends no
                // request. Because of the trim, input made only of spaces counts as empty.
                if (StringUtils.isEmpty(username) || StringUtils.isEmpty(pwd)) {
                    showMessage("用户名/密码不能为空");
                    return;
                }
                // The screen shows the dialog itself, and only registEnd closes it, since outside
                // touches are disabled.
                progressDialog.show();
                // Argument order is phone, code, user name, company, password. Company may be an
                // empty string.
                presenter.regist(phone, code, username, et_company.getText().toString().trim(), pwd);
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void registSuccess() {
        // SINGLE_TOP keeps the waiting sign-in screen, which RegistSuccessEvent fills in.
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP closes any screens above an existing sign-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // finish() also ends this screen in case no sign-in screen was below it and a new one was
        // started.
        finish();
    }

    @Override
    public void registEnd() {
        progressDialog.dismiss();
    }
}
