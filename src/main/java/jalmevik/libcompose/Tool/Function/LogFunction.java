/*
 * Writes error messages and their exceptions to the Android log under one fixed tag.
 */
package jalmevik.libcompose.Tool.Function;

import android.util.Log;

public class LogFunction {
    private static final String TAG = "libcompose";

    public static void error(String message, Exception exception) {
        Log.e(TAG, message, exception);
    }
}
