/*
 * Sends log records to a remote server. init fetches an esn identity over HTTP, and sends are
 * enabled only after a successful reply (code 1 with data); the OS and app info records go out
 * first. Each send method wraps its content with the esn, a type code and the current time, then
 * send posts it. While the network is down, send caches the record so sendTempLog can replay it
 * later. Records sent before init succeeds are dropped, not cached.
 */
package com.valrito.easylive.mylibrary.ELog;

import android.content.Context;
import android.text.TextUtils;

import com.valrito.easylive.mylibrary.common.Constant;
import com.valrito.easylive.mylibrary.common.LiveMsgType;
import com.valrito.easylive.mylibrary.common.MsgType;
import com.valrito.easylive.mylibrary.http.ElogCallback;
import com.valrito.easylive.mylibrary.http.HttpParams;
import com.valrito.easylive.mylibrary.http.SendCallback;
import com.valrito.easylive.mylibrary.http.bean.GetEsnResponse;
import com.valrito.easylive.mylibrary.http.bean.SendMsgResponse;
import com.valrito.easylive.mylibrary.utils.HttpUtil;
import com.valrito.easylive.mylibrary.utils.LogUtil;
import com.valrito.easylive.mylibrary.utils.MsgUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 *  实现类
 */
public class ELogImpl implements ELog {

    public static final String TAG = "ELog";
    /**
     * Server-issued id stamped on every record; it stays 0 until init succeeds, so records built
     * earlier carry 0.
     */
    public int esn;

    /**
     * Gate checked in send; while it is false, records with content are neither posted nor cached.
     */
    private boolean mHasInit;//是否初始化elog
    private Context mContext;
    /**
     * Records held back while offline; each is removed when a later post of the same object gets a
     * parsed response.
     */
    ArrayList<HttpParams> mTempLog=new ArrayList<>();//网络问题暂定的信息
    /**
     * Reused form body; each post overwrites the same four keys rather than building a new map.
     */
    private Map<String, String> mMap = new HashMap<>();


    @Override
    public void init(final Context context) {


        // Kept for the network check in send, which runs only after init succeeds.
        mContext=context;
        OkHttpUtils.get()
                .url(Constant.getElogInit())
                .addHeader("token", HttpUtil.getToken())
                .addHeader("ts", HttpUtil.getTs())
                .build()
                .execute(new ElogCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtil.e(TAG, e.getMessage() + "");
                    }

                    @Override
                    public void onResponse(GetEsnResponse response, int i) {

                        // Success needs code 1 and a non-null data object; any other reply leaves
                        // mHasInit false, so all later sends stay disabled until init is called
                        // again.
                        if (response.getCode() == 1) {
                            if (response.getData() != null) {
                                esn = response.getData().getEsn();
                                // Set before the two sends below, which the mHasInit check in send
                                // would otherwise drop.
                                mHasInit = true;
                                LogUtil.d(TAG, "get  esn success  >>" + esn);

                                /**
                                 * 初始化成功后，需要发送os、app信息
                                 */
                                send(new HttpParams(esn, MsgType.OS_INFO, System.currentTimeMillis(), MsgUtil.getOSInfo()));
                                send(new HttpParams(esn, MsgType.APP_INFO, System.currentTimeMillis(), MsgUtil.getAPPInfo(context)));

                            } else {
                                LogUtil.e(TAG, "get  fail    >>  response data is null");
                            }
                        } else {
                            LogUtil.e(TAG, "get  fail    >>  " + response.getMsg());
                        }

                    }
                });
    }


    @Override
    public void sendLiveInfo(int type,String content) {

        send(new HttpParams(esn, type, System.currentTimeMillis(), content));
    }

    @Override
    public void sendCustomIndex(String content) {
        send(new HttpParams(esn, MsgType.USER_CUSTOM_INDEX, System.currentTimeMillis(), content));
    }

    @Override
    public void sendCustomEvent(String content) {
        send(new HttpParams(esn, MsgType.USER_CUSTOM_EVENT, System.currentTimeMillis(), content));
    }

    @Override
    public void sendNetType(String content) {
        send(new HttpParams(esn, MsgType.NET_STATE, System.currentTimeMillis(), content));
    }

    @Override
    public void sendAPPState(String content) {
        send(new HttpParams(esn, MsgType.APP_ACTIVATE, System.currentTimeMillis(), content));
    }


    @Override
    public void sendPushUrl(String content) {
        send(new HttpParams(esn, LiveMsgType.PUSH_URL, System.currentTimeMillis(),content));
    }

    /**
     * Replays cached records through send; if the device is still offline, each is kept only once
     * because send skips records already in the list.
     */
    public void sendTempLog(){
        if(mTempLog.size()>0) {
            for (HttpParams params : mTempLog) {
                send(params);
            }
        }
    }


    /**
     * Checks run in order: empty content is rejected first, then the esn text, then the init flag.
     * Only after these is the network checked.
     */
    private void send(final HttpParams params) {
        LogUtil.d(TAG, "send msg: " + params.toString());

        if (TextUtils.isEmpty(params.getContent())) {
            LogUtil.e(TAG, "send  fail    >> content is empty");

        } else if (TextUtils.isEmpty(params.getEsn() + "")) {
            LogUtil.e(TAG, "send  fail   >>  esn is empty");

        } else if(mHasInit){
            // When offline, the record is cached instead of posted, at most once per object as
            // compared by contains.
            if (!MsgUtil.isNetAvailable(mContext)){
                LogUtil.e(TAG, "send  fail   >>  net break");
                //加入缓存中，以便后续发送
                if(!mTempLog.contains(params)){
                    mTempLog.add(params);
                }


            }else {

                // All values go as strings; for example esn 7, type 99, created 1700000000000 and
                // content "fps:30".
                mMap.put("esn", params.getEsn() + "");
                mMap.put("type", params.getType()+"");
                mMap.put("created", params.getCreated() + "");
                mMap.put("content", params.getContent());

                // token is fetched before ts because getToken sets the timestamp that getTs
                // returns.
                OkHttpUtils.post()
                        .url(Constant.getElogSend())
                        .addHeader("token", HttpUtil.getToken())
                        .addHeader("ts", HttpUtil.getTs())
                        .addHeader("Content-Type", "application/json")
                        .params(mMap)
                        .build()
                        .execute(new SendCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                LogUtil.e(TAG, "send fail    >>  " + e.getMessage() + "   >>   " + params.toString());

                            }

                            @Override
                            public void onResponse(SendMsgResponse response, int i) {

                                //缓存中清除信息
                                if(mTempLog.contains(params)){
                                    // Any parsed response clears the record from the cache, even
                                    // one with a code other than 1; on onError the record stays
                                    // cached.
                                    mTempLog.remove(params);
                                }

                                if (response.getCode() == 1) {
                                    LogUtil.d(TAG, "send  success     >>  " + params.toString());
                                } else {
                                    LogUtil.e(TAG, "send  fail:    >>  " + response.getMsg() + "   >>  " + params.toString());

                                }

                            }
                        });
            }
        }
    }

}
