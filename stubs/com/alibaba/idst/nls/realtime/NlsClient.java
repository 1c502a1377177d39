// Stand-in for the Alibaba NLS realtime speech SDK (not the real library). The cloud speech
// service can't be had, so nothing is recognised: the client takes the audio fed to it and
// reports, through the caller's listeners, how many bytes it received.
package com.alibaba.idst.nls.realtime;

import android.content.Context;
import android.util.Log;

import com.alibaba.idst.nls.realtime.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;

public class NlsClient {
    private static final String TAG = "NlsClient";
    // streaming results come once per second of 16 kHz 16-bit mono audio
    private static final int BYTES_PER_RESULT = 32000;
    private static boolean logOpen;

    private final NlsListener listener;
    private final StageListener stageListener;
    private final NlsRequest request;
    private boolean useDefaultAudioRecord;
    private volatile boolean started;
    private long receivedBytes;
    private int sentenceId;

    private NlsClient(NlsListener listener, StageListener stageListener, NlsRequest request) {
        this.listener = listener;
        this.stageListener = stageListener;
        this.request = request;
    }

    public static void openLog(boolean open) {
        logOpen = open;
    }

    /**
     * Nothing to set up: there is no service to reach.
     */
    public static void configure(Context context) {
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener, NlsRequest request) {
        return new NlsClient(listener, stageListener, request);
    }

    public void useDefaultAudioRecord(boolean use) {
        useDefaultAudioRecord = use;
    }

    /**
     * Starts a new sentence. The stand-in has no recorder of its own, so with the default audio
     * record chosen it reports a recording error (status 2) and waits for fed audio only.
     */
    public synchronized boolean start() {
        if (started) {
            return false;
        }
        started = true;
        receivedBytes = 0;
        sentenceId++;
        log("start, sentence " + sentenceId);
        stageListener.onStartRecognizing(this);
        if (useDefaultAudioRecord) {
            listener.onRecognizingResult(2, null);
        }
        return true;
    }

    /**
     * false when not started.
     */
    public synchronized boolean sendUserVoice(byte[] voice) {
        if (!started || voice == null) {
            return false;
        }
        long before = receivedBytes;
        receivedBytes += voice.length;
        if (request.isStreaming() && receivedBytes / BYTES_PER_RESULT > before / BYTES_PER_RESULT) {
            reportReceived();
        }
        return true;
    }

    /**
     * Reports the final count (status 0), or status 4 when no audio came, then the end of
     * recognition (status 0, null) and onStopRecognizing. A second stop does nothing.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        log("stop, received " + receivedBytes + " bytes");
        if (receivedBytes == 0) {
            listener.onRecognizingResult(4, null);
        } else {
            reportReceived();
        }
        listener.onRecognizingResult(0, null);
        stageListener.onStopRecognizing(this);
    }

    public boolean isStarted() {
        return started;
    }

    private void reportReceived() {
        listener.onRecognizingResult(0, new NlsResponse(sentenceId,
                "no speech service: received " + receivedBytes + " bytes of audio"));
    }

    private static void log(String message) {
        if (logOpen) {
            Log.i(TAG, message);
        }
    }
}
