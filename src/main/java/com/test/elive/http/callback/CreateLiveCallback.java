/*
 * Callback base for creating a live session. It converts the response body string to a
 * CreateLiveBean via Gson, and it stays abstract so that callers supply the success and error
 * handling.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.CreateLiveBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CreateLiveCallback extends Callback<CreateLiveBean> {
    @Override
    public CreateLiveBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        CreateLiveBean createLiveBean = new Gson().fromJson(string, CreateLiveBean.class);
        return createLiveBean;
    }
}
