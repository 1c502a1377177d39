/*
 * Starts a recording through LiveInterface, reports its start and end in informational ColorDialog
 * popups, and logs an event for each. startRecord() saves the start time and the size of the
 * recording directory. endRecord() uses both to show the elapsed time and the change in directory
 * size, so it must follow a startRecord() on the same object.
 */
package com.test.elive.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;

import cn.refactor.lib.colordialog.ColorDialog;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.test.elive.utils.SDCardUtils;

public class RecordDailog {
    private final String filePath = "/sdcard/eju";
    private Context mContext;
    private ColorDialog dialog;
    private long mStartPathSize;
    private long mStartRecordTime;
    private int mCurrentBit;

    public RecordDailog(Context mContext, int currentBit) {
        this.mContext = mContext;
        this.mCurrentBit = currentBit;
    }

    public void startRecord() {
        LiveInterface.getInstance().startRecord();

        // The free space and estimated time are only shown to the user, while the directory size
        // and start time are kept for endRecord().
        long startSize = SDCardUtils.getSDFreeSizeM();
        mStartPathSize = SDCardUtils.getDirSize(filePath);
        mStartRecordTime = System.currentTimeMillis();
        String freeSize = startSize + " M";
        String freeTime = SDCardUtils.getFreeTime(mCurrentBit);

        ELogClient.sendCustomEvent("开始录屏");
        dialog = new ColorDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setColor(Color.GRAY);
        dialog.setTitle("开始录屏:");
        dialog.setContentText("录屏已开启\r\nSD卡剩余大小:" + freeSize + "\r\n可录制时长:" + freeTime);
        dialog.setPositiveListener("我知道了", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    public void endRecord() {
        long endRecordTime = System.currentTimeMillis();
        // Elapsed milliseconds are divided down to whole seconds before formatting; for example, a
        // start of 10,000 and an end of 75,500 give 65.
        String endTime = SDCardUtils.formatTime((int) ((endRecordTime - mStartRecordTime) / 1000));

        // The size change is taken as an absolute value; for example, 120 before and 150 after
        // gives -30, which is reported as 30.
        long mEndPathSize = mStartPathSize - SDCardUtils.getDirSize(filePath);
        mEndPathSize = Math.abs(mEndPathSize);

        ELogClient.sendCustomEvent("结束录屏", mEndPathSize + "M");
        dialog = new ColorDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setColor(Color.GRAY);
        dialog.setTitle("结束录屏:");
        dialog.setContentText("本次录制时长: " + endTime + "\r\n本次文件大小: " + mEndPathSize + "M");
        dialog.setPositiveListener("我知道了", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }
}
