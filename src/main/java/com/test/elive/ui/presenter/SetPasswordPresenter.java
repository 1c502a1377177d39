/*
 * Resets an account password by sending the phone number, the verification code and an MD5 hash of
 * the new password as a JSON POST. The server's answer becomes a message for the view, and only a
 * success code also calls setSuccess.
 */
package com.test.elive.ui.presenter;

import com.valrito.easylive.mylibrary.utils.MD5Util;
import com.google.gson.Gson;
import com.test.elive.http.Api;
import com.test.elive.http.callback.NomalCallback;
import com.test.elive.http.request.ResetPwdParam;
import com.test.elive.http.response.NomalBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.SetPasswordView;
import com.test.elive.utils.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

public class SetPasswordPresenter extends BasePresenter<SetPasswordView> {

    private Gson mGson = new Gson();

    public void savePassword(final String phone, final String code, final String password) {
        // The password is hashed with MD5Util before serialization, so the plain text does not
        // appear in the request body. The arguments are not checked for empty or null values here.
        ResetPwdParam requestBean = new ResetPwdParam(phone, code, MD5Util.encode(password));
        // Uses the user-system token header, as the registration verification requests do, not the
        // live-manager token.
        OkHttpUtils.postString().url(Api.RESET_PASSWORD).addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getUserSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(mGson.toJson(requestBean, ResetPwdParam.class)).build().execute(new
                NomalCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.showMessage("密码设置失败");
                    }

                    @Override
                    public void onResponse(NomalBean response, int id) {
                        // Code 1 shows a success message and then calls setSuccess. 11027 has its
                        // own account-not-found message. Other codes and transport errors share
                        // the generic failure message.
                        if (response.getCode() == 1) {
                            mView.showMessage("密码设置成功");
                            mView.setSuccess();
                        } else if (response.getCode() == 11027) {
                            mView.showMessage("该账号不存在");
                        } else {
                            mView.showMessage("密码设置失败");
                        }
                    }
                });
    }
}
