/*
 * Streams the chosen part of a music file as 16 kHz mono 16-bit samples. DecodeMusicFile stops any
 * earlier decoder and runs a new MusicDecoder on the shared pool, whose thread extracts and
 * decodes the audio, converts it with AudioMix and pushes samples into a ring of up to two
 * seconds. The caller sets the slice size with DecodeMusicSetSamplecount and calls
 * DecodeMusicSetFlush(true) each time it has used musicBuffer. Both sides lock the decoder, so the
 * decoding thread waits while the ring is full and resumes after each slice is taken.
 */
package jalmevik.libcompose.Tool.Function;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import jalmevik.libcompose.Interface.DecodeOperateInterface;
import jalmevik.libcompose.Tool.Common.CommonThreadPool;
import jalmevik.libcompose.api.AudioMix;

/**
 * Decodes one music file at a time in the background to 16 kHz mono 16-bit samples and hands
 * them out in slices: each flush copies the next slice of the set sample count into the caller's
 * buffer, with zeros where the decoder is behind or the music has ended.
 */
public class AudioFunction {
    /**
     * Every decoded file is converted to this rate; the ring below holds 2 seconds of it, 32000
     * samples.
     */
    private static final int OUTPUT_SAMPLE_RATE = 16000;
    /**
     * At most one decoder is kept here; it is replaced and cleared only inside the synchronized
     * static methods.
     */
    private static MusicDecoder musicDecoder;
    /**
     * Set without the class lock and read during a flush, hence volatile; while it is 0 a flush
     * copies nothing.
     */
    private static volatile int sampleCount;

    /**
     * startSecond and endSecond bound the part played; an endSecond of 0 plays to the end.
     */
    public static synchronized void DecodeMusicFile(String musicFileUrl, DecodeOperateInterface decodeOperateInterface,
                                                    short[] musicBuffer, int startSecond, int endSecond) {
        // Stopping the old decoder first makes its thread quit offering samples and leave its
        // loop, so only the new decoder feeds a caller's buffer.
        DecodeMusicEnd();
        // musicBuffer belongs to the caller: fill writes into it in place, and the caller reads it
        // after each flush.
        musicDecoder = new MusicDecoder(musicFileUrl, decodeOperateInterface, musicBuffer, startSecond, endSecond);
        CommonThreadPool.getThreadPool().addCachedTask(musicDecoder);
    }

    /**
     * fill caps the count at musicBuffer's length; e.g. 1024 moves 64 ms of audio per flush at 16
     * kHz.
     */
    public static void DecodeMusicSetSamplecount(int count) {
        sampleCount = count;
    }

    /**
     * true: the buffer has been used, so it is refilled with the next slice.
     */
    public static synchronized void DecodeMusicSetFlush(boolean flush) {
        // A false flush, or no decoder, leaves the buffer as it was.
        if (flush && musicDecoder != null) {
            musicDecoder.fill(sampleCount);
        }
    }

    /**
     * Does nothing with no decoder; otherwise stops it and clears the field so later flushes leave
     * the buffer alone.
     */
    public static synchronized void DecodeMusicEnd() {
        if (musicDecoder != null) {
            musicDecoder.stop();
            musicDecoder = null;
        }
    }

    /**
     * Runs once on a pool thread. pending, readPosition, pendingCount and running are guarded by
     * this decoder's monitor, shared by fill, offer, stop and isRunning.
     */
    private static class MusicDecoder implements Runnable {
        /**
         * Each codec wait is at most 10 ms, so the run loop checks isRunning again soon after a
         * stop.
         */
        private static final long TIMEOUT_US = 10000;
        private final String musicFileUrl;
        private final DecodeOperateInterface decodeOperateInterface;
        private final short[] musicBuffer;
        private final int startSecond;
        private final int endSecond;
        // decoded samples not yet handed out: a ring of up to 2 seconds
        private final short[] pending = new short[OUTPUT_SAMPLE_RATE * 2];
        /**
         * readPosition is the oldest unread sample; new samples go at readPosition + pendingCount,
         * wrapped to the ring length.
         */
        private int readPosition;
        private int pendingCount;
        private boolean running = true;

        MusicDecoder(String musicFileUrl, DecodeOperateInterface decodeOperateInterface, short[] musicBuffer,
                     int startSecond, int endSecond) {
            this.musicFileUrl = musicFileUrl;
            this.decodeOperateInterface = decodeOperateInterface;
            this.musicBuffer = musicBuffer;
            this.startSecond = startSecond;
            this.endSecond = endSecond;
        }

        synchronized void fill(int count) {
            // e.g. count 1024 with 600 samples pending copies those 600 in order and writes 424
            // zeros after them.
            int size = Math.min(count, musicBuffer.length);
            for (int i = 0; i < size; i++) {
                if (pendingCount > 0) {
                    musicBuffer[i] = pending[readPosition];
                    readPosition = (readPosition + 1) % pending.length;
                    pendingCount--;
                } else {
                    musicBuffer[i] = 0;
                }
            }
            // Slots were freed, so a decoder thread waiting in offer is woken.
            notifyAll();
        }

        synchronized void stop() {
            running = false;
            // Wakes a thread waiting in offer so it sees running false and returns.
            notifyAll();
        }

        // Blocks while the ring is full; false once stopped.
        private synchronized boolean offer(byte[] pcm) throws InterruptedException {
            // Bytes are taken two at a time, one sample per pair; an odd last byte is skipped.
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                // The wait is per sample, so a chunk bigger than the free space is stored partly
                // now and the rest after the next fill.
                while (running && pendingCount == pending.length) {
                    wait();
                }
                // A stop while waiting drops the rest of this chunk, and the false result ends the
                // run loop.
                if (!running) {
                    return false;
                }
                pending[(readPosition + pendingCount) % pending.length] = CommonFunction.GetShort(pcm[i], pcm[i + 1], false);
                pendingCount++;
            }
            return true;
        }

        /**
         * Locked so the run loop sees a stop made on another thread.
         */
        private synchronized boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec codec = null;
            try {
                extractor.setDataSource(musicFileUrl);
                MediaFormat format = null;
                // The first track whose MIME type starts with "audio/" is selected; setting format
                // ends the search.
                for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                    if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        format = extractor.getTrackFormat(i);
                        extractor.selectTrack(i);
                    }
                }
                if (format == null) {
                    throw new IOException("no audio track in " + musicFileUrl);
                }
                if (startSecond > 0) {
                    // Seeks to the sync sample closest to startSecond, so decoding may begin
                    // slightly before or after it.
                    extractor.seekTo(startSecond * 1000000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                // Duration of the whole file, or 0 when unknown, which turns progress reports off.
                long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                // Container values, used until the decoder reports its own output format.
                int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                boolean outputDone = false;
                while (isRunning() && !outputDone) {
                    if (!inputDone) {
                        int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                        if (inputIndex >= 0) {
                            int size = extractor.readSampleData(codec.getInputBuffer(inputIndex), 0);
                            long timeUs = extractor.getSampleTime();
                            // Input ends at the end of the file or at the first sample past
                            // endSecond, e.g. endSecond 30 ends after a timestamp above 30,000,000
                            // µs; the empty end-of-stream buffer lets the decoder drain what it
                            // still holds.
                            if (size < 0 || (endSecond > 0 && timeUs > endSecond * 1000000L)) {
                                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(inputIndex, 0, size, timeUs, 0);
                                extractor.advance();
                            }
                        }
                    }
                    int outputIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The decoder's real output rate and channel count can differ from the
                        // container's, and the conversion below uses these.
                        sampleRate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channelCount = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    } else if (outputIndex >= 0) {
                        // The data is copied out before the buffer is released, since the codec
                        // reuses a released buffer.
                        byte[] pcm = new byte[info.size];
                        ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                        outputBuffer.position(info.offset);
                        outputBuffer.get(pcm);
                        codec.releaseOutputBuffer(outputIndex, false);
                        // The end-of-stream flag can arrive on a buffer that still has data, so
                        // that data is still passed on before the loop ends.
                        outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // AudioMixPreProc gets the decoder's current channel count and rate plus
                        // the 16 kHz target, and its result goes into the ring; offer returning
                        // false means a stop, so the loop ends.
                        if (pcm.length > 0 && !offer(AudioMix.AudioMixPreProc(2, 2, channelCount, 1, sampleRate,
                                OUTPUT_SAMPLE_RATE, pcm, null, pcm.length))) {
                            break;
                        }
                        if (decodeOperateInterface != null && durationUs > 0) {
                            // Progress is the output timestamp as a share of the whole file, e.g.
                            // 45 s into a 180 s file reports 25, regardless of startSecond or
                            // endSecond.
                            decodeOperateInterface.updateDecodeProgress((int) (info.presentationTimeUs * 100 / durationUs));
                        }
                    }
                }
                // Success is reported only when end of stream came out of the decoder; a stop
                // leaves outputDone false and reports nothing.
                if (outputDone && decodeOperateInterface != null) {
                    decodeOperateInterface.decodeSuccess();
                }
            } catch (Exception e) {
                LogFunction.error("解码音乐文件异常: " + musicFileUrl, e);
                // Any failure, including a file with no audio track, is logged and reported
                // through decodeFail.
                if (decodeOperateInterface != null) {
                    decodeOperateInterface.decodeFail();
                }
            } finally {
                // codec stays null when setup fails before it is created, so only a created codec
                // is released; the extractor is released in every case.
                if (codec != null) {
                    codec.release();
                }
                extractor.release();
            }
        }
    }
}
