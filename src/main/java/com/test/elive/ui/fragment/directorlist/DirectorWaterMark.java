/*
 * Shows or hides an image watermark on the live output using watermark slot 2, one item at a time.
 * Position 0 hides it, and any other position loads that item's bitmap, from a local file at once
 * or remotely through Glide, and places it. A remote load records which index asked for it, so a
 * result that arrives after the selection has changed is dropped. setWaterMarkBitmap keeps the
 * saved height and derives the width from the image's aspect ratio.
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

public class DirectorWaterMark extends BaseDirectorFragment {

    private int currentIndex;

    @Override
    public void clickItem(BoxMaterialBean item, int postion) {
        // This is the field the late Glide callback compares against, so every click here can make
        // a pending remote load obsolete.
        currentIndex = postion;
        if (directorType().equals(item.getType())) {
            if (postion == 0) {
                closeWaterMark();
            } else {
                showWaterMark();
            }
        }
    }

    @Override
    public int setSpandCount() {
        return 1;
    }

    @Override
    public String directorType() {
        return IDirectorType.WATERMARK;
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
            // Removing the watermark in use passes position 0 to onClick, which clickItem treats
            // as hiding the watermark.
            onClick(0);
        }
    }

    public void closeWaterMark() {
        LiveInterface.getInstance().hideWaterMark(2);
        ELogClient.sendCustomEvent("关闭水印");
    }

    public void showWaterMark() {
        // Slot 2 is cleared first so the old image does not stay up while a new one loads or if it
        // fails.
        LiveInterface.getInstance().hideWaterMark(2);
        BoxMaterialBean bean = beans.get(currentIndex);
        if (bean != null) {
            if (bean.isLoacl()) {
                Bitmap bitmap = ImageUtils.getLocalBitmap(bean.getContent());
                if (bitmap != null) {
                    setWaterMarkBitmap(bitmap);
                } else {
                    // A local file that has been deleted shows a message instead, and the open
                    // event below is still logged.
                    showMessage("图片已删除不能使用！");
                }
            } else {
                // Captures the index at request time so the callback can compare it with
                // currentIndex when the image arrives.
                final int index = currentIndex;
                Glide.with(mContext).load(beans.get(currentIndex).getContent()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // An item picked or the watermark hidden since then wins over this late load.
                        if (index == currentIndex) {
                            setWaterMarkBitmap(resource);
                        }
                    }
                });
            }
            // Logged when the load is requested, before a remote image has arrived.
            ELogClient.sendCustomEvent("开启水印", beans.get(currentIndex).getContent());
        }
    }

    private void setWaterMarkBitmap(Bitmap bitmap) {
        MaterialEditeBean watermarkBeen = MaterialLocationControl.getInstance().getLocationByType(mContext, MaterialType.TYPE_WATER_MARK);
        if (null != watermarkBeen) {
            // The width is scaled so the image keeps its shape at the saved height; a 300x100
            // bitmap at height 60 gives 300*60/100 = 180, and integer division drops any fraction.
            int watermarkWidth = bitmap.getWidth() * watermarkBeen.getMaterialHeight() / bitmap.getHeight();
            LiveInterface.getInstance().showWaterMark(bitmap, watermarkBeen.getOriginX(), watermarkBeen.getOriginY(), watermarkWidth, watermarkBeen.getMaterialHeight(), true,2);
        }
    }

    @Override
    public void onRefreshEvent(BaseEventBean eventBean) {
        super.onRefreshEvent(eventBean);
        // Only a local-watermark-added event reloads the local list; the base class handles every
        // other event.
        if (eventBean.getEventCode() == IEventCode.EVENT_ADD_LOCAL_WATERMARK)
            refreshLocalAdapter();
    }

}
