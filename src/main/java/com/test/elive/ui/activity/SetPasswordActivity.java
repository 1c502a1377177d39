/*
 * Screen where the user enters a new password for the phone number and verification code passed in
 * the launching intent. The activity creates a presenter, attaches itself as the view, and hands
 * it the trimmed password when save is tapped. A text watcher keeps the clear icon and the save
 * button's clickable state and background in step with whether the field is empty. The presenter
 * reports back through showMessage or setSuccess, and setSuccess returns to the login screen.
 */
package com.test.elive.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.valrito.elive.R;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.presenter.SetPasswordPresenter;
import com.test.elive.ui.view.SetPasswordView;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.view.KeyboardAdjustUtil;

public class SetPasswordActivity extends BaseFragmentActivity implements SetPasswordView,View.OnClickListener{
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.et_new_password)
    EditText et_new_password;
    @Bind(R.id.iv_clear_password)
    ImageView iv_clear_password;
    @Bind(R.id.tv_save)
    TextView tv_save;

    //手机号
    private String phone;
    private SetPasswordPresenter presenter;
    //验证码
    private String code;

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        // The presenter is created and given this view before any listener can call savePassword,
        // so savePassword never sees a null presenter.
        presenter = new SetPasswordPresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_set_password_layout;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent!=null){
            // Either value is null if the extra is absent; it is passed on to the presenter
            // unchanged.
            phone = intent.getStringExtra("phone");
            code = intent.getStringExtra("code");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_back.setOnClickListener(this);
        iv_clear_password.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        et_new_password.addTextChangedListener(new EditeTextWatcher(iv_clear_password));
        // This must follow setOnClickListener, because on Android setting a click listener makes a
        // view clickable; the button then stays inert until the watcher sees text.
        tv_save.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_password:
                et_new_password.setText("");
                break;
            case R.id.tv_save:
                KeyboardAdjustUtil.hideInput(this);
                // The button is enabled by untrimmed length, so a field of only spaces enables
                // save yet sends an empty string here.
                presenter.savePassword(phone,code,et_new_password.getText().toString().trim());
                break;
        }
    }
    /**
     * Only afterTextChanged does anything: it shows the clear icon when the field has at least one
     * character, hides it (GONE) when empty, and then refreshes the save button.
     */
    public class EditeTextWatcher implements TextWatcher {
        ImageView clearView;
        public EditeTextWatcher(ImageView clearView) {
            this.clearView = clearView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                clearView.setVisibility(View.VISIBLE);
            } else {
                clearView.setVisibility(View.GONE);
            }
            setSaveState();
        }
    }
    /**
     * Reads the field itself, not the edited text, so the same check can run from any caller; it
     * toggles clickability and swaps between the two background drawables together.
     */
    private void setSaveState(){
        if (et_new_password.getText().length() > 0) {
            tv_save.setClickable(true);
            tv_save.setBackgroundResource(R.drawable.bg_0099ff_radius_3);
        } else {
            tv_save.setClickable(false);
            tv_save.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this,message);
    }

    @Override
    public void setSuccess() {
        Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
        // With CLEAR_TOP, if a login screen is already in the back stack, the activities above it
        // are closed and that instance is reused, so this password flow does not stay behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
