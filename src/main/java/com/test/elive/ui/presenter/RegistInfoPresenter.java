/*
 * Submits a registration and maps the server's result codes to messages on the RegistInfoView in
 * mView. regist hashes the password and posts the form as JSON to Api.USER_REGIST. On success it
 * also posts the phone and password on the default EventBus.
 */
package com.test.elive.ui.presenter;

import com.google.gson.Gson;
import com.test.elive.bean.RegistSuccessEvent;
import com.test.elive.http.Api;
import com.test.elive.http.callback.NomalCallback;
import com.test.elive.http.request.RegistRequestBean;
import com.test.elive.http.response.NomalBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.RegistInfoView;
import com.test.elive.utils.HttpUtil;
import com.test.elive.utils.MD5Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class RegistInfoPresenter extends BasePresenter<RegistInfoView> {
    private Gson mGson;

    public RegistInfoPresenter() {
        this.mGson = new Gson();
    }

    public void regist(final String phone, String code, String username, String companyName, final String pwd) {

        // Only the password is hashed, with MD5Utils; phone, code and company name are sent as
        // given.
        RegistRequestBean registRequestBean=new RegistRequestBean(username,MD5Utils.encode(pwd),phone,code,companyName);
        String content=mGson.toJson(registRequestBean, RegistRequestBean.class);
        OkHttpUtils
                .postString()
                .url(Api.USER_REGIST)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .build()
                .execute(new NomalCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.registEnd();
                        mView.showMessage("注册失败");
                    }

                    @Override
                    public void onResponse(NomalBean response, int id) {
                        // registEnd runs first on every response, and code 1 is success. Codes
                        // 11006, 11016 and 11013 each show their own message: username taken,
                        // phone already registered, or code expired. Any other code shows the
                        // generic failure.
                        mView.registEnd();
                        if (response.getCode()==1) {
                            mView.showMessage("恭喜您，注册成功");
                            mView.registSuccess();
                            // The event carries the phone and the unhashed pwd, which is why both
                            // parameters are final.
                            EventBus.getDefault().post(new RegistSuccessEvent(phone, pwd));
                        } else if(response.getCode()==11006){
                            mView.showMessage("用户名已存在");
                        }else if(response.getCode()==11016){
                            mView.showMessage("手机号已注册");
                        }else if(response.getCode()==11013){
                            mView.showMessage("验证码已失效");
                        }else {
                            mView.showMessage("注册失败");
                        }
                    }
                });

    }
}
