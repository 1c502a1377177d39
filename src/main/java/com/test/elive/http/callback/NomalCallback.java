/*
 * Reads a generic response body as text and parses it with Gson into NomalBean. Subclasses handle
 * the outcome of the parsed result.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.NomalBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class NomalCallback extends Callback<NomalBean> {
    @Override
    public NomalBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        NomalBean nomalBean = new Gson().fromJson(string, NomalBean.class);
        return nomalBean;
    }
}
