/*
 * Callback base for material-list requests. The response body string is deserialised by Gson into
 * ResponseMaterial, and the class stays abstract so a concrete subclass handles success and
 * failure.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.ResponseMaterial;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class MaterialListCallback extends Callback<ResponseMaterial> {
    @Override
    public ResponseMaterial parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        ResponseMaterial bean = new Gson().fromJson(string, ResponseMaterial.class);
        return bean;
    }
}
