/*
 * Singleton of image size checks, each taking either a file path, which is read for its bounds
 * only, or a loaded Bitmap.
 */
package com.test.elive.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.test.elive.common.BaseSingleton;

public class CropControl extends BaseSingleton {
    public static CropControl get() {
        return getSingleton(CropControl.class);
    }

    /**
     * inJustDecodeBounds fills only outWidth and outHeight without loading any pixels; the image
     * passes when its height is at most 100 px.
     */
    public boolean checkWaterMark(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight > 100) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Width must be 100 to 150 and height 100 to 200, both inclusive: 120x180 passes, while
     * 160x160 fails on its width.
     */
    public boolean checkQrCodePx(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float height = options.outHeight;
        float width = options.outWidth;
        if (width >= 100 && width <= 150 && height >= 100 && height <= 200) {
            return true;
        } else {
            return false;
        }

    }

    public boolean checkQrCodePx(Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (width >= 100 && width <= 150 && height >= 100 && height <= 200) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Passes when height/width lies in (1, 2) or, once scaled by 1.5, in (2/3, 4/3): 100x150 gives
     * 1.5 and passes, 100x100 gives 1.0 and passes on the second band, and 200x100 gives 0.5 and
     * fails.
     */
    public boolean checkQrCodeZip(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float height = options.outHeight;
        float width = options.outWidth;
        float ratio = height / width;
        if ((1 < ratio && ratio < 2) || (1 < ratio * 1.5 && ratio * 1.5 < 2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 for the first band, 2 for the second band only and 0 for neither; a ratio of 1.2
     * fits both bands and yields 1.
     */
    public int checkQrCodeZip(Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float ratio = height / width;
        if ((1 < ratio && ratio < 2)) {
            return 1;
        } else if ((1 < ratio * 1.5 && ratio * 1.5 < 2)) {
            return 2;
        } else {
            return 0;
        }
    }
}
