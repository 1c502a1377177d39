/*
 * Robolectric tests of AudioMix: mixing voice with music at fixed gains over the first datasize
 * samples, and adding a voice effect read from the static inputVoiceEffectStream until that stream
 * runs out. They also check clipping of loud sums to 16 bits, averaging of stereo music to mono,
 * and resampling to a lower rate.
 */
package jalmevik.libcompose.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class AudioMixTest {
    @Test
    public void microphoneMixedWithMusicAtTheRecordersGains() {
        short[] voice = {1000, -2000, 30000, 0, 5};
        short[] music = {500, 500, 10000, -32768, 5};
        short[] mix = new short[5];
        // A sentinel past datasize 4, so index 4 must stay 99.
        mix[4] = 99;
        // As MediaAudioCapture and PCMrecord mix: the voice at 1.0, the music at 0.2, the first datasize samples.
        AudioMix.AudioMixfromBuffer(mix, voice, music, 4, 1.0f, 0.2f);
        // Traced: 1000 + 0.2·500 = 1100, 30000 + 0.2·10000 = 32000, and 0 + 0.2·(-32768) =
        // -6553.6, which is expected as -6553.
        assertArrayEquals(new short[]{1100, -1900, 32000, -6553, 99}, mix);
    }

    @Test
    public void voiceEffectIsAddedUntilItsStreamEnds() {
        // Two effect samples, little-endian: 100 and -300.
        AudioMix.inputVoiceEffectStream = new ByteArrayInputStream(new byte[]{100, 0, (byte) 0xD4, (byte) 0xFE});
        short[] voice = {1000, 1000, 1000};
        short[] mix = new short[3];
        AudioMix mixer = new AudioMix();
        // Returns the 4 bytes read; 1000 + 100 and 1000 − 300 fill the first two samples, and the
        // third, with no effect left, is the voice alone.
        assertEquals(4, mixer.AudioMixwithVoice(mix, voice, 3));
        assertArrayEquals(new short[]{1100, 700, 1000}, mix);

        short[] after = {7, 7, 7};
        // Once the stream is exhausted the call gives -1 and leaves the output untouched.
        assertEquals(-1, mixer.AudioMixwithVoice(after, voice, 3));
        assertArrayEquals(new short[]{7, 7, 7}, after);
    }

    @Test
    public void loudSumsAreClippedToSixteenBits() {
        short[] voice = {30000, -30000};
        short[] music = {20000, -20000};
        short[] mix = new short[2];
        AudioMix.AudioMixfromBuffer(mix, voice, music, 2, 1.0f, 0.2f);
        // 30000 + 0.2·20000 = 34000 clips to 32767, and −34000 clips to −32768.
        assertArrayEquals(new short[]{32767, -32768}, mix);

        // Two effect samples, little-endian: 5000 and -5000.
        AudioMix.inputVoiceEffectStream = new ByteArrayInputStream(new byte[]{(byte) 0x88, 0x13, 0x78, (byte) 0xEC});
        short[] effect = new short[2];
        assertEquals(4, new AudioMix().AudioMixwithVoice(effect, voice, 2));
        // 30000 + 5000 and −30000 − 5000 clip in the same way.
        assertArrayEquals(new short[]{32767, -32768}, effect);
    }

    @Test
    public void decodedMusicStereoIsAveragedToMono() {
        // Frames (L, R): (100, 300) and (-200, -400), 16-bit little-endian, already at 16 kHz.
        byte[] stereo = {100, 0, 44, 1, 56, (byte) 0xFF, 112, (byte) 0xFE};
        byte[] mono = AudioMix.AudioMixPreProc(2, 2, 2, 1, 16000, 16000, stereo, null, stereo.length);
        // (100 + 300) / 2 = 200 and (−200 − 400) / 2 = −300, which is D4 FE little-endian.
        assertArrayEquals(new byte[]{(byte) 200, 0, (byte) 0xD4, (byte) 0xFE}, mono);
    }

    @Test
    public void musicAt16kHzIsResampledToTheRequestedRate() {
        // Four mono samples at 16 kHz make two at 8 kHz.
        byte[] music = {1, 0, 2, 0, 3, 0, 4, 0};
        // Halving the rate turns 8 bytes into 4, that is, two 16-bit samples.
        assertEquals(4, AudioMix.AudioMixPreProc(2, 2, 1, 1, 16000, 8000, music, null, music.length).length);
    }
}
