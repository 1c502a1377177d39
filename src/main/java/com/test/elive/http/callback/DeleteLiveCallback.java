/*
 * Turns a delete-live response into a DeleteLiveBean. It reads the entire body as text and
 * deserialises it with a fresh Gson. Concrete handling is left to subclasses of this abstract
 * callback.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.DeleteLiveBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class DeleteLiveCallback extends Callback<DeleteLiveBean> {
    @Override
    public DeleteLiveBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        DeleteLiveBean deleteLiveBean = new Gson().fromJson(string, DeleteLiveBean.class);
        return deleteLiveBean;
    }
}
