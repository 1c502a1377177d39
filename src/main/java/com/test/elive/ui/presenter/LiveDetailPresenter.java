/*
 * Reads a live room's viewer count and deletes a live room, and passes each result to the
 * LiveDetailView in mView. getWatchNum sends a GET with the same headers and query parameters as
 * the detail request. getDeleteLive sends the room id and access token as a JSON body on a DELETE
 * to Api.LIVES. Both treat response code 1 as success and end the view's pending state on every
 * outcome.
 */
package com.test.elive.ui.presenter;

import com.google.gson.Gson;
import com.test.elive.control.LoginControl;
import com.test.elive.control.RequestParamsControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.DeleteLiveCallback;
import com.test.elive.http.callback.LiveViewCountCallBack;
import com.test.elive.http.request.DeleteLiveRequstBean;
import com.test.elive.http.response.DeleteLiveBean;
import com.test.elive.http.response.LiveViewCountBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.LiveDetailView;
import com.test.elive.utils.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LiveDetailPresenter extends BasePresenter<LiveDetailView> {
    /**
     * One Gson, created in the constructor, serializes every delete body.
     */
    private Gson mGson;
    /**
     * A new bean replaces this one on each getDeleteLive call.
     */
    private DeleteLiveRequstBean deleteLiveRequstBean;

    public LiveDetailPresenter() {
        this.mGson = new Gson();
    }

    public void getWatchNum(int liveId) {
        // Refreshes the shared request parameters first, as the detail request does.
        RequestParamsControl.getInstance().refreshRequestParams();
        OkHttpUtils.get().url(Api.LIVE_VIEW_COUNT)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .addParams("username", LoginControl.get().getUserName())
                .addParams("liveId", liveId + "")
                .addParams("accessToken", LoginControl.get().getToken()).build()
                .execute(new LiveViewCountCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.showMessageInCenter("获取观看人数失败");
                        mView.loadEnd();
                    }

                    @Override
                    public void onResponse(LiveViewCountBean response, int id) {
                        mView.loadEnd();
                        if (response.getCode() == 1) {
                            // Only code 1 passes the count data on; any other code shows the
                            // server message.
                            mView.requestSuccess(response.getData());
                        } else {
                            mView.showMessageInCenter(response.getMsg());
                        }
                    }
                });
    }

    public void getDeleteLive(final int liveId){
        deleteLiveRequstBean = new DeleteLiveRequstBean();
        deleteLiveRequstBean.setAccessToken(LoginControl.get().getToken());
        deleteLiveRequstBean.setLiveId(liveId);
        // The body is typed as plain "application/json" with no charset, unlike the UTF-8 JSON the
        // edit request sends.
        OkHttpUtils.delete().url(Api.LIVES)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .requestBody(RequestBody.create(MediaType.parse("application/json"), mGson.toJson(deleteLiveRequstBean)))
                .build()
                .execute(new DeleteLiveCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.delectEnd();
                        mView.showMessageInCenter("删除失败！");
                    }

                    @Override
                    public void onResponse(DeleteLiveBean response, int id) {
                        mView.delectEnd();
                        if(response.getCode()==1) {
                            mView.showMessageInCenter("删除成功！");
                            // liveId is final so the success callback can tell the view which room
                            // was removed. Both outcomes call delectEnd first.
                            mView.delectSuccess(liveId);
                        }else {
                            mView.showMessageInCenter("删除失败！");
                        }
                    }
                });
    }
}
