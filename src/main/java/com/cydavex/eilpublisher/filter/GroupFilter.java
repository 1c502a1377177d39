package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.cydavex.eilpublisher.glutils.EasyGlUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs its filters in the order they were added, each drawing the previous result into one of
 * two framebuffer textures. Filters may be added and removed from any thread; a filter is created
 * on the GL thread the first time it is drawn in the current context. With no filters the input
 * texture is the output.
 */
public class GroupFilter extends AFilter {
    private final List<AFilter> mFilters = new ArrayList<>();
    /**
     * Filters created in the current context. Clearing it in onCreate makes every filter be
     * created again after a new context.
     */
    private final Set<AFilter> mCreated = new HashSet<>();
    private final int[] mFrame = new int[1];
    private final int[] mTextures = new int[2];
    /**
     * Stays -1 until the first draw.
     */
    private int mOutput = -1;

    public GroupFilter(Resources res) {
        super(res);
    }

    public void addFilter(AFilter filter) {
        synchronized (mFilters) {
            mFilters.add(filter);
        }
    }

    public boolean removeFilter(AFilter filter) {
        synchronized (mFilters) {
            return mFilters.remove(filter);
        }
    }

    @Override
    protected void onCreate() {
        mCreated.clear();
        // Names from the previous context are forgotten, not deleted, since they are no longer
        // valid.
        mTextures[0] = mTextures[1] = 0;
        GLES20.glGenFramebuffers(1, mFrame, 0);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        if (mTextures[0] != 0) {
            GLES20.glDeleteTextures(2, mTextures, 0);
        }
        EasyGlUtils.genTexturesWithParameter(2, mTextures, 0, GLES20.GL_RGBA, width, height);
        // Iterates over a copy so addFilter and removeFilter on other threads cannot disturb the
        // loop.
        for (AFilter filter : snapshot()) {
            filter.setSize(width, height);
        }
    }

    @Override
    public void draw() {
        int input = getTextureId();
        int next = 0;
        for (AFilter filter : snapshot()) {
            // Set.add is true only the first time, so each filter is created and sized once per
            // context.
            if (mCreated.add(filter)) {
                filter.create();
                filter.setSize(mWidth, mHeight);
            }
            // Ping-pong: each filter writes the texture it does not read. With three filters:
            // input→T0, T0→T1, T1→T0, and the output is T0.
            EasyGlUtils.bindFrameTexture(mFrame[0], mTextures[next]);
            GLES20.glViewport(0, 0, mWidth, mHeight);
            filter.setTextureId(input);
            filter.draw();
            EasyGlUtils.unBindFrameBuffer();
            input = mTextures[next];
            next ^= 1;
        }
        // With no filters, this is the input texture itself.
        mOutput = input;
    }

    public int getOutputTexture() {
        return mOutput;
    }

    private List<AFilter> snapshot() {
        synchronized (mFilters) {
            return new ArrayList<>(mFilters);
        }
    }
}
