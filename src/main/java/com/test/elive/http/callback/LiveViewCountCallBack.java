/*
 * Maps the viewer-count response onto LiveViewCountBean. It reads the whole body as text and
 * passes it to a new Gson instance. Subclasses then receive the bean through the callback's
 * handlers.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.LiveViewCountBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LiveViewCountCallBack extends Callback<LiveViewCountBean> {
    @Override
    public LiveViewCountBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        LiveViewCountBean liveViewCountBean = new Gson().fromJson(string, LiveViewCountBean.class);
        return liveViewCountBean;
    }
}
