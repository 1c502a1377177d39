/*
 * Lists picture materials in two columns and controls the live stream's picture overlay from them.
 * Selecting position 0 stops the overlay. Any other item of this type starts it, from a local file
 * decoded directly or from a remote address loaded through Glide. The selected index is kept here
 * and returned to the base class, and deleting the selected item runs the close path.
 */
package com.test.elive.ui.fragment.directorlist;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.type.IDirectorType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.utils.ImageUtils;

/**
 * ppt素材页面
 *
 */
public class DirectorPPTFragment extends BaseDirectorFragment {

    private int currentIndex;  //当前选中的位置

    @Override
    public void clickItem(BoxMaterialBean bean,int index) {
        currentIndex = index;
        // An item of another type is still recorded as selected but neither starts nor stops the
        // overlay.
        if (directorType().equals(bean.getType())) {
            if (index == 0) {
                closePPT();//关闭ppt
            } else {
                showPPT();//显示ppt
            }
        }
    }


    @Override
    public int setSpandCount() {
        return 2;
    }

    @Override
    public String directorType() {
        return IDirectorType.PPT;
    }


    public void closePPT() {
        LiveInterface.getInstance().stopPic();
        ELogClient.sendCustomEvent("关闭 PPT");
    }


    public void showPPT() {
        // currentIndex was just set by clickItem, so this reads the bean that was tapped.
        BoxMaterialBean bean = beans.get(currentIndex);
        if(bean==null){
            return;
        }
        if(bean.isLoacl()){
            Bitmap bitmap = ImageUtils.getLocalBitmap(bean.getContent());
            // A local file that can no longer be decoded shows a notice instead of starting the
            // overlay.
            if(bitmap!=null)LiveInterface.getInstance().startPic(bitmap);
            else showMessage("图片已删除不能使用！");
        }else{
            // The index is captured so that the later callback can compare it with the selection
            // when the image arrives.
            final int index = currentIndex;
            Glide.with(mContext)
                    .load(bean.getContent())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // A picture picked or closed since then wins over this late load.
                            if (index == currentIndex) LiveInterface.getInstance().startPic(resource);
                        }
                    });
        }

        // The event is logged as soon as loading starts, so for a remote item the picture may not
        // be on the stream yet.
        ELogClient.sendCustomEvent("开启PPT",bean.getContent());
    }


    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void changeCurrentIndex(int index) {
        this.currentIndex = index;
    }

    @Override
    public void delete(int index) {
        // Deleting the selected item goes through onClick(0), which selects the close item at
        // position 0 and so stops the overlay.
        if(currentIndex == index){
            //当前选中，执行关闭
            onClick(0);
        }
    }

    @Override
    public void onRefreshEvent(BaseEventBean event) {
        super.onRefreshEvent(event);
        // Adding a local PPT reloads the local group from the DAO and rebuilds the list.
        if(event.getEventCode() == IEventCode.EVENT_ADD_LOCAL_PPT){
            //刷新本地视图
            refreshLocalAdapter();
        }
    }

}
