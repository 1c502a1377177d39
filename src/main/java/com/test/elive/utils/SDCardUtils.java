/*
 * Creates directories on external storage, reports its free space, turns that space into an
 * estimate of remaining time, formats durations and measures a directory's size. The duration
 * parts and the result text are static fields that getFreeTime and formatTime rewrite on every
 * call, so only the returned string carries each result.
 */
package com.test.elive.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

/**
 * 有关sd卡操作的工具类
 */
public class SDCardUtils {

    private static long spaceSize;
    private static String res;
    private static int day;
    private static int hour;
    private static int minute;
    private static int sec;
    private static long size;

    /**
     * 创建sd卡录制目录
     */
    public static boolean createSDCardDir(String dirName) {
        // Stays true whenever storage is mounted, even if mkdirs does not create the directory;
        // dirName is appended to the root path, so it needs a leading slash.
        boolean isCreateDirSuccess = true;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + dirName;
            File dir = new File(path);
            if (!dir.exists()) { //目录不存在的情况下，创建目录
                dir.mkdirs();
            }
        } else {
            isCreateDirSuccess = false;
        }
        return isCreateDirSuccess;
    }

    /**
     * 获取SD卡的剩余空间，单位为M
     */
    public static long getSDFreeSizeM() { //获取SD卡区域的空间地址
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据block大小
        long blockSize = sf.getBlockSize();
        //获取到空闲内存空间大小
        long blocksCounts = sf.getAvailableBlocks();
        // Free bytes are the block size times the available blocks, then two divisions by 1024
        // give whole megabytes, e.g. 4096 × 262144 blocks is 1073741824 bytes, which gives 1024.
        long availblockSize = blockSize * blocksCounts / 1024 / 1024;
        return availblockSize;
    }

    public static long getSDFreeSizeKB() { //获取SD卡区域的空间地址
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据block大小
        long blockSize = sf.getBlockSize();
        //获取到空闲内存空间大小
        long blocksCounts = sf.getAvailableBlocks();
        // Same computation, stopping at kilobytes: 4096-byte blocks × 262144 give 1048576.
        long availblockSize = blockSize * blocksCounts / 1024;
        return availblockSize;
    }

    public static String getFreeTime(long bit) {
        Log.e("getFreeTime: ", bit + "");
        // A zero rate returns empty text, which also avoids dividing by zero below.
        if (bit == 0) {
            return "";
        }
        // Free kilobytes times 8, divided by bit, is taken as the seconds left; with 1048576 KB
        // and bit 8192 this is 1024 seconds, shown as 0小时17分.
        int time = (int) ((SDCardUtils.getSDFreeSizeKB() * 8) / bit);//秒数
        Log.e("file-size", ((SDCardUtils.getSDFreeSizeKB() * 8) / bit) + "");

        day = time / 3600 / 24;//天
        hour = (time - day * 24 * 3600) / 3600;//小时
        minute = (time - day * 24 * 3600 - hour * 3600) / 60;//分钟
        // Days appear only when nonzero, and leftover seconds are dropped from this text.
        if (day == 0) {
            res = hour + "小时" + minute + "分";
        } else {
            res = day + "天" + hour + "小时" + minute + "分";
        }

        return res;
    }

    public static String formatTime(int time) {
        day = time / 3600 / 24;//天
        hour = (time - day * 24 * 3600) / 3600;//小时
        minute = (time - day * 24 * 3600 - hour * 3600) / 60;//分钟
        // Seconds are what remains after days, hours and minutes; 90061 splits into 1 day, 1 hour,
        // 1 minute and 1 second.
        sec = time - day * 24 * 3600 - hour * 3600 - minute * 60;//秒
        if (day == 0) {
            res = hour + "小时" + minute + "分" + sec + "秒";
        } else {
            // Once days are present, seconds are left out, so 90061 becomes 1天1小时1分.
            res = day + "天" + hour + "小时" + minute + "分";
        }
        return res;
    }

    public static long getDirSize(String path) {
        File file = new File(path);
        size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // Sums only direct children that are not directories; nested folders are not
                // entered.
                for (File f : children) {
                    if (!f.isDirectory())
                        size += f.length();
                }
                // Total bytes are cut to whole megabytes, so anything under 1 MB reports 0.
                size = size / (1024 * 1024);
            } else {
                size = file.length() / (1024 * 1024);
            }
        } else {
            size = 0;
        }
        return size;
    }

}
