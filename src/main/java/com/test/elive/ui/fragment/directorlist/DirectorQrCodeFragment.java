/*
 * Shows or hides a QR code image on the live output using watermark slot 3, one item at a time.
 * Position 0 hides the image, and any other position loads that item's bitmap and places it. Local
 * items are read from a file at once, and remote items are fetched with Glide and placed when the
 * load finishes. setQrcodeBitmap keeps the saved QR width and derives the height from the image's
 * aspect ratio.
 */
package com.test.elive.ui.fragment.directorlist;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.director.MaterialEditeBean;
import com.test.elive.bean.director.MaterialType;
import com.test.elive.common.type.IDirectorType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.control.MaterialLocationControl;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.utils.ImageUtils;

public class DirectorQrCodeFragment extends BaseDirectorFragment {

    private int currentIndex;

    @Override
    public void clickItem(BoxMaterialBean item ,int postion) {
        // The index is stored before the type check, so it tracks the last click even for items of
        // another type.
        currentIndex = postion;
        if (directorType().equals(item.getType())) {
            if (postion == 0) {
                closeQrCode();
            } else {
                showQrCode();
            }
        }
    }

    @Override
    public int setSpandCount() {
        return 2;
    }

    @Override
    public String directorType() {
        return IDirectorType.QRCODE;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void changeCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public void delete(int index) {
        if (currentIndex == index) {
            // Removing the item that is in use passes position 0 to onClick, which clickItem
            // treats as hiding the QR code.
            onClick(0);
        }
    }

    public void closeQrCode() {
        LiveInterface.getInstance().hideWaterMark(3);
        ELogClient.sendCustomEvent("关闭二维码");
    }

    public void showQrCode() {
        // The old image is removed first, so slot 3 stays empty if the new image cannot be loaded.
        LiveInterface.getInstance().hideWaterMark(3);
        BoxMaterialBean bean = beans.get(currentIndex);
        if (bean != null) {
            if (bean.isLoacl()) {
                Bitmap map = ImageUtils.getLocalBitmap(bean.getContent());
                if (map != null) {
                    setQrcodeBitmap(map);
                } else {
                    // A local file that has been deleted shows a message instead, and the open
                    // event below is still logged.
                    showMessage("图片已删除不能使用！");
                }
            } else {
                // A remote image is placed later from Glide's callback, after showQrCode has
                // already returned.
                Glide.with(mContext).load(bean.getContent()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setQrcodeBitmap(resource);
                    }
                });
            }
            ELogClient.sendCustomEvent("开启二维码",bean.getContent());
        }
    }

    private void setQrcodeBitmap(Bitmap bitmap) {
        MaterialEditeBean qrBean = MaterialLocationControl.getInstance().getLocationByType(mContext, MaterialType.TYPE_QR_CODE);
        if (null != qrBean) {
            // The height is scaled so the image keeps its shape at the saved width; a 400x600
            // bitmap at width 200 gives 600*200/400 = 300, and integer division drops any
            // fraction.
            int qrHeight = bitmap.getHeight() * qrBean.getMaterialWidth() / bitmap.getWidth();
            // The derived height is passed back to the location bean before the image is shown at
            // that height.
            qrBean.reCkeckQrCode(qrHeight);
            LiveInterface.getInstance().showWaterMark(bitmap, qrBean.getOriginX(), qrBean.getOriginY(), qrBean.getMaterialWidth(), qrHeight, false, 3);
        }
    }

    @Override
    public void onRefreshEvent(BaseEventBean eventBean) {
        super.onRefreshEvent(eventBean);
        // Only a local-QR-added event reloads the local list; the base class handles every other
        // event.
        if (eventBean.getEventCode() == IEventCode.EVENT_ADD_LOCAL_QRCODE)
            refreshLocalAdapter();
    }

}
