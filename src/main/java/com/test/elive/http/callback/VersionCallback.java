/*
 * Callback base for version-info requests. It reads the response body text and maps it onto
 * VersionBean with a new Gson instance. Handling of the parsed version data is left to subclasses.
 */
package com.test.elive.http.callback;

import com.google.gson.Gson;
import com.test.elive.http.response.VersionBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class VersionCallback extends Callback<VersionBean> {
    @Override
    public VersionBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        VersionBean versionBean = new Gson().fromJson(string, VersionBean.class);
        return versionBean;
    }
}
