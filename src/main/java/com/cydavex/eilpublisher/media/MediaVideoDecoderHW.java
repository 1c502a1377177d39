/*
 * Decodes an H.264 stream with a hardware MediaCodec into raw YUV frames for the preview renderer.
 * analyseSPSandPPS must succeed before start, since start hands its SPS and PPS to the codec as
 * codec-specific data. onFrame then queues one access unit per call and drains every ready output,
 * copying each frame out and passing it, converted to I420 when the codec emits semi-planar data,
 * to the renderer's setVideoData. stop releases the codec and the native converter and drops the
 * renderer, so start must run again before further onFrame calls.
 */
package com.cydavex.eilpublisher.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.cydavex.eilpublisher.utils.GlobalUtils;
import com.cydavex.eilpublisher.utils.PictureUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class MediaVideoDecoderHW{
    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video
    private static final int kCodecBufferDequeueTimeout = 100;
    /**
     * Presentation-time step per queued frame, in the microseconds that queueInputBuffer takes.
     */
    private static final int TIME_INTERNAL = 15;
    private final String LOG_TAG = "MediaVideoDecoderHW";
    private RandomAccessFile file_test = null;
    private MediaCodec mCodec;
    private byte[] mSps;
    private byte[] mPps;
    private MediaVideoPrivewRender mPriviewRender;
    private int mVideoWidth = 1280;
    private int mVideoHeight = 720;
    private  int mCount = 0;
    private ByteBuffer[] mInputBuffers = null;
    private ByteBuffer[] mOutputBuffers = null;
    private int mColorFormat = 0;
    private byte [] moutData = null;
    private byte [] mI420Data = null;
    private int mStride = 0;
    private int mSliceHeight = 0;
    public MediaVideoDecoderHW(MediaVideoPrivewRender pRender,int width,int height) {
        mPriviewRender = pRender;
        mVideoWidth    = width;
        mVideoHeight   = height;
    }

    public boolean start()
    {
        // The codec is created by MIME type, so the platform picks any H.264 decoder it has.
        try {
            mCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, mVideoWidth, mVideoHeight);
        // onFrame picks its output handling by comparing against this value, so it must be the
        // format requested here.
        mColorFormat = GlobalUtils.getSupportedColorFormat();
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,mColorFormat );
        // Both arrays come from analyseSPSandPPS and still contain their 00 00 00 01 start codes.
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mSps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(mPps));
        mCodec.configure(mediaFormat, null, null, 0);
        mCodec.start();
        mInputBuffers = mCodec.getInputBuffers();
        mOutputBuffers = mCodec.getOutputBuffers();
        // Default to the unpadded frame size until the codec reports stride and slice height in a
        // format change.
        mStride = mVideoWidth;
        mSliceHeight = mVideoHeight;
        // I420 holds one luma byte per pixel plus two quarter-size chroma planes, e.g. 1280x720
        // needs 1280*720*3/2 = 1382400 bytes; buffers are kept across restarts once allocated.
        if(moutData == null)
            moutData = new byte[mVideoWidth*mVideoHeight*3/2];
        if(mI420Data == null)
            mI420Data = new byte[mVideoWidth*mVideoHeight*3/2];
        // Paired with nativeUninit in stop; the converter is used by onFrame for semi-planar
        // output.
        PictureUtils.nativeInit(1);
        return true;
    }
    public boolean stop()
    {
        if(mCodec != null)
        {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
        mPriviewRender = null;
        mInputBuffers = null;
        mOutputBuffers = null;
        moutData = null;
        mI420Data = null;
        PictureUtils.nativeUninit();
        return false;
    }
    // 以起始码 00 00 00 01 拆分 SPS 和 PPS
    public boolean analyseSPSandPPS(byte[] head)
    {
        // Splits at the second 4-byte start code, e.g. 20 bytes laid out as 00 00 00 01, 8 bytes,
        // 00 00 00 01, 4 bytes give spsEnd = 12, a 12-byte SPS and an 8-byte PPS; both keep their
        // start codes.
        int spsEnd = 0;
        if(head!= null && head.length > 3) {
            if (head[0] == 0x00 && head[1] == 0x00 && head[2] == 0x00 && head[3] == 0x01) {
                spsEnd = 4;
                // The search stops while four bytes still remain, so a start code at the very end
                // is not found and the method returns false, leaving mSps and mPps unchanged.
                while (spsEnd + 3 < head.length) {
                    if (head[spsEnd] == 0x00 && head[spsEnd + 1] == 0x00 && head[spsEnd + 2] == 0x00 && head[spsEnd + 3] == 0x01)
                        break;
                    spsEnd++;
                }
                if (spsEnd + 3 < head.length) {
                            mSps = Arrays.copyOfRange(head,0,spsEnd);
                            mPps  = Arrays.copyOfRange(head,spsEnd,head.length);
                            return true;
                }
            }
        }
        return false;
    }

    public boolean onFrame(byte[] buf,int offset,int length)
    {
        Log.e("Media", "onFrame start");

        final int TIMEOUT_USEC = 100;
        ByteBuffer[] decoderInputBuffers = mCodec.getInputBuffers();
        int inputBufIndex = mCodec.dequeueInputBuffer(TIMEOUT_USEC);
        Log.e("Media", "onFrame inputBufferIndex:"+inputBufIndex);
        // If no input buffer frees up within the timeout the frame is dropped and false is
        // returned, but ready output is still drained below.
        boolean queued = inputBufIndex >= 0;
        if (queued) {
            ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
            inputBuf.clear();
            inputBuf.put(buf, offset, length);
            // Timestamps grow by TIME_INTERNAL per queued frame, e.g. the fourth frame (mCount 3)
            // gets 45.
            mCodec.queueInputBuffer(inputBufIndex, 0, length, mCount * TIME_INTERNAL, 0);
            mCount++;
        }

        // Every output the codec has ready is drained, also when no input buffer was free, so
        // decoded frames cannot fill the codec and block its inputs.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int decoderStatus;
        do {
            decoderStatus = mCodec.dequeueOutputBuffer(info, TIMEOUT_USEC);
            if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                Log.d(LOG_TAG, "no output from decoder available");
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.d(LOG_TAG, "decoder output buffers changed");
                mOutputBuffers = mCodec.getOutputBuffers();
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = mCodec.getOutputFormat();
                Log.d(LOG_TAG, "decoder output format changed: " + newFormat);
                if (newFormat.containsKey(MediaFormat.KEY_STRIDE))
                    mStride = Math.max(mVideoWidth, newFormat.getInteger(MediaFormat.KEY_STRIDE));
                if (newFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT))
                    mSliceHeight = Math.max(mVideoHeight, newFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT));
            } else if (decoderStatus < 0) {
                throw new RuntimeException(
                        "unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
            } else { // decoderStatus >= 0
                // Indexed into the cached array, which is refreshed above when the codec reports
                // that its output buffers changed.
                ByteBuffer encodedData = mOutputBuffers[decoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + decoderStatus +
                            " was null");
                }
                // It's usually necessary to adjust the ByteBuffer values to match BufferInfo.
                encodedData.position(info.offset);
                encodedData.limit(info.offset + info.size);
                // Each frame is copied into a new array so the codec buffer can be released right
                // after.
                byte[] outData = new byte[info.size];
                encodedData.get(outData,0,info.size);
                encodedData.position(info.offset);
                encodedData.clear();
                if(mPriviewRender != null) {
                    Log.e("Media", "on render ");
                    // Planar output is already in the layout the renderer takes, so it is passed
                    // without conversion.
                    if(mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
                            mPriviewRender.setVideoData(outData,info.size);
                    else if(mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    {
                        // A semi-planar output is converted into the preallocated I420 buffer, with
                        // the codec's stride; a chroma plane that starts below padding rows is first
                        // moved up to directly under the luma rows the converter reads.
                        if (mSliceHeight > mVideoHeight && info.size > mStride * mSliceHeight)
                            System.arraycopy(outData, mStride * mSliceHeight, outData, mStride * mVideoHeight, info.size - mStride * mSliceHeight);
                        // E.g. 1280x720 with slice height 736 moves chroma from offset 942080 to
                        // 921600 before conversion; the I420 result is written into mI420Data, so
                        // the renderer receives the same array each frame.
                        PictureUtils.nativeNV12ToI420(outData,mStride,mI420Data,mVideoWidth,mVideoWidth,mVideoHeight);
                        mPriviewRender.setVideoData(mI420Data,info.size);
                    }
                }
                // Released without rendering because the codec was configured without an output
                // surface; the data was already copied out.
                mCodec.releaseOutputBuffer(decoderStatus, false);
            }
        } while (decoderStatus != MediaCodec.INFO_TRY_AGAIN_LATER);
        Log.e("Media", "onFrame end ");
        return queued;
    }
}
