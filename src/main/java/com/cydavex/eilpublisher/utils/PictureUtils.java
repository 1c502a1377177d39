package com.cydavex.eilpublisher.utils;

/**
 * Native colour conversion into planar I420. Strides are in bytes; the destination Y stride is
 * dstStride and its chroma planes use half of it.
 */
public class PictureUtils {
    static {
        // The library is loaded once, on first use of the class. If it is missing, that first use
        // throws UnsatisfiedLinkError.
        System.loadLibrary("ztcodec2");
    }

    public static native int nativeInit(int threadCount);

    public static native int nativeUninit();

    public static native int nativeRGBAToI420(byte[] rgba, int srcStride, byte[] i420, int dstStride, int width, int height);

    public static native int nativeNV12ToI420(byte[] nv12, int srcStride, byte[] i420, int dstStride, int width, int height);
}
