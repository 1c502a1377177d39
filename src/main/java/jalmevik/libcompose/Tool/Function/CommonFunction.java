package jalmevik.libcompose.Tool.Function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import jalmevik.libcompose.Tool.Global.Variable;

/**
 * 16-bit sample/byte conversions for the mixer and recorder, and toasts from any thread.
 */
public class CommonFunction {
    private static Context applicationContext;

    /**
     * Called once by the application: keeps its context for toasts and, unless already set,
     * points Variable.StorageDirectoryPath at the app's files directory.
     */
    public static void init(Context context) {
        // Keeps the application context, not the caller's, so this static field never holds an
        // activity alive after it is destroyed.
        applicationContext = context.getApplicationContext();
        if (Variable.StorageDirectoryPath == null) {
            Variable.StorageDirectoryPath = context.getFilesDir().getAbsolutePath() + File.separator;
        }
    }

    public static void showToast(final String content, String tag) {
        Log.i(tag, content);
        // Before init the message is only logged; no toast is shown.
        if (applicationContext == null) {
            return;
        }
        // A toast needs a thread with a looper; posting to the main looper lets worker threads
        // call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static short GetShort(byte firstByte, byte secondByte, boolean bigEnding) {
        if (bigEnding) {
            // Only the low byte is masked; the high byte's sign bits land above bit 15 and the
            // cast drops them, so 0xFF, 0x80 gives -128.
            return (short) ((firstByte << 8) | (secondByte & 0xff));
        }
        return (short) ((secondByte << 8) | (firstByte & 0xff));
    }

    public static byte[] GetBytes(short sample, boolean bigEnding) {
        byte high = (byte) (sample >> 8);
        byte low = (byte) sample;
        return bigEnding ? new byte[]{high, low} : new byte[]{low, high};
    }

    /**
     * The first sampleCount samples as bytes, two per sample.
     */
    public static byte[] GetByteBuffer(short[] samples, int sampleCount, boolean bigEnding) {
        // sampleCount must not exceed samples.length, or the loop throws.
        byte[] buffer = new byte[sampleCount * 2];
        for (int i = 0; i < sampleCount; i++) {
            byte[] sampleBytes = GetBytes(samples[i], bigEnding);
            buffer[2 * i] = sampleBytes[0];
            buffer[2 * i + 1] = sampleBytes[1];
        }
        return buffer;
    }

    /**
     * Average of two 16-bit samples given as byte pairs, returned as a byte pair.
     */
    public static byte[] AverageShortByteArray(byte firstByte1, byte firstByte2,
                                               byte secondByte1, byte secondByte2, boolean bigEnding) {
        int first = GetShort(firstByte1, firstByte2, bigEnding);
        int second = GetShort(secondByte1, secondByte2, bigEnding);
        // Summed as int so it cannot wrap: 30000 and 30000 give 30000. Division truncates toward
        // zero, so -3 and 0 give -1.
        return GetBytes((short) ((first + second) / 2), bigEnding);
    }
}
