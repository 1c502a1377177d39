/*
 * Forwards speech recognition calls to a RecognizerAL chosen by the mType switch, through one
 * shared instance. open must run first to build and init the recognizer. Until then, start, stop,
 * setVoiceData and close do nothing and getRecognizeState returns false. close calls uninit but
 * keeps the reference.
 */
package com.cydavex.eilpublisher.media;

import android.content.Context;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.recognizer.RecognizerAL;

public class EilSpeechRecognizer {

	public static final String TAG = "SpeechRecognizer";
	private static EilSpeechRecognizer instance = null;
	RecognizerAL mRecognizerAL;
	/**
	 * Only 0 is ever assigned in this class, so every method takes the RecognizerAL path.
	 */
	private int mType = 0;// 0: AL; 1: third recognize server

	private EilSpeechRecognizer() {

	}

	public static EilSpeechRecognizer getInstance() {
		if (null == instance) {
			instance = new EilSpeechRecognizer();
		}
		return instance;
	}

	/**
	 * Each call builds a fresh RecognizerAL and replaces the field before calling init on it.
	 */
	public void open(Context context, String appid, String apiKey, MediaVideoPrivewRender render, LiveCallbackInterface.SpeechRecogniseCallback callback) {
		if (mType == 0) {
			mRecognizerAL = new RecognizerAL(context, appid, apiKey, render, callback);

			if (mRecognizerAL != null) {
				mRecognizerAL.init();
			}

		}

	}

	public void close() {
		if (mType == 0) {

			if (mRecognizerAL != null) {
				mRecognizerAL.uninit();
			}
		}
	}

	public void start(boolean bRecord) {
		if (mType == 0) {
			if (mRecognizerAL != null) {
				mRecognizerAL.start(bRecord);
			}
		}

	}

	public void stop() {
		if (mType == 0) {
			if (mRecognizerAL != null) {
				mRecognizerAL.stop();
			}
		}

	}

	public void setVoiceData(byte[] voice) {
		if (mType == 0) {

			if (mRecognizerAL != null) {
				mRecognizerAL.setVoiceData(voice);
			}
		}
	}

	/**
	 * Returns false both when no recognizer exists and when mType is not 0.
	 */
	public boolean getRecognizeState() {
		if (mType == 0) {

			if (mRecognizerAL != null) {
				return mRecognizerAL.getRecognizeState();
			}
		}

		return false;
	}
}
