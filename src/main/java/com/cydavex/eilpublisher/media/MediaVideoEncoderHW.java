/*
 * Wraps an Android H.264 hardware encoder that uses the older buffer-array MediaCodec interface.
 * It turns each encoded frame into tagged packets for an FFmpeg writer and an RTMP publisher. The
 * constructor configures the codec, start() starts it and fetches its buffer arrays, callers then
 * alternate setInput and getOutput, and stop() shuts everything down. Sync-frame and bitrate
 * requests only raise flags; setInput applies them to the codec on its next call. getOutput keeps
 * the timestamp and key-frame state, and rebuilds the configuration packet whenever the codec
 * emits its codec-config buffer.
 */
package com.cydavex.eilpublisher.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class MediaVideoEncoderHW {

	private final String LOG_TAG = "MediaVideoEncoderHW";

	private int mWidth = 1280;
	private int mHeight = 720;
	private int mBitrate = 1*1000*1000;
	private int mFrameRate = 20;
	
	private static final String MIME_TYPE = "video/avc";
	private static final int IFRAME_INTERVAL = 3;
	private static final int kVideoControlRateConstant = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
	/**
	 * A timeout of 0 makes both dequeue calls non-blocking, so setInput and getOutput return at
	 * once when no buffer is free.
	 */
	private static final int kCodecBufferDequeueTimeout = 0;
	
	private ByteBuffer[] mInputBuffers = null;
	private ByteBuffer[] mOutputBuffers = null;
	
	private MediaCodec mVideoEncoder = null;
	private MediaFormat mOutputFormat = null;
	/**
	 * Copy of the codec-config buffer: the SPS and PPS, each preceded by a four-byte start code.
	 */
	private byte[] mSpsPpsHeadData = null;
	
	/**
	 * Holds the configuration packet built by parseConfigData. Its 256 bytes must fit 16 header
	 * bytes plus the SPS and PPS.
	 */
	private byte[] mAvcConfigData = new byte[256];
	private int mAvcConfigDataLen = 0;
	/**
	 * Holds one frame packet built by parseAvcRawData: 9 header bytes plus the frame payload, so a
	 * frame can be at most 1048576 - 9 bytes.
	 */
	private byte[]  mAvcRawData = new byte[1024*1024];
	private int     mAvcRawDataLen = 0;
	private long mLastTimeStampMs = 0;
	/**
	 * Set by parseAvcRawData from the NAL type of the latest frame, and read right afterwards in
	 * getOutput.
	 */
	private boolean m_bKeyFrame = false;

	private int mCurrentAPIVersion = Build.VERSION.SDK_INT;
	MediaCodecInfo           mCodecInfo = null;

	private int mRequestSyncFrame = 0;
	/**
	 * Counts setInput calls since the last forced sync frame.
	 */
	private int keyFrameDuration = 0;

	private int mRequestChangeBr = 0;
	/**
	 * Divisor applied to mBitrate when a bitrate change is applied. It must be nonzero.
	 */
	private int mMultiple = 1;
	/**
	 * Raised by stop() before the codec is released, so that setInput and getOutput stop touching
	 * the codec.
	 */
	private boolean mStop = false;

	private boolean mRecording = false;
	private boolean mPublishing = false;

	public MediaVideoEncoderHW(int nWidth, int nHeight, int nFormat, int nBitrate, int nFramerate, int nBitrateMode){
		init(nWidth, nHeight, nFormat, nBitrate, nFramerate, nBitrateMode);
	}
	
	private RandomAccessFile file_test;
	
	/**
	 * Stores the settings and configures the codec. The result is false on every path. An
	 * IOException from creating the codec is only printed, which leaves mVideoEncoder null, and
	 * start() and the other methods then skip the codec.
	 */
	public boolean init(int nWidth, int nHeight, int nFormat, int nBitrate, int nFramerate, int nBitrateMode){
		mWidth = nWidth;
		mHeight = nHeight;
		mBitrate = nBitrate;
		mFrameRate = nFramerate;
		mStop = false;
		
		try {
			init(mWidth, mHeight, nFormat);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
    /** 
     * 初始化 
     * @param width 宽度 
     * @param height 长度 
     */  
    private void init(int width, int height, int colorFormat) throws IOException {  
        Log.i(LOG_TAG, "[init]: Enter init");
        
        mVideoEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        
        // Stride is set to the width and slice height to the height, so input frames must have
        // tightly packed planes with no row padding.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, kVideoControlRateConstant);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mediaFormat.setInteger(MediaFormat.KEY_STRIDE, mWidth);
        mediaFormat.setInteger(MediaFormat.KEY_SLICE_HEIGHT, mHeight);

        // A YUV 4:2:0 frame needs 1.5 bytes per pixel, for example 1280*720*3/2 = 1382400 bytes.
        int requirmentLength = mWidth * mHeight * 3 / 2;
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, requirmentLength);
		if(mVideoEncoder != null){
			mVideoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		}
    }
    
    /**
     * The buffer arrays are valid only after the codec starts, which is why they are fetched here
     * and not in init. The method returns true even when there is no encoder.
     */
    public boolean start() {
        Log.i(LOG_TAG, "[start]: Enter start");
		if(mVideoEncoder != null){
	        mVideoEncoder.start();
	        mStop = false;
	        // after start, get io buffers
	        mInputBuffers = mVideoEncoder.getInputBuffers();
	        mOutputBuffers = mVideoEncoder.getOutputBuffers();
		}
        Log.i(LOG_TAG, "[start]: start video encoder OK");
    	return true;
    }
    
    /**
     * Runs once: a second call sees mStop already set and does nothing. The one-second sleep gives
     * calls on other threads time to see mStop before the codec is stopped and released. init does
     * not reallocate mAvcConfigData or mAvcRawData, so a new instance is needed after stop.
     */
    public boolean stop() {
        Log.i(LOG_TAG, "[stop] Enter stop");

		if(!mStop)
		{
			mStop = true;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(mVideoEncoder != null){
			mVideoEncoder.stop();
			mVideoEncoder.release();
			mVideoEncoder = null;
		}
		mInputBuffers = null;
		mOutputBuffers = null;
		mOutputFormat = null;
		mSpsPpsHeadData = null;
		mAvcConfigData = null;
		mAvcConfigDataLen = 0;
		mAvcRawData = null;
		mAvcRawDataLen = 0;
		mLastTimeStampMs = 0;
		m_bKeyFrame = false;

		mCodecInfo = null;
		}
        return true;
    }

	/**
	 * Sends one raw frame to the encoder without waiting. It returns the number of bytes queued,
	 * or -1 when there is no encoder or no free input buffer. Pending sync-frame and bitrate
	 * requests are applied before the frame is queued.
	 */
	public int setInput(BufferUnit bufUnit) {
		int inputBufferIndex = -1;
		Log.i(LOG_TAG, "[setInput]: Enter setInput()\n");

		// force a sync frame every IFRAME_INTERVAL seconds worth of frames
		keyFrameDuration++;
		// With an interval of 3 and 20 fps, every 60th call requests a sync frame. The counter
		// advances even when the encoder is null.
		if(keyFrameDuration == IFRAME_INTERVAL*mFrameRate)
		{
		    requestSyncFrame();
			keyFrameDuration = 0;
		}
        if(mVideoEncoder == null){
        	Log.e(LOG_TAG, "[setInput]: Enter setInput()\n");
        }
		else{
			if(1 == mRequestSyncFrame ){
			Log.e(LOG_TAG, "[messageCallback] messageCallback requestSyncFrame ");
			Bundle params = new Bundle();
			params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
			if(mVideoEncoder != null)
				mVideoEncoder.setParameters(params);
			mRequestSyncFrame = 0;
			}

			if(1 == mRequestChangeBr){
				Log.e(LOG_TAG, "[messageCallback] messageCallback mRequestChangeBr ");
				Bundle params = new Bundle();
				// For example, a bitrate of 1000000 with a multiple of 2 gives 500000. The divisor
				// always applies to the configured bitrate, so changes do not compound.
				int br = mBitrate/mMultiple;
				Log.e(LOG_TAG, "[messageCallback] messageCallback mRequestChangeBr "+ br);
				params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, br);
				if(mVideoEncoder != null)
				mVideoEncoder.setParameters(params);
				mRequestChangeBr = 0;
			}

        // setInput input raw data to encode in coded buffer
        if (mVideoEncoder != null) {
            if(bufUnit != null)
            {
				if(mInputBuffers != null && !mStop)
					inputBufferIndex = mVideoEncoder.dequeueInputBuffer(kCodecBufferDequeueTimeout);
            	}
        	}
        if (inputBufferIndex >= 0) {
    		Log.d(LOG_TAG, "[setInput] dequeueInputBuffer return inputBufferIndex = " + inputBufferIndex);
            ByteBuffer inputBuffer = mInputBuffers[inputBufferIndex];
            inputBuffer.clear();
            /* start sent input bytebuffer for encoding */
            inputBuffer.put(bufUnit.getData(), 0, bufUnit.getLength());
            Log.d(LOG_TAG, "[setInput]: get video raw sample pts = " + bufUnit.getPts() + " inputBuffer position = " + inputBuffer.position() + " capacity = " + inputBuffer.capacity() );

			if(mVideoEncoder != null&&bufUnit!=null&&inputBuffer!=null&&!mStop)
            	/* Send the encoding frame to codec input buffer for encoding */
            	mVideoEncoder.queueInputBuffer(inputBufferIndex, 0, bufUnit.getLength(), bufUnit.getPts()*1000, 0);
            
            return bufUnit.getLength();
        } else {
            Log.d(LOG_TAG, "[setInput] MediaCodec.dequeueInputBuffer inputBufferIndex =" + inputBufferIndex);
        }
		}
        return -1;
	}
	
	/**
	 * Drains at most one output event without waiting. It returns the frame size for an encoded
	 * frame, and 0 for a codec-config buffer or a format change. It returns -1 when nothing is
	 * ready or the output buffers were replaced, and it throws for any other negative index. If
	 * the guard fails, outIndex stays -1, which equals INFO_TRY_AGAIN_LATER, so the call returns
	 * -1.
	 */
	public int getOutput(BufferUnit bufUnit) {
		Log.i(LOG_TAG, "[getOutput]: Enter getOutput() " + "mCurrentAPIVersion = " + mCurrentAPIVersion);
		ByteBuffer outputBuffer = null;
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outIndex = -1;
		if (mVideoEncoder != null && bufferInfo != null && mOutputBuffers != null && bufUnit != null&&!mStop) {
			outIndex = mVideoEncoder.dequeueOutputBuffer(bufferInfo, kCodecBufferDequeueTimeout);
		}
			if (outIndex >= 0) { 
				Log.d(LOG_TAG, "[getOutput]: MediaCodec.dequeueOutputBuffer() OK offset =" + bufferInfo.offset + " size = " + bufferInfo.size + " pts =" + bufferInfo.presentationTimeUs/1000);
				outputBuffer = mOutputBuffers[outIndex];
				    outputBuffer.position(bufferInfo.offset);
				    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

					// The flags must equal the config flag exactly. A config buffer that carries
					// other flags too would take the frame path.
					if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
						Log.v(LOG_TAG, "[getOutput]: bufferInfo.flags: MediaCodec.BUFFER_FLAG_CODEC_CONFIG");
                        // SPS or PPS, which should be passed by MediaFormat.
                        mSpsPpsHeadData = new byte[bufferInfo.size];
                        outputBuffer.get(mSpsPpsHeadData, 0, bufferInfo.size);

						outputBuffer.position(bufferInfo.offset);
						// clear() resets position to 0 and limit to capacity. The second get
						// therefore reads from the start of the buffer into the array at
						// bufferInfo.offset, repeating the first copy when the offset is 0.
						outputBuffer.clear();
						outputBuffer.get(mSpsPpsHeadData, bufferInfo.offset, bufferInfo.size);

                        parseConfigData(mSpsPpsHeadData, bufferInfo.size);
                        // When publishing started before the config existed, it is sent now.
                        if(mPublishing)
                            MediaRtmpPublisher.getInstance().addVideoConfigData(mAvcConfigData, mAvcConfigDataLen, 0, 9);

                        if(mVideoEncoder != null&&mOutputBuffers!=null&&!mStop)
                        mVideoEncoder.releaseOutputBuffer(outIndex, false);
                        return 0;
                    } else {
                    	Log.v(LOG_TAG, "[getOutput]: get an encoded video data");
	                    /* Get the current output frame */
							byte[] outData = bufUnit.getData();
	                    	// bufUnit's array must hold bufferInfo.size bytes.
	                    	outputBuffer.get(outData, 0, bufferInfo.size);
	                    	
	                    	/* Reset position of ByteBuffer for further use */
	                    	outputBuffer.position(bufferInfo.offset);
	                    	outputBuffer.clear();

	                    	bufUnit.setLength(bufferInfo.size);
	                    	bufUnit.setPts(bufferInfo.presentationTimeUs/1000);
	                    	bufUnit.setFlags(bufferInfo.flags);

						long timeStampMs = 0;
	                    	// The first frame sends a delta of 0 and records its time. After that
	                    	// each delta is the gap from the previous frame, for example 1050 -
	                    	// 1000 = 50 ms.
	                    	if(mLastTimeStampMs == 0) {
	                        	mLastTimeStampMs = bufferInfo.presentationTimeUs/1000;
	                        	timeStampMs = 0;
	                    	}
	                    	else {
	                        	timeStampMs = bufferInfo.presentationTimeUs/1000 - mLastTimeStampMs;
	                        	mLastTimeStampMs = bufferInfo.presentationTimeUs/1000;
	                    	}

							// Must run before keyFrameFlag is read, because it sets m_bKeyFrame
							// for this frame.
							parseAvcRawData(outData, bufferInfo.size);

							int keyFrameFlag = 0;
							if(m_bKeyFrame) {
								keyFrameFlag = 1;
							}

							long absTimeStampMs = bufferInfo.presentationTimeUs/1000;
							Log.i(LOG_TAG, "sent " + bufferInfo.size + " bytes to muxer, ts="+absTimeStampMs + " delta time is= "+timeStampMs);

							if(mRecording)
							{
								if(outData != null && bufferInfo != null){
									MediaFFmpegWriter.getInstance().addVideoTrackData(outData, bufferInfo, bufUnit.getPts(), bufUnit.getPts());
								}
							}
							if(mPublishing)
							{
	                    		if(mAvcRawData != null)
	                        		MediaRtmpPublisher.getInstance().addVideoRawData(mAvcRawData, mAvcRawDataLen, timeStampMs, 9, absTimeStampMs, keyFrameFlag);
							}

							if(mVideoEncoder != null&&mOutputBuffers!=null&&bufferInfo!=null&&outputBuffer!=null&&!mStop)
	                    	mVideoEncoder.releaseOutputBuffer(outIndex, false);
	                    	
	                    	return bufferInfo.size;
                    }
			} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				Log.d(LOG_TAG, "[getOutput]: MediaCodec.dequeueOutputBuffer() INFO_OUTPUT_BUFFERS_CHANGED\n");
				if(mVideoEncoder != null)
				mOutputBuffers = mVideoEncoder.getOutputBuffers();
				return -1;
			} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The new format is kept for setRecordState, which cannot add a recorder track
				// until this event has occurred.
				Log.d(LOG_TAG, "[getOutput] MediaCodec.dequeueOutputBuffer() INFO_OUTPUT_FORMAT_CHANGED New format" + mVideoEncoder.getOutputFormat());
				if(mVideoEncoder != null)
				mOutputFormat = mVideoEncoder.getOutputFormat();
				return 0;
			} else if (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
				Log.d(LOG_TAG, "[getOutput] MediaCodec.dequeueOutputBuffer() ret = " + outIndex);
				throw new IllegalStateException("[getOutput] MediaCodec.dequeueOutputBuffer has encountered an error!");
			} else {
				Log.d(LOG_TAG, "[getOutput] MediaCodec.dequeueOutputBuffer() INFO_TRY_AGAIN_LATER\n");
				return -1;
			}
	}

	public void requestSyncFrame()
	{
		// Only raises a flag. The codec receives the request on the next setInput call.
		if(1 != mRequestSyncFrame){
			mRequestSyncFrame = 1;
		}
	}

	public void requestChangeBr(int multiple)
	{
		// While a change is pending, later requests are ignored and the first multiple is kept
		// until setInput applies it.
		if(1 != mRequestChangeBr){
			mRequestChangeBr = 1;
			mMultiple = multiple;
		}
	}

	/**
	 * Returns true only if the track was added. That requires the output format from getOutput.
	 * The recording flag is set even when this returns false, and the sync-frame request makes the
	 * recording start on a key frame.
	 */
	public boolean setRecordState(boolean state)
	{
		mRecording = state;
		boolean ret = false;
		if(mRecording && mOutputFormat != null) {
			MediaFFmpegWriter.getInstance().addVideoTrack(mOutputFormat);
			requestSyncFrame();
			ret = true;
		}
		return ret;
	}

	public boolean setPublishState(boolean state)
	{
		mPublishing = state;
		boolean isOK = false;
		// The configuration record is sent before any frames, followed by a sync frame request, so
		// the stream can start decoding. Before the codec has given its config there is none yet;
		// getOutput sends it once it arrives.
		if(mPublishing && mAvcConfigDataLen > 0)
		{
			MediaRtmpPublisher.getInstance().addVideoConfigData(mAvcConfigData, mAvcConfigDataLen, 0, 9);
			requestSyncFrame();
			isOK = true;
		}
		return isOK;
	}

    /**
     * Splits the config buffer at four-byte 00 00 00 01 start codes, so three-byte start codes are
     * not found. The SPS runs from after its start code to the PPS start code, and the PPS runs to
     * the end of the buffer. For a 22-byte buffer with a 10-byte SPS and a 4-byte PPS: sps_start =
     * 4, pps_start = 18, sps_end = 14. Both the SPS and the PPS must fit in 64 bytes.
     */
    private void parseConfigData(byte[] sps_pps_data, int len)
    {
        if(sps_pps_data != null && len > 0)
        {
            int i = 0;
            int end = len;

            byte[] tmp_sps_data = new byte[64];
            byte[] tmp_pps_data = new byte[64];
            short tmp_sps_data_len = 0;
            short tmp_pps_data_len = 0;
            int sps_start = 0;
            int pps_start = 0;
            int sps_end = 0;
            int pps_end = end;
		
            while(i < end)
            {
                if(sps_pps_data[i] == 0 && sps_pps_data[i+1] == 0 && sps_pps_data[i+2] == 0 && sps_pps_data[i+3] == 1)
                {
                    int type=0;
                    int j = 4;
                    int pre_size = 4;
                    i += j;
                    // The NAL type is the low five bits of the byte after the start code.
                    type = sps_pps_data[i] & 0x1f;

                    switch(type){
				        case 7://SPS
				            sps_start = i;
                            break;
						case 8://PPS
				            sps_end = i - pre_size;
				            pps_start = i;
                            break;
						default:
                            break;
                    }
                    continue;
                }
                i++;
            }

            //config sps data
            System.arraycopy(sps_pps_data,sps_start,tmp_sps_data,0,sps_end - sps_start);
            tmp_sps_data_len = (short)(sps_end - sps_start);
            //config pps data
            System.arraycopy(sps_pps_data,pps_start,tmp_pps_data,0,pps_end - pps_start);
            tmp_pps_data_len = (short)(pps_end - pps_start);

            mAvcConfigData[0] = 0x17;
            mAvcConfigData[1] = 0x00;
            mAvcConfigData[2] = 0x00;
            mAvcConfigData[3] = 0x00;
            mAvcConfigData[4] = 0x00;
            mAvcConfigData[5] = 0x01;

            // Copies SPS bytes 1 to 3, the bytes right after its NAL header byte.
            mAvcConfigData[6] = tmp_sps_data[1];
            mAvcConfigData[7] = tmp_sps_data[2];
            mAvcConfigData[8] = tmp_sps_data[3];

            mAvcConfigData[9] = (byte)0xff;
            mAvcConfigData[10] = (byte)0xe1;
            // The SPS length is written big-endian, then the SPS itself, then the PPS count, its
            // length and the PPS.
            mAvcConfigData[11] = (byte)((tmp_sps_data_len >> 8) & 0xff);
            mAvcConfigData[12] = (byte)(tmp_sps_data_len & 0xff);
            System.arraycopy(tmp_sps_data,0,mAvcConfigData,13,tmp_sps_data_len);
            mAvcConfigData[13 + tmp_sps_data_len] = 0x01;
            mAvcConfigData[14 + tmp_sps_data_len] = (byte)((tmp_pps_data_len >> 8) & 0xff);
            mAvcConfigData[15 + tmp_sps_data_len] = (byte)(tmp_pps_data_len & 0xff);
            System.arraycopy(tmp_pps_data, 0, mAvcConfigData, 16+tmp_sps_data_len, tmp_pps_data_len);

            // Equals 16 + SPS length + PPS length, which is 30 in the example above.
            mAvcConfigDataLen = 11 + tmp_sps_data_len + tmp_pps_data_len + 5;
        }
    }

    /**
     * Builds a frame packet in mAvcRawData from an encoded frame. Only the leading start code is
     * replaced by a four-byte big-endian length, and any later start codes remain in the payload.
     * If no three- or four-byte start code is found, pre_size stays 0 and the type is read from
     * byte 0.
     */
    private void parseAvcRawData(byte[] raw_data, int raw_data_len)
    {
        if(raw_data != null && raw_data_len > 0)
        {
            byte keybyte = 0;
            int i = 0;
            int type = 0;
            int pre_size = 0;


            //go & look for nal head
            if(raw_data[i] == 0 && raw_data[1] == 0 && raw_data[2] == 1)
            {
                i += 3;
                pre_size = 3;
            }
            else if(raw_data[i] == 0 && raw_data[1] == 0 && raw_data[2] == 0 && raw_data[3] == 1)
            {
                i += 4;
                pre_size = 4;
            }

            type = raw_data[i] & 0x1f;

            // The code treats type 5 as a key frame and every other type as a non-key frame.
            if(type == 5)
            {
                keybyte = 0x17;
                m_bKeyFrame = true;
            }
            else
            {
                keybyte = 0x27;
                m_bKeyFrame = false;
            }

            mAvcRawData[0] = keybyte;
            mAvcRawData[1] = 0x01;
            mAvcRawData[2] = 0x00;
            mAvcRawData[3] = 0x00;
            mAvcRawData[4] = 0x00;
            int data_size = raw_data_len - pre_size;
            // For a 1004-byte frame with a four-byte start code, data_size is 1000, written as 00
            // 00 03 E8.
            mAvcRawData[5] = (byte)((data_size >> 24) & 0xff);
            mAvcRawData[6] = (byte)((data_size >> 16) & 0xff);
            mAvcRawData[7] = (byte)((data_size >> 8) & 0xff);
            mAvcRawData[8] = (byte)(data_size & 0xff);
            System.arraycopy(raw_data,i,mAvcRawData,9,(raw_data_len - pre_size));

            // Equals 9 header bytes plus the payload, which is 1009 in the example above.
            mAvcRawDataLen = 4 + (raw_data_len - pre_size) + 5;
        }
    }
}
