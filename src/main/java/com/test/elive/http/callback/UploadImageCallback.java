/*
 * Callback base for image uploads. It reads the upload response body as a string and deserialises
 * it into UploadImageBean with Gson. A subclass is left to handle the parsed result.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.UploadImageBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UploadImageCallback extends Callback<UploadImageBean> {
    @Override
    public UploadImageBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        UploadImageBean uploadImageBean = new Gson().fromJson(string, UploadImageBean.class);
        return uploadImageBean;
    }
}
