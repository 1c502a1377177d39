/*
 * Forgot-password screen: the user enters a phone number, asks for a verification code and moves
 * on to setting a new password. A ForgetPasswordPresenter handles the code request and the check,
 * and calls back through showMessage and checkSuccess. A text watcher on both fields shows or
 * hides their clear icons and recomputes two states. The code button becomes clickable at 11 phone
 * characters, and Next needs that plus a code. After a code request is accepted, a 60-second
 * countdown disables the code button and shows the seconds left, and onStop cancels it.
 */
package com.test.elive.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.valrito.elive.R;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.presenter.ForgetPasswordPresenter;
import com.test.elive.ui.view.ForgetPasswordView;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.UIUtils;
import com.test.elive.utils.view.KeyboardAdjustUtil;

public class ForgetPasswordActivity extends BaseFragmentActivity implements ForgetPasswordView, View.OnClickListener {

    /**
     * Created and attached in onCreateBefore, so it is set before any click can reach it.
     */
    ForgetPasswordPresenter presenter;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.et_phone_num)
    EditText et_phone_num;
    @Bind(R.id.iv_clear_number)
    ImageView iv_clear_number;
    @Bind(R.id.et_check)
    EditText et_check;
    @Bind(R.id.iv_clear_check)
    ImageView iv_clear_check;
    @Bind(R.id.tv_get_check)
    TextView tv_get_check;
    @Bind(R.id.tv_next)
    TextView tv_next;

    public static final int COUNT_DOWN_TIME = 60 * 1000;
    public static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Counts down 60000 ms with a tick every 1000 ms. The same instance is restarted for each
     * request and cancelled in onStop.
     */
    private CountDownTimer timer = new CountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL) {
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59400 ms left shows as "59" followed by the
            // "seconds until resend" text.
            tv_get_check.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        public void onFinish() {
            finishTimer();
        }
    };

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        presenter = new ForgetPasswordPresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_forget_password_layout;
    }

    @Override
    public void initView() {
        super.initView();
        //设置手机号过滤器，限制长度为11位
        et_phone_num.setFilters(new InputFilter[]{UIUtils.getPhoneLengthFilter(this, 11)});
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_get_check.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_clear_number.setOnClickListener(this);
        iv_clear_check.setOnClickListener(this);

        // Each watcher gets the clear icon of its own field, but after any change both watchers
        // recompute the state of both buttons.
        et_phone_num.addTextChangedListener(new EditeTextWatcher(iv_clear_number));
        et_check.addTextChangedListener(new EditeTextWatcher(iv_clear_check));
        //设置下一步按钮初始状态为不可点击状态
        tv_next.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_number:
                et_phone_num.setText("");
                break;
            case R.id.iv_clear_check:
                et_check.setText("");
                break;
            case R.id.tv_get_check:
                // The presenter returns whether the request went ahead, and the countdown starts
                // only when it returns true.
                if (presenter.requestGetCheckCode(et_phone_num.getText().toString().trim()))
                    startTimer();
                break;
            case R.id.tv_next:
                KeyboardAdjustUtil.hideInput(this);//隐藏虚拟键盘
                // Both values are trimmed. A success arrives later through checkSuccess, and a
                // failure through showMessage.
                presenter.checkCodeNext(et_phone_num.getText().toString().trim(), et_check.getText().toString().trim());
                break;
        }
    }

    /**
     * Shared watcher: the clear icon is visible only while its field holds text.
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
            if (editable.length() > 0) clearView.setVisibility(View.VISIBLE);
            else clearView.setVisibility(View.GONE);
            // Both states are recomputed because the code button depends on the phone field and
            // Next depends on both fields.
            setNextState();
            setCheckState();
        }
    }

    /***
     * 根据手机号长度设置获取验证码按钮是否可点击
     */
    private void setCheckState() {
        // Uses the trimmed length, so surrounding spaces don't count toward the 11 characters.
        if (et_phone_num.getText().toString().trim().length() >= 11)
            tv_get_check.setClickable(true);
        else tv_get_check.setClickable(false);
    }

    /**
     * Next is enabled only when the trimmed phone has at least 11 characters and the trimmed code
     * is not empty. A phone of "12345678901" with an empty code gives a blue code-button text and
     * a grey, unclickable Next. A 10-character phone greys both, whatever the code holds.
     */
    private void setNextState() {
        if (et_phone_num.getText().toString().trim().length() >= 11) {
            tv_get_check.setTextColor(getResources().getColor(R.color.color_0099FF));
            if (et_check.getText().toString().trim().length() > 0) {
                tv_next.setClickable(true);
                tv_next.setBackgroundResource(R.drawable.bg_0099ff_radius_3);
            } else {
                tv_next.setClickable(false);
                tv_next.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
            }
        } else {
            tv_get_check.setTextColor(getResources().getColor(R.color.color_666666));
            tv_next.setClickable(false);
            tv_next.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void checkSuccess(String phone, String code) {
        // Passes the checked phone and code to SetPasswordActivity under the keys "phone" and
        // "code". This activity is not finished here.
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    /**
     * 禁用获取验证码按钮并启动计时器
     */
    private void startTimer() {

        // setEnabled is used instead of setClickable. The text watcher only changes clickability,
        // so typing during the countdown doesn't turn the button back on.
        tv_get_check.setEnabled(false);
        timer.start();
    }

    /**
     * 结束计时器并重新启用获取验证码按钮
     */
    private void finishTimer() {
        // Runs when the countdown ends. The label becomes "resend code" and the button works
        // again.
        tv_get_check.setEnabled(true);
        tv_get_check.setText("重发验证码");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops further ticks once the screen stops. The label is reset to "get code"
        // and the button re-enabled, so a returning user can request a new code.
        timer.cancel();
        tv_get_check.setEnabled(true);
        tv_get_check.setText("获取验证码");
    }
}
