/*
 * Uses the base shaders unchanged, so the input is drawn as sampled through the vertex matrix, and
 * size changes need no work.
 */
package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;

/** Draws its input texture unchanged. */
public class NoFilter extends AFilter {

    public NoFilter(Resources res) {
        super(res);
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, BASE_FRAGMENT);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
    }
}
