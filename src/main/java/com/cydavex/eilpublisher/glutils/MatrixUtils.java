package com.cydavex.eilpublisher.glutils;

import android.opengl.Matrix;

/**
 * Builds the vertex matrices that place an image of one size into a view of another. Types: 0
 * stretches to fill, 1 crops the centre to fill, 2 fits inside centred, 3 fits inside at the
 * start (left/bottom), 4 fits inside at the end (right/top).
 */
public class MatrixUtils {
    public static final int TYPE_FITXY = 0;
    public static final int TYPE_CENTERCROP = 1;
    public static final int TYPE_CENTERINSIDE = 2;
    public static final int TYPE_FITSTART = 3;
    public static final int TYPE_FITEND = 4;

    public static void getMatrix(float[] matrix, int type, int imgWidth, int imgHeight, int viewWidth, int viewHeight) {
        Matrix.setIdentityM(matrix, 0);
        // Any size of 0 or below leaves the identity, which stretches to fill.
        if (imgWidth <= 0 || imgHeight <= 0 || viewWidth <= 0 || viewHeight <= 0 || type == TYPE_FITXY) {
            return;
        }
        float img = (float) imgWidth / imgHeight;
        float view = (float) viewWidth / viewHeight;
        // sx/sy > 1 means the image overflows the view on that axis
        float sx = 1, sy = 1;
        if (type == TYPE_CENTERCROP) {
            // Take a 1920x1080 image (1.78) in a 1080x1080 view (1.0). Crop gives sx = 1.78 and
            // cuts the sides; the inside types give sy = 0.5625 and leave bands above and below.
            if (img > view) {
                sx = img / view;
            } else {
                sy = view / img;
            }
        } else if (img > view) {
            sy = view / img;
        } else {
            sx = img / view;
        }
        float shiftX = 0, shiftY = 0;
        // With sx = 0.5, FITSTART shifts by -0.5, so the quad spans -1..0 (the left half). The
        // translation is applied after the scale.
        if (type == TYPE_FITSTART) {
            shiftX = sx - 1;
            shiftY = sy - 1;
        } else if (type == TYPE_FITEND) {
            shiftX = 1 - sx;
            shiftY = 1 - sy;
        }
        Matrix.translateM(matrix, 0, shiftX, shiftY, 0);
        Matrix.scaleM(matrix, 0, sx, sy, 1);
    }

    /** Mirrors the matrix in place on the chosen axes and returns it. */
    public static float[] flip(float[] m, boolean x, boolean y) {
        // Changes m in place; the returned array is the same one.
        if (x || y) {
            Matrix.scaleM(m, 0, x ? -1 : 1, y ? -1 : 1, 1);
        }
        return m;
    }

    public static float[] scale(float[] m, float x, float y) {
        Matrix.scaleM(m, 0, x, y, 1);
        return m;
    }
}
