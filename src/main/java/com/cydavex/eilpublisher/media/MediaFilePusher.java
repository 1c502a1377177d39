/*
 * Hands a fixed RTMP address and a fixed local file path to native code through a lazily created
 * singleton; init passes both values once, after which start and stop forward straight to native
 * calls.
 */
package com.cydavex.eilpublisher.media;

public class MediaFilePusher {
    private static MediaFilePusher instance = null;
    private final String TAG = "MediaFilePusher";

    /**
     * No member of this class changes these defaults, so init always sends these exact values.
     */
    private String mFilePath = "/sdcard/test.h264";
    private int mFrameRate = 20;
    private String mRtmpUrl = "rtmp://push.example/live/stream";

    public static  MediaFilePusher getInstance(){
        if(instance == null){
            instance = new MediaFilePusher();
        }
        return instance;
    }
    public void init(){
        nativeInit(mRtmpUrl,mFilePath);
    }

    public void start(){
        nativeStart();
    }

    public void stop(){
        nativeStop();
    }

    private native static int nativeInit(String rtmpUrl, String filePath);
    private native static int nativeStart();
    private native static int nativeStop();

}
