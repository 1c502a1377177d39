/*
 * Callbacks reporting decode progress as an int state, then failure or success.
 */
package jalmevik.libcompose.Interface;

public interface DecodeOperateInterface {
    public void updateDecodeProgress(int state);
    public void decodeFail();
    public void decodeSuccess();

}
