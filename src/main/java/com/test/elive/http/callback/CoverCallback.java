/*
 * Parses the default-cover response by reading the body text and mapping it onto CoverBean with
 * Gson. Subclasses decide what to do with the resulting bean.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.CoverBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CoverCallback extends Callback<CoverBean> {
    @Override
    public CoverBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        CoverBean coverBean = new Gson().fromJson(string, CoverBean.class);
        return coverBean;
    }
}
