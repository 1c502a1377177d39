/*
 * Callbacks that receive the triggering View for music player navigation, collecting music and
 * toggling playback.
 */
package jalmevik.libcompose.Interface;

import android.view.View;

public interface MusicOperateInterface {
    public void goMusicPlayer(View v);
    public void collectMusic(View v);
    public void playNext(View v);
    public void playPrevious(View v);
    public void playToggle(View v);
}
