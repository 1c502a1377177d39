/*
 * Base callback for requests that expect a CloseLiveBean. It reads the whole response body as text
 * and maps the JSON onto CloseLiveBean with a new Gson instance. The class is left abstract for a
 * subclass to handle the result.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.CloseLiveBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CloseLiveCallback extends Callback<CloseLiveBean> {
    @Override
    public CloseLiveBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        CloseLiveBean closeLiveBean = new Gson().fromJson(string, CloseLiveBean.class);
        return closeLiveBean;
    }
}
