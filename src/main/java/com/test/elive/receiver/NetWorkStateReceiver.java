/*
 * Runs on each connectivity broadcast and reads the active network from the system
 * ConnectivityManager. When a network is connected, it calls ELogClient.sendTempLog and reports
 * the network state from MsgUtil. Otherwise it writes an error log line and reports the
 * disconnected text.
 */
package com.test.elive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.valrito.easylive.mylibrary.utils.LogUtil;
import com.valrito.easylive.mylibrary.utils.MsgUtil;

/**
 * Logs connectivity changes; a null or unconnected active network is treated as disconnected.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {

            ELogClient.sendTempLog();
            // The reported text is the "connected to network:" prefix followed by the state string
            // that MsgUtil returns for this context.
            ELogClient.sendNetType("连接到网络:"+MsgUtil.getNetState(context));
        } else {
            LogUtil.e("elog receive netChange:", "网络连接断开");
            ELogClient.sendNetType("网络连接断开");
        }
    }
}
