/*
 * Shows a share dialog for a web page, filled either from the caller's fields or from a
 * live-share-info request to the server. One ShareDialog is created on first use and reused for
 * every later share; clean closes it but keeps the instance. Before display, each image URL has
 * any "/w/<digits>/h/<digits>/" segment rewritten to "/w/100/h/100/", so "a/w/640/h/480/b.jpg"
 * becomes "a/w/100/h/100/b.jpg". When a live id is given, the dialog opens only after a successful
 * response arrives.
 */
package com.valrito.elive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.test.elive.common.BaseSingleton;
import com.test.elive.control.LoginControl;
import com.test.elive.http.Api;
import com.test.elive.http.callback.LiveShareInfoCallback;
import com.test.elive.http.response.LiveShareInfoBean;
import com.test.elive.ui.widget.dialog.ShareDialog;
import com.test.elive.utils.HttpUtil;
import com.test.elive.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ShareControl extends BaseSingleton {
    private ShareDialog shareDialog;

    public static ShareControl get() {
        return getSingleton(ShareControl.class);
    }

    public void shareWeb(Context context, String title, String content, String imgUrl, String url, Bitmap bitmap) {
        // With no bitmap supplied, the app launcher icon is decoded from resources so the dialog
        // always gets an image.
        Bitmap image = bitmap != null ? bitmap
                : BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // Null or empty URLs pass through unchanged; replaceAll rewrites every size segment in the
        // string, not just the first.
        showDialog(context, title, content,
                (imgUrl == null || imgUrl.isEmpty()) ? imgUrl : imgUrl.replaceAll("[/][w][/]([0-9]+)[/][h][/]([0-9]+)[/]", "/w/100/h/100/"),
                url, image);
    }

    /**
     * 分享直播
     *
     * @param liveId
     */
    public void shareWeb(Context context, int liveId) {
        // Returns at once; the dialog appears, or a toast is shown, only when the request callback
        // runs.
        getShareInfo(context, liveId);
    }

    public void showDialog(Context context, String title, String content, String imgUrl, String url, Bitmap bitmap) {
        // Created lazily and kept, so repeated shares reuse the same dialog object.
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
        }
        // Each call overwrites the dialog's share fields with the new values before showing it.
        shareDialog.setShareWeb(title, content, imgUrl, url, bitmap).show(context);
    }

    /**
     * The field is not cleared here, so a later showDialog reuses the closed dialog.
     */
    public void clean() {
        if (shareDialog != null) {
            shareDialog.closeDialog();
        }
    }

    /*------------------------------- 分享 ----------------------------*/
    private void getShareInfo(final Context context, int liveId) {
        OkHttpUtils
                .get()
                .url(Api.LIVE_SHARE_INFO)
                .addHeader("platform", "ANDROID")
                .addHeader("token", HttpUtil.getLiveMangerSystemToken())
                .addHeader("ts", HttpUtil.getTs())
                .addParams("userId", LoginControl.get().getUserId() + "")
                .addParams("liveId", liveId + "")
                .build()
                .execute(new LiveShareInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showCenterToast(context, "分享失败");
                    }

                    @Override
                    public void onResponse(LiveShareInfoBean response, int id) {
                        // Only code 1 counts as success; any other code shows the server's message
                        // instead.
                        if (response.getCode() == 1) {
                            LiveShareInfoBean.DataBean bean = response.getData();
                            // A success response with no data shows nothing and gives no toast.
                            if (bean != null) {
                                String imgUrl = bean.getShareImgUrl();
                                if (imgUrl != null && !imgUrl.isEmpty()) {
                                    imgUrl = imgUrl.replaceAll("[/][w][/]([0-9]+)[/][h][/]([0-9]+)[/]", "/w/100/h/100/");
                                }
                                // The bitmap is null here, and this path calls showDialog
                                // directly, so no launcher icon fallback is applied.
                                ShareControl.this.showDialog(context, bean.getTitle(), bean.getDesc(), imgUrl, bean.getShareUrl(),
                                        null);
                            }
                        } else {
                            ToastUtils.showCenterToast(context, response.getMsg());
                        }
                    }
                });
    }
}
