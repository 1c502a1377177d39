/*
 * Lets the user crop a chosen gallery image; if the crop passes a check, a scaled copy is saved
 * and posted on the event bus. The host calls setGalleryCropBean with the image and orientation.
 * That call loads a downscaled bitmap at once if the views exist, otherwise initViews loads it
 * later. On confirm, CropControl returns a code: 0 keeps the user cropping behind a prompt dialog,
 * while 1 and 2 scale the crop to width 100 or 150 before saving. Back and a completed confirm
 * both close through the host's ICallBack.
 */
package com.test.elive.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.test.elive.bean.GalleryCropEventBean;
import com.test.elive.bean.ResultGalleryEventBean;
import com.test.elive.control.CropControl;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.dialog.CropPromptDialog;
import com.test.elive.ui.widget.gallrey.cropper.CropImageView;
import com.test.elive.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;

public class CropPicFragment extends BaseFragment implements CropPromptDialog.ICallBack {


    @Bind(R.id.civ_pic)
    CropImageView civ_pic;
    @Bind(R.id.tv_right)
    TextView tv_right;
    private String path;
    /**
     * originalBitmap is kept so that reset can restore the uncropped image. croppeBitmap holds the
     * last crop.
     */
    private Bitmap originalBitmap, croppeBitmap;
    private GalleryCropEventBean galleryCropBean;
    private ICallBack callBack;
    private boolean isLand;
    private CropPromptDialog cropPromptDialog;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_crop_pic_layout;
    }

    @Override
    protected void initViews() {
        tv_right.setText("确认");
        civ_pic.setGuidelines(1);
        // In landscape the image view fills the height and wraps its width; in portrait it fills
        // the width and wraps its height.
        if (isLand) {
            LinearLayout.LayoutParams paramsH = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            civ_pic.setLayoutParams(paramsH);
        } else {
            LinearLayout.LayoutParams paramsV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            civ_pic.setLayoutParams(paramsV);
        }

        // The image also loads here because setGalleryCropBean may run before the views exist. A
        // null result leaves the view empty.
        Bitmap bitmap = ImageUtils.zoomBitmap(path);
        if (bitmap != null) {
            originalBitmap = bitmap;
            civ_pic.setImageBitmap(bitmap);
        }
    }

    /**
     * galleryCropBean must be non-null and carry an image, since its path is read right away.
     */
    public void setGalleryCropBean(GalleryCropEventBean galleryCropBean, boolean isLand) {
        this.galleryCropBean = galleryCropBean;
        this.path = galleryCropBean.getImage().path;
        this.isLand = isLand;
        if (civ_pic != null) {
            Bitmap bitmap = ImageUtils.zoomBitmap(path);
            if (bitmap != null) {
                originalBitmap = bitmap;
                civ_pic.setImageBitmap(bitmap);
            }
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_right, R.id.tv_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                if (callBack != null) {
                    callBack.finish();
                }
                break;
            case R.id.tv_reset:
                civ_pic.setImageBitmap(originalBitmap);
                break;
            case R.id.tv_right:
                croppeBitmap = civ_pic.getCroppedImage();
                // The check is repeated for each branch below. A code other than 0, 1 or 2 leaves
                // scaleImage null, so nothing is saved, but the fragment still finishes.
                if (CropControl.get().checkQrCodeZip(croppeBitmap) != 0) {
                    try {
                        if (galleryCropBean != null) {
                            Bitmap scaleImage = null;
                            if (CropControl.get().checkQrCodeZip(croppeBitmap) == 1) {
                                scaleImage = ImageUtils.scaleImageWidth(croppeBitmap, 100);
                            } else if (CropControl.get().checkQrCodeZip(croppeBitmap) == 2) {
                                scaleImage = ImageUtils.scaleImageWidth(croppeBitmap, 150);
                            }
                            if (scaleImage != null) {
                                // The saved file's path overwrites the image's path in place, and
                                // that same image object is posted as the result.
                                galleryCropBean.getImage().path = ImageUtils.saveFilePic(scaleImage);
                                EventBus.getDefault().post(new ResultGalleryEventBean(galleryCropBean.getImage()));
                            }
                        }
                    } catch (Exception e) {
                        // Whatever fails in scaling or saving, control still falls through to
                        // finish below.
                        e.toString();
                    }
                    if (callBack != null) {
                        callBack.finish();
                    }
                } else {
                    // The cropped result is shown so the user can crop again from it, then the
                    // prompt appears.
                    civ_pic.setImageBitmap(croppeBitmap);
                    showCropDialog();
                }
                break;
        }
    }

    private void showCropDialog() {
        // The dialog is created once and reused; this fragment is its callback.
        if (cropPromptDialog == null) {
            cropPromptDialog = new CropPromptDialog(mContext);
            cropPromptDialog.setCallBack(this);
        }
        cropPromptDialog.setTitle("当前素材像素不符合条件", "是否裁剪图片");
        cropPromptDialog.creatView();
    }

    @Override
    public void crop() {

    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public interface ICallBack {
        void finish();
    }
}
