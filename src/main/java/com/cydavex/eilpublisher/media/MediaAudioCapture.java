/*
 * Captures microphone PCM on a dedicated thread and cuts it into fixed-size frames for the
 * encoder. Before framing, each read can be denoised, passed to speech recognition, mixed with
 * background music and given a voice effect, all in place in one shared buffer. The required order
 * is init (opens the recorder and starts the capture thread), then start (creates the encoder and
 * lets frames through), then stop, then uninit. The public methods set volatile flags that the
 * capture loop reads on each pass. stop and the loop's encode step share the object's lock so the
 * encoder cannot be cleared while a frame is being encoded.
 */
package com.cydavex.eilpublisher.media;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import jalmevik.libcompose.Tool.Function.AudioFunction;
import jalmevik.libcompose.Tool.Function.CommonFunction;
import jalmevik.libcompose.api.AudioMix;

import com.cydavex.eilpublisher.interfaces.LiveCallbackInterface;
import com.cydavex.eilpublisher.liveConstants.LiveConstants;

import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Single shared instance; it doubles as the Runnable for its own capture thread, so run() reads
 * the same fields the control methods write.
 */
public class MediaAudioCapture implements Runnable{
    private static MediaAudioCapture instance=null;
    private final String TAG="MediaAudioCapture";

    private MediaAudioEncoderFaac mAudioEncoder=null;//音频编码类
    private int mAudioInputBufferSize=0;//最小音频数据量
    /**
     * Allocated in run() with mAudioInputBufferSize bytes and refilled on every read; each effect
     * rewrites it in place before it is copied into the frame cache.
     */
    private byte[] mRawBuffer=null;


    /**
     * Static, so callbacks from the last init stay set even after uninit clears the instance.
     */
    private static LiveCallbackInterface.LiveEventInterface mStateInterface;
    private static LiveCallbackInterface.LiveVolumeInterface mVolumeInterface;
    /**
     * Cleared before a capture thread starts and set to end it; the loop checks it on each read
     * and before each frame.
     */
    private volatile boolean m_bStopRequest=false;
    private Thread mAudioCaptureThread=null;

    private volatile boolean m_bPaused=false;

    AudioRecord mAudioRecorder=null;
    private LivePushConfig mConfig;

    private volatile boolean m_bMute=false;//静音

    private volatile boolean mEncoding=false;

    /**
     * Start of the current 300 ms volume window; set once, when the first capture thread runs, and
     * moved forward on each report.
     */
    private long mLastTimeStampMs=0;
    private long mCurTimeStampMs=0;


    private volatile boolean mRecognize=false;//语音识别

    private AudioMix mAudioMix;//音频混音器
    private boolean voiceeffect=false;//变声效果
    private volatile boolean mOpenBgm=false;//背景音效果
    private short[] mSecondaudioBuffer;
    private int mSecondaudioBufferSize;

    /**
     * When false, the capture loop still reads and applies effects but drops the audio before it
     * reaches the frame cache.
     */
    private volatile boolean mStartEncode=false;
    private volatile boolean mStartCaptrue =false;//采集设备是否打开

    private MediaAudioCapture(){

    }

    public static MediaAudioCapture getInstance(){
        if(instance == null){
            // The lock is on MediaRtmpPublisher.class, not on this class, so it is shared with any
            // code that synchronizes on that class.
            synchronized (MediaRtmpPublisher.class){
                if(instance==null){
                    instance=new MediaAudioCapture();
                }
            }
        }
        return instance;
    }

    /**
     * 功能：音频采集初始化音频采集参数
     * @param config 推流配置参数
     * */
    public void init(LivePushConfig config){
       // A null config returns silently: no recorder is opened and no thread starts.
       if (config==null) return;
        // Works on a clone, so later changes to the caller's config object do not reach the
        // capture thread.
        mConfig=(LivePushConfig)config.clone();

        mStateInterface=mConfig.mEventInterface;
        mVolumeInterface= mConfig.mVolumeInterface;

        //check state and  throw exception
        if(mConfig.mAudioSample<8000||mConfig.mAudioSample>48000){
            throw new IllegalArgumentException("sample rate param is invalid!");

        }
        if(mConfig.mFormat!=AudioFormat.ENCODING_PCM_8BIT && mConfig.mFormat!=AudioFormat.ENCODING_PCM_16BIT){
            throw new IllegalArgumentException("format param is invalid!");

        }
        // The platform minimum becomes the size of every read; openAudioRecorder uses it only when
        // it exceeds 64 KiB.
        mAudioInputBufferSize = AudioRecord.getMinBufferSize(mConfig.mAudioSample, mConfig.mAudioChannels, mConfig.mFormat);

        //audio mix
        mAudioMix = new AudioMix();

        // Holds 32000 shorts, which is the decode target for background music handed to
        // AudioFunction.
        mSecondaudioBufferSize = 32000;



        mSecondaudioBuffer = new short[mSecondaudioBufferSize];


        // Capture starts at init, so volume callbacks and effects run before start() is ever
        // called.
        startCaptrue();
    }

    /**
     * 功能：初始化音频编码器
     * */
    public void start(){
        // If capture is already running, it is stopped and restarted so that a fresh thread and
        // recorder start together with the new encoder.
        if(mStartCaptrue) {
            stopCaptrue();

            startCaptrue();
        }

        // Set before the encoder exists. Until mAudioEncoder is assigned, the loop's locked block
        // finds it null and keeps retrying the same frame.
        mStartEncode=true;

        mAudioEncoder=new MediaAudioEncoderFaac();
        if(mAudioEncoder==null){
            Log.e(TAG,"mAudioEncoder init failed ");
            return;
        }
        boolean ret =mAudioEncoder.init();
        // On failure, mStartEncode stays true while mEncoding stays false, so isEncoding() reports
        // false.
        if(!ret){
            Log.e(TAG,"mAudioEncoder init state failed ");
            return;
        }
        mAudioEncoder.start();
        //设置异步编码线程是在运行状态
        mEncoding=true;

    }

    public void pause(){
        //暂停编码线程，所以m_bPaused更改为true
        m_bPaused=true;
    }

    public void resume(){
        //恢复编码线程，所以m_bPaused更改为false
        m_bPaused=false;
    }

    /**
     * Synchronized with the loop's encode block, so the encoder is never stopped or nulled while
     * setInput/getOutput run. Returns true even when the encoder fails to stop.
     */
    public synchronized boolean stop(){

       Log.e(TAG,"audio encode thread stop ");
       if(mAudioEncoder!=null){
           //保证录制状态与编码状态同步
           if(!mAudioEncoder.stop()){
               Log.e(TAG,"audio encoder stop failed");
           }
           mEncoding=false;
           //停止时编码器释放
           mAudioEncoder=null;

           mStartEncode=false;
       }

        Log.e(TAG,"audio encode thread stop end");

        return true;
    }

    public int uninit(){
        Log.e(TAG,"audio encode uninit");


        // The recognizer singleton is stopped only if recognition was switched on here.
        if(mRecognize){
            EilSpeechRecognizer.getInstance().stop();
        }

        if(mStartCaptrue){
            stopCaptrue();
        }

        mAudioInputBufferSize=0;
        mRawBuffer=null;

        m_bPaused=false;
        m_bMute=false;

        mOpenDenoise=false;

        //单例对象至空
        instance=null;
        return 0;
    }

    /**
     * True only between a successful encoder start and stop().
     */
    public boolean isEncoding(){
        return mEncoding;
    }

    //实时推流时，将编码后的音频数据写入文件
    public boolean startRecord(){
        //保证声音编码器存在的情况下，设置MediaMuxer对象的音频数据可以开始写入文件
        if(mAudioEncoder!=null)
            return mAudioEncoder.setRecordState(true);
        return false;
    }

    //实时推流时，将编码后的音频数据停止写入
    public boolean stopRecord(){
        //保证声音编码器存在的情况下，设置MediaMuxer对象的音频数据停止写入文件
        if(mAudioEncoder!=null)
            return mAudioEncoder.setRecordState(false);
        return false;
    }

    //实时推流时，开始发布编码后的音频数据
    public boolean startPublish(){
        //保证声音编码器存在的情况下，设置音频数据开始发布
        if(mAudioEncoder!=null)
            return mAudioEncoder.setPublishState(true);
        return false;
    }

    //实时推流时，停止发布编码后的音频数据
    public boolean stopPublish(){
        //保证声音编码器存在的情况下，设置音频数据停止发布
        if(mAudioEncoder!=null)
        return mAudioEncoder.setPublishState(false);
        return false;
    }

    public void setMuteState(boolean mute_state){
        m_bMute=mute_state;
    }

    /**
     * Starts or stops the shared recognizer at once; the capture loop then feeds it only while the
     * flag is true and not muted.
     */
    public void setRecognizeState(boolean state){
        mRecognize=state;
        if(mRecognize){//开启识别
            EilSpeechRecognizer.getInstance().start(false);//开始识别
        }else{//关闭识别
            EilSpeechRecognizer.getInstance().stop();//停止识别
        }
    }

    public void openDenoise(){
        mOpenDenoise=true;
    }

    public void closeDenoise(){
        mOpenDenoise=false;
    }

    //打开录音设备并启动采集线程
    private void startCaptrue(){
        //打开设备不再停止
        m_bStopRequest=false;

        openAudioRecorder();

        mAudioCaptureThread=new Thread(this);
        mAudioCaptureThread.start();

        mStartCaptrue=true;
    }

    //停止采集线程并关闭录音设备
    private void stopCaptrue(){
        //录音设备停止
        m_bStopRequest=true;

        //音频采集线程存在时
        if(mAudioCaptureThread!=null){
            try{
                //等待采集线程结束
                mAudioCaptureThread.join(4000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        closeAudioRecorder();

        // Destroying the optimizer and clearing mInitOptimizeWave makes the next capture run its
        // one-time init again.
        if(mOpenDenoise) {
            AudioOptimizeWave.getInstance();
            AudioOptimizeWave.DestroyInstance();
            mInitOptimizeWave = false;
        }

        mStartCaptrue=false;
    }

    private void openAudioRecorder(){

        // The record buffer is at least 64 KiB, but reads still use mAudioInputBufferSize.
        int bufferSizeInBytes=Math.max(64*1024,mAudioInputBufferSize);

        if(mConfig ==null) return;

        int audioSource= MediaRecorder.AudioSource.MIC;

        if(mAudioRecorder==null){
            mAudioRecorder=new AudioRecord(audioSource,mConfig.mAudioSample,mConfig.mAudioChannels,mConfig.mFormat, bufferSizeInBytes);
            Log.e(TAG,"audioRecorder init  ");
        }
        //检查录音权限
        if(PackageManager.PERMISSION_GRANTED!= ContextCompat.checkSelfPermission(mConfig.mApplicationContext, Manifest.permission.RECORD_AUDIO)){
            if(mStateInterface!=null){
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_OPEN_MIC_FAIL);
                if(MediaVideoCaptureSurface.getInstance().isEncoding()){
                    MediaVideoCaptureSurface.getInstance().stop();
                }
            }
            return ;
        }

        //audioRecorder state[0 uninitialized; 1 initialized]
        if(mAudioRecorder==null||mAudioRecorder.getState()!= AudioRecord.STATE_INITIALIZED){
            Log.e(TAG,"audioRecorder init failed ");
            return ;
        }

        // A recorder that is already recording is treated as busy: the error is reported and the
        // recorder is stopped, released and dropped.
        if(mAudioRecorder.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING){
            Log.e(TAG,"audioRecorder is busy ");
            if(mStateInterface!=null){
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_OPEN_MIC_FAIL);
                if(MediaVideoCaptureSurface.getInstance().isEncoding()){
                    MediaVideoCaptureSurface.getInstance().stop();
                }
            }
            if(mAudioRecorder!=null){
                mAudioRecorder.stop();
                mAudioRecorder.release();
                mAudioRecorder=null;
            }
            return ;
        }else{
            try {
                mAudioRecorder.startRecording();
            } catch (IllegalStateException e) {
                // A failed startRecording is only logged here; the recording-state check that
                // follows handles the failure.
                e.printStackTrace();
            }
        }

        if(mAudioRecorder.getRecordingState()!=AudioRecord.RECORDSTATE_RECORDING){
            mAudioRecorder.release();
            mAudioRecorder=null;

            Log.e(TAG,"audioRecorder start failed ");

            // Marks the publisher as having no audio, so the stream goes on without it.
            MediaRtmpPublisher.getInstance().setNoAudio();//标记当前直播没有音频模块

            if(mStateInterface!=null){
                mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_OPEN_MIC_FAIL);
                if(MediaVideoCaptureSurface.getInstance().isEncoding()){
                    MediaVideoCaptureSurface.getInstance().stop();
                }
            }

            return ;
        }
        Log.e(TAG,"audioRecorder init ok ");
    }

    private void closeAudioRecorder(){
        Log.e(TAG,"audio recorder stop ");
        if(mAudioRecorder!=null){
            // Stop and release run only while recording; otherwise the reference is just dropped.
            if(mAudioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
                mAudioRecorder.stop();
                mAudioRecorder.release();
            }
            mAudioRecorder=null;
        }
    }

    /**
     * Samples per noise-optimizer block; one block is 5024 bytes of 16-bit PCM.
     */
    public static final int DEFAULT_LENGTH = 2512;

    public RandomAccessFile raf;

    public void run(){
         mRawBuffer = new byte[mAudioInputBufferSize];

         byte[] muteBuffer = new byte[mAudioInputBufferSize];

         byte[] cache=new byte[16384];
         // Frame size in bytes is 2048 for mono and 4096 for anything else, which is 1024 16-bit
         // samples per channel.
         int bufferSizeEncode = (mConfig.mAudioChannels == AudioFormat.CHANNEL_IN_MONO ? 1 : 2) * 2048;
         int rest=0;



        // Set only once per object, so a restarted thread keeps the old window start.
        if(mLastTimeStampMs==0){
            mLastTimeStampMs=System.currentTimeMillis();
        }

         while(!m_bStopRequest){
             if(mAudioRecorder==null||mRawBuffer==null)
                 return;

             int readSize=mAudioRecorder.read(mRawBuffer,0,mAudioInputBufferSize);

             // A read of zero or an error code ends the thread for good, marks the stream as
             // having no audio and reports a mic failure.
             if(readSize<=0){
                 Log.e(TAG,"[getOutput()] read audio buffer from audio record error!");
                 MediaRtmpPublisher.getInstance().setNoAudio();//标记当前直播没有音频模块
                 if(mStateInterface!=null){
                     mStateInterface.onStateChanged(LiveConstants.PUSH_ERR_OPEN_MIC_FAIL);
                     if(MediaVideoCaptureSurface.getInstance().isEncoding()){
                         MediaVideoCaptureSurface.getInstance().stop();
                     }
                 }
                 return;
             }

             if(mRawBuffer==null){
                 Log.e(TAG,"[getOutput()] read audio buffer from audio record mRawBuffer error!");
                 return;
             }

             if(!m_bMute) {
                 mCurTimeStampMs = System.currentTimeMillis();

                 // Volume is reported at most once per 300 ms and never while muted.
                 if (mCurTimeStampMs - mLastTimeStampMs >= 300) {
                     double value = calculateVolume(mRawBuffer);

                     if (mVolumeInterface != null){
                         mVolumeInterface.onVolumeBack(value);
                     }

                     mLastTimeStampMs = mCurTimeStampMs;

                 }
             }

             // The effect order is denoise, recognition, background music, then voice effect.
             // Recognition therefore hears denoised audio without music, and the later steps work
             // on the output of the earlier ones.
             if(mOpenDenoise && !m_bMute){
                 if(!mInitOptimizeWave){
                     Log.i(TAG,"[mInitOptimizeWave()] send first audio buffer to InitOptimizeWave!");
                     initOptimizeWave(mRawBuffer,mRawBuffer.length);
                 }
                 if(mInitOptimizeWave){
                    Log.i(TAG,"[mOptimizeWave()] send audio buffer to OptimizeWave!");
                    optimizeWave(mRawBuffer,mRawBuffer.length);
                 }
             }


             //音频识别
             if(mRecognize && !m_bMute){
                 Log.i(TAG,"[mRecognize()] send audio buffer to recognise!");
                 sendDataToRecognise(mRawBuffer);
             }

             //背景音混音
             if(mOpenBgm && !m_bMute){
                 Log.i(TAG,"[mAudioBgm()] send audio buffer to audioBgmmix!");
                 mixBgmData(mRawBuffer,readSize);
             }
              //变声效果
              if(voiceeffect && !m_bMute){
                  Log.i(TAG,"[mAudioMix()] send audio buffer to audiomix!");
                     //audio mix to mRawBuffer
                     audioMix(mRawBuffer,readSize);
              }




             // Without encoding, the audio is dropped here, before it is cached, so nothing old
             // piles up for when encoding starts.
             if(mStartEncode==false) continue;

             byte[] audiopcm=null;

             if(m_bMute){
                 // Muting sends zeros of the same length and also turns off the voice effect,
                 // which has to be selected again with setAudioEffect.
                 System.arraycopy(muteBuffer,0,cache,rest,readSize);
                 //静音的同时停止声音特效
                 voiceeffect=false;
             }else{
                 System.arraycopy(mRawBuffer,0,cache,rest,readSize);
             }

             rest+=readSize;

             // For example, mono with rest 952 and a 3000-byte read gives 3952: one 2048-byte
             // frame is encoded and 1904 bytes move to the cache start.
             if(rest/ bufferSizeEncode ==0)continue;

             int offset=0;

             while(rest >=bufferSizeEncode){

                 if(m_bStopRequest||mStartEncode==false){
                     break;
                 }

                 byte[] data=new byte[bufferSizeEncode];

                 //暂停时发送空白音频数据到编码器
                 if(m_bPaused==true){
                     audiopcm=data;
                 }else{
                     System.arraycopy(cache,offset,data,0,bufferSizeEncode);
                     audiopcm=data;
                 }

                 BufferUnit inputFrameAudio =new BufferUnit();

                 inputFrameAudio.setData(audiopcm);
                 inputFrameAudio.setLength(audiopcm.length);

                 //编码器未就绪时不消耗缓存数据; stop() stops and clears the encoder under the same lock
                 synchronized (this) {
                     MediaAudioEncoderFaac encoder = mAudioEncoder;
                     // continue skips the offset and rest update below, so the same chunk is
                     // retried until an encoder appears or a stop flag breaks the loop.
                     if(encoder==null||inputFrameAudio==null){
                         continue;
                     }
                     if(m_bStopRequest||mStartEncode==false){
                         break;
                     }
                     encoder.setInput(inputFrameAudio);
                     BufferUnit outputFrameAudio=new BufferUnit();

                     // Gives the encoder a 16384-byte output area per frame; the result is not
                     // read here.
                     outputFrameAudio.setData(new byte[16384]);
                     //正式开始编码
                     encoder.getOutput(outputFrameAudio);
                 }
                 Log.e(TAG,"encode audio frame ");

                 offset+=bufferSizeEncode;
                 rest-=bufferSizeEncode;
             }

             if(rest==0)continue;

             // Moves the unfilled tail to the cache start so the next read appends directly after
             // it.
             System.arraycopy(cache,offset,cache,0,rest);

         }
         Log.e(TAG,"break encode audio");
    }


    private double calculateVolume(byte[] buffer){

        double sumVolume=0.0,avgVolume=0.0,db=0.0;
        int v1=0,v2=0,temp=0;

        // Reads byte pairs low byte first; the loop needs an even buffer length, and it uses the
        // whole buffer rather than readSize.
        for(int i=0;i<buffer.length;i+=2 ){
            v1= buffer[i] & 0xFF;
            v2=buffer[i+1] & 0xFF;
            temp=v1 +(v2 << 8);
            // A value of 0x8000 or more is mapped to 65535 minus itself, which is one less than
            // its magnitude.
            if(temp>=0x8000)
                temp=65535-temp;

            sumVolume +=Math.abs(temp);
        }

        // Divides by twice the byte count, that is, by four times the sample count. For example,
        // if every sample is 1000, avg is 250 and 10·log10(251) is about 24.0; silence gives 0.
        avgVolume=sumVolume/buffer.length/2.0;
        db=10.0*Math.log10(1.0+avgVolume);

        return db;
    }

    byte[] rawbuffer=new byte[8192];
    byte[] recogData=new byte[640];
    int lenrest=0;

    /**
     * Speech data is handed on in fixed 640-byte chunks. Any remainder is kept in rawbuffer for
     * the next call; rawbuffer grows when a read brings more than it can hold.
     */
    private void sendDataToRecognise(byte[] buffer){
        int offset=0;
        int slen=buffer.length;
        // For example, with lenrest 300 and a 1000-byte read, the buffer holds 1300 bytes, two
        // 640-byte chunks go out, and 20 bytes move to the front.
        if(lenrest+slen>rawbuffer.length) rawbuffer=Arrays.copyOf(rawbuffer,lenrest+slen);


        System.arraycopy(buffer,0,rawbuffer,lenrest,slen);
        lenrest+=slen;

        while(lenrest>=640){
            System.arraycopy(rawbuffer,offset,recogData,0,640);

            // The same recogData array is refilled and passed for every chunk.
            EilSpeechRecognizer.getInstance().setVoiceData(recogData);

            offset+=640;
            lenrest-=640;
        }

        if(lenrest==0)return;

        System.arraycopy(rawbuffer,offset,rawbuffer,0,lenrest);
    }

    private void audioMix(byte[] buffer,int len){
        // Turns byte pairs into shorts with the same flag that GetBytes uses when writing back, so
        // samples come back in their input byte order.
        short[] audioRawBuffer = new short[len/2];
        int j=0;
        for (int i = 0; i < len; i++) {
            audioRawBuffer[j] = CommonFunction.GetShort(buffer[i], buffer[++i], false);
            j++;
        }

        // Input and output are the same array. A negative result turns the effect off for later
        // reads, but this buffer is still written back.
        int lenmix = mAudioMix.AudioMixwithVoice(audioRawBuffer, audioRawBuffer, len/2);
        if (lenmix < 0) {
            voiceeffect = false;
        }


        j=0;
        for (int i = 0; i < len / 2; i++) {
            byte[] tmp1 = CommonFunction.GetBytes(audioRawBuffer[i], false);
            System.arraycopy(tmp1, 0, buffer, j, 2);
            j += 2;
        }
    }

    //设置变声效果
    public void setAudioEffect(int mode){
        // Needs init() first, because mConfig and mAudioMix are used. The flag is set even when
        // there is no context and no voice is selected.
        voiceeffect=true;
        if(mConfig.mApplicationContext!=null){
            mAudioMix.VoiceSelect(mConfig.mApplicationContext, mode);
        }
    }

    //开启背景音效果
    public void startBackgroundMusic(String bgmpath){
        mOpenBgm=true;
        // Decodes into mSecondaudioBuffer; mixBgmData then reads the music samples from there.
        AudioFunction.DecodeMusicFile(bgmpath,null,mSecondaudioBuffer,0,0);
    }

    public void stopBackgroundMusic(){
        //将标识位设置为false
        mOpenBgm=false;
        //结束背景音乐解码
        AudioFunction.DecodeMusicEnd();
    }

    //混入背景音
    private void mixBgmData(byte[] buffer,int dataLen){
       // Asks the decoder for as many samples as this read holds before mixing.
       AudioFunction.DecodeMusicSetSamplecount(dataLen/2);
       short[] audioRawBuffer = new short[dataLen/2];
        short[] audioRawBuffer2 = new short[dataLen/2];
        int j=0;
        for (int i = 0; i < dataLen; i++) {
            audioRawBuffer[j] = CommonFunction.GetShort(buffer[i], buffer[++i], false);
            j++;
        }
        // Mixes the mic at weight 1.0 with the music at 0.2 into a separate array, which then
        // replaces the read in buffer.
        AudioMix.AudioMixfromBuffer(audioRawBuffer2,audioRawBuffer,mSecondaudioBuffer,dataLen/2,1.0f,0.2f);
        j=0;
        for (int i = 0; i < dataLen / 2; i++) {
            byte[] tmp = CommonFunction.GetBytes(audioRawBuffer2[i], false);
            System.arraycopy(tmp, 0, buffer, j, 2);
            j += 2;
        }
        // Signals the decoder once a block of music has been used.
        AudioFunction.DecodeMusicSetFlush(true);
    }

    //降噪相关
    private volatile boolean mInitOptimizeWave=false;//降噪是否已初始化
    private volatile boolean mOpenDenoise=false;//开启降噪效果
    /**
     * 5024 bytes, one optimizer block.
     */
    int byteDataLen = DEFAULT_LENGTH * 2;
    byte[] initbuffer=new byte[8192];
    int initRest = 0;

    /**
     * Raw input waiting for a full block, and denoised output waiting to go back into the read
     * buffer; each holds 16384 bytes.
     */
    byte[] srcwavebuffer=new byte[16384];
    byte[] dstWavebuffer=new byte[16384];
    int srcwaveRest = 0;
    int dstWaveRest = 0;

    byte[] srcData = new byte [byteDataLen];
    byte[] dstData = new byte [byteDataLen];
    short[] srcSamples = new short [DEFAULT_LENGTH];
    short[] dstSamples = new short [DEFAULT_LENGTH];

    /**
     * Waits for at least DEFAULT_LENGTH samples (5024 bytes) before one init of the noise
     * optimizer. Only the first block is used, the loop body runs at most once, and the collected
     * bytes are dropped after the init.
     */
    private void initOptimizeWave(byte[] buffer,int len){
        int slen=buffer.length;


        // The whole buffer is appended to 8192-byte initbuffer, so reads larger than 8192 −
        // initRest bytes would overflow it.
        System.arraycopy(buffer,0,initbuffer,initRest,slen);
        initRest+=slen;

        while(initRest>=byteDataLen){

            short[] initSamples = new short [DEFAULT_LENGTH];
            int k2= 0;
            for (int i = 0; i < byteDataLen; i++) {
                initSamples[k2] = CommonFunction.GetShort(initbuffer[i], initbuffer[++i], false);
                k2++;
            }

            // For example, with 3584-byte reads, the first call holds 3584 bytes and returns; the
            // second reaches 7168, and the first 5024 bytes set up the optimizer.
            if(mInitOptimizeWave==false){
                AudioOptimizeWave.getInstance().init(initSamples,DEFAULT_LENGTH);
                mInitOptimizeWave=true;
                initRest=0;
            }

            break;
        }


    }


    private void optimizeWave(byte[] buffer,int dataSize){
        int offset=0;
        int dstOffset=0;
        int k1 = 0;
        int slen=buffer.length;

        System.arraycopy(buffer,0,srcwavebuffer,srcwaveRest,slen);
        srcwaveRest+=slen;

        // Denoises every full 5024-byte block, converting bytes to shorts and back, and queues the
        // result in dstWavebuffer.
        while(srcwaveRest>=byteDataLen){
            System.arraycopy(srcwavebuffer,offset,srcData,0,byteDataLen);
            k1 = 0;
            for (int i = 0; i < byteDataLen; i++) {
                srcSamples[k1] = CommonFunction.GetShort(srcData[i], srcData[++i], false);
                k1++;
            }
            AudioOptimizeWave.getInstance().optimizeWave(srcSamples,dstSamples,DEFAULT_LENGTH);
            Log.i(TAG,"[optimizeWave()] send audio buffer to optimizeWave!");

            int k2= 0;
            for (int i = 0; i < DEFAULT_LENGTH; i++) {
                byte[] tmp1 = CommonFunction.GetBytes(dstSamples[i], false);
                System.arraycopy(tmp1,0,dstData,k2,2);
                k2+=2;
            }

            System.arraycopy(dstData, 0, dstWavebuffer, dstWaveRest, byteDataLen);
            dstWaveRest += byteDataLen;

            offset+=byteDataLen;
            srcwaveRest-=byteDataLen;
        }
        // Moves the leftover raw bytes to the front so the next call appends after them.
        if(srcwaveRest!=0){
            System.arraycopy(srcwavebuffer,offset,srcwavebuffer,0,srcwaveRest);
        }

        //降噪后的数据足够时，拷贝回buffer
        if(dstWaveRest >= dataSize){
            System.arraycopy(dstWavebuffer, 0, buffer, 0, dataSize);
            dstOffset+=dataSize;
            dstWaveRest -= dataSize;
        }
        if(dstWaveRest ==0)return;

        // Moves the remaining output to the front, so replaced audio lags its input by the queued
        // amount.
        System.arraycopy(dstWavebuffer,dstOffset,dstWavebuffer,0,dstWaveRest);
    }




}
