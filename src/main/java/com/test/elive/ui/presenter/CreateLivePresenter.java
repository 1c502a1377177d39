/*
 * Drives the create-live screen: it fetches a default cover, uploads a chosen cover image and
 * submits a new live stream, reporting results to CreateLiveView. Each network call is bracketed
 * by loadIn and loadEnd on the view. createLive validates title, description and cover URL through
 * checkParam before anything is sent. It then picks one of three JSON shapes depending on whether
 * the user is a VIP and whether a password was given. Response code 1 means success for every
 * call; other codes map to messages or dialogs.
 */
package com.test.elive.ui.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.test.elive.control.LoginControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.CoverCallback;
import com.test.elive.http.callback.CreateLiveCallback;
import com.test.elive.http.callback.UploadImageCallback;
import com.test.elive.http.request.ApiLivesBean;
import com.test.elive.http.response.CoverBean;
import com.test.elive.http.response.CreateLiveBean;
import com.test.elive.http.response.UploadImageBean;
import com.test.elive.ui.base.BasePresenter;
import com.test.elive.ui.view.CreateLiveView;
import com.test.elive.utils.HttpUtil;
import com.test.elive.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;

public class CreateLivePresenter extends BasePresenter<CreateLiveView> {


    /**
     * 获取默认封面图
     */
    public void getDefaultCover() {
        mView.loadIn();
        OkHttpUtils
                .get()
                .url(Api.DEFAULT_COVER)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .addParams("accessToken", LoginControl.get().getToken())
                .build()
                .execute(new CoverCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the spinner stops and the error is only logged; the
                        // user sees no message, unlike the non-1 response branch.
                        mView.loadEnd();
                        Log.e("onResponse: ", "" + e.getMessage());
                    }

                    @Override
                    public void onResponse(CoverBean response, int id) {
                        Log.e("onResponse: ", response.toString());
                        mView.loadEnd();
                        // Only code 1 hands the whole response to the view; any other code shows a
                        // generic failure message.
                        if (response.getCode() == 1) {
                            mView.requestCoverSuccess(response);
                        } else {
                            mView.showMessage("数据获取失败");
                        }
                    }
                });
    }


    /**
     * 上传图片
     *
     * @param cover
     */
    public void uploadImage(File cover) {
        // loadIn runs even when the file is missing; that branch below ends it with a message.
        mView.loadIn();
        // Only an existing file is uploaded; the check happens before any request is built.
        if (cover.exists()) {
            // Multipart upload signed with the picture-system token rather than the live-manager
            // token used by the other calls, with bizType 2 sent alongside the access token.
            OkHttpUtils
                    .post()
                    .url(Api.UPLOAD_FILE)
                    .addFile("file", cover.getName(), cover)
                    .addHeader("platform", "ANDROID")
                    .addHeader("token", HttpUtil.getPictureSystemToken())
                    .addHeader("ts", HttpUtil.getTs())
                    .addHeader("Content-Type", "multipart/form-data")
                    .addParams("accessToken", LoginControl.get().getToken())
                    .addParams("bizType", "2")
                    .build()
                    .execute(new UploadImageCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("onResponse: ", "" + e.getMessage());
                            mView.loadEnd();
                            // A timeout is recognised only by an exception message equal to
                            // exactly "timeout"; any other message, including null, falls to the
                            // generic upload failure.
                            if ("timeout".equals(e.getMessage())) {
                                mView.showMessage("连接超时！");
                            } else {
                                mView.showMessage("上传失败！");
                            }
                        }

                        @Override
                        public void onResponse(UploadImageBean response, int id) {
                            Log.e("onResponse: ", response.toString());
                            if (response.getCode() == 1) {
                                mView.uploadImageSuccess(response);
                                mView.showMessage("上传成功！");
                            } else {
                                mView.showMessage("上传失败,稍后请重试！");
                            }
                            // Here loadEnd runs after the result message, while the error path
                            // runs it first; either way every response ends loading.
                            mView.loadEnd();
                        }
                    });
        } else {
            mView.loadEnd();
            mView.showMessage("文件不存在！");
        }
    }

    /**
     * 创建直播
     *
     * @param desc
     * @param coverUrl
     * @param name
     * @param isShowComment
     * @param isShowLiveDeatil
     * @param isShowELiveAd
     * @param isShowViewCount
     * @param scaleOfShowOnLineViewer
     * @param pwd
     */
    public void createLive(final String desc, final String coverUrl, final String name, final boolean isShowComment, final boolean isShowLiveDeatil, final boolean isShowELiveAd, final boolean isShowViewCount, final int scaleOfShowOnLineViewer, final String pwd) {


        // checkParam shows its own message and returns false on the first empty field; then
        // nothing is sent and loadIn is never called.
        if (checkParam(name, desc, coverUrl)) {
            String content = "";
            // VIP with a password sends every display option plus pwd; VIP without one sends the
            // four display flags and the viewer scale; a non-VIP sends only the comment and detail
            // flags, so the ad, view-count, scale and password values are dropped.
            if (LoginControl.get().isVip()) {
                // A password that StringUtils.isEmpty treats as empty sends the VIP shape without
                // pwd.
                if (!StringUtils.isEmpty(pwd)) {
                    content = new Gson().toJson(ApiLivesBean.getLiveRequestBean(desc, coverUrl, name, isShowComment, isShowLiveDeatil, isShowELiveAd, isShowViewCount, scaleOfShowOnLineViewer, pwd), ApiLivesBean.TypeCreateVipPwdBean.class);
                } else {
                    content = new Gson().toJson(ApiLivesBean.getLiveRequestBean(desc, coverUrl, name, isShowComment, isShowLiveDeatil, isShowELiveAd, isShowViewCount, scaleOfShowOnLineViewer), ApiLivesBean.TypeCreateVipBean.class);
                }
            } else {
                content = new Gson().toJson(ApiLivesBean.getLiveRequestBean(desc, coverUrl, name, isShowComment, isShowLiveDeatil), ApiLivesBean.TypeCreateBean.class);
            }

            mView.loadIn();
            OkHttpUtils.postString()
                    .url(Api.LIVES)
                    .addHeader("platform", "ANDROID")
                    .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                    .addHeader("ts", HttpUtil.getTs())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(content)
                    .build()
                    .execute(new CreateLiveCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("onResponse: ", "" + e.getMessage());
                            // clearInput is called on a network failure just as on success, so the
                            // form is emptied; the non-1 response branches leave it intact.
                            mView.clearInput();
                            mView.loadEnd();
                            mView.showMessage("创建失败");
                        }

                        @Override
                        public void onResponse(CreateLiveBean response, int id) {
                            Log.e("onResponse: ", response.toString());
                            mView.loadEnd();
                            if (response.getCode() == 1) {
                                //清空控件内容
                                mView.clearInput();
                                mView.showMessage("创建成功");
                                mView.createLiveSuccess();
                            } else if (response.getCode() == 12098) {
                                mView.showVipDialog(response.getMsg());
                            } else if (response.getCode() == -1) {
                                mView.showMessage("创建失败");
                            } else {
                                mView.showMessageDialog(response.getMsg());

                            }
                        }
                    });

        }
    }

    /**
     * Checks title, then description, then cover URL, and reports only the first empty one; e.g.
     * with title and cover both empty the user sees only the title message.
     */
    private boolean checkParam(String liveTitle, String liveDesc, String liveCoverUrl) {

        boolean isSuccess = true;
        if (StringUtils.isEmpty(liveTitle)) {
            mView.showMessage("直播名称不能为空");
            isSuccess = false;
        } else if (StringUtils.isEmpty(liveDesc)) {
            isSuccess = false;
            mView.showMessage("直播介绍不能为空");
        } else if (StringUtils.isEmpty(liveCoverUrl)) {
            isSuccess = false;
            mView.showMessage("请选择直播封面");
        }
        return isSuccess;
    }
}
