/*
 * Runs picture-in-picture playback from a list of pip sources: clicking position 0 closes the
 * player and clicking any other position plays that item. Each source's subtype sets how it is
 * played: a LIVEID item goes through DirectorPipPresenter to get a url, and other items are played
 * from their content string, after checking that LOCAL files exist. Either path ends in
 * responsePiPUrl, which frames the player using the saved PIP location and starts it. mIsPipStart
 * is the shared flag that tells closePip and showPip whether there is a running player to stop
 * first.
 */
package com.test.elive.ui.fragment.directorlist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.valrito.elive.R;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.director.MaterialEditeBean;
import com.test.elive.bean.director.MaterialType;
import com.test.elive.common.listener.IDiretorListener;
import com.test.elive.common.type.IDirectorType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IPipSubType;
import com.test.elive.control.MaterialLocationControl;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.ui.presenter.directorlist.BaseDirectorPresenter;
import com.test.elive.ui.presenter.directorlist.DirectorPipPresenter;
import com.test.elive.ui.view.DirectorPipView;

import java.io.File;

public class DirectorPipFragment extends BaseDirectorFragment implements DirectorPipView {

    /**
     * Set by responsePiPUrl once playback starts and cleared when closePip or showPip stops the
     * player, so a stop is only sent while something is playing.
     */
    private boolean mIsPipStart;
    /**
     * Decoded once in initViews and reused as the frame behind the player on each responsePiPUrl.
     */
    private Bitmap mBgPip;
    private int currentIndex;
    private DirectorPipPresenter presenter;
    /**
     * Set through setListener; showPip calls it while replacing a running player, so it must be
     * set before a second source is shown.
     */
    private IDiretorListener listener;

    @Override
    public void onCreateIn() {
        // The presenter is created and attached before the base setup because setDirectorPresenter
        // returns this field, which would otherwise still be null.
        presenter = new DirectorPipPresenter();
        presenter.attachView(this);
        super.onCreateIn();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mBgPip = BitmapFactory.decodeResource(getResources(), R.drawable.pipbg);
    }

    @Override
    public void clickItem(BoxMaterialBean item, int postion) {
        // The index is stored even when the item type does not match, so getCurrentIndex follows
        // the last click.
        currentIndex = postion;
        if (directorType().equals(item.getType())) {
            // Position 0 is the close entry; every other position starts that item.
            if (postion == 0) {
                closePip();
            } else {
                showPip();
            }
        }
    }

    @Override
    public int setSpandCount() {
        return 1;
    }

    @Override
    public String directorType() {
        return IDirectorType.PINP;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void changeCurrentIndex(int index) {
        currentIndex = index;
    }

    public void closePip() {
        // Nothing is stopped when no player is running, but the close event is still logged.
        if (mIsPipStart) {
            LiveInterface.getInstance().hidePlayerBg();
            LiveInterface.getInstance().stopPlay();
            LiveInterface.getInstance().closePlay();
            mIsPipStart = false;
        }
        ELogClient.sendCustomEvent("关闭画中画");
    }

    public void showPip() {
        // A running player is stopped and closed first so the new source does not open over the
        // old one.
        if (mIsPipStart) {
            LiveInterface.getInstance().hidePlayerBg();
            LiveInterface.getInstance().stopPlay();
            LiveInterface.getInstance().closePlay();
            listener.removeMessages(-1401);
            mIsPipStart = false;
        }
        // For a LIVEID item the content is an id rather than a url, and playback only starts when
        // the presenter calls responsePiPUrl back.
        if (IPipSubType.LIVEID.equals(beans.get(currentIndex).getSubtype())) {
            presenter.requestPiPUrl(beans.get(currentIndex).getContent());
        } else {
            if (IPipSubType.LOCAL.equals(beans.get(currentIndex).getSubtype())) {
                File file = new File(beans.get(currentIndex).getContent());
                // A missing local file stops here with a message, so no player is opened and
                // mIsPipStart keeps the false value set above.
                if (!file.exists()) {
                    showMessage("视频不存在！");
                    return;
                }
            }
            responsePiPUrl(beans.get(currentIndex).getContent());
        }
    }

    public void setListener(IDiretorListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseDirectorPresenter setDirectorPresenter() {
        return presenter;
    }

    @Override
    public void delete(int index) {
        // Removing the item that is in use passes position 0 to onClick, the entry that clickItem
        // treats as close.
        if (currentIndex == index) {
            onClick(0);
        }
    }

    @Override
    public void responsePiPUrl(String url) {
        MaterialEditeBean bean = MaterialLocationControl.getInstance().getLocationByType(mContext, MaterialType.TYPE_PIP);
        // Without a saved PIP location the url is still played, but with no frame or position set.
        if (null != bean) {
            // The frame fills the whole saved rectangle; for origin (100,50) and size 320x180 the
            // video gets (105,55) at 310x170.
            LiveInterface.getInstance().showPlayerBg(mBgPip, bean.getOriginX(), bean.getOriginY(), bean.getMaterialWidth(), bean.getMaterialHeight());
            // the video sits 5px inside the background frame
            LiveInterface.getInstance().setPlayPosition(bean.getOriginX() + 5, bean.getOriginY() + 5, bean.getMaterialWidth() - 10, bean.getMaterialHeight() - 10);
        }
        LiveInterface.getInstance().openPlay(url);
        LiveInterface.getInstance().startPlay(url);
        // Set only after openPlay and startPlay have been called, so closePip and showPip can stop
        // this player later.
        mIsPipStart = true;
        ELogClient.sendCustomEvent("开启画中画", url);
    }

    public boolean isPipStart() {
        return mIsPipStart;
    }

    @Override
    public void onRefreshEvent(BaseEventBean eventBean) {
        super.onRefreshEvent(eventBean);
        // Only a local-pip-added event reloads the local item list; the base class handles every
        // other event.
        if (eventBean.getEventCode() == IEventCode.EVENT_ADD_LOCAL_PINP)
            refreshLocalAdapter();
    }

}
