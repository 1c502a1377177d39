// Stand-in for the LAME JNI wrapper of the mp3recorder library (not the real library): the
// static calls hand on to jump3r, a pure-Java port of the LAME encoder served by Maven Central.
package com.czt.mp3recorder.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {
    private static LameEncoder encoder;
    private static int channelCount;

    /**
     * The output keeps the input rate, so outSamplerate must equal inSamplerate.
     */
    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        // LAME itself resamples when the two rates differ, but this stub throws instead.
        if (outSamplerate != inSamplerate) {
            throw new IllegalArgumentException("resampling is not supported: " + inSamplerate + " -> " + outSamplerate);
        }
        close();
        channelCount = outChannel;
        encoder = new LameEncoder(new AudioFormat(inSamplerate, 16, outChannel, true, false), outBitrate,
                outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
    }

    /**
     * Encodes samples frames (mono: bufferLeft only; stereo: one sample from each side per frame).
     * Returns the MP3 bytes written to mp3buf.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channelCount * 2];
        for (int i = 0, p = 0; i < samples; i++) {
            for (int c = 0; c < channelCount; c++) {
                short sample = c == 0 ? bufferLeft[i] : bufferRight[i];
                pcm[p++] = (byte) sample;
                pcm[p++] = (byte) (sample >> 8);
            }
        }
        int written = 0;
        byte[] chunkOutput = new byte[encoder.getMP3BufferSize()];
        for (int offset = 0; offset < pcm.length; offset += encoder.getPCMBufferSize()) {
            int encoded = encoder.encodeBuffer(pcm, offset, Math.min(encoder.getPCMBufferSize(), pcm.length - offset), chunkOutput);
            System.arraycopy(chunkOutput, 0, mp3buf, written, encoded);
            written += encoded;
        }
        return written;
    }

    public static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
