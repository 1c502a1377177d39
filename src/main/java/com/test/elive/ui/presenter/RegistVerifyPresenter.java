/*
 * Drives the phone verification step of registration. It validates the phone number, asks the
 * server to send a code for the "register" purpose, and later checks the code the user entered.
 * Both requests are JSON POSTs sent through OkHttpUtils with the same platform, user-system token
 * and timestamp headers. Results reach the view only inside the asynchronous callbacks, through
 * showMessage or checkSuccess.
 */
package com.test.elive.ui.presenter;

import com.google.gson.Gson;
import com.test.elive.http.Api;
import com.test.elive.http.callback.NomalCallback;
import com.test.elive.http.request.CodeCheckBean;
import com.test.elive.http.request.CodeRequestBean;
import com.test.elive.http.response.NomalBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.RegistVerifyView;
import com.test.elive.utils.HttpUtil;
import com.test.elive.utils.RegexValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

public class RegistVerifyPresenter extends BasePresenter<RegistVerifyView> {

    /**
     * A single Gson instance that serializes the request beans of both methods.
     */
    private Gson mGson = new Gson();

    // 获取验证码
    public boolean requestGetCheckCode(final String phone) {
        // Validation happens before any network call. A null phone throws NullPointerException
        // here instead of showing a message.
        if (phone.isEmpty()) {
            mView.showMessage("手机号不能为空");
            return false;
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            mView.showMessage("手机号格式不正确");
            return false;
        } else {
            // checkCodeNext sends the same "register" purpose together with the code.
            CodeRequestBean codeRequestBean = new CodeRequestBean(phone, "register");
            String content = mGson.toJson(codeRequestBean, CodeRequestBean.class);
            OkHttpUtils.postString().url(Api.IDENTIFYING_CODE).addHeader("platform", "ANDROID")
                    .addHeader("token", HttpUtil.getUserSystemToken())
                    .addHeader("ts", HttpUtil.getTs())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(content).build().execute(new NomalCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(NomalBean response, int id) {
                    // Code 1 means the code was sent. For -1 the server's own message is shown.
                    // Any other code shows a generic failure message.
                    if (response.getCode() == 1) {
                        mView.showMessage("验证码已发送");
                    } else if (response.getCode() == -1) {
                        mView.showMessage(response.getMsg());
                    } else {
                        mView.showMessage("发送失败");
                    }
                }
            });
            // Returned as soon as the request is queued, before onResponse runs, so true means
            // only that the input passed validation.
            return true;
        }

    }

    // 点击下一步
    public void checkCodeNext(final String phone, final String code) {
        // The checks run in order: empty phone, empty code, then phone format. An empty phone with
        // an empty code therefore reports only the phone message.
        if (phone.isEmpty()) {
            mView.showMessage("手机号不能为空");
            return;
        }
        if (code.isEmpty()) {
            mView.showMessage("验证码不能为空");
            return;
        }
        if (!RegexValidateUtil.checkMobileNumber(phone)) {
            mView.showMessage("手机号格式不正确");
            return;
        }
        CodeCheckBean bean = new CodeCheckBean(phone, "register", code);
        String content = mGson.toJson(bean, CodeCheckBean.class);
        OkHttpUtils.postString().url(Api.CHECK_IDENTIFYING_CODE).addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getUserSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .mediaType(MediaType.parse("application/json; charset=utf-8")).content(content)
                .build().execute(new NomalCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.showMessage("验证码有误，请重新输入");
            }

            @Override
            public void onResponse(NomalBean response, int id) {
                // Only code 1 moves forward, handing the original phone and code to checkSuccess.
                // 11016 has its own message. Every other code, and a transport error, shows the
                // same wrong-code message.
                if (response.getCode() == 1) {
                    mView.checkSuccess(phone, code);
                } else if (response.getCode() == 11016) {
                    mView.showMessage("手机号码已注册");
                } else {
                    mView.showMessage("验证码有误，请重新输入");
                }
            }
        });

    }

}
