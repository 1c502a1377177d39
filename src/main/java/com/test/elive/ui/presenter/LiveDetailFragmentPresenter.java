/*
 * Loads, edits and uploads the cover image for one live room, and reports each outcome to the
 * LiveDetailFragmentView held in mView. getLiveDatail fetches details by id. uploadImage sends a
 * cover file and passes the server result to the view, and a caller can then give that value to
 * saveLiveDetail as coverUrl. saveLiveDetail runs checkParam before it sends a PUT. Each request
 * carries platform, token and ts headers and treats response code 1 as success.
 */
package com.test.elive.ui.presenter;

import com.google.gson.Gson;
import com.test.elive.control.LoginControl;
import com.test.elive.control.RequestParamsControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.CreateLiveCallback;
import com.test.elive.http.callback.LiveDetailCallback;
import com.test.elive.http.callback.UploadImageCallback;
import com.test.elive.http.request.ApiLivesBean;
import com.test.elive.http.response.CreateLiveBean;
import com.test.elive.http.response.LiveDetailBean;
import com.test.elive.http.response.UploadImageBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.LiveDetailFragmentView;
import com.test.elive.utils.HttpUtil;
import com.test.elive.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LiveDetailFragmentPresenter extends BasePresenter<LiveDetailFragmentView> {

    /**
     * Refreshes the shared request parameters, then sends username, liveId and accessToken as
     * query parameters. liveId becomes text by string concatenation, so 42 is sent as "42".
     */
    public void getLiveDatail(int liveId) {
        RequestParamsControl.getInstance().refreshRequestParams();
        OkHttpUtils.get().url(Api.LIVES)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .addParams("username", LoginControl.get().getUserName())
                .addParams("liveId", liveId + "")
                .addParams("accessToken", LoginControl.get().getToken()).build()
                .execute(new LiveDetailCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.showMessageInCenter("获取详情失败");
                        mView.loadEnd();
                    }

                    @Override
                    public void onResponse(LiveDetailBean response, int id) {
                        // loadEnd runs before the code check, so the loading state ends whether
                        // the server accepted or rejected the request.
                        mView.loadEnd();
                        if (response.getCode() == 1) {
                            mView.requestDetailSuccess(response.getData());
                        } else {
                            mView.showMessageInCenter(response.getMsg());
                        }
                    }
                });
    }

    /**
     * loadIn is shown before the existence check, so the missing-file branch must call loadEnd
     * itself before it returns.
     */
    public void uploadImage(File cover) {
        mView.loadIn();
        if (!cover.exists()) {
            mView.showMessageInCenter("文件不存在！");
            mView.loadEnd();
            return;
        }
        // The file goes in the multipart field "file" under its own name. This request is signed
        // with the picture-system token, not the live-manager token the other requests here use.
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(Api.UPLOAD_FILE)
                .addFile("file", cover.getName(), cover)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getPictureSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .addHeader("Content-Type", "multipart/form-data");
        postFormBuilder.addParams("accessToken", LoginControl.get().getToken());
        postFormBuilder.addParams("bizType", "2");
        postFormBuilder
                .build()
                .execute(new UploadImageCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.loadEnd();
                        // Only an exception whose message is exactly "timeout" gets the timeout
                        // text; every other failure shows the generic upload failure.
                        if ("timeout".equals(e.getMessage())) {
                            mView.showMessageInCenter("连接超时！");
                        } else {
                            mView.showMessageInCenter("上传失败！");
                        }
                    }

                    @Override
                    public void onResponse(UploadImageBean response, int id) {
                        // On code 1 the whole UploadImageBean goes to the view. Here loadEnd comes
                        // last, after the message, for both success and rejection.
                        if (response.getCode() == 1) {
                            mView.uploadImageSuccess(response);
                            mView.showMessageInCenter("上传成功！");
                        } else {
                            mView.showMessageInCenter("上传失败,稍后请重试！");
                        }
                        mView.loadEnd();
                    }
                });
    }

    /**
     * 编辑直播间
     *
     */
    public void saveLiveDetail(final int liveId, String desc, String coverUrl, final String name) {
        // When checkParam fails, nothing is sent and loadIn is never shown, so the view sees only
        // the validation message.
        if (checkParam(name, desc, coverUrl)) {
            // Serializes against ApiLivesBean.TypeEditeBean and sends the JSON as the UTF-8 body
            // of a PUT to the same Api.LIVES address the GET uses.
            String content= new Gson().toJson(ApiLivesBean.getLiveRequestBean(liveId, desc, coverUrl, name), ApiLivesBean.TypeEditeBean.class);
            mView.loadIn();
            OkHttpUtils.put().url(Api.LIVES)
                    .addHeader("platform", "ANDROID")
                    .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                    .addHeader("ts", HttpUtil.getTs())
                    .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content))
                    .build()
                    .execute(new CreateLiveCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mView.loadEnd();
                            mView.showMessageInCenter("编辑失败");
                        }

                        @Override
                        public void onResponse(CreateLiveBean response, int id) {
                            mView.loadEnd();
                            if (response.getCode() == 1) {
                                mView.showMessageInCenter("编辑成功");
                                // liveId and name are final so this callback can hand them back
                                // once the edit is confirmed. A rejection shows the server message
                                // in a dialog rather than a centered toast.
                                mView.editeLiveSuccess(liveId, name);
                            } else {
                                mView.showMessageDialog(response.getMsg());
                            }
                        }
                    });
        }

    }

    /**
     * Checks name, then description, then cover, and reports only the first empty one. For
     * example, an empty name and an empty cover show just the name message. Returns true only when
     * none is empty.
     */
    private boolean checkParam(String liveName, String liveDesc, String coverUrl) {
        if (StringUtils.isEmpty(liveName)) {
            mView.showMessageInCenter("直播名称不能为空");
            return false;
        } else if (StringUtils.isEmpty(liveDesc)) {
            mView.showMessageInCenter("直播介绍不能为空");
            return false;
        } else if (StringUtils.isEmpty(coverUrl)) {
            mView.showMessageInCenter("请选择直播封面");
            return false;
        }
        return true;
    }
}
