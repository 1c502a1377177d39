package jalmevik.libcompose.Recorder.Mp3;

import android.media.AudioFormat;

/**
 * PCM sample formats for AudioRecord: the platform encoding and the bytes one mono frame takes.
 */
public enum PCMFormat {
    /**
     * 16-bit PCM takes 2 bytes for each mono frame; a stereo frame would need twice that.
     */
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    private final int bytesPerFrame;
    private final int audioFormat;

    PCMFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
