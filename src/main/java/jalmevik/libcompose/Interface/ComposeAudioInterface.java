/*
 * Callbacks reporting progress, failure and success of an audio compose operation.
 */
package jalmevik.libcompose.Interface;

public interface ComposeAudioInterface {
    public void updateComposeProgress(int state);
    public void composeFail();
    public void composeSuccess();

}
