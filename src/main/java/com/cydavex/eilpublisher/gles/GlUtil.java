package com.cydavex.eilpublisher.gles;

import android.opengl.GLES20;
import android.util.Log;

public class GlUtil {
    private static final String TAG = "GlUtil";

    /** Logs the pending GL error, if any, with the operation that raised it. */
    public static void checkGlError(String op) {
        // Each call returns and clears a single error flag, so others may be reported by a later
        // check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /** A location below 0 means the shader has no such attribute or uniform. */
    public static void checkLocation(int location, String label) {
        // Only logs. The caller goes on using the -1 location.
        if (location < 0) {
            Log.e(TAG, "Unable to locate '" + label + "' in program");
        }
    }
}
