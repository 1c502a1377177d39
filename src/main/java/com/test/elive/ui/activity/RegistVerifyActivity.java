/*
 * Runs the phone-verification step of registration. The user enters a phone number, requests a
 * check code, types the code, ticks the agreement, then goes on. Every text change or agreement
 * toggle recomputes which buttons are usable from the current field contents. Code requests and
 * the final check go to RegistVerifyPresenter, which answers through showMessage and checkSuccess.
 * When a code request is accepted, a 60-second countdown disables the request button until the
 * countdown finishes or the activity stops.
 */
package com.test.elive.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.valrito.elive.R;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.presenter.RegistVerifyPresenter;
import com.test.elive.ui.view.RegistVerifyView;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.UIUtils;
import com.test.elive.utils.view.KeyboardAdjustUtil;

public class RegistVerifyActivity extends BaseFragmentActivity implements View.OnClickListener,
        RegistVerifyView {
    private RegistVerifyPresenter presenter;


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
    @Bind(R.id.tv_agreement)
    TextView tv_agreement;
    @Bind(R.id.chb_agreement)
    CheckBox chb_agreement;


    public static final int COUNT_DOWN_TIME = 60000;   //倒计时时间（ms）
    public static final int COUNT_DOWN_INTERVAL = 1000;    //倒计时间隔（ms）

    /**
     * A single timer instance counts down COUNT_DOWN_TIME in COUNT_DOWN_INTERVAL steps. Its
     * callbacks update tv_get_check, so that field must already be bound.
     */
    private CountDownTimer timer = new CountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, e.g. 42500 ms
            // left gives 42 in the label.
            tv_get_check.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            finishTimer();
        }
    };

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        // The presenter is created and given this view here; onClick calls it for both the code
        // request and the next step.
        presenter = new RegistVerifyPresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_regist_verify_layout;
    }

    @Override
    public void initView() {
        super.initView();
        //设置输入手机号的文本长度过滤器
        et_phone_num.setFilters(new InputFilter[]{UIUtils.getPhoneLengthFilter(this, 11)});
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_back.setOnClickListener(this);
        tv_get_check.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_clear_number.setOnClickListener(this);
        iv_clear_check.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        et_phone_num.addTextChangedListener(new EditeTextWatcher(iv_clear_number));
        et_check.addTextChangedListener(new EditeTextWatcher(iv_clear_check));
        // This must come after the click listener is set, because setOnClickListener makes a view
        // clickable. Next stays unusable until setNextState enables it.
        tv_next.setClickable(false);
        // Next also depends on the agreement box, so toggling it re-runs the same check as a text
        // change.
        chb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNextState();
            }
        });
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
                // The countdown starts only when the presenter returns true for the trimmed
                // number. On false, no timer starts and the button stays usable.
                if (presenter.requestGetCheckCode(et_phone_num.getText().toString().trim())) {
                    startTimer();   //开始倒计时
                }
                break;
            case R.id.tv_next:
                KeyboardAdjustUtil.hideInput(this);
                // Both values are trimmed before the presenter checks them; on success it calls
                // checkSuccess with the phone and code.
                presenter.checkCodeNext(et_phone_num.getText().toString().trim(),
                        et_check.getText().toString().trim());
                break;
            case R.id.tv_agreement:
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("url","http://www.service-terms.example/contract");
                startActivity(intent);
                break;
        }
    }

    /**
     * 文本框文字变化监听
     */
    public class EditeTextWatcher implements TextWatcher {
        /**
         * The clear icon for one field; it is shown while that field has text and hidden when the
         * field is empty.
         */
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
            // Clearing a field through its icon sets the text to "", which fires this again and
            // hides the icon. Either field's edits re-run both button-state checks.
            if (editable.length() > 0)
                clearView.setVisibility(View.VISIBLE);
            else
                clearView.setVisibility(View.GONE);
            setNextState();
            setCheckState();
        }
    }

    /**
     * 设置获取验证码按钮状态
     */
    private void setCheckState() {
        // Clickability follows the raw length here, with no trimming, so 11 characters or more
        // make the request button clickable.
        if (et_phone_num.getText().length() >= 11) {
            tv_get_check.setClickable(true);
        } else {
            tv_get_check.setClickable(false);
        }
    }

    /**
     * 设置下一步按钮的状态
     */
    private void setNextState() {
        // Next is enabled only when all three hold: trimmed phone at least 11 characters, trimmed
        // code non-empty, agreement checked. For example, 11 digits with an empty code turns the
        // get-code text blue but keeps Next grey and unclickable.
        if (et_phone_num.getText().toString().trim().length() >= 11) {
            tv_get_check.setTextColor(getResources().getColor(R.color.color_0099FF));
            if (et_check.getText().toString().trim().length() > 0 &&chb_agreement.isChecked()) {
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
    public void showMessage(String text) {
        ToastUtils.showToast(this, text);
    }

    @Override
    public void checkSuccess(String phone, String checkCode) {
        Intent intent = new Intent(this, RegistInfoActivity.class);
        // RegistInfoActivity receives the number and code as extras under the keys "phone" and
        // "code".
        intent.putExtra("phone", phone);
        intent.putExtra("code", checkCode);
        startActivity(intent);
    }

    /**
     * 倒计时开始
     */
    private void startTimer() {
        // Disabling, not just unclicking, stops taps during the countdown, even though
        // setCheckState may mark the button clickable meanwhile.
        tv_get_check.setEnabled(false);
        timer.start();
    }

    /**
     * 倒计时结束
     */
    private void finishTimer() {
        // Re-enables requests after the full countdown and switches the label to the resend
        // wording.
        tv_get_check.setEnabled(true);
        tv_get_check.setText("重发验证码");
    }

    @Override
    protected void onStop() {
        super.onStop();
        //倒计时销毁取消
        timer.cancel();
        // After cancelling, the button returns to its initial enabled state and original label
        // rather than the resend label, so an interrupted countdown does not resume.
        tv_get_check.setEnabled(true);
        tv_get_check.setText("获取验证码");
    }
}
