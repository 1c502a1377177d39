/*
 * Loads pages of live streams filtered by status and closes a single stream, reporting each
 * outcome to the attached ChannelView. getLiveIdList keeps a page counter across calls and resets
 * it for normal and refresh requests. It sends a GET whose headers carry a system token and
 * timestamp from HttpUtil and whose query carries the user name and access token from
 * LoginControl. A failed page request rolls the counter back so the same page is asked for again.
 * closeLive sends a JSON body by PUT and hands the caller's index back to the view on success.
 */
package com.test.elive.ui.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.test.elive.common.type.ChannelType;
import com.test.elive.common.type.ListRequestType;
import com.test.elive.control.LoginControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.CloseLiveCallback;
import com.test.elive.http.callback.LiveListCallback;
import com.test.elive.http.request.CloseLiveRequstBean;
import com.test.elive.http.response.CloseLiveBean;
import com.test.elive.http.response.LiveListsBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.ChannelView;
import com.test.elive.utils.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChannelPresenter extends BasePresenter<ChannelView> {

    /**
     * Holds the last page loaded; 0 means nothing loaded yet, so the first request after a
     * reset asks for page 1.
     */
    private int addressListPage = 0;       //获取流列表的分页
    /**
     * Request body for the latest close call; it is replaced on every closeLive call, so it only
     * reflects the most recent request.
     */
    private CloseLiveRequstBean closeLiveRequstBean;        //关闭直播

    //获取直播列表
    public void getLiveIdList(int type, int channelType) {


        // 下拉刷新或重新加载时从第一页开始
        if (type == ListRequestType.TYPE_NOMAL || type == ListRequestType.TYPE_REFRESH) {
            addressListPage = 0;
        }

        // Defaults to all streams, so a channelType matching none of the three constants below
        // still lists everything.
        String liveStatus = "allLive";

        if (channelType == ChannelType.TYPE_CHANNEL_ALL) {
            liveStatus = "allLive";
        } else if (channelType == ChannelType.TYPE_CHANNEL_OPEN) {
            liveStatus = "onLive";
        } else if (channelType == ChannelType.TYPE_CHANNEL_CLOSE) {
            liveStatus = "endLive";
        }

        // The page advances before the request is sent and is rolled back when the request fails.
        // Example: after a reset, successive calls send page 1, 2, 3, each with size 10.
        addressListPage++;

        OkHttpUtils
                .get()
                .url(Api.LIVE_LIST)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .addParams("username", LoginControl.get().getUserName())
                .addParams("size", 10 + "")
                .addParams("page", addressListPage + "")
                .addParams("listLiveStatus", liveStatus)
                .addParams("accessToken", LoginControl.get().getToken())
                .build()
                .execute(new LiveListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undo the increment so the next load asks for the same page; e.g. if page
                        // 3 fails the counter drops back to 2, and a following load-more call
                        // sends page 3 again.
                        addressListPage--;
                        mView.requestListFail(type);
                        // requestListEnd is called on the error path and on every response, so the
                        // view gets an end signal for this type whatever the result.
                        mView.requestListEnd(type);
                    }

                    @Override
                    public void onResponse(LiveListsBean response, int id) {
                        Log.e("onResponse: ", response.toString());
                        mView.requestListEnd(type);

                        // Only code 1 counts as success; any other code rolls the page back like
                        // an error but shows a message instead of calling requestListFail.
                        if (response.getCode() != 1) {
                            addressListPage--;
                            mView.showMessage("请求数据失败");
                        } else {
                            mView.requestListSuccess((ArrayList<LiveListsBean.DataBean.LiveListBean>) response.getData().getLiveList(), type);
                        }
                    }
                });

    }

    //关闭直播
    public void closeLive(LiveListsBean.DataBean.LiveListBean bean, final int index) {

        // A new request bean is built on each call from the login session, with the stream's id
        // converted to text.
        closeLiveRequstBean = new CloseLiveRequstBean();
        closeLiveRequstBean.setAccessToken(LoginControl.get().getToken());
        closeLiveRequstBean.setLiveId(bean.getLiveId() + "");
        closeLiveRequstBean.setUsername(LoginControl.get().getUserName());

        // Unlike the list call, the user name and access token travel in a JSON body sent with PUT
        // rather than as query parameters.
        OkHttpUtils.put()
                .url(Api.LIVE_CLOSE)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .requestBody(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(closeLiveRequstBean)))
                .build()
                .execute(new CloseLiveCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // closeEnd comes first on every path, before any message or success
                        // callback.
                        mView.closeEnd();
                        mView.showMessage("关闭直播失败,稍后重试");
                    }

                    @Override
                    public void onResponse(CloseLiveBean response, int id) {
                        if (response.getCode() != 1) {
                            mView.closeEnd();
                            mView.showMessage("关闭直播失败,稍后重试");
                        } else {
                            mView.closeEnd();
                            // index is handed back unchanged from the caller; the presenter does
                            // not look at it.
                            mView.closeSuccess(index);
                            mView.showMessage("关闭直播成功");
                        }
                    }
                });
    }
}
