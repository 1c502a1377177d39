package com.test.elive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for materials and covers: load, scale, save and text rendering.
 */
public class ImageUtils {
    /** Size a picture for cropping is subsampled toward. */
    private static final int MAX_CROP_SIDE = 1280;

    /**
     * Decodes the file as it is; null when the path is null or not an image.
     */
    public static Bitmap getLocalBitmap(String path) {
        // Full-size decode with no subsampling, so a large photo takes its full pixel memory.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Scales to the given width, keeping the aspect ratio.
     */
    public static Bitmap scaleImageWidth(Bitmap bitmap, int width) {
        // The height rounds to nearest and is at least 1: 1000x400 scaled to width 250 gives
        // 250x100.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales the picture at path to the given height, keeping the aspect ratio; null when it
     * cannot be decoded.
     */
    public static Bitmap zoomBitmapH(String path, int height) {
        Bitmap bitmap = getLocalBitmap(path);
        if (bitmap == null) {
            return null;
        }
        // The width follows the height ratio and is at least 1: 800x600 scaled to height 300 gives
        // 400x300.
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Loads the picture subsampled while both sides stay at least MAX_CROP_SIDE, so a large photo
     * does not load at full size.
     */
    public static Bitmap zoomBitmap(String path) {
        return decodeWithin(path, MAX_CROP_SIDE, MAX_CROP_SIDE);
    }

    /**
     * Saves as PNG (keeps transparency) under the app's material folder and returns the path.
     */
    public static String saveFilePic(Bitmap bitmap) throws IOException {
        // The folder is on shared external storage and is created on first use; failing to create
        // it throws IOException.
        File dir = new File(Environment.getExternalStorageDirectory(), "elive/material");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name is a millisecond timestamp, so two saves in the same millisecond write the same
        // file and the second replaces the first.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG);
        return file.getAbsolutePath();
    }

    /**
     * Draws white text centred on a transparent width x height bitmap; the text size follows the
     * height and shrinks until the line fits the width. originX/originY only place the bitmap
     * later, the picture itself starts at 0,0.
     */
    public static Bitmap getNewBitMap(String text, int originX, int originY, int width, int height) {
        // Sides below 1 are raised to 1, because createBitmap rejects a zero size; empty text
        // returns the fully transparent bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (StringUtils.isEmpty(text)) {
            return bitmap;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The starting size is 60% of the height, e.g. height 50 gives text size 30.
        paint.setTextSize(height * 0.6f);
        float textWidth = paint.measureText(text);
        if (textWidth > width * 0.95f) {
            // Shrinks in proportion so the line fills 95% of the width: width 200 and a measured
            // 250 at size 30 gives 30 * 190 / 250 = 22.8.
            paint.setTextSize(paint.getTextSize() * width * 0.95f / textWidth);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this puts the middle of the glyphs at half the height.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        // With CENTER alignment, x is the horizontal middle of the text.
        new Canvas(bitmap).drawText(text, width / 2f, baseline, paint);
        return bitmap;
    }

    /**
     * Writes src scaled to fit within width x height (never enlarged) as JPEG to dst and returns
     * dst; returns src unchanged when it cannot be decoded or written.
     */
    public static File zoomFileXY(File src, File dst, int width, int height) {
        if (src == null || dst == null) {
            return src;
        }
        // The subsampled decode keeps memory low; the exact scale below finishes the fit.
        Bitmap bitmap = decodeWithin(src.getAbsolutePath(), width, height);
        if (bitmap == null) {
            return src;
        }
        // The scale is capped at 1, so a smaller picture is never enlarged: a 4000x2000 decode
        // into 1280x1280 gives 0.32 and 1280x640.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        try {
            writeBitmap(bitmap, dst, Bitmap.CompressFormat.JPEG);
            return dst;
        } catch (IOException e) {
            // On a write failure the source is returned, and dst may be left partly written.
            e.printStackTrace();
            return src;
        }
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        return UriUtils.getPath(context, uri);
    }

    /**
     * Decodes with the largest power-of-two subsampling that keeps the picture at least as big as
     * width x height.
     */
    private static Bitmap decodeWithin(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // No size means the file is missing or is not a decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubling stops before either side would drop under the target: 5000x3000 for 1280x1280
        // gives sample 2 (2500x1500), since 4 would make the height 750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 only affects JPEG; PNG is lossless. The stream is closed even when
            // encoding fails.
            if (!bitmap.compress(format, 90, out)) {
                throw new IOException("cannot encode " + file);
            }
        } finally {
            out.close();
        }
    }
}
