// Stand-in for com.xys.libzxing.zxing.activity.CaptureActivity (not the real library). There is no
// camera here: the picture to scan is the image file whose path is in the intent extra
// EXTRA_IMAGE_PATH ("image_path"). Its QR code is decoded with zxing core and returned as the
// extra "result" with result code 0, the code SetLiveAddressActivity accepts. With no picture or no
// readable QR code the screen finishes with no data, as a cancelled scan does.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

public class CaptureActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "image_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        String text = null;
        if (path != null) {
            try (FileInputStream in = new FileInputStream(path)) {
                text = decode(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                text = null;
            }
        }
        if (text != null) {
            // 0 is Activity.RESULT_CANCELED. The library's scanner instead returns RESULT_OK and
            // puts width and height extras beside result.
            setResult(0, new Intent().putExtra("result", text));
        }
        finish();
    }

    private static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
