/*
 * Shows or hides a text title on the live output, with one title shown at a time. Position 0 hides
 * the title, and any other position draws that item's text into a bitmap sized to the saved TEXT
 * location and shows it there. There is no async step: the bitmap is built and handed to the
 * publisher inside showText.
 */
package com.test.elive.ui.fragment.directorlist;

import android.graphics.Bitmap;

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

public class DirectorTextFragment extends BaseDirectorFragment {

    private int currentIndex;

    @Override
    public void clickItem(BoxMaterialBean item, int postion) {
        // The index is stored before the type check, so showText reads the item that was just
        // clicked.
        currentIndex = postion;
        if (directorType().equals(item.getType())) {
            if (postion == 0) {
                closeText();
            } else {
                showText();
            }
        }
    }

    @Override
    public int setSpandCount() {
        return 1;
    }

    @Override
    public String directorType() {
        return IDirectorType.TEXT;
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
        // Removing the text in use passes position 0 to onClick, which clickItem treats as hiding
        // the title.
        if (currentIndex == index) {
            onClick(0);
        }
    }

    public void closeText() {
        LiveInterface.getInstance().hideTitle();
        ELogClient.sendCustomEvent("关闭文字");
    }

    public void showText() {
        // The title shown before is hidden first so only the new text stays on screen.
        LiveInterface.getInstance().hideTitle();
        MaterialEditeBean titleBean = MaterialLocationControl.getInstance().getLocationByType(mContext, MaterialType.TYPE_TEXT);
        // Without a saved TEXT location nothing is drawn, but the open event below is still
        // logged.
        if (null != titleBean) {
            // The text is drawn at the saved rectangle's size so the bitmap fits the area given to
            // showTitle.
            Bitmap textBitmap = ImageUtils.getNewBitMap(beans.get(currentIndex).getContent(), titleBean.getOriginX(), titleBean.getOriginY(), titleBean.getMaterialWidth(), titleBean.getMaterialHeight());
            LiveInterface.getInstance().showTitle(textBitmap, titleBean.getOriginX(), titleBean.getOriginY(), titleBean.getMaterialWidth(), titleBean.getMaterialHeight());
        }
        ELogClient.sendCustomEvent("开启文字", beans.get(currentIndex).getContent());
    }

    @Override
    public void onRefreshEvent(BaseEventBean eventBean) {
        super.onRefreshEvent(eventBean);
        // Only a local-text-added event reloads the local list; the base class handles every other
        // event.
        if (eventBean.getEventCode() == IEventCode.EVENT_ADD_LOCAL_TEXT)
            refreshLocalAdapter();
    }

}
