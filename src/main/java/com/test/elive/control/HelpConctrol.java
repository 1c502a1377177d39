/*
 * Fetches four contact values (QQ, WeChat, phone and Taobao) from the contact-info API and falls
 * back to string resources for any that are missing. The four values are reported to an
 * IResultListener, and a chosen one can be copied to the clipboard with a toast. init stores the
 * activity and listener and starts the fetch. The call methods read the cached fields, so they do
 * nothing until a result has arrived.
 */
package com.test.elive.control;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.valrito.elive.R;
import com.test.elive.common.BaseSingleton;
import com.test.elive.http.Api;
import com.test.elive.http.callback.ContactInfoCallback;
import com.test.elive.http.response.ContactInfoBean;
import com.test.elive.utils.HttpUtil;
import com.test.elive.utils.StringUtils;
import com.test.elive.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class HelpConctrol extends BaseSingleton {
    public static HelpConctrol get() {
        return getSingleton(HelpConctrol.class);
    }

    private IResultListener listener;
    private Activity mActivity;
    private ClipboardManager mClipboardManager;
    private boolean isLoad;
    private String qqNum, wechatNum, phoneNum, taobaoNum;

    /**
     * As this is a singleton, a later init replaces the activity and listener; once all four
     * values are cached, the listener is answered at once without a request.
     */
    public void init(Activity activity, IResultListener listener) {
        this.mActivity = activity;
        this.listener = listener;
        mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        getContactInfo();
    }


    public void callPhone() {
        copyText(phoneNum, "号码");

    }

    public void callQQ() {
        copyText(qqNum, "QQ号");
    }

    public void callWechat() {
        copyText(wechatNum, "微信号");
    }

    public void callTaobao() {
        copyText(taobaoNum, "淘宝电商QQ");
    }

    /**
     * A null value, as before the fetch finishes, copies nothing and shows no toast.
     */
    private void copyText(String text, String msg) {
        if (text != null) {
            mClipboardManager.setText(text);
            ToastUtils.showToast(mActivity, msg + "已复制到粘贴板！");
        }
    }


    private void getContactInfo() {
        // Any value that is still null triggers a full request; once setDefualtData has filled
        // them all, later calls take the else branch.
        if (qqNum == null || wechatNum == null || phoneNum == null || taobaoNum == null) {
            isLoad = true;
            // Sends the platform, token and ts headers; the callback runs asynchronously, so init
            // returns before any values exist.
            OkHttpUtils.get().url(Api.LIVE_CONTACTINFO).addHeader("platform", "ANDROID").addHeader("token", HttpUtil.getLiveMangerSystemToken()).addHeader("ts", HttpUtil.getTs()).build().execute(new ContactInfoCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // On failure, every missing value comes from resources and the listener is
                    // still called.
                    isLoad = false;
                    setDefualtData();
                }

                @Override
                public void onResponse(ContactInfoBean response, int id) {
                    // Takes the key of the first entry in each list, skipping any list that is
                    // null, empty or starts with null; a null data object keeps all current
                    // values.
                    if (response.getData() != null) {
                        if (response.getData().getQq() != null && response.getData().getQq().size() > 0 && response.getData().getQq().get(0) != null) {
                            qqNum = response.getData().getQq().get(0).getKey();
                        }
                        if (response.getData().getWechat() != null && response.getData().getWechat().size() > 0 && response.getData().getWechat().get(0) != null) {
                            wechatNum = response.getData().getWechat().get(0).getKey();
                        }
                        if (response.getData().getPhone() != null && response.getData().getPhone().size() > 0 && response.getData().getPhone().get(0) != null) {
                            phoneNum = response.getData().getPhone().get(0).getKey();
                        }
                        if (response.getData().getTaobao() != null && response.getData().getTaobao().size() > 0 && response.getData().getTaobao().get(0) != null) {
                            taobaoNum = response.getData().getTaobao().get(0).getKey();
                        }
                    }
                    // Gives each value that StringUtils.isEmpty rejects its string resource, then
                    // reports all four to the listener; the error path does the same.
                    setDefualtData();
                    isLoad = false;
                }
            });
        } else {
            if (listener != null) {
                listener.result(qqNum, wechatNum, phoneNum, taobaoNum);
            }
        }
    }

    private void setDefualtData() {
        if (StringUtils.isEmpty(qqNum)) {
            qqNum = mActivity.getResources().getString(R.string.help_qq);
        }
        if (StringUtils.isEmpty(wechatNum)) {
            wechatNum = mActivity.getResources().getString(R.string.help_wechat);
        }
        if (StringUtils.isEmpty(phoneNum)) {
            phoneNum = mActivity.getResources().getString(R.string.help_phone);
        }
        if (StringUtils.isEmpty(taobaoNum)) {
            taobaoNum = mActivity.getResources().getString(R.string.help_tabao);
        }
        if (listener != null) {
            listener.result(qqNum, wechatNum, phoneNum, taobaoNum);
        }

    }

    /**
     * Receives the four values in the order qq, wechat, phone, taobao, whether they come from the
     * cache or from a fetch.
     */
    public interface IResultListener {
        void result(String qq, String wechat, String phone, String taobao);
    }


}
