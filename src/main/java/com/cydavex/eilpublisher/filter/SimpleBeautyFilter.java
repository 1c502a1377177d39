/*
 * Renders the input through a fragment shader that averages a 5x5 grid of samples around each
 * pixel, weighted by colour closeness, then blends toward a brightened copy; onSetExpandData feeds
 * it the texel step and strength on every draw.
 */
package com.cydavex.eilpublisher.filter;

import android.content.res.Resources;
import android.opengl.GLES20;

/**
 * Skin smoothing: an edge-preserving blur over a 5x5 neighbourhood plus a light brightening,
 * both stronger for higher levels (1 to 5; higher values count as 5).
 */
public class SimpleBeautyFilter extends AFilter {
    /**
     * Samples sit two texels apart, and k falls from 1 at an equal colour to 0 at a colour
     * distance of 0.25, so sharp colour edges keep their pixels; the centre sample always has k =
     * 1, so weight is never 0.
     */
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D vTexture;\n"
            + "uniform vec2 uStep;\n"
            + "uniform float uLevel;\n"
            + "void main(){\n"
            + "  vec4 c = texture2D(vTexture, textureCoordinate);\n"
            + "  vec3 sum = vec3(0.0);\n"
            + "  float weight = 0.0;\n"
            + "  for (int i = -2; i <= 2; i++) {\n"
            + "    for (int j = -2; j <= 2; j++) {\n"
            + "      vec3 s = texture2D(vTexture, textureCoordinate + vec2(float(i), float(j)) * uStep * 2.0).rgb;\n"
            + "      float k = 1.0 - smoothstep(0.0, 0.25, distance(s, c.rgb));\n"
            + "      sum += s * k;\n"
            + "      weight += k;\n"
            + "    }\n"
            + "  }\n"
            + "  vec3 smoothed = mix(c.rgb, sum / weight, uLevel);\n"
            + "  vec3 bright = 1.0 - (1.0 - smoothed) * (1.0 - smoothed);\n"
            + "  gl_FragColor = vec4(mix(smoothed, bright, uLevel * 0.3), c.a);\n"
            + "}";

    private int mHStep;
    private int mHLevel;
    /**
     * 0.2 is what setFilterLevel gives for level 1.
     */
    private float mLevel = 0.2f;

    public SimpleBeautyFilter(Resources res) {
        super(res);
    }

    public void setFilterLevel(int level) {
        // Clamps to 1..5 and divides by 5: level 3 gives 0.6, level 0 gives 0.2 and level 9 gives
        // 1.0.
        mLevel = Math.min(Math.max(level, 1), 5) / 5f;
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, FRAGMENT);
        mHStep = GLES20.glGetUniformLocation(mProgram, "uStep");
        mHLevel = GLES20.glGetUniformLocation(mProgram, "uLevel");
    }

    @Override
    protected void onSizeChanged(int width, int height) {
    }

    @Override
    protected void onSetExpandData() {
        super.onSetExpandData();
        // One texel per axis in texture coordinates, e.g. 1/720 for a 720-wide frame; a zero size
        // would give an infinite step, so 0 is sent instead, which makes every sample the centre
        // pixel.
        GLES20.glUniform2f(mHStep, mWidth > 0 ? 1f / mWidth : 0f, mHeight > 0 ? 1f / mHeight : 0f);
        GLES20.glUniform1f(mHLevel, mLevel);
    }
}
