/*
 * Callback base for live-detail requests. The body is read once as a string and mapped to
 * LiveDetailBean by Gson, and the parsed bean is handed on to a subclass's handlers.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.LiveDetailBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LiveDetailCallback extends Callback<LiveDetailBean> {
    @Override
    public LiveDetailBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        LiveDetailBean liveDetailBean = new Gson().fromJson(string, LiveDetailBean.class);
        return liveDetailBean;
    }
}
