/*
 * Fetches the details of one live session by id and passes its push URL, stream name and video
 * status to the view. Before the GET request it refreshes shared request parameters. It then sends
 * the logged-in user's name and access token from LoginControl with the live-manager token header.
 * Both callbacks call requestEnd, so the view learns the request is over whether it failed, was
 * rejected or succeeded.
 */
package com.test.elive.ui.presenter;

import com.test.elive.control.LoginControl;
import com.test.elive.control.RequestParamsControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.LiveDetailCallback;
import com.test.elive.http.response.LiveDetailBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.SetFragmentView;
import com.test.elive.utils.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class SetFragmentPresenter extends BasePresenter<SetFragmentView> {

    public void getUrlByLiveId(int liveId) {
        // Runs before the request builder reads the token and user values, so whatever it
        // refreshes applies to this request.
        RequestParamsControl.getInstance().refreshRequestParams();
        // liveId becomes a string by concatenation, e.g. 42 is sent as "42".
        OkHttpUtils.get().url(Api.LIVES).addHeader("platform", "ANDROID").addHeader("token",
                HttpUtil.getLiveMangerSystemToken()).addHeader("ts", HttpUtil.getTs())
                .addParams("username", LoginControl.get().getUserName()).addParams("liveId",
                "" + liveId).addParams("accessToken", LoginControl.get().getToken()).build()
                .execute(new LiveDetailCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.showMessage("保存失败");
                        mView.requestEnd();
                    }

                    @Override
                    public void onResponse(LiveDetailBean response, int id) {
                        // requestEnd is called before the code check, so it runs even when the
                        // response is rejected or carries no data.
                        mView.requestEnd();
                        if (response.getCode() == 1) {
                            LiveDetailBean.DataBean dataBean = response.getData();
                            // A success code with null data ends silently: neither requestSuccess
                            // nor a message is shown.
                            if (dataBean != null) {
                                mView.requestSuccess(dataBean.getPushUrl(),
                                        dataBean.getStreamName(), dataBean.getVideoStatus());
                            }
                        } else {
                            mView.showMessage(response.getMsg());
                        }
                    }
                });
    }
}
