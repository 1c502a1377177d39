/*
 * Validates login input, sends the credentials as JSON and, on success, saves the session and
 * announces it. login stops early when the view reports no connection or when either field is
 * empty. Otherwise it posts to Api.USER_LOGIN and reports through the LoginView in mView.
 */
package com.test.elive.ui.presenter;

import com.valrito.easylive.mylibrary.utils.MD5Util;
import com.google.gson.Gson;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.type.IEventCode;
import com.test.elive.control.LoginControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.LoginCallback;
import com.test.elive.http.request.LoginBean;
import com.test.elive.http.request.LoginRequestBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.LoginView;
import com.test.elive.utils.HttpUtil;
import com.test.elive.utils.RegexValidateUtil;
import com.test.elive.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:登录界面的Presenter
 */
public class LoginPresenter extends BasePresenter<LoginView> {
    private Gson mGson;

    public LoginPresenter() {
        this.mGson = new Gson();
    }

    public void login(final String account, final String psw) {
        if(!mView.isConn()){
            mView.showMessage("请检查网络！");
            return;
        }
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(psw)) {
            mView.showMessage("账号/密码不能为空！");
            return;
        }
        mView.loggingIn();
        String content;
        // An account that passes the mobile-number check is sent as login type 2 and serialized
        // with TypePhone; any other account is type 1 with TypeUsername. The password is sent only
        // in its MD5Util encoding.
        if (RegexValidateUtil.checkMobileNumber(account)) {
            content=mGson.toJson(LoginRequestBean.getLoginRequestBean(2, account, MD5Util.encode(psw)), LoginRequestBean.TypePhone.class);
        } else {
            content=mGson.toJson(LoginRequestBean.getLoginRequestBean(1, account, MD5Util.encode(psw)), LoginRequestBean.TypeUsername.class);
        }
        OkHttpUtils
                .postString()
                .url(Api.USER_LOGIN)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getUserSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .addHeader("version", "0.1.0")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .build()
                .execute(new LoginCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After loading ends, the view gets two messages: a fixed prompt to log in
                        // again, then the exception's own message.
                        mView.logginEnd();
                        mView.showMessage("请重新登录");
                        mView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onResponse(LoginBean response, int id) {
                        mView.logginEnd();
                        if (response.getCode() == 1 && response != null && response.getData() != null) {
                            // Stores the returned username, access token, VIP flag and user id,
                            // together with psw as entered and the account as typed.
                            LoginControl.get().saveLoginInfo(response.getData().getUsername(),
                                    psw, response.getData().getAccessToken(),
                                    account, response.getData().isVip(), response.getData().getUserID());
                            // The login-success event is posted on the default EventBus before the
                            // view's own success callback runs. Any other code, or missing data,
                            // shows the server message instead.
                            EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_LOGIN_SUCCESS));
                            mView.logginSuccess();
                        }else{
                            mView.showCenterToast(response.getMsg());
                        }
                    }
                });


    }
}
