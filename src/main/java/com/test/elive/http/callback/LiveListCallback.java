/*
 * Parses a live-list response into LiveListsBean. It reads the full body text and deserialises it
 * with Gson. An empty body makes Gson return null, and that null is passed on as the result.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.LiveListsBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LiveListCallback extends Callback<LiveListsBean> {
    @Override
    public LiveListsBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        LiveListsBean liveListsBean = new Gson().fromJson(string, LiveListsBean.class);
        return liveListsBean;
    }
}
