/*
 * Wraps a native H.264 encoder, reached only through static native calls, and reshapes its
 * start-code delimited output into length-prefixed packets for recording and publishing. init
 * configures the native side, start begins encoding and reads the SPS/PPS header, which
 * parseConfigData turns into a configuration packet, and stop tears the native side down. Each
 * encoded frame is pulled by getOutput, which parses it with parseAvcRawData and then hands the
 * raw bytes to MediaFFmpegWriter when recording and the repacked bytes to MediaRtmpPublisher when
 * publishing. The SPS and PPS lengths saved by parseConfigData are reused by parseAvcRawData to
 * skip an in-band header, so start must succeed before frames are read.
 */
package com.cydavex.eilpublisher.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The native methods are static, so the encoder they drive is not tied to any instance; the fields
 * here hold only the Java-side parsing and routing state.
 */
public class MediaVideoEncoderX264
{
    private final String TAG = "MediaVideoEncoderX264";
    private int mWidth = 1280;
    private int mHeight = 720;
    private int mFramerate = 20;
    /**
     * Holds the bitrate after init divides it by 1000, e.g. 1000000 becomes 1000; requestChangeBr
     * divides this stored value again.
     */
    private int mBitrate = 1000000;
    /**
     * Key frame spacing in seconds: init multiplies it by the frame rate, so 3 at 20 fps asks the
     * native encoder for a key frame every 60 frames.
     */
    private int mIFrameInterval = 3;

    private byte[] mSpsPpsHeadData = null;
    private int mHeadLength = 0;
    private byte[] mAvcFrameData = null;
    /**
     * Filled by parseConfigData; only the first mAvcConfigDataLen bytes are valid.
     */
    private byte[] mAvcConfigData = new byte[256];
    private int mAvcConfigDataLen = 0;
    /**
     * One 1 MiB buffer reused for every repacked frame; mAvcRawDataLen marks its valid prefix and
     * each parseAvcRawData call overwrites both.
     */
    private byte[] mAvcRawData = new byte[1048576];
    private int mAvcRawDataLen = 0;
    private long mLastTimeStampMs = 0;
    private long mAbsTimeStampMs = 0;
    /**
     * Set by parseAvcRawData for the frame it just parsed, so getOutput may read it only after
     * that call.
     */
    private boolean m_bKeyFrame = false;

    private MediaFormat mOutputFormat = null;
    private boolean mHasGotFormat = false;
    private int keyFrameDuration = 0;
    /**
     * Lengths found by parseConfigData, reused by parseAvcRawData to skip an SPS and PPS that a
     * frame carries in band.
     */
    short spsDataLen = 0;
    short ppsDataLen = 0;

    /**
     * True once stop has completed; setInput and getOutput then return 0 without calling the
     * native side.
     */
    private boolean mStop = false;
    private boolean mRecording = false;
    private boolean mPublishing = false;
    private int mRecordFrameCount = 0;
    private boolean mGetConfig = false;

    private RandomAccessFile file_test;

    public MediaVideoEncoderX264(int width, int height, int colorFormat, int bitrate, int frameRate, int cpuNum)
    {
        init(width, height, colorFormat, bitrate, frameRate, cpuNum);
    }

    /**
     * Passes the bitrate to the native side in thousands and the key frame interval in frames, and
     * returns false on any non-zero native result. The frame rate only feeds that interval and is
     * not stored.
     */
    public boolean init(int width, int height, int colorFormat, int bitrate, int frameRate, int cpuNum)
    {
        boolean ret = false;
        int result;
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate / 1000;
        mStop = false;
        Log.e(TAG, "[init]: nativeInit  bitrate = " + bitrate + "frame rate = " + frameRate);
        result = nativeInit(width, height, mBitrate, mIFrameInterval * frameRate, cpuNum);
        if (result != 0)
        {
            Log.e(TAG, "[init]: call nativeInit failed, result = " + result);
        }
        else
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Returns true only when nativeStart returns 0 and the native header has a positive length; a
     * zero-length header leaves mGetConfig false and builds no configuration packet.
     */
    public boolean start()
    {
        boolean ret = false;
        int result;

        result = nativeStart();
        if (result != 0)
        {
            Log.e(TAG, "[start] call nativeStart failed, result = " + result);
        }
        else
        {
            mStop = false;

            //获取sps pps头数据
            mSpsPpsHeadData = new byte[1048576];
            mHeadLength = nativeGetHeadData(mSpsPpsHeadData, 1048576);
            if (mHeadLength > 0)
            {
                mGetConfig = true;
                // Only the valid header bytes reach the parser, so its scan stops at the header
                // length rather than at the end of the 1 MiB buffer.
                byte[] temp = new byte[mHeadLength];
                System.arraycopy(mSpsPpsHeadData, 0, temp, 0, mHeadLength);
                parseConfigData(temp, mHeadLength);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Stops and then uninitialises the native encoder. If either step fails it returns false with
     * mStop still false, so a later call tries both again; once stopped, further calls return true
     * without native calls.
     */
    public boolean stop()
    {
        boolean ret = false;
        int result;

        Log.d(TAG, "releasing encoder objects");

        if (!mStop)
        {
            Log.d(TAG, "releasing encoder objects 1111111");
            result = nativeStop();
            if (result != 0)
            {
                Log.e(TAG, "call nativeStop failed, result = " + result);
                return ret;
            }

            Log.d(TAG, "releasing encoder objects 2222222");
            result = nativeUninit();
            if (result != 0)
            {
                Log.e(TAG, "call nativeUninit failed, result = " + result);
                return ret;
            }
        }

        Log.d(TAG, "releasing encoder objects 33333333");
        mStop = true;
        mGetConfig = false;

        return true;
    }

    /**
     * Returns the native result, or 0 once stopped; a native result of zero or less is logged as a
     * failure.
     */
    public int setInput(BufferUnit bufUnit)
    {
        int ret;
        Log.i(TAG, "[setInput] Enter setInput");
        if (mStop)
        {
            ret = 0;
        }
        else
        {
            ret = nativeSetInput(bufUnit);
            if (ret <= 0)
            {
                Log.e(TAG, "[setInput]: failed to set input, result =" + ret);
            }
        }
        return ret;
    }

    /**
     * Pulls one encoded frame into bufUnit and returns its byte length, or the native result when
     * that is zero or less.
     */
    public int getOutput(BufferUnit bufUnit)
    {
        int ret;
        Log.i(TAG, "[getOutput] Enter getOutput");
        if (mStop)
        {
            ret = 0;
        }
        else
        {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // The output format is built once, on the first call, with the native header as csd-0;
            // setRecordState can add a track only after it exists.
            if (mHasGotFormat == false)
            {
                mHasGotFormat = true;
                if (mOutputFormat == null)
                {
                    mOutputFormat = new MediaFormat();
                    mOutputFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
                    mOutputFormat.setInteger(MediaFormat.KEY_WIDTH, mWidth);
                    mOutputFormat.setInteger(MediaFormat.KEY_HEIGHT, mHeight);

                    if (mSpsPpsHeadData == null)
                    {
                        return -1;
                    }
                    ByteBuffer temp = ByteBuffer.wrap(mSpsPpsHeadData);
                    temp.position(0);
                    temp.limit(mHeadLength);
                    mOutputFormat.setByteBuffer("csd-0", temp);
                }
            }

            long startTime = System.nanoTime();
            ret = nativeGetOutput(bufUnit);
            long endTime = System.nanoTime();

            long diffTime = (endTime - startTime) / 1000000;

            if (ret > 0)
            {
                // The dts is multiplied by 1000 here and divided by 1000 below, so the fields
                // ending in Ms keep the dts units; offset 0 and the frame length cover the whole
                // buffer.
                bufferInfo.set(0, bufUnit.getLength(), bufUnit.getDts() * 1000, bufUnit.getFlags());

                ByteBuffer bytebuffer = ByteBuffer.wrap(bufUnit.getData(), 0, bufUnit.getLength());
                if (mAvcFrameData == null)
                {
                    mAvcFrameData = new byte[1048576];
                }

                // Copies the frame into a reused 1 MiB buffer that both parseAvcRawData and the
                // writer call read.
                bytebuffer.get(mAvcFrameData, 0, bufferInfo.size);
                long frameDuration;
                // A stored value of 0 means there is no earlier frame, so the first frame gets
                // duration 0; dts 100 then 150 gives 50. A frame with dts 0 stores 0, so the frame
                // after it also gets duration 0.
                if (mLastTimeStampMs == 0)
                {
                    frameDuration = 0;
                    mLastTimeStampMs = bufferInfo.presentationTimeUs / 1000;
                }
                else
                {
                    frameDuration = bufferInfo.presentationTimeUs / 1000 - mLastTimeStampMs;
                    mLastTimeStampMs = bufferInfo.presentationTimeUs / 1000;
                }
                mAbsTimeStampMs = bufferInfo.presentationTimeUs / 1000;
                if (mAbsTimeStampMs < 0)
                {
                    mAbsTimeStampMs = 0;
                }
                Log.i(TAG, "Video frmae absTimestamp is " + mAbsTimeStampMs + "pts=" + bufUnit.getPts() + " ,dts = " + bufUnit.getDts());
                // Must run before keyframe is read, since it sets m_bKeyFrame and fills
                // mAvcRawData for this frame.
                parseAvcRawData(mAvcFrameData, bufferInfo.size, bufUnit.getPts(), bufUnit.getDts());

                int keyframe = m_bKeyFrame ? 1 : 0;
                if (mRecording)
                {
                    if (mAvcFrameData != null && bufferInfo != null)
                    {
                        // Recording starts at a key frame: frames before the first key frame are
                        // dropped, and every frame after it is written.
                        if(mRecordFrameCount == 0)
                        {
                            if(1 == keyframe)
                            {
                                MediaFFmpegWriter.getInstance().addVideoTrackData(mAvcFrameData,bufferInfo,bufUnit.getPts(),bufUnit.getDts());
                                mRecordFrameCount = mRecordFrameCount + 1;
                            }
                        }
                        else
                        {
                            MediaFFmpegWriter.getInstance().addVideoTrackData(mAvcFrameData,bufferInfo,bufUnit.getPts(),bufUnit.getDts());
                        }
                    }

                }
                if (mPublishing)
                {
                    if (mAvcRawData != null)
                    {
                        Log.i(TAG, "parseAvcRawData mAvcRawDataLen" + mAvcRawDataLen);
                        // Sends the repacked frame with the dts gap since the previous frame and
                        // the absolute timestamp clamped at 0.
                        MediaRtmpPublisher.getInstance().addVideoRawData(mAvcRawData, mAvcRawDataLen, frameDuration, 9, mAbsTimeStampMs, keyframe);
                    }

                }

                ret = bufferInfo.size;
            }
            else
            {
                Log.e(TAG, "[getOutput]: failed to get output, result =" + ret);
            }
        }

        return ret;
    }

    public void requestSyncFrame()
    {
        nativeRequestSyncFrame();
    }

    public boolean IsEncode()
    {
        return mGetConfig;
    }

    /**
     * Scans only for 4-byte start codes and takes the NAL type from the low five bits of the byte
     * after each. Type 7 marks where the SPS begins; type 8 ends the SPS just before its own start
     * code and begins the PPS, which runs to the end of the data.
     */
    private void parseConfigData(byte[] configData, int configDataLen)
    {
        if (configData == null || configDataLen <= 0)
        {
            return;
        }

        int iPos = 0;
        int iEnd = configDataLen;
        byte[] spsData = new byte[64];
        byte[] ppsData = new byte[64];
        spsDataLen = 0;
        ppsDataLen = 0;

        int iSpsStart = 0;
        int iSpsEnd = 0;
        int iPpsStart = 0;
        int iPpsEnd = iEnd;

        int iPrefixSize = 0;
        while (iPos < iEnd)
        {
            if (configData[iPos] == 0x00 && configData[iPos + 1] == 0x00 && configData[iPos + 2] == 0x00 && configData[iPos + 3] == 0x01)
            {
                iPos += 4;
                iPrefixSize = 4;

                int iType = configData[iPos] & 0x1f;
                switch (iType)
                {
                case 0x07:
                    iSpsStart = iPos;
                    break;
                case 0x08:
                    iSpsEnd = iPos - iPrefixSize;
                    iPpsStart = iPos;
                    break;
                default:
                    break;
                }
                continue;
            }

            iPos++;
        }
        // Both parameter sets are copied into 64-byte arrays, so each must fit in 64 bytes.
        System.arraycopy(configData, iSpsStart, spsData, 0, iSpsEnd - iSpsStart);
        spsDataLen = (short) (iSpsEnd - iSpsStart);
        System.arraycopy(configData, iPpsStart, ppsData, 0, iPpsEnd - iPpsStart);
        ppsDataLen = (short) (iPpsEnd - iPpsStart);

        //开始构造mAvcConfigData
        mAvcConfigData[0] = 0x17;
        // Bytes 0 to 5 are fixed header bytes; the SPS and PPS details follow from byte 6.
        mAvcConfigData[1] = 0;
        mAvcConfigData[2] = 0;
        mAvcConfigData[3] = 0;
        mAvcConfigData[4] = 0;
        mAvcConfigData[5] = 1;

        // Copies the three SPS bytes that follow its NAL header byte.
        mAvcConfigData[6] = spsData[1];
        mAvcConfigData[7] = spsData[2];
        mAvcConfigData[8] = spsData[3];

        // Two fixed bytes come next, followed by the SPS length, high byte first.
        mAvcConfigData[9] = (byte) 0xff;
        mAvcConfigData[10] = (byte) 0xe1;

        //填充sps的长度信息
        mAvcConfigData[11] = (byte) ((spsDataLen >> 8) & 0xff);
        mAvcConfigData[12] = (byte) (spsDataLen & 0xff);

        System.arraycopy(spsData, 0, mAvcConfigData, 13, spsDataLen);

        // A count byte of 1 precedes the PPS length and the PPS, which starts at index 16 + SPS
        // length.
        mAvcConfigData[13 + spsDataLen] = 0x01;

        //填充pps的长度信息
        mAvcConfigData[14 + spsDataLen] = (byte) ((ppsDataLen >> 8) & 0xff);
        mAvcConfigData[15 + spsDataLen] = (byte) (ppsDataLen & 0xff);

        System.arraycopy(ppsData, 0, mAvcConfigData, 16 + spsDataLen, ppsDataLen);

        // Equals 16 + SPS length + PPS length, the index just past the last PPS byte; a 20-byte
        // SPS and a 4-byte PPS give 40.
        mAvcConfigDataLen = 11 + spsDataLen + 1 + 2 + ppsDataLen + 2;
    }

    /**
     * Repacks one frame into mAvcRawData. It drops the leading 3- or 4-byte start code, and for a
     * frame that opens with an SPS also the in-band SPS and PPS, then writes a 5-byte header and a
     * 4-byte length before the remaining bytes.
     */
    private void parseAvcRawData(byte[] avcRawData, int avcRawDataLen, long pts, long dts)
    {
        if (avcRawData == null || avcRawDataLen <= 0)
        {
            return;
        }

        int iPos = 0;
        int iPrefixSize = 0;
        // Composition offset in pts units; pts 120 and dts 80 give 40, stored below as 3
        // big-endian bytes 0, 0, 0x28.
        int cts = (int) (pts - dts);
        if (avcRawData[iPos] == 0x00 && avcRawData[1] == 0x00 && avcRawData[2] == 0x01)
        {
            iPrefixSize = 3;
            iPos += 3;
        }
        else if (avcRawData[iPos] == 0x00 && avcRawData[1] == 0x00 && avcRawData[2] == 0x00 && avcRawData[3] == 0x01)
        {
            iPrefixSize = 4;
            iPos += 4;
        }

        int iType = (avcRawData[iPos] & 0x1f);

        Log.i(TAG, "parseAvcRawData iType = " + iType+",len="+avcRawDataLen+"cts = "+(pts-dts));
        // The skip uses the SPS and PPS lengths from parseConfigData and assumes a 4-byte start
        // code before the PPS and a 3-byte one before the next NAL unit; iPrefixSize grows by the
        // same amount, so the length below counts only what follows.
        if (iType == 7)
        {
            iPos += spsDataLen + 4 + ppsDataLen + 3;
            iPrefixSize = iPrefixSize + spsDataLen + 4 + ppsDataLen + 3;

        }

        byte keybyte;
        // An IDR slice (type 5) marks a key frame; any other type found here is sent as a non-key
        // frame.
        if ((avcRawData[iPos] & 0x1f) == 5)
        {
            m_bKeyFrame = true;
            keybyte = 0x17;
        }
        else
        {
            m_bKeyFrame = false;
            keybyte = 0x27;
        }

        //开始构造mAvcRawData
        mAvcRawData[0] = keybyte;
        mAvcRawData[1] = 0x01;

        //填充cts
        mAvcRawData[2] = (byte) ((cts >> 16) & 0xff);
        mAvcRawData[3] = (byte) ((cts >> 8) & 0xff);
        mAvcRawData[4] = (byte) (cts & 0xff);

        // 4-byte big-endian NALU length after the 5-byte video tag header
        int iDataSize = avcRawDataLen - iPrefixSize;
        mAvcRawData[5] = (byte) ((iDataSize >> 24) & 0xff);
        mAvcRawData[6] = (byte) ((iDataSize >> 16) & 0xff);
        mAvcRawData[7] = (byte) ((iDataSize >> 8) & 0xff);
        mAvcRawData[8] = (byte) ((iDataSize) & 0xff);

        // All bytes after the skipped prefix are copied as one unit behind that single length,
        // with any later start codes left inside.
        System.arraycopy(avcRawData, iPos, mAvcRawData, 9, avcRawDataLen - iPrefixSize);

        // Nine header bytes plus the copied data: a 1000-byte non-IDR frame with a 4-byte start
        // code gives 996 + 9 = 1005.
        mAvcRawDataLen = avcRawDataLen - iPrefixSize + 2 + 2 + 5;
    }

    /**
     * Divides the stored bitrate, already in thousands, by value: 1000 / 2 gives 500. A value of 0
     * throws ArithmeticException.
     */
    public void requestChangeBr(int value)
    {
        int bitrate = mBitrate / value;
        Log.e(TAG, "[messageCallback] messageCallback mRequestChangeBr " + bitrate);
        nativeRequestChangeBr(bitrate);
    }

    /**
     * Returns true only when enabling after the output format exists, which needs one earlier
     * getOutput call; it then adds the track, asks for a key frame and resets the counter so
     * writing waits for one.
     */
    public boolean setRecordState(boolean state)
    {
        mRecording = state;
        if (mRecording && mOutputFormat != null)
        {
            MediaFFmpegWriter.getInstance().addVideoTrack(mOutputFormat);
            requestSyncFrame();
            mRecordFrameCount = 0;
            return true;
        }
        else
            return false;
    }

    /**
     * mAvcConfigData is set at construction and never reassigned, so enabling always sends the
     * configuration packet, asks for a key frame and returns 0; disabling returns -1.
     */
    public int setPublishState(boolean state)
    {
        mPublishing = state;
        if (mPublishing && mAvcConfigData != null)
        {
            MediaRtmpPublisher.getInstance().addVideoConfigData(mAvcConfigData, mAvcConfigDataLen, 0, 9);
            requestSyncFrame();
            return 0;
        }
        else
            return -1;
    }

    /**
     * The Java side treats the lifecycle calls as successful only when they return 0, and uses
     * nativeGetHeadData's return as the number of header bytes written.
     */
    private static native int nativeInit(int width, int height, int bitrate, int keyFrameInterval, int cpuNum);

    private static native int nativeStart();

    private static native int nativeStop();

    private static native int nativeUninit();

    private static native int nativeSetInput(BufferUnit bufUnit);

    private static native int nativeGetOutput(BufferUnit bufUnit);

    private static native int nativeRequestSyncFrame();

    private static native int nativeGetHeadData(byte[] pHeadData, int iHeadDataMax);

    private static native int nativeRequestChangeBr(int bitrate);

}
