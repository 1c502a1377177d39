/*
 * Wraps a native waveform processor behind one lazily created shared instance. Callers init it
 * with a sample buffer, may set an amplification factor, then pass source and destination buffers
 * to optimizeWave. DestroyInstance releases the native side and drops the instance.
 */
package com.cydavex.eilpublisher.media;

public class AudioOptimizeWave {

	private static final String TAG = "OptimizeWave";

	public static final int DEFAULT_LENGTH = 2512;
	private static AudioOptimizeWave mInstance = null;
	private static boolean mOpenState = false;

	public static AudioOptimizeWave getInstance() {

		// The class lock makes concurrent first calls agree on a single instance.
		synchronized (AudioOptimizeWave.class) {
			if (mInstance == null) {
				mInstance = new AudioOptimizeWave();
			}
		}
		return mInstance;
	}

	/**
	 * Calls nativeUninit even if init never ran, then clears the instance so the next getInstance
	 * builds a new one.
	 */
	public static void DestroyInstance() {
		nativeUninit();
		mInstance = null;
	}

	private AudioOptimizeWave() {
	}

	public void init(short[] src, int length) {

		if (src != null) {
			nativeInit(src, length);
			mOpenState = true;
		}
	}

	/**
	 * Zero and negative factors are ignored, so the native side keeps its previous amplification.
	 */
	public void setAmplify(int ampfiy) {
		if (ampfiy > 0) {
			nativeSetAmplify(ampfiy);
		}
	}

	/**
	 * Null buffers skip the native call, and the native return code is discarded here.
	 */
	public void optimizeWave(short[] src, short[] dst, int dataLength) {

		if (src != null && dst != null) {

			nativeOptimizeWave(src, dst, dataLength);
		}
	}

	public static native int nativeInit(short[] src, int length);

	public static native int nativeSetAmplify(int ampfiy);

	public static native int nativeUninit();

	public static native int nativeOptimizeWave(short[] src, short[] dst, int dataLength);
}
