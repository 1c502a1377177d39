/*
 * OkHttp callback that reads the whole response body as a string and turns it into a LoginBean
 * with Gson. Subclasses only handle the parsed result.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.request.LoginBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LoginCallback extends Callback<LoginBean> {
    @Override
    public LoginBean parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be consumed only once, so it is read here into a string before parsing.
        String string = response.body().string();
        LoginBean loginBean = new Gson().fromJson(string, LoginBean.class);
        return loginBean;
    }
}
