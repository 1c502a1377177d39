/*
 * Asks the server for the latest Android version of the app named easyLive and hands the first
 * entry of the returned list to the view. A failed request is only logged. An error code or an
 * empty list shows a message instead.
 */
package com.test.elive.ui.presenter;

import android.util.Log;

import com.test.elive.http.Api;
import com.test.elive.http.callback.VersionCallback;
import com.test.elive.http.response.VersionBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.VersionView;
import com.test.elive.utils.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class VersionPresenter extends BasePresenter<VersionView> {

    public void getVersion() {
        OkHttpUtils.get().url(Api.VERSION).addHeader("platform", "ANDROID").addHeader("token",
                HttpUtil.getLiveMangerSystemToken()).addHeader("ts", HttpUtil.getTs())
                .addParams("appName", "easyLive").addParams("platformType", "ANDROID")
                .addParams("isLastest", "true").build().execute(new VersionCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport error the exception message is only logged. The view gets neither
                // a message nor a callback.
                Log.e("onResponse: ", "" + e.getMessage());
            }

            @Override
            public void onResponse(VersionBean response, int id) {
                Log.e("onResponse: ", response.toString());
                // Short-circuit evaluation means the list is indexed only after its size is known
                // to be above zero. Only element 0 is passed on, whatever the list length.
                if (response.getCode() == 1 && response.getData().getList().size() > 0 &&
                        response.getData().getList().get(0) != null) {
                    mView.responseVersion(response.getData().getList().get(0));
                } else {
                    mView.showMessage("请求数据失败");
                }
            }
        });
    }
}
