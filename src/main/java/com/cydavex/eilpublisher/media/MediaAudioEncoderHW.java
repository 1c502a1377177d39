/*
 * Wraps a MediaCodec AAC encoder through its buffer-array API. The constructor creates and
 * configures the codec, start fetches the input and output arrays, setInput queues PCM, getOutput
 * drains one result per call, and stop releases the codec. Codec config output is kept as a header
 * with a 2-byte prefix. Each encoded frame is copied into the caller's unit and also kept with a
 * 2-byte prefix. Units carry milliseconds, which are converted to microseconds at the codec
 * boundary.
 */
package com.cydavex.eilpublisher.media;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Audio encoder base class, which wrappered android MediaCodec
 */
public class MediaAudioEncoderHW {
	
	private MediaCodec mAudioEncoder = null;
	private MediaFormat mOutputFormat = null;

    private int mSampleRate = 22050;
    private int mChannel = AudioFormat.CHANNEL_IN_MONO; // CHANNEL_IN_MONO = 16
    private int mFormat = AudioFormat.ENCODING_PCM_16BIT; // ENCODING_PCM_16BIT = 2
    private int mBitrate = 128 * 1024;
    private int mProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private int mMaxInputSize = 1000;

    private ByteBuffer[] mInputBuffers = null;
    private ByteBuffer[] mOutputBuffers = null;
    
    private byte [] mAacHeader = null;
    private byte [] mAacFrameData = null;

	private long mLastTimeStampMs = 0;
    
	public MediaAudioEncoderHW()
	{
		// An IOException from codec creation is only printed, leaving mAudioEncoder null for later
		// calls.
		try {
			init();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void init() throws IOException
	{
		mAudioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		
		MediaFormat encFmt = new MediaFormat();
		
		encFmt.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
		// The codec is configured for two channels, independent of the mChannel field.
		encFmt.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
		encFmt.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
		encFmt.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
		encFmt.setInteger(MediaFormat.KEY_AAC_PROFILE, mProfile);
		encFmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mMaxInputSize);

		mAudioEncoder.configure(encFmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	}
	
	public void start()
	{
		mAudioEncoder.start();
        // The buffer arrays exist only after start, so setInput and getOutput must follow it.
        mInputBuffers = mAudioEncoder.getInputBuffers();
        mOutputBuffers = mAudioEncoder.getOutputBuffers();
	}

	public void stop()
	{
		// A released MediaCodec cannot be started again, so a new instance is needed afterwards.
		mAudioEncoder.stop();
		mAudioEncoder.release();
	}

	// bufferUnit is raw pcm data
	public int setInput(BufferUnit bufferUnit)
	{
		int ret = -1; // default return value which indicates error
		
		// Waits up to 1000 microseconds. If no buffer frees up, the PCM chunk is not queued and -1
		// is returned, so the caller must resend it.
		int index = mAudioEncoder.dequeueInputBuffer(1000);
		
    	if (0 <= index) {
            ByteBuffer buffer = mInputBuffers[index];
            buffer.clear();
            buffer.put(bufferUnit.getData(), 0, bufferUnit.getLength());

            // The unit's pts is in milliseconds and the codec expects microseconds.
            mAudioEncoder.queueInputBuffer(index, 0, bufferUnit.getLength(), bufferUnit.getPts() * 1000, 0);
            // return the number of bytes queued
            ret = bufferUnit.getLength();
    	}
		
		return ret;
	}
	
	// return the length of encoded audio
	public int getOutput(BufferUnit bufUnit)
	{
		int ret = -1;
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    	int index = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 1000);
    	if (0 <= index)
    	{
    		byte keybyte = 0;
    		
    		ByteBuffer buffer = mOutputBuffers[index];
    		buffer.position(bufferInfo.offset);
    		
    		// The prefix byte comes from mSampleRate; any other rate leaves it 0.
    		switch (mSampleRate) {
    		case 11025:
    			keybyte = (byte)0xa7;
    			break;
    		case 22050:
    			keybyte = (byte)0xab;
    			break;
    		case 44100:
    			keybyte = (byte)0xaf;
    			break;
    		default:
    			break;
    		}
    		
    		// The flags are compared for equality, so a config buffer that also carries another
    		// flag takes the frame path.
    		if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
    		{
    			mAacHeader = new byte[bufferInfo.size + 2];
    			mAacHeader[0] = keybyte;
    			mAacHeader[1] = 0;
    			
    			buffer.get(mAacHeader, 2, bufferInfo.size);
    			// Every read resets the position to the offset so the next copy starts at the same
    			// bytes.
    			buffer.position(bufferInfo.offset);
    			
    			// return value = 0 means the configuration data was received
    			ret = 0;
    		} else
    		{
    	        long deltaTimeMs;
    			// A last timestamp of 0 marks the first frame, which gets delta 0; frames at 1000
    			// ms and 1023 ms give deltas 0 and 23.
    			if (mLastTimeStampMs == 0)
    			{
    				deltaTimeMs = 0;
    				mLastTimeStampMs = bufferInfo.presentationTimeUs / 1000;
    			} 
    			else
    			{
    				deltaTimeMs = bufferInfo.presentationTimeUs / 1000 - mLastTimeStampMs;
	    			mLastTimeStampMs = bufferInfo.presentationTimeUs / 1000;
    			}
    			
    			long timestamp = bufferInfo.presentationTimeUs / 1000;
    			
    			if (mAacFrameData == null)
    				mAacFrameData = new byte[2048];
    			mAacFrameData[0] = keybyte;
    			mAacFrameData[1] = 0x01;
        		buffer.get(mAacFrameData, 2, bufferInfo.size);
    			buffer.position(bufferInfo.offset);
    			// the caller's unit gets the encoded frame and its time
    			buffer.get(bufUnit.getData(), 0, bufferInfo.size);
    			buffer.position(bufferInfo.offset);
    			bufUnit.setLength(bufferInfo.size);
    			bufUnit.setPts(timestamp);
    			
    			// return value = encoded frame length
    			ret = bufferInfo.size;
    		}
    		
			// Every dequeued buffer is handed back to the codec, whether it held config or a
			// frame.
			mAudioEncoder.releaseOutputBuffer(index, false);
    	}
    	else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
    	{
	        // Only refreshes the array; this call produces no data and returns -1.
	        mOutputBuffers = mAudioEncoder.getOutputBuffers();
		}
		else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
		{
			mOutputFormat = mAudioEncoder.getOutputFormat();
			// A format change returns 0, the same value as a config buffer.
			ret = 0;
		}
		else if (index == MediaCodec.INFO_TRY_AGAIN_LATER)
		{
			// time out, nothing to be done
		}
		else
		{
			// Any other negative index counts as a codec error.
			throw new IllegalStateException("[getOutput] MediaCodec.dequeueOutputBuffer has encountered an error!");
		}

		return ret;
	}
}
