/*
 * Callback base for live share-info requests. It reads the response body as a string and lets Gson
 * fill a LiveShareInfoBean. The class is abstract, so a subclass handles the parsed share
 * information.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.LiveShareInfoBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LiveShareInfoCallback extends Callback<LiveShareInfoBean> {
    @Override
    public LiveShareInfoBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        LiveShareInfoBean liveShareInfoBean = new Gson().fromJson(string, LiveShareInfoBean.class);
        return liveShareInfoBean;
    }
}
