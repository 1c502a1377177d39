/*
 * Captures frames drawn into an RGBA ImageReader surface, converts them in software to I420 and
 * feeds them to MediaVideoEncoderX264. init sizes the buffers, sets up the converter and starts
 * the encoder, and producers draw into the surface returned by getInputSurface. Each drainEncoder
 * call takes the newest image, skips the call when it comes too soon at large sizes, and converts
 * and encodes the image unless paused. release stops the encoder and frees the reader, surface and
 * buffers; the record, publish, bitrate and key frame requests pass straight to the encoder.
 */
package com.cydavex.eilpublisher.media;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.cydavex.eilpublisher.utils.GlobalUtils;
import com.cydavex.eilpublisher.utils.PictureUtils;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class MediaVideoFrameCaptureSW implements MediaBase.MediaEncoderBase
{
    private final String TAG = "MediaVideoFrameCaptureSW";
    private int mWidth = 1280;
    private int mHeight = 720;
    private int mFramerate = 30;
    private int mBitrate = 1000000;
    private int mColorFormat = 0;
    private byte[] mSrcRGBAData = null;
    private byte[] mI420Data = null;
    private byte[] mNV12Data = null;
    private Surface mSurface = null;
    private ImageReader mImageReader = null;
    private MediaVideoEncoderX264 mVideoEncoder = null;
    private boolean mbPaused = false;
    private boolean mbStopRequest = false;
    private long mTimestampStartMs = 0;
    private long mTimestampDeltaMs = 0;
    private long mTimestampCurrentMs = 0;
    private long mTimestampLastMs = 0;
    private RandomAccessFile file_test;

    private int framecount = 0;
    private long convertStartNs = 0;
    private long convertEndNs = 0;
    private long encodeEndNs = 0;
    private long convertMs = 0;
    private long encodeMs = 0;

    MediaVideoFrameCaptureSW()
    {

    }

    /**
     * Stores the parameters before checking them, so a rejected size still overwrites the fields.
     * Width and height must each lie in 0 to 1920, and the result is the encoder's start result.
     */
    public boolean init(int width, int height, int colorFormat, int bitrate, int frameRate)
    {
        mWidth = width;
        mHeight = height;
        mFramerate = frameRate;
        mBitrate = bitrate;

        if (width < 0 || width > 1920)
        {
            return false;
        }

        if (height < 0 || height > 1920)
        {
            return false;
        }

        // At most two images are held at once; drainEncoder closes each one right after
        // conversion.
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        mSurface = mImageReader.getSurface();

        // Each buffer is allocated only when it is null, and release nulls them, so a later init
        // sizes them for the new dimensions. The RGBA buffer leaves room for 100 extra pixels per
        // row of stride padding.
        if (mSrcRGBAData == null)
        {
            // 4 byte per pixel
            mSrcRGBAData = new byte[(width + 100) * height * 4];
        }

        if (mI420Data == null)
        {
            // A full luma plane plus two quarter-size chroma planes: 1280×720 gives 921600 +
            // 460800 = 1382400 bytes.
            mI420Data = new byte[width * height * 3 / 2];
        }

        if (mNV12Data == null)
        {
            mNV12Data = new byte[width * height * 3 / 2 + 1];
        }

        mbPaused = false;
        mbStopRequest = false;

        //根据平台来确定视频编码的颜色格式
        mColorFormat = GlobalUtils.getSupportedColorFormat();

        //初始化视频编码器
        int cpuNum = GlobalUtils.getCPUCores();
        Log.i(TAG, "video encoder cpu number = " + cpuNum);
        // The converter gets at most 4 threads, while the encoder receives the full core count.
        if (cpuNum > 4)
        {
            PictureUtils.nativeInit(4);
        }
        else
        {
            PictureUtils.nativeInit(cpuNum);
        }

        mVideoEncoder = new MediaVideoEncoderX264(mWidth, mHeight, mColorFormat, mBitrate, mFramerate, cpuNum);
        return mVideoEncoder.start();
    }

    public void pause()
    {
        mbPaused = true;
    }

    public void resume()
    {
        mbPaused = false;
    }

    /**
     * The reader and surface are closed only when an encoder exists. Resetting the start timestamp
     * to 0 makes the next drainEncoder call begin a new timeline.
     */
    public void release()
    {
        Log.i(TAG, "video encode stop!");
        mbStopRequest = true;
        if (mVideoEncoder != null)
        {
            Log.i(TAG, "video encode stop 1111111111!");
            mVideoEncoder.stop();
            mVideoEncoder = null;
            Log.i(TAG, "video encode stop 2222222222!");
            PictureUtils.nativeUninit();
            Log.i(TAG, "video encode stop 333333333!");
            mImageReader.close();
            mImageReader = null;
            mSurface.release();
        }
        Log.i(TAG, "video encode stop 44444444!");
        mSurface = null;
        mSrcRGBAData = null;
        mI420Data = null;
        mNV12Data = null;
        mbPaused = false;
        mTimestampStartMs = 0;
        mTimestampDeltaMs = 0;
        mTimestampCurrentMs = 0;
        mTimestampLastMs = 0;
    }

    public Surface getInputSurface()
    {
        return mSurface;
    }

    /**
     * Feeds the converted frame with pts in milliseconds since the first captured frame, then
     * pulls one encoded frame into a newly allocated 1 MiB buffer. Only negative results are
     * logged, and the counter grows either way.
     */
    private void encodeFrame()
    {
        BufferUnit bufUnit = new BufferUnit();
        bufUnit.setData(mI420Data);
        bufUnit.setLength(mWidth * mHeight * 3 / 2);
        bufUnit.setPts(mTimestampCurrentMs - mTimestampStartMs);
        mVideoEncoder.setInput(bufUnit);

        bufUnit = new BufferUnit();
        bufUnit.setData(new byte[1024 * 1024]);
        int ret = mVideoEncoder.getOutput(bufUnit);
        if (ret < 0)
        {
            Log.e(TAG, "encode frame error ");
        }
        framecount++;
        Log.i(TAG,"encode frame count = " + framecount);
    }

    public void requestSyncFrame()
    {
        if (mVideoEncoder != null)
        {
            mVideoEncoder.requestSyncFrame();
        }
    }

    public void requestChangeBr(int value)
    {
        if (mVideoEncoder != null)
        {
            mVideoEncoder.requestChangeBr(value);
        }
    }

    public boolean setRecordState(boolean state)
    {
        return mVideoEncoder != null ? mVideoEncoder.setRecordState(state) : false;
    }

    public int setPublishState(boolean state)
    {
        return mVideoEncoder != null ? mVideoEncoder.setPublishState(state) : -1;
    }

    /**
     * Does nothing when endOfStream is true. A start timestamp of 0 means no frame has been taken
     * yet, so the first call sets all three timestamps and encodes with no drop check.
     */
    public void drainEncoder(boolean endOfStream)
    {
        if (!endOfStream)
        {
            Log.i(TAG, " in start capture");
            if (mTimestampStartMs == 0)
            {
                mTimestampStartMs = SystemClock.elapsedRealtimeNanos() / (1000 * 1000);
                mTimestampCurrentMs = mTimestampStartMs;
                mTimestampLastMs = mTimestampStartMs;
            }
            else
            {
                mTimestampCurrentMs = SystemClock.elapsedRealtimeNanos() / (1000 * 1000);
                mTimestampDeltaMs = mTimestampCurrentMs - mTimestampLastMs;
                Log.i(TAG, "image delta timestamp is " + mTimestampDeltaMs + " ms");
                //这里做的是降帧降低编码的计算量
                if (mWidth < 1280 && mHeight < 1280)
                {
                    mTimestampLastMs = mTimestampCurrentMs;
                }
                else
                {
                    // When either dimension is 1280 or more, a call that comes sooner than the
                    // frame interval minus 10 ms returns before taking an image: at 30 fps the
                    // interval is 33 ms, so gaps under 23 ms are skipped. The last timestamp is
                    // kept, so the gap grows until a call passes; a frame rate of 0 throws here.
                    int delay = 1000 / mFramerate;
                    if (mTimestampDeltaMs < delay - 10)
                    {
                        Log.i(TAG, "delete a frame mTimestampDeltaMs = " + mTimestampDeltaMs + "delay =" + delay);
                        return;
                    }
                    else
                    {
                        mTimestampLastMs = mTimestampCurrentMs;
                    }
                }
            }
            Log.i(TAG, " mTimestampCurrentMs =" + mTimestampCurrentMs + "mTimestampDeltaMs = " + mTimestampDeltaMs);
            // acquireLatestImage discards older queued images, so skipped calls leave no backlog
            // in the reader.
            Image image = mImageReader.acquireLatestImage();
            if (image != null)
            {
                //通过Image 收到一帧RGB数据
                int width = image.getWidth();
                int height = image.getHeight();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // The row stride can be larger than width×4. The copy includes that padding, and
                // the converter is given rowStride; the last row may end without its padding, so
                // only what the plane holds is copied.
                int rowPadding = rowStride - pixelStride * width;

                // Grows the buffer to the padded size: width 720, pixel stride 4 and row stride
                // 2944 give 16 padding pixels and (720 + 16) × height × 4 bytes.
                if (mSrcRGBAData.length < (width + rowPadding / pixelStride) * height * 4)
                {
                    mSrcRGBAData = new byte[(width + rowPadding / pixelStride) * height * 4];
                }
                buffer.get(mSrcRGBAData, 0, Math.min((width + rowPadding / pixelStride) * height * 4, buffer.remaining()));

                //RGBA 转换成I420
                convertStartNs = System.nanoTime();
                // The source stride is the plane's row stride, while the destination stride is the
                // image width.
                PictureUtils.nativeRGBAToI420(mSrcRGBAData, rowStride, mI420Data, width, width, height);
                convertEndNs = System.nanoTime();
                convertMs = (convertEndNs - convertStartNs) / 1000000;

                // Closing before encoding returns the image to the reader as soon as its pixels
                // have been converted.
                image.close();

                // While paused the frame is taken from the reader but not encoded.
                if (!mbPaused)
                {
                    encodeFrame();
                }

                encodeEndNs = System.nanoTime();
                encodeMs = (encodeEndNs - convertEndNs) / 1000000;
                Log.i(TAG, " sw encode RGB to I420 cost =" + convertMs + "Ms，encoding cost" + encodeMs + "Ms");
            }
            else
            {
                Log.i(TAG, "image is null");
            }
        }
    }

    /**
     * Reports whether the encoder got its header at start. It dereferences the encoder directly,
     * so it must be called only between init and release.
     */
    public boolean IsEncode()
    {
        return mVideoEncoder.IsEncode();
    }
}
