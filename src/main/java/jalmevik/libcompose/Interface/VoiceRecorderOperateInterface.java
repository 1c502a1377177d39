/*
 * Callbacks for a voice recording session; PCMrecord calls recordVoiceSetCount with each read's
 * sample count and recordVoiceFinishedFrame after each read and on stop.
 */
package jalmevik.libcompose.Interface;

public interface VoiceRecorderOperateInterface {
    public void recordVoiceBegin();
    public void recordVoiceFinish();
    public void recordVoiceSetCount(int count);
    public void recordVoiceFail();
    public void recordVoiceStateChanged(int state,long time);
    public void recordVoiceStartFrame();
    public void recordVoiceFinishedFrame();
    public void prepareGiveUpRecordVoice();
    public void giveUpRecordVoice();
    public void recoverRecordVoice();
}
