/*
 * Encodes PCM audio to AAC through native calls and sends each encoded frame to a recorder and an
 * RTMP publisher. The expected order is init, then start, then repeated setInput and getOutput
 * calls, then stop. init builds the MediaFormat that setRecordState later hands to
 * MediaFFmpegWriter. getOutput stamps each frame with a millisecond time measured from the first
 * frame and keeps the ADTS frame for recording. For publishing it rewrites the frame as a 2-byte
 * prefix plus the raw payload, and it sends the config tag from the first frame. getOutput and
 * setPublishState are synchronized, so sending the config tag from one never interleaves with the
 * other.
 */
package com.cydavex.eilpublisher.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;

public class MediaAudioEncoderFaac implements MediaBase.AudioEncoderBase{
	
	private final String TAG = "MediaAudioEncoderFaac";
	
	private static int STATUS_PAUSE = -2;
	private final int AAC_ADTS_HEADER_LENGTH = 7;
	
    /**
     * Fixed stream parameters passed to nativeInit and copied into the output MediaFormat;
     * parseConfigData also picks the prefix byte from mSampleRate.
     */
    private int mSampleRate = 16000;
    private int mChannel = 1;
    private int mBitrate = 131072;
    private int mBitsPerSample = 16;
    private int mMaxInputSize = 0;
    
	/**
	 * Holds the elapsed-realtime milliseconds of the first encoded frame since start or stop set
	 * it to 0; zero means no frame yet, and later frames get their pts as an offset from it.
	 */
	private long mStartPtsUs = 0;
	private long mCurrentMs = 0;
	private MediaFormat mOutputFormat = null;
	/**
	 * Cleared by start so that the first getOutput afterwards does the format handshake.
	 */
	private boolean mHasGotFormat = false;

	/**
	 * Allocated on first use with 0x40000 bytes and reused for every frame; the recorder receives
	 * this array as-is.
	 */
	private byte[] mAdtsData = null;
	
	// add aacconfig data
	private byte[] mAacConfigData = new byte[256];
	private int mAacConfigDataLen = 0;
	
	// aac raw data
	private byte[] mAacRawData = new byte[4096];
	private int mAacRawDataLen = 0;
	
	// add flv config data
	private byte[] mFlvConfigData = new byte[256];
	private int mFlvConfigDataLen = 0;
	
	// flv raw data
	private byte[] mFlvRawData = new byte[4096];
	private int mFlvRawDataLen = 0;

	/**
	 * Prefix byte shared by the config tag and every raw tag, so the first frame must set it
	 * before any raw tag is built.
	 */
	private byte mKeybyte = 0x00;
	
	/**
	 * Set by init and cleared after the first encoded frame, which alone triggers config parsing;
	 * stop does not reset it.
	 */
	private boolean mFirstFrame = true;
	
	private long mLastTimeStampMs = 0;
	/**
	 * Millisecond timestamp of the latest frame, passed to the publisher alongside the delta.
	 */
	private long mAbsTimeStampMs = 0;
	
	/**
	 * Toggled by setRecordState and setPublishState and read on every frame in getOutput.
	 */
	private boolean mRecording = false;
	private boolean mPublishing = false;
	
	public MediaAudioEncoderFaac()
	{
		
	}
	
	@Override
	public boolean init()
	{
		boolean result = true;
        Log.i(TAG, "[init] Enter init\n");
        
        // A non-zero native result means failure. The MediaFormat is built only on success, so
        // after a failed init mOutputFormat stays null and setRecordState adds no track.
        int ret = nativeInit(mSampleRate, mChannel, mBitrate, mBitsPerSample);
        if (ret != 0)
        {
        	Log.e(TAG, "[init] call nativeInit failed, result = " + ret);
        	result = false;
        }
        else
        {
            Log.d(TAG, "[init] set media format according to audio property\n");
            mOutputFormat = new MediaFormat();
            mOutputFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            mOutputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mChannel);
            mOutputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
            mOutputFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
            mOutputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            mFirstFrame = true;
            Log.i(TAG, "[init] Leave init result = " + ret);
        }
        return result;
	}

	@Override
	public boolean start()
	{
		boolean result = false;
        Log.i(TAG, "[start] Enter start\n");
        // Resetting both makes the next getOutput repeat the format handshake, and makes the next
        // frame restart the pts at 0.
        mStartPtsUs = 0;
        mHasGotFormat = false;
        int ret = nativeStart();
        if (ret != 0)
        	Log.e(TAG,"[init] call nativeStart failed, result = " + ret);
        else
        	result = true;
        return result;
	}

	@Override
	public boolean stop()
	{
		boolean result = false;
		Log.e(TAG,"faac encoder call nativeStop ");
		int ret = nativeStop();
		if (ret != 0)
		{
			Log.e(TAG,"call nativeStop failed, result = " + ret);
		}
		else
		{
			Log.e(TAG,"faac encoder call nativeStop 11111");
			// Uninit runs only after a successful stop, and the timing fields are cleared only
			// when both calls succeed, so a failure leaves the previous timing in place.
			ret = nativeUninit();
			if (ret != 0)
				Log.e(TAG,"call nativeUninit failed, result = " + ret);
			else
			{
				Log.e(TAG,"faac encoder call nativeStop 22222");
				mLastTimeStampMs = 0;
				mAbsTimeStampMs = 0;
				mStartPtsUs = 0;
				mCurrentMs = 0;
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public int setInput(BufferUnit bufUnit)
	{
        Log.i(TAG, "[setInput] Enter setInput\n");
		int ret = -1;
		if (bufUnit == null)
			ret = -1;
		else
		{
			int capacity = bufUnit.getData().length;
			int actualLen = bufUnit.getLength();
			// An empty buffer, or a length beyond the array, throws rather than returning -1; only
			// a null unit yields -1.
			if (actualLen == 0 || actualLen > capacity)
			{
				throw new RuntimeException("input audio buffer invalid, capacity = "
			            + capacity + " actualLen = " + actualLen);
			}
			ret = nativeSetInput(bufUnit);
		}
		return ret;
	}
	
	@Override
	public synchronized int getOutput(BufferUnit bufUnit)
	{
        Log.i(TAG, "[getOutput] Enter getOutput\n");
		int ret = -1;
		if (bufUnit == null)
			ret = -1;
		else
		{
	        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	        // This pass returns 0 without calling nativeGetOutput, which only tells the caller
	        // that the format is ready.
	        if (!mHasGotFormat)
	        {
	    		Log.d(TAG, "[getOutput]: notify framework get media format.");
	    		mHasGotFormat = true;
	    		ret = 0;
	    	}
	        else
	        {
	            ret = nativeGetOutput(bufUnit);
			    if(ret > 0)
			    {
			    	Log.i(TAG," in start capture");
			    	// The first frame fixes the base, so its pts is 0; a frame fetched 23 ms later
			    	// gets pts 23. Time is sampled when output is fetched, not taken from the
			    	// encoder.
			    	if(mStartPtsUs == 0)
			        {
			            mStartPtsUs = SystemClock.elapsedRealtimeNanos()/1000000;
			            mCurrentMs = mStartPtsUs;
			        }
		            else
		            	mCurrentMs = SystemClock.elapsedRealtimeNanos()/1000000;
			        bufUnit.setPts(mCurrentMs - mStartPtsUs);
			        bufUnit.setFlags(MediaCodec.BUFFER_FLAG_KEY_FRAME);
			        bufferInfo.flags = 0;
			        // Converts the millisecond pts to microseconds for the BufferInfo the recorder
			        // reads; every audio frame carries the key-frame flag.
			        bufferInfo.set(0, bufUnit.getLength(), bufUnit.getPts() * 1000, bufUnit.getFlags());

			        ByteBuffer bytebuffer = ByteBuffer.wrap(bufUnit.getData(), 0, bufUnit.getLength());
			        if (mAdtsData == null)
			        	mAdtsData = new byte[0x40000];
			        // Copies only the encoded bytes into the scratch array, which holds at most
			        // 0x40000 of them.
			        bytebuffer.get(mAdtsData, 0, bufferInfo.size);

			        long deltaTimeMs;
			        // The first frame since init has no earlier frame, so its delta is 0.
			        if (mFirstFrame)
			        {
			        	deltaTimeMs = 0;
			        	mLastTimeStampMs = bufferInfo.presentationTimeUs/1000;
			        }
			        else
			        {
			        	// Example: a frame at 46 ms after one at 23 ms gives a delta of 23, which
			        	// the publisher receives as the time step.
			        	deltaTimeMs = bufferInfo.presentationTimeUs/1000 - mLastTimeStampMs;
			        	mLastTimeStampMs = bufferInfo.presentationTimeUs/1000;
			        }

			        mAbsTimeStampMs = bufferInfo.presentationTimeUs/1000;

			        if (mFirstFrame)
			        {
			        	// parseConfigData must run before parseAacRawData because it sets
			        	// mKeybyte, which the raw tag uses.
			        	mFirstFrame = false;
			        	//Parse flv aac config keybyte + 0x00 + aacconfig
			        	parseConfigData(mAdtsData, bufferInfo.size);
			        	// Publishing that was turned on before this frame gets the config now.
			        	if (mPublishing)
			        		MediaRtmpPublisher.getInstance().addAudioConfigData(mAacConfigData,
			        				mAacConfigDataLen, 0, 0x08);
			        	//Parse flv aac rawdata keybyte + 0x01 + rawdata
			        	parseAacRawData(mAdtsData, bufferInfo.size);
			        	
			        	Log.i(TAG, "MediaUdpPublisherTs.getInstance().addAudioConfigData()");
			        }
			        else
			        {
			        	//Parse aac rawdata keybyte + 0x01 + rawdata
			        	parseAacRawData(mAdtsData, bufferInfo.size);
			        }

			        // The recorder gets the whole ADTS frame, header included, while the publisher
			        // below gets the tag with the header stripped.
			        if (mRecording && mAdtsData != null && bufferInfo != null)
			        {
			        	MediaFFmpegWriter.getInstance().addAudioTrackData(mAdtsData, bufferInfo);
			        }
			        
			        if (mPublishing && mAacRawData != null)
			        {
			        	MediaRtmpPublisher.getInstance().addAudioRawData(mAacRawData, mAacRawDataLen,
			        			deltaTimeMs, 0x08, mAbsTimeStampMs, 0);
			        }
			        
			        Log.i(TAG, "sent " + bufferInfo.size + " bytes to muxer, ts=" +
			        		mAbsTimeStampMs + " delta time= " + deltaTimeMs);
			        // The returned size is the ADTS frame length, not the length of the published
			        // tag.
			        ret =  bufferInfo.size;
			    }
			    else if (ret == 0 && mHasGotFormat)
			    {
	        	    // A native result of 0 means no frame was ready and becomes -1; a negative
	        	    // native result is returned unchanged.
	        	    ret = -1; // no encoded data available
	            }
	        }
		}
		return ret;
	}
	
	/**
	 * Builds the 4-byte config tag from the first frame's ADTS header. Byte 2 carries the profile,
	 * the frequency index and the high channel bit, and byte 3 carries the two low channel bits.
	 * ADTS stores the object type minus one, hence the +1.
	 */
	private void parseConfigData(byte[] adtsData, int adtsDataLen)
	{
		/* ADTS fixed header:
	       adts_fixed_header() {
		       syncword                  :12                           
		       ID                        :1                          
		       layer                     :2                          
		       protection_absent         :1                          
		       profile_objecttype        :2  
		       sampling_frequency_index  :4                          
		       private_bit               :1                          
		       channel_configuration     :3                            
		       original/copy             :1                          
		       home                      :1                          
	       } 
		*/

		/* ADTS variable header:
	       adts_variable_header() {  
		       copyright_identification_bit   :1                   
		       copyright_identification_start :1               
		       aac_frame_length               :13                  
		       adts_buffer_fullness           :11                  
		       number_of_raw_data_blocks_in_frame :2               
	       } 
		*/
		byte profile_ObjectType = (byte)(((adtsData[2] & 0xC0) >> 6) + 1);                  /* 2 bits  */
		byte sampling_frequency_index       = (byte)((adtsData[2] & 0x3C) >> 2);                  /* 4 bits  */
		byte channel_configuration          =  (byte)((adtsData[2] & 0x01) << 2 |  (adtsData[3] & 0xC0) >> 6 );                  /* 3 bits  */

		int aac_frame_length = (adtsData[3]&0x3) << 11 | (adtsData[4]&0xff) << 3
	                          | (adtsData[5] & 0xe0) >> 5;
		// 16000 uses the same prefix as 22050, and a rate outside these cases keeps whatever
		// mKeybyte already held.
		switch (mSampleRate) 
		{  
            case 11025:
                mKeybyte = (byte)0xa7;
                break;
            case 22050:
                mKeybyte = (byte)0xab;
                break;
            case 44100:
                mKeybyte = (byte)0xaf;
                break;
            case 16000:
                mKeybyte = (byte)0xab;
                break;
		}
		/* audio_object_type:5                    
        sampling_frequency_index:   4         
        channel_configuration:      4                                 
   		*/
		final int audio_specific_config = profile_ObjectType << 11 | sampling_frequency_index << 7 
		                                  |  channel_configuration << 3;
		// The config packs 5 bits of object type, 4 of frequency index and 4 of channel count,
		// leaving the last 3 bits zero. For example, type 2, index 8 and 1 channel give 0x1000 |
		// 0x400 | 0x8 = 0x1408, stored as 0x14 then 0x08.
		mAacConfigData[0] = mKeybyte;
		mAacConfigData[1] = 0x00;
		mAacConfigData[2] = (byte)(audio_specific_config >> 8);
		mAacConfigData[3] = (byte)(audio_specific_config & 0xff);
		mAacConfigDataLen = 4;
	}
	
	/**
	 * Expects a 7-byte ADTS header and a payload of at most 4094 bytes; a 200-byte ADTS frame
	 * yields a tag of 2 + 193 = 195 bytes.
	 */
	private void parseAacRawData(byte[] adtsData, int adtsDataLen)
	{
		mAacRawData[0] = mKeybyte;
		mAacRawData[1] = 0x01;
		System.arraycopy(adtsData, AAC_ADTS_HEADER_LENGTH, mAacRawData, 2,
				adtsDataLen - AAC_ADTS_HEADER_LENGTH);
		mAacRawDataLen = adtsDataLen - AAC_ADTS_HEADER_LENGTH + 2;
	}
	
	@Override
	public boolean setRecordState(boolean state)
	{
		boolean result = false;
		// The flag is stored in every case. Only enabling it after a successful init registers the
		// audio track with the writer and returns true.
		mRecording = state;
		
		if (mRecording && mOutputFormat != null)
		{
			MediaFFmpegWriter.getInstance().addAudioTrack(mOutputFormat);
			result = true;
		}
		return result;
	}

	/**
	 * Publishes the config tag once the first frame has been encoded; before that its length is 0
	 * and getOutput sends it with the first frame.
	 */
	@Override
	public synchronized boolean setPublishState(boolean state)
	{
		boolean result = false;
		mPublishing = state;
		
		if (mPublishing && mAacConfigData != null)
		{
			if (mAacConfigDataLen > 0)
				MediaRtmpPublisher.getInstance().addAudioConfigData(mAacConfigData,
						mAacConfigDataLen, 0, 0x08);
			result = true;
		}
		return result;
	}
	
	/**
	 * init, start, stop and uninit return 0 on success. nativeGetOutput returns a positive value
	 * when it filled the unit with a frame, and 0 when none was ready.
	 */
	public native int nativeInit(int SampleRate,
            				  int channel, int bitrate, int bitspersample);
	public native int nativeStart();
	public native int nativeStop();
	public native int nativeSetInput(BufferUnit audio);
	public native int nativeGetOutput(BufferUnit audio);
	public native int nativeUninit();
}
