/*
 * Robolectric tests that run PCMrecord against a fake microphone installed through
 * ShadowAudioRecord's static source, which tearDown clears after each test. The first test records
 * a tone with a music ramp until the listener has seen ten reads. It then checks that
 * tempVoice.pcm holds the music samples for each read and that composeVoice.mp3 starts with a
 * frame header of the expected format and size. The second test puts a directory at the MP3 path
 * so that the first start fails, then checks that a second start on the same recorder succeeds.
 */
package jalmevik.libcompose.Recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.test.elive.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jalmevik.libcompose.Interface.VoiceRecorderOperateInterface;
import jalmevik.libcompose.Tool.Global.Variable;

@RunWith(RobolectricTestRunner.class)
public class PCMrecordTest {
    @After
    public void tearDown() {
        // The source is static, so clearing it keeps one test's fake microphone out of the next.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsMicrophoneMixedWithMusicToMp3AndMusicToPcm() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The host microphone: a 440 Hz tone, at most 100 ms per read, a read every 20 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Running sample index kept across reads, so the sine carries on without a jump from
            // one read to the next.
            int t;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // A request for 4096 shorts yields 1600, and a smaller request is filled whole.
                int n = Math.min(sizeInShorts, 1600);
                for (int i = 0; i < n; i++, t++) {
                    // Sample t of a 440 Hz sine at 16000 samples per second with amplitude 8000;
                    // it peaks near t = 9, a quarter of the 36.4-sample period.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000));
                }
                try {
                    // At 20 ms per read, ten reads take at least 200 ms, so the recorder runs for
                    // a while before the test stops it.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Sleep clears the interrupt flag when it throws, so it is set again for the
                    // reading thread's own checks.
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
        // Filled from the listener, possibly on a thread other than the test's, and polled by
        // waitFor, so a concurrent list is used.
        List<Integer> reads = new CopyOnWriteArrayList<>();
        VoiceRecorderOperateInterface listener = new Recorded() {
            @Override
            public void recordVoiceSetCount(int count) {
                // One entry per read, in order; the expected PCM bytes below are built from these
                // counts.
                reads.add(count);
            }
        };
        short[] music = new short[16000];
        for (int i = 0; i < music.length; i++) {
            // A ramp 0, 7, 14, … so a misplaced sample shows up in the byte compare; from i = 4682
            // the product passes 32767 and the cast wraps it.
            music[i] = (short) (i * 7);
        }

        PCMrecord record = new PCMrecord();
        // The first buffer is 16000 zeros and the second is the ramp; start must report success.
        assertTrue(record.startRecordVoice(new short[16000], music, listener));
        AppTest.waitFor(() -> reads.size() >= 10);
        assertTrue(record.stopRecordVoice());
        record.release();

        // tempVoice.pcm, complete once the thread has written the read it was in and closed the file:
        // for each read, the music samples of that frame, 16-bit little-endian.
        File pcm = new File(Variable.StorageDirectoryPath, "tempVoice.pcm");
        // Two bytes per sample, so ten reads of 1600 need 32000 bytes; waitFor polls until the
        // file reaches that size.
        AppTest.waitFor(() -> pcm.length() == 2L * reads.stream().mapToInt(Integer::intValue).sum());
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (int count : reads) {
            for (int i = 0; i < count; i++) {
                // Low byte, then high byte; write keeps only the low 8 bits of its int, so
                // music[1] = 7 gives 07 00.
                expected.write(music[i]);
                expected.write(music[i] >> 8);
            }
        }
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(pcm.toPath()));

        // composeVoice.mp3: MPEG-2 layer III frames, 16 kHz mono, 128 kbit/s.
        byte[] mp3 = Files.readAllBytes(new File(Variable.StorageDirectoryPath, "composeVoice.mp3").toPath());
        // The first frame sync, with any bytes before it skipped.
        int sync = indexOfFrame(mp3);
        assertTrue("no MP3 frame", sync >= 0);
        assertEquals(0xF3, mp3[sync + 1] & 0xFF);             // MPEG-2, layer III, no CRC
        assertEquals(0xC8, mp3[sync + 2] & 0xFC);             // 128 kbit/s, 16000 Hz
        assertEquals(3, (mp3[sync + 3] & 0xFF) >> 6);         // mono
        // 128 kbit/s is 16 bytes per millisecond of the audio read.
        int millis = expected.size() / 2 / 16;
        // Accepts output up to a quarter short of the nominal size, so 1000 ms needs more than
        // 12000 bytes.
        assertTrue(mp3.length + " bytes for " + millis + " ms", mp3.length > millis * 16 * 3 / 4);
    }

    @Test
    public void aStartThatCannotOpenItsOutputLeavesTheRecorderReadyForTheNext() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Writes no samples and only returns the count, so the recorder sees whatever its buffer
        // already held.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return Math.min(sizeInShorts, 1600);
            }
        });
        List<Integer> reads = new CopyOnWriteArrayList<>();
        VoiceRecorderOperateInterface listener = new Recorded() {
            @Override
            public void recordVoiceSetCount(int count) {
                reads.add(count);
            }
        };
        // A directory stands where the MP3 goes, so the first start cannot open its output.
        File mp3 = new File(Variable.StorageDirectoryPath, "composeVoice.mp3");
        // Removes any file left by the first test so that mkdirs can create the directory.
        mp3.delete();
        assertTrue(mp3.mkdirs());
        PCMrecord record = new PCMrecord();
        try {
            // Start must report false when its MP3 output path is a directory.
            assertFalse(record.startRecordVoice(new short[16000], new short[16000], listener));
            // A fixed 1.5 s pause, so anything the failed start set going has time to run out
            // before the second start.
            Thread.sleep(1500);
        } finally {
            // Runs even if an assertion fails, so no directory is left at the MP3 path; the
            // directory is empty, so the delete must succeed.
            assertTrue(mp3.delete());
        }

        // Drops any counts from the failed start, so the wait below counts only the second
        // recording.
        reads.clear();
        assertTrue(record.startRecordVoice(new short[16000], new short[16000], listener));
        AppTest.waitFor(() -> reads.size() >= 10);
        assertTrue(record.stopRecordVoice());
        record.release();
        // A non-empty file shows that the second start wrote MP3 output where the directory had
        // stood.
        assertTrue(mp3.length() > 0);
    }

    /**
     * Returns the index of the first 0xFF byte followed by a byte with its top three bits set, or
     * -1; the i + 3 bound keeps the four header bytes read above in range.
     */
    private static int indexOfFrame(byte[] mp3) {
        for (int i = 0; i + 3 < mp3.length; i++) {
            if ((mp3[i] & 0xFF) == 0xFF && (mp3[i + 1] & 0xE0) == 0xE0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the other listener callbacks empty bodies and leaves recordVoiceSetCount abstract for
     * each test to supply.
     */
    private abstract static class Recorded implements VoiceRecorderOperateInterface {
        public void recordVoiceBegin() {
        }

        public void recordVoiceFinish() {
        }

        public void recordVoiceFail() {
        }

        public void recordVoiceStateChanged(int state, long time) {
        }

        public void recordVoiceStartFrame() {
        }

        public void recordVoiceFinishedFrame() {
        }

        public void prepareGiveUpRecordVoice() {
        }

        public void giveUpRecordVoice() {
        }

        public void recoverRecordVoice() {
        }
    }
}
