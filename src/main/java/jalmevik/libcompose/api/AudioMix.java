/*
 * Mixes 16-bit PCM samples and converts raw PCM byte arrays between sample widths, channel counts
 * and sample rates. VoiceSelect opens one of three bundled PCM assets into a stream that is shared
 * by all instances. Each AudioMixwithVoice call then reads the next chunk of that stream and adds
 * it to caller audio. AudioMixPreProc chains width, channel and rate conversion, and each stage
 * returns its input array unchanged for combinations it does not handle.
 */
package jalmevik.libcompose.api;

import android.content.Context;
import android.util.Log;

import jalmevik.libcompose.Interface.VoiceRecorderOperateInterface;
import jalmevik.libcompose.Tool.Function.CommonFunction;
import jalmevik.libcompose.Tool.Global.Variable;

import java.io.IOException;
import java.io.InputStream;

public class AudioMix {
	/**
	 * Static, so every AudioMix instance shares one effect stream: VoiceSelect replaces it, and
	 * AudioMixwithVoice reads it and closes it.
	 */
	static InputStream inputVoiceEffectStream;
	private byte[] bytestreamBuffer ;
	private short[] shortstreamBuffer ;
	private static VoiceRecorderOperateInterface mVoiceRecorderOperateInterface;
	
	/**
	 * Must run before AudioMixwithVoice. Closes the current stream, then opens the asset for sel
	 * 0, 1 or 2; any other value opens nothing. Open failures are only printed.
	 */
	public void VoiceSelect(Context context, int sel)
	{
		if (inputVoiceEffectStream != null) {
			try {
				inputVoiceEffectStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		switch (sel) {
		case 0:
			try {
				inputVoiceEffectStream = context.getResources().getAssets().open("countdown16000.pcm");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				inputVoiceEffectStream = context.getResources().getAssets().open("carengine16000.pcm");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				inputVoiceEffectStream = context.getResources().getAssets().open("laugh16000.pcm");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
			
		}
	}
	
	/**
	 * datasize counts 16-bit samples, so at most datasize * 2 bytes are read: with datasize 160, a
	 * call reads up to 320 bytes. Returns read's byte count, and mixBuffer is written only when
	 * that count is positive. The buffers are new and zeroed on each call, so after a short final
	 * read the mix equals the audio input past the effect's end.
	 */
	public int AudioMixwithVoice(short[] mixBuffer, short[] audioBuffer, int datasize)
	{
		int bytenumber = datasize * 2;
		int shortnumber = datasize;
		int len = 0;
		int readpos = 0;
		bytestreamBuffer = new byte[bytenumber];
		shortstreamBuffer = new short[shortnumber];
				
		if (inputVoiceEffectStream != null) {
			try {
				len = inputVoiceEffectStream.read(bytestreamBuffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (len > 0) {
				for (int i = 0; i < len; i += 2) {
					// Each byte pair becomes one sample, in the byte order set by
					// Variable.isBigEnding.
					shortstreamBuffer[readpos] = CommonFunction.GetShort(bytestreamBuffer[i], bytestreamBuffer[i + 1], Variable.isBigEnding);
					readpos++;
				}
				for (int i = 0; i < shortnumber; i++)
				{
					// the sum is clipped to the 16-bit range
					mixBuffer[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, audioBuffer[i] + shortstreamBuffer[i]));
				}
			}
			// End of stream (-1) or a failed read closes the stream, so later calls return 0 or
			// less.
			if (len <= 0) {
				try {
					inputVoiceEffectStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return len;
	}
	/**
	 * Weighted sum per sample over the first datasize entries, clipped to the 16-bit range; for
	 * example, coef1 = coef2 = 0.5 averages the two inputs.
	 */
	public static void AudioMixfromBuffer(short[] mixBuffer, short[] audioBuffer, short[] musicBuffer, int datasize, float coef1, float coef2)
	{
		int i = 0;
		for (i = 0; i < datasize; i++)
		{
			mixBuffer[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, audioBuffer[i] * coef1 + musicBuffer[i] * coef2));
		}
	}
	
	/**
	 * Width is converted first because ConvertChannelNumber needs outputByteNumber to size frames.
	 * The result may be SourceByteArray itself when no step applies.
	 */
	public static byte[] AudioMixPreProc(int sourceByteNumber, int outputByteNumber, int sourceChannelCount, int outputChannelCount, int sourcesamplerate, int outsamplerate, byte[] SourceByteArray, byte[] DstByteArray, int dataszie)
	{
		byte[] ByteBuffer;
		byte[] ChannelBuffer;
		byte[] ResampleBuffer;
		ByteBuffer = ConvertByteNumber(sourceByteNumber, outputByteNumber, SourceByteArray);
		ChannelBuffer = ConvertChannelNumber(sourceChannelCount, outputChannelCount, outputByteNumber, ByteBuffer);
		// Resampling is skipped only when the source is already at outsamplerate.
		if (sourcesamplerate != outsamplerate) {
			ResampleBuffer = Resample(ChannelBuffer, null, ChannelBuffer.length, sourcesamplerate, outsamplerate);
		}
		else {
			ResampleBuffer = ChannelBuffer;
		}
		return ResampleBuffer;
	}
	
	/**
	 * Picks the nearest sample in two-byte units, without filtering. targetlength is the output
	 * sample count: 3200 input bytes going from 16000 Hz to 8000 Hz give 800 samples, or 1600
	 * bytes.
	 */
	private static byte[] Resample(byte[] inputbuffer, byte[] outputbuffer, int datasize, int sampleRate, int targetsamplerate)
	{
		int targetlength;
		byte[] outputStreamBuffer;
		int srcPtr;
		float ratio;
		long start = System.nanoTime();
		
		// ratio is twice source/target, so (i * ratio) / 2 is the source byte offset for output
		// byte offset i; from 48000 Hz to 16000 Hz, ratio is 6 and i = 4 maps to 12.
		ratio = ((float)sampleRate) / targetsamplerate * 2;
		targetlength = (int) ((targetsamplerate / ((float)sampleRate)) * datasize / 2);
		outputStreamBuffer = new byte[targetlength * 2];
		srcPtr = 0;
		for (int i = 0; i < targetlength * 2; i += 2) {
			outputStreamBuffer[i] = inputbuffer[srcPtr];
			outputStreamBuffer[i + 1] = inputbuffer[srcPtr + 1];
			// nearest source sample, aligned to an even byte offset
			srcPtr = (int) ((i * ratio) / 2) / 2 * 2;
		}
		
		long stop = System.nanoTime();
		long diff = (stop - start) / (1000 * 1000);
		Log.i("TAG", "Resample SSRC cost time =" + diff);
		
		return outputStreamBuffer;
	}
	
	/**
	 * Converts only 8-to-16 and 16-to-8 bit; equal widths or any other pair return sourceByteArray
	 * itself.
	 */
	private static byte[] ConvertByteNumber(int sourceByteNumber, int outputByteNumber, byte[] sourceByteArray)
	{
		int sourceByteArrayLength;
		byte[] byteArray;
		byte[] resultByte;
		if (sourceByteNumber != outputByteNumber) {
			sourceByteArrayLength = sourceByteArray.length;
			switch (sourceByteNumber) {
			case 1: {// 8->16
				switch (outputByteNumber) {
				case 2: {
					byteArray = new byte[sourceByteArrayLength * 2];
					for (int i = 0; i < sourceByteArrayLength; i++)
					{
						// Multiplying by 256 moves the signed 8-bit value into the high byte; for
						// example, -3 becomes -768.
						resultByte = CommonFunction.GetBytes((short)(sourceByteArray[i] * 256), Variable.isBigEnding);
						byteArray[2 * i] = resultByte[0];
						byteArray[2 * i + 1] = resultByte[1];
					}
					return byteArray;
				}
				}
				break;
			}
			case 2: {// 16->8
				switch (outputByteNumber) {
				case 1: {
					byteArray = new byte[sourceByteArrayLength/2];
					for (int i = 0; i < sourceByteArrayLength/2; i++)
					{
						// Integer division truncates toward zero, so -768 gives -3 and -255 gives
						// 0.
						byteArray[i] = (byte) (CommonFunction.GetShort(sourceByteArray[2 * i], sourceByteArray[2 * i + 1], Variable.isBigEnding) / 256);
					}
					return byteArray;
				}
				}
				break;
			}
			}
		}
		return sourceByteArray;
	}
	
	/**
	 * Only mono-to-stereo and stereo-to-mono at 8 or 16 bits are converted; other cases return
	 * sourceByteArray unchanged.
	 */
	private static byte[] ConvertChannelNumber(int sourceChannelCount, int outputChannelCount, int byteNumber, byte[] sourceByteArray)
	{
		short averageNumber;
		byte[] byteArray;
		byte[] resultByte;
		int sourceByteArrayLength;
		if (sourceChannelCount != outputChannelCount) {
			switch (byteNumber) {
			case 1:
			case 2:{// 8bit,16bit
				sourceByteArrayLength = sourceByteArray.length;
				switch (sourceChannelCount) {
				case 1: {// 1channel->2channel
					switch (outputChannelCount) {
					case 2: { // 单声道变为双声道
						byteArray = new byte[sourceByteArrayLength * 2];
						switch (byteNumber) {
						case 1: {
							for (int i = 0; i < sourceByteArrayLength; i++)
							{
								byteArray[2 * i] = sourceByteArray[i];
								byteArray[2 * i + 1] = sourceByteArray[i];
							}
							break;
						}
						case 2: {
							for (int i = 0; i < sourceByteArrayLength; i += 2)
							{
								// The two bytes at i are written twice, filling a four-byte stereo
								// frame that starts at 2 * i.
								byteArray[2 * i] = sourceByteArray[i];
								byteArray[2 * i + 1] = sourceByteArray[i + 1];
								byteArray[2 * i + 2] = sourceByteArray[i];
								byteArray[2 * i + 3] = sourceByteArray[i + 1];
							}
							break;
						}
						}
						return byteArray;
					}
					}
					break;
				}
				case 2: {// 2channel->1channel
					switch (outputChannelCount) {
					case 1: {
						byteArray = new byte[sourceByteArrayLength/2];
						switch (byteNumber) {
						case 1: {
							for (int i = 0; i < sourceByteArrayLength/2; i++)
							{
								// The sum is held in a short so it cannot overflow a byte before
								// halving: 100 + 120 = 220, which shifts to 110.
								averageNumber = (short) (sourceByteArray[2 * i] + sourceByteArray[2 * i + 1]);
								byteArray[i] = (byte) (averageNumber >> 1);
							}
							break;
						}
						case 2: {
							for (int i = 0; i < sourceByteArrayLength/2; i+=2)
							{
								// For each even i, the four bytes from offset 2 * i are averaged
								// and the two result bytes are stored at i.
								resultByte = CommonFunction.AverageShortByteArray(sourceByteArray[2 * i], sourceByteArray[2 * i + 1], sourceByteArray[2 * i + 2], sourceByteArray[2 * i + 3], Variable.isBigEnding);
								byteArray[i] = resultByte[0];
								byteArray[i + 1] = resultByte[1];
							}
							break;
						}
						}
						return byteArray;
					}
					}
					break;
				}
				}
				break;
			}
			default:
				break;
			}
		}
		return sourceByteArray;
	}
}
