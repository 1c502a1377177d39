/*
 * Loads pages of live sessions that are on air and closes a chosen one for the logged-in user.
 * getLiveIdList keeps a page counter across calls. A normal or refresh request starts again at
 * page 1, any other type asks for the next page, and a failed request rolls the counter back.
 * closeLive sends a PUT with a JSON body and on success passes the list index back to the view.
 * Both requests use the live-manager token header plus the user name and access token from
 * LoginControl.
 */
package com.test.elive.ui.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.test.elive.common.type.ListRequestType;
import com.test.elive.control.LoginControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.CloseLiveCallback;
import com.test.elive.http.callback.LiveListCallback;
import com.test.elive.http.request.CloseLiveRequstBean;
import com.test.elive.http.response.CloseLiveBean;
import com.test.elive.http.response.LiveListsBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.SetLiveAddressView;
import com.test.elive.utils.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SetLiveAddressPresenter extends BasePresenter<SetLiveAddressView> {

    /**
     * Number of the last requested page. It is 0 before any request, and because it is incremented
     * before sending, the value sent always starts at 1.
     */
    private int addressListPage = 0;
    private CloseLiveRequstBean closeLiveRequstBean;
    private Gson mGson = new Gson();

    // 请求列表
    public void getLiveIdList(final int type) {
        // these request types restart paging from the first page
        if (type == ListRequestType.TYPE_NOMAL || type == ListRequestType.TYPE_REFRESH) {
            addressListPage = 0;
        }
        // Trace: a refresh sets 0, then 1, and asks for page 1. A following call of any other type
        // asks for page 2. If that call fails, the counter drops back to 1, so the next call
        // retries page 2.
        addressListPage++;
        // Each page holds 10 entries, and only sessions with the status onLive are requested.
        OkHttpUtils.get().url(Api.LIVE_LIST).addHeader("platform", "ANDROID").addHeader("token",
                HttpUtil.getLiveMangerSystemToken()).addHeader("ts", HttpUtil.getTs())
                .addParams("username", LoginControl.get().getUserName()).addParams("size", "10")
                .addParams("page", "" + addressListPage).addParams("listLiveStatus", "onLive")
                .addParams("accessToken", LoginControl.get().getToken()).build()
                .execute(new LiveListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the increment so the page that failed is requested again next
                        // time.
                        addressListPage--;
                        mView.requestListFail(type);
                        mView.requestListEnd(type);
                    }

                    @Override
                    public void onResponse(LiveListsBean response, int id) {
                        Log.e("onResponse: ", response.toString());
                        // requestListEnd runs for every response with the same type, before the
                        // result code is checked.
                        mView.requestListEnd(type);
                        if (response.getCode() == 1) {
                            LiveListsBean.DataBean data = response.getData();
                            mView.requestListSuccess((ArrayList<LiveListsBean.DataBean
                                    .LiveListBean>) data.getLiveList(), type);
                        } else {
                            // Same rollback as the error path, so a rejected page is not skipped.
                            addressListPage--;
                            mView.showMessage("请求数据失败");
                        }
                    }
                });
    }

    /**
     * index is the row position from the view. It is never sent to the server, only echoed back
     * through closeSuccess.
     */
    public void closeLive(LiveListsBean.DataBean.LiveListBean bean, final int index) {
        // A new bean is built on each call and kept in the field. Only the access token, live id
        // and user name are set.
        closeLiveRequstBean = new CloseLiveRequstBean();
        closeLiveRequstBean.setAccessToken(LoginControl.get().getToken());
        closeLiveRequstBean.setLiveId("" + bean.getLiveId());
        closeLiveRequstBean.setUsername(LoginControl.get().getUserName());
        OkHttpUtils.put().url(Api.LIVE_CLOSE).addHeader("platform", "ANDROID").addHeader("token",
                HttpUtil.getLiveMangerSystemToken()).addHeader("ts", HttpUtil.getTs())
                .requestBody(RequestBody.create(MediaType.parse("application/json"), mGson.toJson
                        (closeLiveRequstBean))).build().execute(new CloseLiveCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.closeEnd();
                mView.showMessage("关闭直播失败,稍后重试");
            }

            @Override
            public void onResponse(CloseLiveBean response, int id) {
                // closeEnd runs on every outcome. Only code 1 also calls closeSuccess and shows
                // the success message.
                if (response.getCode() == 1) {
                    mView.closeEnd();
                    mView.closeSuccess(index);
                    mView.showMessage("关闭直播成功");
                } else {
                    mView.closeEnd();
                    mView.showMessage("关闭直播失败,稍后重试");
                }
            }
        });
    }
}
