/*
 * Adds to the director list presenter a lookup of a live's playback address for
 * picture-in-picture. The live detail endpoint is queried with the user name, live id and access
 * token. The view then gets either the RTMP address, the VOD URL or a message.
 */
package com.test.elive.ui.presenter.directorlist;

import com.test.elive.control.LoginControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.LiveDetailCallback;
import com.test.elive.http.response.LiveDetailBean;
import com.test.elive.ui.view.BaseDirectorView;
import com.test.elive.ui.view.DirectorPipView;
import com.test.elive.utils.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class DirectorPipPresenter extends BaseDirectorPresenter {

    /**
     * Hides the inherited view field: the code in this class uses this one, while getMaterialList
     * in the base class keeps using the inherited one.
     */
    public DirectorPipView mView;

    public void attachView(BaseDirectorView view) {
        super.attachView(view);
        // Set only when the view is a DirectorPipView; otherwise this field keeps its previous
        // value, null for a fresh presenter.
        if(view instanceof DirectorPipView) {
            mView = (DirectorPipView) view;
        }
    }

    public void requestPiPUrl(String liveId) {
        OkHttpUtils.get()
                .url(Api.LIVES)
                .addHeader("platform","ANDROID")
                .addHeader("token",HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts",HttpUtil.getTs())
                .addParams("username",LoginControl.get().getUserName())
                .addParams("liveId",liveId)
                .addParams("accessToken",LoginControl.get().getToken())
                .build()
                .execute(new LiveDetailCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.showMessage("获取画中画地址失败");
                    }

                    @Override
                    public void onResponse(LiveDetailBean response, int id) {
                        // Code -1 and a missing RTMP address share the same failure text; any code
                        // other than -1 and 1 shows the server's own message instead.
                        if(response.getCode() == -1) {
                            mView.showMessage("获取画中画地址失败");
                        }else if(response.getCode() == 1){
                            LiveDetailBean.DataBean data = response.getData();
                            if(data != null && data.getPlayUrl() != null && data.getPlayUrl().getRtmp() != null) {
                                // The first status string selects the RTMP address and the second
                                // selects the VOD URL; any other status sends nothing at all to
                                // the view.
                                if(data.getVideoStatus().equals("直播可用状态")) {
                                    mView.responsePiPUrl(data.getPlayUrl().getRtmp());
                                }else if(data.getVideoStatus().equals("点播可用状态")){
                                    mView.responsePiPUrl(data.getVodUrl());
                                }
                            }else {
                                mView.showMessage("获取画中画地址失败");
                            }
                        }else {
                            mView.showMessage(response.getMsg());
                        }
                    }
                });
    }

}
