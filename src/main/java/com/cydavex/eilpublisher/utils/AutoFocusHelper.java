package com.cydavex.eilpublisher.utils;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;

public class AutoFocusHelper {

    public enum AutoFocusMode {
        CONTINUOUS_PICTURE, AUTO;

        public int switchToCamera2FocusMode() {
            // Every value other than AUTO maps to continuous-picture focus, so a new enum constant
            // would get that mode too.
            return this == AUTO ? CaptureRequest.CONTROL_AF_MODE_AUTO
                    : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
        }
    }

    /** One empty region of weight 0, which lets the device choose the metering area. */
    public static MeteringRectangle[] getZeroWeightRegion() {
        // Weight 0 is below the minimum metering weight, so the region carries no metering
        // request.
        return new MeteringRectangle[]{new MeteringRectangle(0, 0, 0, 0, 0)};
    }

    /** Centred crop of the active array for a digital zoom ratio, clamped to the device maximum. */
    public static Rect cropRegionForZoom(CameraCharacteristics characteristics, float zoom) {
        Rect sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Float max = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // Without an active array size there is nothing to crop, and callers get null.
        if (sensor == null) {
            return null;
        }
        // The ratio is kept between 1 and the device maximum; below 1 the crop would be larger
        // than the sensor. A 4000x3000 array at zoom 2 gives halves of 1000 and 750, so the crop
        // is 2000x1500 around the centre.
        float ratio = Math.max(1f, max == null ? zoom : Math.min(zoom, max));
        int halfW = (int) (sensor.width() / 2f / ratio);
        int halfH = (int) (sensor.height() / 2f / ratio);
        return new Rect(sensor.centerX() - halfW, sensor.centerY() - halfH,
                sensor.centerX() + halfW, sensor.centerY() + halfH);
    }
}
