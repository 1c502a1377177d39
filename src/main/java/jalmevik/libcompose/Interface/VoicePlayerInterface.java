/*
 * Callbacks signalling when voice playback begins, finishes or fails.
 */
package jalmevik.libcompose.Interface;

public interface VoicePlayerInterface {
    public void playVoiceBegin();
    public void playVoiceFinish();
    public void playVoiceFail();

}
