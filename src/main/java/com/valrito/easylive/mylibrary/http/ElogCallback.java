/*
 * Parses the init reply: the body is read once as text and mapped by Gson onto GetEsnResponse,
 * which onResponse then receives.
 */
package com.valrito.easylive.mylibrary.http;

import com.valrito.easylive.mylibrary.http.bean.GetEsnResponse;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ElogCallback extends Callback<GetEsnResponse> {
    @Override
    public GetEsnResponse parseNetworkResponse(Response response, int i) throws Exception {
        String string = response.body().string();
        return new Gson().fromJson(string, GetEsnResponse.class);
    }

}
