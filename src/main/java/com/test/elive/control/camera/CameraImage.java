/*
 * Starts the camera, gallery and crop activities. Before starting them, it remembers which file
 * the camera or crop output will be written to. The host activity gets the results in
 * onActivityResult and then reads getPhotoFile or getCropFile. Those return null before the
 * matching call.
 */
package com.test.elive.control.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera, gallery and crop activities for CameraHandler (request codes 3004, 3222 and
 * 3333) and names the files they write into, under the app's pictures folder.
 */
public class CameraImage {
    private final Activity activity;
    private File photoFile;
    private File cropFile;

    public CameraImage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new timestamped file and replaces the remembered one, so only the latest
     * capture can be found through getPhotoFile.
     */
    public void doTakePhoto() {
        photoFile = newFile("photo");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, 3004);
    }

    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 3222);
    }

    /**
     * With return-data false, the cropped image goes to cropFile as JPEG rather than into the
     * result intent. The aspect and output sizes are passed through unchanged.
     */
    public void crop(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        cropFile = newFile("crop");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        activity.startActivityForResult(intent, 3333);
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public File getCropFile() {
        return cropFile;
    }

    /** A new file for a scaled copy, so an earlier copy still being uploaded is not overwritten. */
    public File getZoomFile() {
        return newFile("zoom");
    }

    /**
     * Falls back to internal storage when getExternalFilesDir returns null. Files are named
     * prefix_<millis>.jpg, for example photo_<millis>.jpg, so two calls within the same
     * millisecond would get the same name.
     */
    private File newFile(String prefix) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }
}
