/*
 * Parses a push-address response body into UserPushBean with Gson. UserPushBean comes from the
 * request package, not the response package, but it is still the type the JSON is mapped onto
 * here.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.request.UserPushBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UserPushCallback extends Callback<UserPushBean> {
    @Override
    public UserPushBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        UserPushBean pushBean = new Gson().fromJson(string, UserPushBean.class);
        return pushBean;
    }
}
