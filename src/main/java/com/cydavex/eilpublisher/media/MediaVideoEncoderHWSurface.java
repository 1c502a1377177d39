/*
 * Encodes H.264 video from a hardware codec fed through an input Surface, and repackages its
 * output for an RTMP publisher and an FFmpeg-based file writer. init configures and starts the
 * codec and exposes the surface; the caller draws frames into it and calls drainEncoder repeatedly
 * to pull encoded output. The codec-config buffer becomes a decoder configuration record in
 * mAvcConfigData, and each frame becomes a length-prefixed packet in mAvcRawData. Requests from
 * other calls (sync frame, bitrate change, pause, record and publish state) only set fields, which
 * drainEncoder reads as it handles each frame. setPublishState can succeed only after drainEncoder
 * has parsed the config buffer.
 */
package com.cydavex.eilpublisher.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.cydavex.eilpublisher.liveConstants.LiveConstants;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class MediaVideoEncoderHWSurface implements MediaBase.MediaEncoderBase {
    private static final String TAG = "MediaVideoEncoderHWSurface";

    private RandomAccessFile file_test;

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int FRAME_RATE = 24;
    /**
     * Together with mFrameRate this sets how many frames drainEncoder counts before forcing a sync
     * frame itself.
     */
    private static final int IFRAME_INTERVAL = 3;          // seconds between I-frames
    private static final int kVideoControlRateConstant = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;       //mediacodec param for bitrate-mode

    private int mWidth = 1280;
    private int mHeight = 720;
    private int mBitrate = 1000000;
    private int mFrameRate = 20;

    private MediaCodec.BufferInfo mBufferInfo;
    private MediaCodec mEncoder = null;

    private MediaFormat mOutputFormat = null;
    private byte[] mAvcHeader = null;

    /**
     * Holds the configuration record built by parseConfigData; only the first mAvcConfigDataLen
     * bytes are valid.
     */
    private byte[] mAvcConfigData = new byte[256];
    private int mAvcConfigDataLen = 0;

    /**
     * Holds one repackaged frame from parseAvcRawData (9-byte header plus NAL payload); only the
     * first mAvcRawDataLen bytes are valid.
     */
    private byte[] mAvcRawData = new byte[1024 * 1024];
    private int mAvcRawDataLen = 0;

    private boolean m_bKeyFrame = false;

    /**
     * Codec time of the previous frame in ms; 0 means no frame yet, so the next frame restarts the
     * stream clock at 0.
     */
    private long mLastTimeStampMs = 0;
    private long mRelativeTimeStampMs = 0;
    private long mAbsTimeStampMs = 0;

    /**
     * Pending-request flags (1 = pending); they are applied and reset in drainEncoder after the
     * next encoded frame.
     */
    private int mRequestSyncFrame = 0;
    private int keyFrameDuration = 0;
    private int mRequestChangeBr = 0;

    private int mMultiple = 1;

    private boolean mPause = false;

    private boolean mRecording = false;
    private boolean mPublishing = false;
    private int mRecordFrameCount = 0;

    /**
     * Set once the codec-config buffer has been parsed; publishing is refused until then.
     */
    private boolean mGetConfig = false;

    private Surface mInputSurface;

    @Override
    public boolean init(int width, int height, int colorFormat, int bitrate, int frameRate) {

        Log.i(TAG, "[init]: Enter init");

        boolean success = true;

        // check param
        if (width < 0 || width > 1920 || height < 0 || height > 1920) {
            Log.i(TAG, "[init] param(width) invalid");
            return false;
        }

        mWidth = width;
        mHeight = height;

        mBitrate = bitrate;
        mFrameRate = frameRate;

        // release nulls these buffers, so re-allocating here lets init run again on the same
        // object.
        if (mAvcConfigData == null) {
            mAvcConfigData = new byte[256];
        }
        if (mAvcRawData == null) {
            mAvcRawData = new byte[1024 * 1024];
        }

        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);

        // Set some properties.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE,
                kVideoControlRateConstant);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        // Create a MediaCodec for the desired codec, then configure it as an encoder with
        // our desired properties.
        try {
            // If creation fails the exception is only printed and mEncoder stays null, which makes
            // init return false below.
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mEncoder != null) {
            // MediaCodec requires createInputSurface between configure and start, so this order
            // must be kept.
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();
        } else {
            success = false;
        }

        return success;
    }


    @Override
    public void release() {

        Log.d(TAG, "releasing encoder objects");

        if (mEncoder != null) {
            // The codec is stopped before release; the surface is released separately after it.
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
            mOutputFormat = null;
        }

        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }

        // The buffers are nulled here; a later init allocates them again.
        mAvcConfigData = null;
        mAvcConfigDataLen = 0;

        mAvcRawData = null;
        mAvcRawDataLen = 0;

        mAvcHeader = null;

        m_bKeyFrame = false;

        mLastTimeStampMs = 0;
        mRelativeTimeStampMs = 0;
        mAbsTimeStampMs = 0;

        mRequestSyncFrame = 0;
        keyFrameDuration = 0;
        mRequestChangeBr = 0;

        mMultiple = 1;

        mPause = false;

        mRecording = false;
        mPublishing = false;
        mRecordFrameCount = 0;

        mGetConfig = false;

        return;
    }

    @Override
    public Surface getInputSurface(){
        return mInputSurface;
    }

    @Override
    public void requestSyncFrame() {

        // Several calls before the next frame still produce one sync-frame request.
        if (1 != mRequestSyncFrame) {
            mRequestSyncFrame = 1;
        }

    }

    @Override
    public void requestChangeBr(int multiple) {
        // While a change is pending, later calls are ignored, so the first multiple wins; a
        // multiple of 0 would make the division in drainEncoder throw ArithmeticException.
        if (1 != mRequestChangeBr) {
            mRequestChangeBr = 1;
            mMultiple = multiple;
        }
    }

    @Override
    public void pause() {
        mPause = true;
    }

    @Override
    public void resume() {
        mPause = false;
        // Asking for a sync frame lets the stream restart on a key frame after the pause.
        requestSyncFrame();
    }

    @Override
    public void drainEncoder(boolean endOfStream) {

        Log.d(TAG, "drainEncoder(" + endOfStream + ")");

        // With endOfStream true the loop below exits before dequeuing anything, so only the
        // end-of-input signal is sent.
        if (endOfStream) {
            Log.d(TAG, "sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        // Scratch copy of one encoded frame; a frame larger than 1 MiB would overflow this array
        // in the get call.
        byte[] outData = new byte[1024 * 1024];

        // Each pass dequeues one output buffer with a 10 ms timeout; the loop ends on pause, on no
        // available output, or on an end-of-stream flag.
        while (!mPause) {

            if (endOfStream) {
                break;      // out of while
            }

            int encoderStatus = -1;
            if (mEncoder != null) {
                if (mBufferInfo != null) {
                    encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
                }
            }

            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The saved format is what setRecordState later hands to the writer, so recording
                // cannot start before this branch has run.
                mOutputFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + mOutputFormat);
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } else {

                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                Log.d(TAG, "encoder get output data");

                // The buffer window is narrowed to the valid bytes the codec reported for this
                // output.
                encodedData.position(mBufferInfo.offset);
                encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                int flags = 0;
                // The config buffer (SPS/PPS) arrives before any frame and is not sent as a frame
                // itself.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {

                    // Codec config (SPS/PPS) is turned into the AVC decoder configuration record.
                    Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mAvcHeader = new byte[mBufferInfo.size];
                    encodedData.get(mAvcHeader, 0, mBufferInfo.size);

                    encodedData.position(mBufferInfo.offset);
                    encodedData.clear();
                    encodedData.get(mAvcHeader, mBufferInfo.offset, mBufferInfo.size);
                    parseConfigData(mAvcHeader, mBufferInfo.size);

                    mBufferInfo.size = 0;

                    // From now on setPublishState can send the configuration record.
                    mGetConfig = true;

                    if (mEncoder != null) {
                        mEncoder.releaseOutputBuffer(encoderStatus, false);
                    }

                } else {

                    // Timestamps are rebased so the first frame is at 0 ms, then advanced by the
                    // codec's own deltas. Example: first frame at 5,000,000 µs gives last = 5000,
                    // abs = 0; next at 5,041,667 µs gives rel = 41, abs = 41.
                    if (mLastTimeStampMs == 0) {
                        mRelativeTimeStampMs = 0;
                        mAbsTimeStampMs = 0;
                        mLastTimeStampMs = mBufferInfo.presentationTimeUs / 1000;
                    } else {
                        mRelativeTimeStampMs = (mBufferInfo.presentationTimeUs / 1000) - mLastTimeStampMs;
                        mAbsTimeStampMs += mRelativeTimeStampMs;
                        mLastTimeStampMs = mBufferInfo.presentationTimeUs / 1000;
                    }

                    // The rebased time replaces the codec time, so the writer sees times starting
                    // from 0.
                    mBufferInfo.presentationTimeUs = mAbsTimeStampMs * 1000;

                    encodedData.get(outData, 0, mBufferInfo.size);
                    encodedData.position(mBufferInfo.offset);
                    encodedData.clear();
                    // Sets m_bKeyFrame and fills mAvcRawData from the copied bytes.
                    parseAvcRawData(outData, mBufferInfo.size);

                    if (true == m_bKeyFrame) {
                        flags = 1;
                    }

                    // Forces a key frame every mFrameRate * IFRAME_INTERVAL frames; with 20 fps
                    // that is every 60 frames.
                    keyFrameDuration += 1;
                    if (keyFrameDuration == mFrameRate * IFRAME_INTERVAL) {
                        mRequestSyncFrame = 1;
                        keyFrameDuration = 0;
                    }

                    if (mEncoder == null) {
                        Log.e(TAG, "[setInput]: Enter setInput()\n");
                        return;
                    }


                    // The request takes effect on a later frame, not on the one just processed.
                    if (1 == mRequestSyncFrame) {
                        Log.e(TAG, "[messageCallback] messageCallback requestSyncFrame ");
                        Bundle params = new Bundle();
                        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                        if (mEncoder != null) {
                            mEncoder.setParameters(params);
                        }
                        mRequestSyncFrame = 0;
                    }

                    if (1 == mRequestChangeBr) {
                        Log.e(TAG, "[messageCallback] messageCallback mRequestChangeBr ");
                        Bundle params = new Bundle();
                        // The new rate is always derived from the configured bitrate, not from the
                        // last change: 1,000,000 / 2 = 500,000.
                        int bitrate = mBitrate / mMultiple;
                        Log.e(TAG, "[messageCallback] messageCallback mRequestChangeBr " + bitrate);
                        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
                        if (mEncoder != null) {
                            mEncoder.setParameters(params);
                        }
                        mRequestChangeBr = 0;
                    }

                    if (mRecording && outData != null) {
                        if (mBufferInfo != null) {
                            // Until the writer has received a key frame, non-key frames are
                            // dropped so the file starts on a decodable frame.
                            if (mRecordFrameCount == 0) {
                                if (1 == flags) {
                                    MediaFFmpegWriter.getInstance().addVideoTrackData(outData, mBufferInfo, mBufferInfo.presentationTimeUs / 1000, mBufferInfo.presentationTimeUs / 1000);
                                    mRecordFrameCount += 1;
                                }
                            } else {
                                MediaFFmpegWriter.getInstance().addVideoTrackData(outData, mBufferInfo, mBufferInfo.presentationTimeUs / 1000, mBufferInfo.presentationTimeUs / 1000);
                            }
                        }
                    }

                    if (mPublishing) {
                        if (mAvcRawData != null) {

                            // The relative time is the gap since the previous frame and the
                            // absolute time is the rebased stream time.
                            MediaRtmpPublisher.getInstance().addVideoRawData(mAvcRawData, mAvcRawDataLen, mRelativeTimeStampMs, 9, mAbsTimeStampMs, flags);
                        }
                    }

                    if (mEncoder != null) {
                        if (mBufferInfo != null) {
                            mEncoder.releaseOutputBuffer(encoderStatus, false);
                        }
                    }
                }

                // On this path the loop stops after the end-of-stream buffer.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        Log.d(TAG, "end of stream reached");
                    }
                    break;      // out of while
                }
            }
        }
        return;
    }

    @Override
    public boolean setRecordState(boolean isRecording) {

        mRecording = isRecording;

        // Recording starts only if the output format is known; the track is added first, then a
        // sync frame is requested and the key-frame gate is reset.
        if(mRecording && mOutputFormat != null) {
            MediaFFmpegWriter.getInstance().addVideoTrack(mOutputFormat);
            requestSyncFrame();
            mRecordFrameCount = 0;
            return true;
        }else{
            // Without a video track no frame may go to the writer.
            mRecording = false;
            return false;
        }

    }

    @Override
    public int setPublishState(boolean isPublishing) {

        // The flag is stored before the checks, so it stays set even when an error code is
        // returned.
        mPublishing = isPublishing;

        if(mGetConfig == false){
            return LiveConstants.PUSH_ERR_VIDEO_ENCODE_FAIL;
        }else if(mPublishing && mGetConfig) {
            MediaRtmpPublisher.getInstance().addVideoConfigData(mAvcConfigData, mAvcConfigDataLen, 0, 9);
            requestSyncFrame();
            return 0;
        }else{
            return -1;
        }

    }

    @Override
    public boolean IsEncode(){
        return mGetConfig;

    }

    /**
     * Builds the decoder configuration record from a buffer of NAL units behind 4-byte start
     * codes, expecting the SPS before the PPS.
     */
    private void parseConfigData(byte[] config, int configLen) {

        if ((null == config) || (configLen <= 0))
            return;

        int iPos = 0;
        int iEnd = configLen;

        byte[] sps_data = new byte[64];
        byte[] pps_data = new byte[64];

        int iType = 0;
        int iPrefix = 4;
        int iSpsStart = 0, iSpsEnd = 0;
        int iPpsStart = 0, iPpsEnd = iEnd;

        // locate SPS (type 7) and PPS (type 8) NAL units behind 4-byte start codes
        while (iPos < iEnd) {
            // The start-code test reads three bytes past iPos, so a buffer ending within three
            // bytes of a zero byte would index past its end.
            if ((config[iPos] == 0x00) && (config[iPos + 1] == 0x00) && (config[iPos + 2] == 0x00) && (config[iPos + 3] == 0x01)) {

                iPos += iPrefix;

                iType = config[iPos] & 0x1F;

                switch (iType) {
                    case 7:

                        iSpsStart = iPos;

                        break;
                    case 8:

                        // The SPS ends where the PPS start code begins; the PPS runs to the end of
                        // the buffer.
                        iSpsEnd = iPos - iPrefix;
                        iPpsStart = iPos;

                        break;
                }

            } else {
                iPos++;
            }
        }

        // Each parameter set is copied into a 64-byte array, so one longer than 64 bytes would
        // throw here.
        System.arraycopy(config, iSpsStart, sps_data, 0, iSpsEnd - iSpsStart);
        short sps_data_len = (short) (iSpsEnd - iSpsStart);
        System.arraycopy(config, iPpsStart, pps_data, 0, iPpsEnd - iPpsStart);
        short pps_data_len = (short) (iPpsEnd - iPpsStart);

        mAvcConfigData[0] = 0x17;
        mAvcConfigData[1] = 0x00;
        mAvcConfigData[2] = 0x00;
        mAvcConfigData[3] = 0x00;
        mAvcConfigData[4] = 0x00;
        mAvcConfigData[5] = 0x01;
        // These three bytes follow the SPS NAL header byte and are copied directly into the
        // record.
        mAvcConfigData[6] = sps_data[1];
        mAvcConfigData[7] = sps_data[2];
        mAvcConfigData[8] = sps_data[3];
        mAvcConfigData[9] = (byte) 0xFF;
        mAvcConfigData[10] = (byte) 0xE1;
        mAvcConfigData[11] = (byte) ((sps_data_len >> 8) & 0xFF);
        mAvcConfigData[12] = (byte) (sps_data_len & 0xFF);
        // Each parameter set is stored behind a 2-byte big-endian length: SPS from offset 13, PPS
        // from offset 16 + SPS length.
        System.arraycopy(sps_data, 0, mAvcConfigData, 13, sps_data_len);
        mAvcConfigData[13 + sps_data_len] = 0x01;
        mAvcConfigData[14 + sps_data_len] = (byte) ((pps_data_len >> 8) & 0xFF);
        mAvcConfigData[15 + sps_data_len] = (byte) (pps_data_len & 0xFF);
        System.arraycopy(pps_data, 0, mAvcConfigData, 16 + sps_data_len, pps_data_len);

        // Totals 16 + SPS length + PPS length, which is where the PPS copy ends; with SPS 10 and
        // PPS 4 bytes this gives 30.
        mAvcConfigDataLen = 11 + sps_data_len + 4 + pps_data_len + 1;

    }

    /**
     * Repackages one encoded frame: strips a 3- or 4-byte start code, writes a 5-byte header with
     * a key-frame marker and a 4-byte length, then the NAL payload.
     */
    private void parseAvcRawData(byte[] raw, int rawLen) {

        if ((null == raw) || (rawLen <= 0))
            return;

        int iPos = 0;
        int iPrefix = 0;

        // With no start code found, iPrefix stays 0 and the whole buffer is copied as the payload.
        if ((raw[iPos] == 0x00) && (raw[iPos + 1] == 0x00) && (raw[iPos + 2] == 0x01)) {
            iPos += 3;
            iPrefix = 3;
        } else if ((raw[iPos] == 0x00) && (raw[iPos + 1] == 0x00) && (raw[iPos + 2] == 0x00) && (raw[iPos + 3] == 0x01)) {
            iPos += 4;
            iPrefix = 4;
        }

        // Only the first NAL unit's type is checked; type 5 (IDR) marks the frame as a key frame.
        int iType = raw[iPos] & 0x1F;
        byte keybyte;
        if (iType == 5) {
            m_bKeyFrame = true;
            keybyte = 0x17;
        } else {
            m_bKeyFrame = false;
            keybyte = 0x27;
        }

        mAvcRawData[0] = keybyte;
        mAvcRawData[1] = 0x01;
        mAvcRawData[2] = 0x00;
        mAvcRawData[3] = 0x00;
        mAvcRawData[4] = 0x00;
        // The payload length is written big-endian; for 1000 bytes with a 4-byte start code this
        // gives 996, bytes 00 00 03 E4.
        mAvcRawData[5] = (byte) (((rawLen - iPrefix) >> 24) & 0xFF);
        mAvcRawData[6] = (byte) (((rawLen - iPrefix) >> 16) & 0xFF);
        mAvcRawData[7] = (byte) (((rawLen - iPrefix) >> 8) & 0xFF);
        mAvcRawData[8] = (byte) ((rawLen - iPrefix) & 0xFF);
        System.arraycopy(raw, iPos, mAvcRawData, 9, rawLen - iPrefix);

        // 5 header bytes plus the 4-byte length plus the payload: 996 + 9 = 1005.
        mAvcRawDataLen = (rawLen - iPrefix) + 4 + 5;

    }

}
