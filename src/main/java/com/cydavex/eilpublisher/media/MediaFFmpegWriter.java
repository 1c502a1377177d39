/*
 * Records encoded audio and video into an MP4 file through a native muxer held in a process-wide
 * singleton. Calls go init with a config, then setFile to open a file under the record path, then
 * addAudioTrack and addVideoTrack in either order. The second successful add starts the muxer and
 * sets mbWritting. Until then sample writes are dropped; after it they go to track 0 for audio and
 * track 1 for video. Failures are reported through the config's event interface when one was set.
 */
package com.cydavex.eilpublisher.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;
import com.cydavex.eilpublisher.utils.LogUtils;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes encoded audio and video into an MP4 file through a native FFmpeg muxer
 */
@TargetApi(16)
public class MediaFFmpegWriter {
	
	private static final String TAG = "MediaFFmpegWriter";
	
	public static final int MUXER_OUTPUT_MPEG_4 = 0;
	
	/**
	 * These flags are static and are reset only in stop(), which DestroyInstance runs whenever a
	 * track was added, so no state reaches a later instance.
	 */
	private static boolean mbAudioAdded = false;
    private static boolean mbVideoAdded = false;
    private static boolean mbWritting   = false;
    private static MediaFFmpegWriter mInstance = null;
    private LivePushConfig mConfig = null;
    /**
     * Static, so the interface from the last init stays set across instances.
     */
    private static LiveCallbackInterface.LiveEventInterface mStateInterface = null;
    
    private static RandomAccessFile file_test;
    private byte[] mAacAdts = new byte[7];
    private int ret = -1;

    private MediaFFmpegWriter()
	{
		super();
		
	}
	
	public static MediaFFmpegWriter getInstance()
	{
		// Creation is guarded by the class lock, so concurrent first calls share one instance.
		synchronized (MediaFFmpegWriter.class)
		{
			if (mInstance == null)
				mInstance = new MediaFFmpegWriter();
		}
		return mInstance;
	}
	public static void DestroyInstance()
	{
		// Stops the native muxer only when a file was started or a track added, then drops the
		// instance so the next getInstance builds a new one.
		if (mbWritting || mbAudioAdded || mbVideoAdded)
			stop();
		mInstance = null;
	}

	private void Release() {
		if (nativeStop() != 0)
			Log.e(TAG, "[Release] failed to release ffmpeg writer");
	}

    public void init(LivePushConfig config)
    {	
    	// A null config leaves the previous config and interface in place.
    	if (null != config){
    		this.mConfig = (LivePushConfig) config.clone();
    		mStateInterface = mConfig.mEventInterface;
    	}
    }
	
	public int setFile()
	{
		// Requires an earlier init with a non-null config, because mConfig is read without a
		// check.
		if(mConfig.mRecordPath==null)
		{
			if (mStateInterface != null)
				mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_CONFIG_PARAM_INVALID);
			return -1;
		}
		// The name comes from the local time to the second, so two files opened within the same
		// second get the same path.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp =sdf.format(new Date()); 
		ret = nativeInit(mConfig.mRecordPath + "/" + timeStamp+".mp4", MUXER_OUTPUT_MPEG_4);
        // A negative native result is both reported and returned.
        if (ret < 0 && mStateInterface != null)
		{
			mStateInterface.onStateChanged(LiveConstants.RECORD_ERR_FILE_INIT);
		}

	    return ret;
	}
	
	public static void stop(){
		if (mInstance != null)
		{
			// The flags are cleared even when nativeStop fails.
			mInstance.Release();
			mbAudioAdded = false;
			mbVideoAdded = false;
			mbWritting   = false;
		}
	}

	public boolean getWrittingState() {
    	return mbWritting;
    }

    public void addAudioTrack(MediaFormat audioFormat) {
    	// Only channel count and sample rate are read from the format; the sample size is fixed at
    	// 16 bits and a 2-byte array is passed as the config.
    	int channel = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        byte[] csd0Data = new byte[2];
        int bitsPerSample = 16;

        Log.v(TAG, " channel = " + channel + " sampleRate = " + sampleRate);
        
        if (nativeSetAudioTrack(channel, sampleRate, bitsPerSample,
        		csd0Data, csd0Data.length) != 0) {
            Log.e(TAG, "[setAudioTrack] failed to set audio track");
            if (mStateInterface != null)
    			mStateInterface.onStateChanged(LiveConstants.RECORD_ERR_WRITE_AUDIOHEAD_FAIL);
        }
        else
        	mbAudioAdded = true;
        // start writing once both tracks are set
        if (mbAudioAdded && mbVideoAdded)
        {
        	// Whichever track is added second starts the muxer; if the start fails, mbWritting
        	// stays false and every sample is dropped.
        	Log.e(TAG, "[setAudioTrack] start at track");
        	ret = nativeStart();
        	if (ret < 0)
        	{
        		if (mStateInterface != null)
        			mStateInterface.onStateChanged(LiveConstants.RECORD_ERR_START_FAIL);
        	}
        	else
        		mbWritting = true;
        }
    }
    
	public void addVideoTrack(MediaFormat videoFormat) {
    	int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        byte[] headData = new byte[200];
        int headLength = 0;

        // csd-0 is required and csd-1 optional. Both are joined into one 200-byte head, so their
        // total must stay within 200 bytes or arraycopy throws.
        ByteBuffer headBuffer0 = videoFormat.getByteBuffer("csd-0");
        if (headBuffer0 == null) {
        	throw new IllegalArgumentException("video head buffer should not be null");
        }
        // Rewinding makes each copy start at the buffer's beginning, and the read advances the
        // position of the format's buffer.
        headBuffer0.rewind();
        int headLength0 = headBuffer0.limit();
        byte[] headData0 = new byte[headLength0];
        headBuffer0.get(headData0);
        System.arraycopy(headData0, 0, headData, 0, headLength0);
        headLength += headLength0;
        
        ByteBuffer headBuffer1 = videoFormat.getByteBuffer("csd-1");
        if (headBuffer1 != null) {
        	headBuffer1.rewind();
            int headLength1 = headBuffer1.limit();
            byte[] headData1 = new byte[headLength1];
            headBuffer1.get(headData1);
            System.arraycopy(headData1, 0, headData, headLength, headLength1);
            headLength += headLength1;
        }

        if (nativeSetVideoTrack(width, height, headData, headLength) != 0) {
            LogUtils.e(TAG, "[setVideoTrack] failed to set video track");
            if (mStateInterface != null)
    			mStateInterface.onStateChanged(LiveConstants.RECORD_ERR_WRITE_VIDEOHEAD_FAIL);
        }
        else
        	mbVideoAdded = true;
        // start writing once both tracks are set
        if (mbAudioAdded && mbVideoAdded)
        {
        	Log.e(TAG, "[setAudioTrack] start at track");
        	ret = nativeStart();
        	if (ret < 0)
        	{
        		if (mStateInterface != null)
        			mStateInterface.onStateChanged(LiveConstants.RECORD_ERR_START_FAIL);
        	}
        	else
        		mbWritting = true;
        }
	}

	public void addAudioTrackData(byte[] encodedData, MediaCodec.BufferInfo bufferInfo)
	{
		// Audio uses the BufferInfo time in milliseconds as both pts and dts.
		long timestampMs = bufferInfo.presentationTimeUs / 1000;

        // Samples that arrive before the muxer starts are dropped but still logged.
        if (mbWritting)
        {
		    // push encoded data to ffmpeg writer, track 0 is audio
		    ret = nativeWriteSampleData(0, encodedData,
				    bufferInfo.size, timestampMs, timestampMs, bufferInfo.flags);
		    if (ret < 0 && mStateInterface != null)
			    mStateInterface.onStateChanged(LiveConstants.RECORD_ERR_WRITE_AUDIODATA_FAIL);
        }
        LogUtils.i(TAG, "[writeAudioData]: "
        						+ "  timestampMs = " + timestampMs
        						+ " offset = " + bufferInfo.offset
        						+ " length = " + bufferInfo.size);
	}
	
	public void addVideoTrackData(byte[] encodedData, MediaCodec.BufferInfo bufferInfo,
			long pts, long dts) {
		long timestampMs = bufferInfo.presentationTimeUs / 1000;

        // Video takes pts and dts from the caller instead of from bufferInfo, so dts can differ
        // from pts.
        if (mbWritting)
        {
        	// Any non-zero flag value is logged as a key frame.
        	if (bufferInfo.flags != 0) {
                LogUtils.v(TAG, "[writeVideoData]: write a key frame.");
            }	
        	
        	// push encoded data to ffmpeg writer, track 1 is video
        	ret = nativeWriteSampleData(1, encodedData,
	    		bufferInfo.size, pts, dts, bufferInfo.flags);
		    if (ret < 0 && mStateInterface != null)
			    mStateInterface.onStateChanged(LiveConstants.RECORD_ERR_WRITE_VIDEODATA_FAIL);
        }
        LogUtils.i(TAG, "[writeVideoData]: "
        						+ "  timestampMs = " + pts 
        						+ "dts = " + dts
        						+ " offset = " + bufferInfo.offset
        						+ " length = " + bufferInfo.size);		
	}
 
    /**
     * Native muxer entry points, for internal use only.
     */
    private static native int nativeInit(String file, int format);
    /**
     * Callers treat a negative or non-zero result from these calls as failure.
     */
    private static native int nativeSetAudioTrack(int channelCount, int sampleRate,
    		int bitsPerSample, byte[] audioSpecificConfig, int csdSize);
    private static native int nativeSetVideoTrack(int width, int height,
    		byte[] headData, int  headLength);
    private static native int nativeStart();
    private static native int nativeStop();
    private static native int nativeWriteSampleData(int trackIndex, byte[] encodedData,
    		int sampleSize, long timestampMs, long dts, int flags);
}
