/*
 * Handles choosing a picture from the camera or gallery, optionally cropping it, and delivers the
 * resulting file to a CameraResult callback. init stores the activity, reads the screen size and
 * creates the CameraImage helper, which the other calls need. doTakePhoto or gallery starts the
 * pick; the activity result then goes to getPhotoFile. That method resolves a Uri and either
 * starts a crop, whose result returns with code 3333 and is scaled to the crop size, or scales the
 * picture to the screen size. All settings are singleton state, so the latest init or setter
 * applies to every caller.
 */
package com.test.elive.control.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.test.elive.common.BaseSingleton;
import com.test.elive.utils.FileUtils;
import com.test.elive.utils.ImageUtils;
import com.test.elive.utils.StringUtils;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.UriUtils;

import java.io.File;

public class CameraHandler extends BaseSingleton {
    private Activity activity;
    private CameraImage cameraImage;
    private boolean isCrop;
    //裁剪区域
    private int widthCrop = 640;
    /**
     * Defaults give a 640 by 360 crop at 16:9. The size changes only through the four-argument
     * init, the aspect only through the setters.
     */
    private int heightCrop = 360;
    private int aspectX = 16;
    private int aspectY = 9;
    //屏幕宽高，不裁剪时用于缩放图片
    private int widthScreen = 720;
    /**
     * Used only if init never runs; init overwrites both with the display size.
     */
    private int heightScreen = 1280;

    public static CameraHandler get() {
        return getSingleton(CameraHandler.class);
    }

    public void init(Activity activity) {
        this.activity = activity;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        widthScreen = wm.getDefaultDisplay().getWidth();
        heightScreen = wm.getDefaultDisplay().getHeight();

        // Recreated on each init; the result must reach the CameraImage that started the pick, or
        // its photo and crop files are lost.
        cameraImage = new CameraImage(activity);

    }

    public void init(Activity activity, boolean isCrop) {
        this.isCrop = isCrop;
        init(activity);
    }

    /**
     * Crop size and flag are set before the shared init, which leaves them untouched.
     */
    public void init(Activity activity, int widthCrop, int heightCrop, boolean isCrop) {
        this.widthCrop = widthCrop;
        this.heightCrop = heightCrop;
        this.isCrop = isCrop;
        init(activity);
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public void getPhotoFile(Intent data, int requestCode, int resultCode, CameraResult cameraResult) {
        // 0 is Activity.RESULT_CANCELED, so a cancelled pick returns without calling the callback.
        if (resultCode == 0) return;
        Uri uriFile = getCurrentUri(data, requestCode);
        if (uriFile != null) {
            // Codes other than 3004, 3222 and 3333 do nothing even when a Uri was found.
            switch (requestCode) {
                //相机
                case 3004:
                    cameraHandler(cameraResult, uriFile);
                    break;
                //图库
                case 3222:
                    cameraHandler(cameraResult, uriFile);
                    break;
                //裁剪
                case 3333:
                    // Reads CameraImage's crop file rather than the Uri and scales it to widthCrop
                    // by heightCrop.
                    cameraResult.result(ImageUtils.zoomFileXY(cameraImage.getCropFile(), cameraImage.getZoomFile(), widthCrop, heightCrop));
                    break;
            }
        } else {
            ToastUtils.showToast(activity, "获取图片失败！");
        }
    }

    public void getPhotoFileForGallery(Intent data, int requestCode, int resultCode, CameraResult cameraResult) {
        if (resultCode == 0) return;
        // The path comes from the returned Uri, and that file is passed on without cropping or
        // scaling.
        String path = UriUtils.getPath(activity, data.getData());
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            cameraResult.result(file);
        } else {
            ToastUtils.showToast(activity, "获取图片失败！");
        }
    }

    private Uri getCurrentUri(Intent data, int requestCode) {
        Uri uriFile = null;
        if (data != null) {
            uriFile = data.getData();
        }
        // With no Uri in the intent, falls back to the file CameraImage prepared for that request
        // type; null if that file is absent too.
        if (uriFile == null) {
            switch (requestCode) {
                //相机
                case 3004:
                    if (cameraImage.getPhotoFile() != null)
                        uriFile = Uri.fromFile(cameraImage.getPhotoFile());
                    break;
                //图库
                case 3222:
                    if (cameraImage.getPhotoFile() != null)
                        uriFile = Uri.fromFile(cameraImage.getPhotoFile());
                    break;
                //裁剪
                case 3333:
                    if (cameraImage.getCropFile() != null)
                        uriFile = Uri.fromFile(cameraImage.getCropFile());
                    break;
            }
        }
        return uriFile;
    }

    private void cameraHandler(CameraResult cameraResult, Uri uriFile) {
        // The storage check runs only on this path, so crop results with code 3333 skip it.
        if (!FileUtils.isHasSdcard()) {
            ToastUtils.showToast(activity, "未找到存储卡！");
        } else {
            if (isCrop) {
                cameraImage.crop(uriFile, aspectX, aspectY, widthCrop, heightCrop);
            } else {
                String path = ImageUtils.getRealPathFromURI(activity, uriFile);
                // An empty path ends silently: no toast and no callback.
                if (!StringUtils.isEmpty(path)) {
                    File file = new File(path);
                    // Without cropping, the picture is scaled to the display size read in init.
                    cameraResult.result(ImageUtils.zoomFileXY(file, cameraImage.getZoomFile(), widthScreen, heightScreen));
                }
            }
        }
    }

    public void doTakePhoto() {
        // Before init, cameraImage is null and the call does nothing.
        if (cameraImage != null) {
            cameraImage.doTakePhoto();
        }
    }

    public void gallery() {
        if (cameraImage != null) {
            cameraImage.gallery();
        }
    }

    public void setCrop(boolean crop) {
        isCrop = crop;
    }

    public interface CameraResult {
        void result(File file);
    }
}
