package com.cydavex.eilpublisher.interfaces;

public class LiveCallbackInterface {


    /**
     * Reports live state changes as an integer code.
     */
    public interface LiveEventInterface {
        /// @brief the current state code.

        public void onStateChanged(int statecode);

    }

    /**
     * onDrawFrame may return a different texture id, which is then used for the frame in place of
     * the given one.
     */
    public interface liveSurfaceTextureCallback {

        public void onSurfaceCreated();

        public void onSurfaceChanged(int width, int height);

        public void onSurfaceDestroyed();

        /// @brief draws the video frame to a different texture.
        /// @return new textureId
        public int onDrawFrame(int textureId, int width, int height, float[] matrix);

    }

    public interface LiveVolumeInterface {
        /// @brief the current audio volume.

        public void onVolumeBack(double volume);
    }

    public interface SpeechRecogniseCallback {
        /// @brief the speech recognition state.

        public void onStateBack(int state);
    }

    public interface LiveNetStateInterface {
        /// @brief the current network state as a JSON string.

        public void onNetStateBack(String jsonstr);
    }


}
