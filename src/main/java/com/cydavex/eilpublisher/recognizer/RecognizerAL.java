/*
 * Runs streaming speech recognition through NlsClient and shows the text as subtitles on a preview
 * render. init builds the streaming request and the client with a result listener and a stage
 * listener. start authorizes with the user's key pair and starts recognition, either recording on
 * its own or taking audio pushed through setVoiceData. Text is kept per sentence id and each
 * update is sent to the render. The stage listener reports 1 to the callback when recognizing
 * starts and 0 when it stops. init must run before start and uninit, which use the objects it
 * creates.
 */
package com.cydavex.eilpublisher.recognizer;

import android.content.Context;
import android.util.Log;

import com.alibaba.idst.nls.realtime.NlsClient;
import com.alibaba.idst.nls.realtime.NlsListener;
import com.alibaba.idst.nls.realtime.StageListener;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;
import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.media.MediaVideoPrivewRender;

import java.util.HashMap;

public class RecognizerAL {
    public static final String TAG = "RecognizerAL";

    private final String appkey = "YOUR_NLS_APPKEY";
    private NlsClient mNlsClient = null;
    private NlsRequest mNlsRequest = null;
    private MediaVideoPrivewRender mPriviewRender = null;
    /**
     * Latest text per sentence id; each partial result replaces the text for its sentence, and
     * entries are never removed.
     */
    private  HashMap<Integer, String>                mResultMap = new HashMap<Integer, String>();
    /**
     * Sentence id of the most recent result.
     */
    private  int                                     mSid = 0;
    private Context mContext = null;
    private String mUserkey = "";
    private String mKeyValue = "";
    private LiveCallbackInterface.SpeechRecogniseCallback mStateCallback;
    private NlsListener mRecognizeListener = new NlsListener() {
        @Override
        public void onRecognizingResult(int status, NlsResponse result) {

            // Only status 0 carries text; the other statuses are only logged.
            switch (status) {
                case 0:
                    // A status 0 with a null result is the end of recognition and only logged.
                    if (result != null) {
                        if (result.getResult() != null) {
                            if (mSid != result.getSentenceId()) {
                                 mSid = result.getSentenceId();
                            }
                            mResultMap.put(mSid, result.getText());
                            Log.i("asr", "[demo] callback onRecognizResult :" + result.getResult().getText());
                            if(mPriviewRender != null){
                                // The render always gets the full current text of the current
                                // sentence, not just the newest fragment.
                                mPriviewRender.updateSubtitles(mResultMap.get(mSid));
                            }
                        }
                    } else {
                        Log.i("asr","[demo] callback onRecognizResult finish!");

                    }
                    break;
                case 1:
                    Log.i("asr", "[demo] callback recognizer error!");
                    break;
                case 4:
                    Log.i("asr","[demo] callback nothing!");
                    break;
                case 2:
                    Log.i("asr","[demo] callback recording error!");
                    break;
                default:
                    break;
            }

        }
    };
    private StageListener mStageListener = new StageListener() {
        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            super.onStartRecognizing(recognizer);
            Log.i("asr", "[demo] callback onStartRecognizing !");
            if(mStateCallback != null){
                mStateCallback.onStateBack(1);
            }
        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
            // Stops the client whenever the library reports that recognizing has stopped.
            mNlsClient.stop();
            Log.i("asr","[demo] callback onStopRecognizing !");
            if(mStateCallback != null){
                mStateCallback.onStateBack(0);
            }
        }

        @Override
        public void onStartRecording(NlsClient recognizer) {
            super.onStartRecording(recognizer);
            Log.i("asr","[demo] callback onStartRecording !");

        }

        @Override
        public void onStopRecording(NlsClient recognizer) {
            super.onStopRecording(recognizer);
            Log.i("asr","[demo] callback onStopRecording !");

        }

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
        }
    };

    /**
     * Null arguments leave the matching fields at their defaults.
     */
    public RecognizerAL(Context context, String userKey, String keyValue, MediaVideoPrivewRender subtitlesRender, LiveCallbackInterface.SpeechRecogniseCallback callback) {
        if(context != null){
            mContext = context;
        }
        if(subtitlesRender != null){
            mPriviewRender = subtitlesRender;
        }
        if(userKey != "" && keyValue != ""){
            mUserkey = userKey;
            mKeyValue = keyValue;
        }
        if(callback != null){
            mStateCallback = callback;
        }
    }

    /**
     * Needs the non-null context from the constructor; each call replaces the request and client.
     */
    public void init() {
        mNlsRequest = new NlsRequest();
        mNlsRequest.setAppkey(appkey);
        mNlsRequest.setResponseMode("streaming");

        NlsClient.openLog(true);

        NlsClient.configure(mContext.getApplicationContext());

        mNlsClient = NlsClient.newInstance(mContext.getApplicationContext(), mRecognizeListener, mStageListener, mNlsRequest);
    }

    /**
     * The client reference is dropped only if it was still running; the request is always cleared.
     */
    public void uninit() {
        if (mNlsClient.isStarted()) {
            mNlsClient.stop();
            mNlsClient = null;
        }
        if (mNlsRequest != null) {
            mNlsRequest = null;
        }
    }

    /**
     * Requires init. With true the library records audio itself; with false audio must be supplied
     * through setVoiceData.
     */
    public void start(boolean bUseInterRecord) {
        mNlsRequest.authorize(mUserkey, mKeyValue);

        if (bUseInterRecord) {
            mNlsClient.useDefaultAudioRecord(true);
        } else {
            mNlsClient.useDefaultAudioRecord(false);
        }

        mNlsClient.start();
    }


    /**
     * Also closes the subtitles on the render, even if the client was never created.
     */
    public void stop() {
        if (mNlsClient != null) {
            mNlsClient.stop();
        }
        if(mPriviewRender != null){
            mPriviewRender.closeSubtitles();
        }
    }

    /**
     * Ignored before init; voiceData must be non-null, since its length is logged. The send result
     * is only logged.
     */
    public void setVoiceData(byte[] voiceData) {
        if (mNlsClient != null) {
            boolean ret = mNlsClient.sendUserVoice(voiceData);
            Log.i("asr", "[demo] mNlsClient onRecogniz data len =" + voiceData.length + "ret = "+ ret);
        }
    }
    /**
     * True only after init and while the client is running.
     */
    public boolean getRecognizeState() {
        return (mNlsClient != null && mNlsClient.isStarted());
    }
}
