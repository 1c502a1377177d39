// Stand-in for the beauty-filter library's FBO (beautynfilters.gles), not the real library:
// one OpenGL ES 2 framebuffer pass that applies the selected colour effect to a 2D texture.
package beautynfilters.gles;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FBO {
    private static final String VERTEX = "attribute vec2 aPos;\n"
            + "varying vec2 vUv;\n"
            + "void main(){ vUv = aPos * 0.5 + 0.5; gl_Position = vec4(aPos, 0.0, 1.0); }";
    // modes: 0 none, 1 whiten, 2 HDR, 3 latte, 4 manhattan, 5 pinky, 6 romantic, 7 smooth, 8 fresh
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vUv;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform vec2 uStep;\n"
            + "uniform int uMode;\n"
            + "void main(){\n"
            + "  vec3 c = texture2D(uTex, vUv).rgb;\n"
            + "  float g = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "  if (uMode == 1) c = mix(c, 1.0 - (1.0 - c) * (1.0 - c), 0.5);\n"
            + "  else if (uMode == 2) c = mix(vec3(g), (c - 0.5) * 1.3 + 0.5, 1.2);\n"
            + "  else if (uMode == 3) c = c * vec3(1.08, 1.0, 0.85) + 0.03;\n"
            + "  else if (uMode == 4) c = mix(vec3(g), c, 0.7) * vec3(0.92, 1.0, 1.08);\n"
            + "  else if (uMode == 5) c = c * vec3(1.1, 0.95, 1.05);\n"
            + "  else if (uMode == 6) c = mix(c, vec3(1.0, 0.85, 0.9), 0.15);\n"
            + "  else if (uMode == 7) {\n"
            + "    vec3 s = vec3(0.0);\n"
            + "    for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++)\n"
            + "      s += texture2D(uTex, vUv + vec2(float(i), float(j)) * uStep).rgb;\n"
            + "    c = mix(c, s / 9.0, 0.6);\n"
            + "  } else if (uMode == 8) c = mix(vec3(g), c, 1.3) * vec3(0.97, 1.03, 1.03);\n"
            + "  gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);\n"
            + "}";

    public boolean enabled;
    public boolean whitenEnable;
    public boolean HDREnable;
    public boolean latteEnable;
    public boolean manhattanEnable;
    public boolean pinkyEnable;
    public boolean romanticEnable;
    public boolean smoothEnable;
    public boolean freshEnable;

    private final FloatBuffer mQuad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private final int[] mFrame = new int[1];
    private final int[] mTexture = new int[1];
    private int mProgram;
    private int mWidth;
    private int mHeight;

    /** Builds the program and framebuffer; runs on the GL thread. */
    public void initialize(Context context) {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(mProgram);
        GLES20.glGenFramebuffers(1, mFrame, 0);
        mTexture[0] = 0;
        mWidth = mHeight = 0;
    }

    public void updateSurfaceSize(int width, int height) {
        if (width == mWidth && height == mHeight && mTexture[0] != 0) {
            return;
        }
        if (mTexture[0] != 0) {
            GLES20.glDeleteTextures(1, mTexture, 0);
        }
        mWidth = width;
        mHeight = height;
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public void release() {
        GLES20.glDeleteTextures(1, mTexture, 0);
        GLES20.glDeleteFramebuffers(1, mFrame, 0);
        GLES20.glDeleteProgram(mProgram);
        mTexture[0] = mFrame[0] = mProgram = 0;
    }

    /** Returns the filtered texture, or the input itself when filtering is off or not set up. */
    public int drawFrame(int textureId, int width, int height) {
        if (!enabled || mProgram == 0) {
            return textureId;
        }
        updateSurfaceSize(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrame[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTexture[0], 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTex"), 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "uStep"), 1f / width, 1f / height);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uMode"), mode());
        int pos = GLES20.glGetAttribLocation(mProgram, "aPos");
        mQuad.position(0);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, mQuad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mTexture[0];
    }

    private int mode() {
        boolean[] flags = {whitenEnable, HDREnable, latteEnable, manhattanEnable, pinkyEnable,
                romanticEnable, smoothEnable, freshEnable};
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
