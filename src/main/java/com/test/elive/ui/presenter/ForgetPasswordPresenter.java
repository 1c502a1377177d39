/*
 * Handles the two steps of a password reset by phone: asking the server to send a verification
 * code, then checking the code the user typed. Both steps validate the phone number locally first
 * and post a JSON body tagged "resetPassword", signed with the user-system token and a timestamp.
 * Results reach ForgetPasswordView as messages. Only a successful check calls checkSuccess with
 * the phone and code, leaving the next step to the view.
 */
package com.test.elive.ui.presenter;

import com.google.gson.Gson;
import com.test.elive.http.Api;
import com.test.elive.http.callback.NomalCallback;
import com.test.elive.http.request.CodeCheckBean;
import com.test.elive.http.request.CodeRequestBean;
import com.test.elive.http.response.NomalBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.ForgetPasswordView;
import com.test.elive.utils.HttpUtil;
import com.test.elive.utils.RegexValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordView> {

    /**
     * One Gson instance shared by both requests to serialize their request beans.
     */
    private Gson mGson = new Gson();

    /**
     * 请求发送验证码
     *
     * @param phone
     * @return
     */
    public boolean requestGetCheckCode(String phone) {

        // The returned flag reflects only local validation: it is true once the request is sent,
        // before the server answers, so a later send failure still leaves it true.
        boolean result = true;
        // phone must not be null, since isEmpty is called on it directly.
        if (phone.isEmpty()) {
            mView.showMessage("手机号不能为空");
            result = false;
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            mView.showMessage("手机号格式不正确");
            result = false;
        } else {
            CodeRequestBean codeRequestBean = new CodeRequestBean(phone, "resetPassword");
            String content = mGson.toJson(codeRequestBean, CodeRequestBean.class);
            OkHttpUtils.postString()
                    .url(Api.IDENTIFYING_CODE)
                    .addHeader("platform", "ANDROID")
                    .addHeader("token", HttpUtil.getUserSystemToken())
                    .addHeader("ts", HttpUtil.getTs())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(content)
                    .build()
                    .execute(new NomalCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mView.showMessage("发送失败");
                        }

                        @Override
                        public void onResponse(NomalBean response, int id) {
                            if (response.getCode() == 1) {
                                mView.showMessage("验证码已发送");
                            } else if (response.getCode() == -1) {
                                mView.showMessage(response.getMsg());
                            } else {
                                mView.showMessage("发送失败");
                            }
                        }
                    });
        }
        return result;
    }

    /**
     * 请求验证
     *
     * @param phone
     * @param code
     */
    public void checkCodeNext(final String phone, final String code) {
        // Checks run in the order empty phone, empty code, phone format, so an empty code is
        // reported before a malformed phone.
        if (phone.isEmpty()) {
            mView.showMessage("手机号不能为空");
        } else if (code.isEmpty()) {
            mView.showMessage("验证码不能为空");
        } else if (!RegexValidateUtil.checkMobileNumber(phone)) {
            mView.showMessage("手机号格式不正确");
        } else {
            CodeCheckBean codeCheckBean = new CodeCheckBean(phone, "resetPassword", code);
            String content = mGson.toJson(codeCheckBean, CodeCheckBean.class);
            OkHttpUtils.postString()
                    .url(Api.CHECK_IDENTIFYING_CODE)
                    .addHeader("platform", "ANDROID")
                    .addHeader("token", HttpUtil.getUserSystemToken())
                    .addHeader("ts", HttpUtil.getTs())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(content)
                    .build()
                    .execute(new NomalCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network error is reported with the same wrong-code text used for a
                            // rejected code.
                            mView.showMessage("验证码有误，请重新输入");
                        }

                        @Override
                        public void onResponse(NomalBean response, int id) {
                            if (response.getCode() == 1) {
                                mView.checkSuccess(phone, code);
                            } else if (response.getCode() == 11027) {
                                mView.showMessage("该账号不存在");
                            } else {
                                mView.showMessage("验证码有误，请重新输入");
                            }
                        }
                    });
        }
    }
}
