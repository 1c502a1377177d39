/*
 * Draws one input texture through a GL program onto a four-vertex triangle strip covering the
 * viewport, as the shared base of the filters. A subclass builds its program in onCreate through
 * createProgram, which stores the attribute and uniform handles that the draw steps use. draw then
 * runs clear, program, uniforms, texture binding and the strip in a fixed order, and each step is
 * a hook a subclass may override. The vertex matrix and the texture unit are per-instance state
 * that callers change between draws, and shaders come from strings or from UTF-8 asset files.
 */
package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import com.cydavex.eilpublisher.gles.GlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the OpenGL ES 2 filters: draws the input 2D texture on a full quad through a vertex
 * matrix. The quad's top-left corner samples texture row 0, so textures hold images top row
 * first (as bitmaps do) and a pass into a framebuffer keeps that order only with a vertically
 * flipped matrix. All GL work runs on the GL thread; create() must run there before draw().
 */
public abstract class AFilter {
    private static final String TAG = "AFilter";

    /**
     * Positions go through vMatrix and texture coordinates pass through unchanged; createProgram
     * looks up these exact names, so a subclass shader must keep vPosition, vCoord and vMatrix.
     */
    protected static final String BASE_VERTEX = "attribute vec4 vPosition;\n"
            + "attribute vec2 vCoord;\n"
            + "uniform mat4 vMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main(){\n"
            + "  gl_Position = vMatrix * vPosition;\n"
            + "  textureCoordinate = vCoord;\n"
            + "}";
    /**
     * The sampler must be named vTexture for createProgram to find its handle.
     */
    protected static final String BASE_FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D vTexture;\n"
            + "void main(){\n"
            + "  gl_FragColor = texture2D(vTexture, textureCoordinate);\n"
            + "}";

    /**
     * Strip order is top-left, bottom-left, top-right, bottom-right in clip space, so the two
     * triangles cover the whole viewport.
     */
    private static final float[] POSITION = {-1, 1, -1, -1, 1, 1, 1, -1};
    /**
     * Paired one to one with POSITION: the top-left vertex gets (0,0) and the bottom-left (0,1),
     * so t grows downward on screen.
     */
    private static final float[] COORD = {0, 0, 0, 1, 1, 0, 1, 1};

    protected Resources mRes;
    /**
     * The program and the four handles below are set only by createProgram, and a failed build
     * leaves the program at 0.
     */
    protected int mProgram;
    protected int mHPosition;
    protected int mHCoord;
    protected int mHMatrix;
    protected int mHTexture;
    /**
     * Set by setSize; subclasses read them for viewports and per-pixel steps.
     */
    protected int mWidth;
    protected int mHeight;

    /**
     * Starts as a column-major identity; onSetExpandData uploads it on every draw, so edits made
     * through getMatrix take effect on the next draw.
     */
    private final float[] mMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Built once per instance and reused by every onDraw.
     */
    private final FloatBuffer mVerBuffer = toBuffer(POSITION);
    private final FloatBuffer mTexBuffer = toBuffer(COORD);
    private int mTextureId = 0;
    /**
     * Offset from GL_TEXTURE0 that bindTexture uses for both the active unit and the sampler
     * uniform.
     */
    private int mTextureUnit = 0;

    public AFilter(Resources res) {
        mRes = res;
    }

    /**
     * Runs the subclass's GL setup; a subclass that builds its program here replaces mProgram and
     * its handles on each call.
     */
    public final void create() {
        onCreate();
    }

    /**
     * The size is stored before the hook runs, so onSizeChanged may read mWidth and mHeight as
     * well as its arguments.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        onSizeChanged(width, height);
    }

    /**
     * The order matters: the program must be in use before uniforms are set, and the texture must
     * be bound before the draw call.
     */
    public void draw() {
        onClear();
        onUseProgram();
        onSetExpandData();
        onBindTexture();
        onDraw();
    }

    /** The live matrix, so callers may flip or scale it in place. */
    public float[] getMatrix() {
        return mMatrix;
    }

    /**
     * Copies the first 16 values; a shorter array makes System.arraycopy throw.
     */
    public void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, mMatrix, 0, 16);
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public int getTextureId() {
        return mTextureId;
    }

    /** Texture unit the input texture is bound to, so stacked layers keep their own units. */
    public void setIndex(int index) {
        mTextureUnit = index;
    }

    /** Keyed integer settings for filters that take them; the base filter has none. */
    public void setInt(int key, int... value) {
    }

    protected abstract void onCreate();

    protected abstract void onSizeChanged(int width, int height);

    /**
     * Because draw calls this first, anything already in the bound target is lost, which is why
     * drawing over existing content goes around draw.
     */
    protected void onClear() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    protected void onUseProgram() {
        GLES20.glUseProgram(mProgram);
    }

    protected void onSetExpandData() {
        // Uploads the 4x4 matrix without transposing; subclasses call super first and then set
        // their own uniforms.
        GLES20.glUniformMatrix4fv(mHMatrix, 1, false, mMatrix, 0);
    }

    protected void onBindTexture() {
        bindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
    }

    /**
     * Binds on unit GL_TEXTURE0 + mTextureUnit and points the sampler at that same unit; for
     * example, index 2 binds on GL_TEXTURE2 and sets vTexture to 2.
     */
    protected void bindTexture(int target, int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + mTextureUnit);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(mHTexture, mTextureUnit);
    }

    /**
     * Reads two floats per vertex from the direct buffers, draws four vertices as a strip, then
     * disables both arrays so later passes with other programs do not inherit them.
     */
    protected void onDraw() {
        GLES20.glEnableVertexAttribArray(mHPosition);
        GLES20.glVertexAttribPointer(mHPosition, 2, GLES20.GL_FLOAT, false, 0, mVerBuffer);
        GLES20.glEnableVertexAttribArray(mHCoord);
        GLES20.glVertexAttribPointer(mHCoord, 2, GLES20.GL_FLOAT, false, 0, mTexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mHPosition);
        GLES20.glDisableVertexAttribArray(mHCoord);
    }

    /**
     * A name missing from the shader gives a location of -1.
     */
    protected final void createProgram(String vertex, String fragment) {
        mProgram = createGlProgram(vertex, fragment);
        mHPosition = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mHCoord = GLES20.glGetAttribLocation(mProgram, "vCoord");
        mHMatrix = GLES20.glGetUniformLocation(mProgram, "vMatrix");
        mHTexture = GLES20.glGetUniformLocation(mProgram, "vTexture");
    }

    /**
     * Both arguments are asset paths; an unreadable one yields null, which leads to a program of
     * 0.
     */
    protected final void createProgramByAssetsFile(String vertex, String fragment) {
        createProgram(readAsset(vertex), readAsset(fragment));
    }

    private String readAsset(String path) {
        // Reads in 1 KB chunks until read reports the end of the stream, then decodes the whole as
        // UTF-8.
        try (InputStream in = mRes.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "shader asset " + path + " unreadable", e);
            return null;
        }
    }

    /** Returns 0 when either shader is missing or fails to compile or link. */
    private static int createGlProgram(String vertex, String fragment) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        // Only reached when both shaders compiled.
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the info log is written out, the program is deleted and 0 is returned.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Shaders are flagged for deletion once linking has been tried; a linked program keeps
        // working, and GL frees them when the program goes.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        GlUtil.checkGlError("createGlProgram");
        return program;
    }

    /**
     * Compiles one shader of the given type; a null source or a failed compile gives 0, with the
     * compile log written on failure.
     */
    private static int loadShader(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "shader " + type + " failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Four bytes per float in native byte order, as GL client arrays need; the position is reset
     * to 0 so GL reads from the first value.
     */
    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
