package jalmevik.libcompose.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class AudioMixTest {
    @Test
    public void microphoneMixedWithMusicAtTheRecordersGains() {
        short[] voice = {1000, -2000, 30000, 0, 5};
        short[] music = {500, 500, 10000, -32768, 5};
        short[] mix = new short[5];
        mix[4] = 99;
        // As MediaAudioCapture and PCMrecord mix: the voice at 1.0, the music at 0.2, the first datasize samples.
        AudioMix.AudioMixfromBuffer(mix, voice, music, 4, 1.0f, 0.2f);
        assertArrayEquals(new short[]{1100, -1900, 32000, -6553, 99}, mix);
    }

    @Test
    public void voiceEffectIsAddedUntilItsStreamEnds() {
        // Two effect samples, little-endian: 100 and -300.
        AudioMix.inputVoiceEffectStream = new ByteArrayInputStream(new byte[]{100, 0, (byte) 0xD4, (byte) 0xFE});
        short[] voice = {1000, 1000, 1000};
        short[] mix = new short[3];
        AudioMix mixer = new AudioMix();
        assertEquals(4, mixer.AudioMixwithVoice(mix, voice, 3));
        assertArrayEquals(new short[]{1100, 700, 1000}, mix);

        short[] after = {7, 7, 7};
        assertEquals(-1, mixer.AudioMixwithVoice(after, voice, 3));
        assertArrayEquals(new short[]{7, 7, 7}, after);
    }

    @Test
    public void decodedMusicStereoIsAveragedToMono() {
        // Frames (L, R): (100, 300) and (-200, -400), 16-bit little-endian, already at 16 kHz.
        byte[] stereo = {100, 0, 44, 1, 56, (byte) 0xFF, 112, (byte) 0xFE};
        byte[] mono = AudioMix.AudioMixPreProc(2, 2, 2, 1, 16000, 16000, stereo, null, stereo.length);
        assertArrayEquals(new byte[]{(byte) 200, 0, (byte) 0xD4, (byte) 0xFE}, mono);
    }
}
