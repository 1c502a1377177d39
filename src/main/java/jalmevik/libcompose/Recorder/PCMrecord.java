/*
 * Captures 16 kHz mono microphone audio on a pooled background thread and mixes each read with a
 * caller-supplied music buffer. It can run a voice effect over the mix, then encodes the result
 * through LameUtil to composeVoice.mp3, and writes the music samples to tempVoice.pcm. The
 * constructor builds the recorder and starts the thread, which polls every 500 ms.
 * startRecordVoice hands the thread the buffers and raises its flag; stopRecordVoice lowers the
 * flag, flushes the encoder and closes the MP3 stream. Encoding holds this object's lock, so it
 * cannot overlap start or stop.
 */
package jalmevik.libcompose.Recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import jalmevik.libcompose.Interface.VoiceRecorderOperateInterface;
import jalmevik.libcompose.Recorder.Mp3.PCMFormat;
import jalmevik.libcompose.Tool.Common.CommonThreadPool;
import jalmevik.libcompose.Tool.Function.CommonFunction;
import jalmevik.libcompose.Tool.Function.FileFunction;
import jalmevik.libcompose.Tool.Function.LogFunction;
import jalmevik.libcompose.Tool.Function.PermissionFunction;
import jalmevik.libcompose.Tool.Global.Variable;
import jalmevik.libcompose.api.AudioMix;

import com.czt.mp3recorder.util.LameUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PCMrecord {
    private static final int FRAME_COUNT = 160;
    // Recorder setting parameter
    private static final int recordSleepDuration = 500;
    private static final int sampleDuration = 100;
    private static final PCMFormat pcmFormat = PCMFormat.PCM_16BIT;
    // 录音模块
    private AudioRecord audioRecord = null;
    // 全局音频录制数据缓存
    private short[] audioRecordBuffer;
    /**
     * The caller's array, supplied at start; this class only reads it, mixing it into
     * composeBuffer and writing its samples to the PCM file.
     */
    private short[] musicRecordBuffer;
    /**
     * Allocated with as many shorts as the recorder buffer has bytes; holds the mix and the
     * voice-effect output, and is what gets encoded to MP3.
     */
    private short[] composeBuffer;
    private short[] voiceEffectdBuffer;
    // 音量
    private double amplitude;
    // 录音子线程
    private RecordThread recordThread;
    // 合成音频文件在回调中读到的buffer
    short[] audioBuffer;
    InputStream inputVoiceEffectStream;
    // 合成音频文件输出流
    FileOutputStream composeAudioOutputStream;
    // 录音缓冲区(与audioRecordBufferSize对应)
    private int audioRecordBufferSize;
    // 录音缓冲区(与audioRecordBufferSize对应)
    private byte[] streamBuffer;
    // mp3输出缓冲区
    private byte[] mp3Buffer;
    // 回调接口
    private VoiceRecorderOperateInterface mVoiceRecorderOperateInterface;
    // 实际采样周期内的样本数
    private int realSampleNumberInOneDuration;
    // 实际采样周期(100ms)
    private int realSampleDuration;
    // 不需要进行合成的边缘样本的数目
    private static final int toTransformLocationNumber = 3;
    // 超级采样周期数目(one sampleCycle)
    private static final int receiveSuperEaCycleNumber = 10;
    int sel;//回音选择
    /**
     * Turned on only by setVoiceEffect and reset to false by each start, so an effect chosen
     * before startRecordVoice is dropped; the thread also clears it when the effect call returns a
     * negative count.
     */
    private boolean voiceeffect;

    // 初始化操作
    private void init() {
        // 1、初始化audioRecord操作
        initAudioRecord();
        // 2、开启录取线程
        recordThread = new RecordThread();
        // The thread runs from construction onward and sleeps 500 ms between checks of its flag,
        // so capture can begin up to about half a second after startRecordVoice.
        CommonThreadPool.getThreadPool().addCachedTask(recordThread);
        // 3、分配mp3输出缓冲区
        mp3Buffer = new byte[20000];
        // Used by setVoiceEffect and by the effect step in the recording loop.
        audioMix=new AudioMix();

    }

    AudioMix audioMix;
    // 初始化audioRecord操作
    private void initAudioRecord() {
        int audioRecordMinBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, pcmFormat.getAudioFormat());
        // One tenth of a second of audio at 16000 frames per second; with 2 bytes per frame that
        // is 3200 bytes, and the platform minimum replaces it only when larger.
        int size = pcmFormat.getBytesPerFrame() * 16000 / 10;
        audioRecordBufferSize = size;
        if (audioRecordMinBufferSize > size) {
            audioRecordBufferSize = audioRecordMinBufferSize;
        }
        // Milliseconds the chosen buffer covers, truncated: 3200 bytes gives 3200*1000/32000 = 100
        // and 1600 samples, while a 4096-byte minimum would give 128 and 2048 samples.
        realSampleDuration = audioRecordBufferSize * 1000 / (pcmFormat.getBytesPerFrame() * 16000);
        realSampleNumberInOneDuration = (int) (16000 / 1000.0 * realSampleDuration);
        composeBuffer = new short[audioRecordBufferSize];
        // Created here but started only by the thread, which releases and rebuilds it for every
        // session.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, pcmFormat.getAudioFormat(), audioRecordBufferSize);
    }

    public PCMrecord() {
        init();
    }
    Context context;
    // 释放当前资源
    public void release() {
        // Ends the thread's loop after its current sleep and releases the recorder; closing the
        // MP3 output is left to stopRecordVoice.
        if (recordThread != null) {
            recordThread.release();
        }
    }
    //开启录音
    public synchronized boolean startRecordVoice(short[] rawreaddata, short[] musicReadData,VoiceRecorderOperateInterface recorderOperateInterface) {
        boolean started = true;
        // rawreaddata must hold at least audioRecordBufferSize shorts, since each read asks for
        // that many. The thread's flag is raised before the encoder and stream exist, but its
        // encode step needs this object's lock and so waits until this method returns.
        try {
            mVoiceRecorderOperateInterface = recorderOperateInterface;
            // 2、开启录取线程
            recordThread.startRecordVoice(rawreaddata,musicReadData);
            // 3、初始化LameUtil
            LameUtil.init(16000, 1, 16000, 128, 7);
            // 4、打开合成音频输出流
            composeAudioOutputStream = FileFunction.GetFileOutputStreamFromFile(Variable.StorageDirectoryPath + "composeVoice.mp3");

        } catch (Exception e) {
            LogFunction.error("开始录音异常", e);
            CommonFunction.showToast("初始化录音失败", "MP3Recorder");
            // no output to write to, so the thread does not record
            recordThread.recordVoice = false;
            started = false;
        }
        return started;
    }
    // 停止录音
    public synchronized boolean stopRecordVoice() {
        // 6、录取线程停止录音操作
        if (recordThread != null) {
            recordThread.stopRecordVoice();
        }
        try {
            // 刷新缓存
            int flushResult = LameUtil.flush(mp3Buffer);
            // LAME can hold buffered samples; flushing writes the last MP3 frames before the
            // stream closes.
            if (flushResult > 0) {
                composeAudioOutputStream.write(mp3Buffer, 0, flushResult);
            }
        } catch (Exception ex) {
            LogFunction.error("释放ComposeAudio LameUtil异常", ex);
            // The finally block still closes the stream and the encoder; this method reports true
            // on every path.
            return true;
        } finally {
            try {
                composeAudioOutputStream.close();
            } catch (Exception e) {
                LogFunction.error("关闭合成输出音频流异常", e);
            }
            // Each start calls LameUtil.init again, so this close pairs with that call.
            LameUtil.close();
        }

        return true;
    }

    public void setVoiceEffect(boolean voice,Context context,int select){
        this.voiceeffect=voice;
        audioMix.VoiceSelect(context,select);
    }
    // 录音子线程
    private class RecordThread implements Runnable {
        // 是否录取中
        private boolean running;
        // 是否录取语音中
        private boolean recordVoice;
        // 录音缓存
        private String recordFileUrl;

        // 构造函数
        public RecordThread() {
            recordFileUrl = null;
            recordFileUrl = Variable.StorageDirectoryPath + "tempVoice.pcm";
            // running stays true until release, keeping the polling loop alive between sessions.
            running = true;
        }

        // 开始录音操作
        public void startRecordVoice(short[] rawreaddata, short[] musicReadData) throws IOException {
            // After release nothing is armed, so a start on a released recorder leaves recordVoice
            // false.
            if (running) {
                audioRecordBuffer = rawreaddata;
                musicRecordBuffer = musicReadData;
                recordVoice = true;
                voiceeffect=false;
            }
        }

        // 结束录音操作
        public void stopRecordVoice() {
            // Clearing the flag ends the read loop after its current read; the thread closes the
            // PCM file once that loop exits.
            recordVoice = false;
            // A recorder that failed to initialise, e.g. without the microphone permission, cannot be stopped.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
            // Relies on the callback passed to startRecordVoice; this also fires from the thread
            // when starting or reading fails.
            mVoiceRecorderOperateInterface.recordVoiceFinishedFrame();
        }

        // 释放当前资源
        public void release() {
            running = false;
            recordVoice = false;
            audioRecord.release();
        }

        // 提示录音权限并停止录音
        private void NoRecordPermission() {
            PermissionFunction.ShowCheckPermissionNotice("录音");
            // Only the thread-side stop runs here, so the encoder is not flushed or closed until
            // the outer stopRecordVoice is called.
            stopRecordVoice();
        }

        public void run() {
            while (running) {
                // 检测是否录取语音
                if (recordVoice) {
                    // A fresh AudioRecord is built for each session, since stopping leaves the
                    // previous one stopped; the previous one is released first.
                    audioRecord.release();
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, pcmFormat.getAudioFormat(), audioRecordBufferSize);
                    try {
                        audioRecord.startRecording();
                    } catch (Exception e) {
                        NoRecordPermission();
                        // recordVoice is now false, so continue returns to the outer loop, which
                        // then just sleeps.
                        continue;
                    }
                    // 输出流操作
                    BufferedOutputStream recorderStream = FileFunction.GetBufferedOutputStreamFromFile(recordFileUrl);
                    // 开始进行录音操作
                    while (recordVoice) {
                        // Blocks until data arrives; samplecnt is the number of shorts read or a
                        // negative error code, and it goes to the callback unchanged.
                        int samplecnt = audioRecord.read(audioRecordBuffer, 0, audioRecordBufferSize);
                        mVoiceRecorderOperateInterface.recordVoiceSetCount(samplecnt);
                        // Builds the mix in composeBuffer from the microphone and music arrays
                        // with the factors 1.0f and 0.2f; the effect then rewrites composeBuffer
                        // in place.
                        AudioMix.AudioMixfromBuffer(composeBuffer, audioRecordBuffer, musicRecordBuffer, samplecnt, 1.0f, 0.2f);
                        if (voiceeffect) {
                            int getcount = audioMix.AudioMixwithVoice(composeBuffer, composeBuffer, samplecnt);
                            if (getcount < 0) {
                                // A negative return disables the effect for the rest of this
                                // session.
                                voiceeffect = false;
                            }
                        }
                        Log.i("RecorderEngine", "recoder samplecnt="+samplecnt);
                        mVoiceRecorderOperateInterface.recordVoiceFinishedFrame();
                        // A count of zero or less is treated as missing permission and ends the
                        // session.
                        if (samplecnt > 0) {
                            // Volume is measured on the raw microphone samples, not on the mix.
                            calculateRealVolume(audioRecordBuffer,samplecnt);
                            if (recorderStream != null) {
                                try {
                                    // The PCM file receives the music samples, converted to bytes
                                    // in the order set by Variable.isBigEnding.
                                    byte[] recordData = CommonFunction.GetByteBuffer(musicRecordBuffer,samplecnt, Variable.isBigEnding);
                                    // 记录文件录音
                                    recorderStream.write(recordData);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The mono mix is passed as both the left and right input. Encoded under the lock and
                                // only while recording: after start has set up the encoder, before stop closes it.
                                synchronized (PCMrecord.this) {
                                    int encodedSize = recordVoice ? LameUtil.encode(composeBuffer, composeBuffer, samplecnt, mp3Buffer) : 0;
                                    // A zero or negative encoder result writes nothing.
                                    if (encodedSize > 0) {
                                        try {
                                            composeAudioOutputStream.write(mp3Buffer, 0, encodedSize);//保存输出文件
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        } else {
                            NoRecordPermission();
                        }

                    }
                    // Closes the PCM file after each session; the next session opens it again at
                    // the same path.
                    if (recorderStream != null) {
                        try {
                            recorderStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // Also sets the polling interval while no session is active.
                    Thread.sleep(recordSleepDuration);
                } catch (Exception e) {
                    LogFunction.error("录制语音线程异常", e);
                }
            }
        }

    }
    // 计算振幅均值
    private void calculateRealVolume(short[] buffer, int readSize) {
        // 总和
        int sum = 0;
        // 需要进行读取的尺寸
        int needSampleSize = 0;
        // 全面计算
        needSampleSize = readSize;
        // Mean of absolute sample values with integer division, e.g. 100, -300 and 200 sum to 600
        // and give 200; with no samples amplitude keeps its previous value.
        for (int i = 0; i < needSampleSize; i++) {
            int sampleNumber = buffer[i];
            sum += Math.abs(sampleNumber);
        }
        // 获取合法尺寸
        if (needSampleSize > 0) {
            // 获取实际振幅
            amplitude = sum / needSampleSize;
        }
    }

    // 获取录音响度
    public int getVolume() {
        // The cast applies to the square root before scaling: amplitude 1000 gives 31.6, cast to
        // 31, then 31*9/60 = 4; the largest mean, 32768, gives 181*9/60 = 27.
        return (int) Math.sqrt(amplitude) * 9 / 60;
    }

}
