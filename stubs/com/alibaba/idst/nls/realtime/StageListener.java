// Stand-in for the Alibaba NLS realtime speech SDK (not the real library): stage callbacks,
// each a no-op unless overridden.
package com.alibaba.idst.nls.realtime;

public class StageListener {
    public void onStartRecognizing(NlsClient recognizer) {
    }

    public void onStopRecognizing(NlsClient recognizer) {
    }

    public void onStartRecording(NlsClient recognizer) {
    }

    public void onStopRecording(NlsClient recognizer) {
    }

    public void onVoiceVolume(int volume) {
    }
}
