/*
 * Hosts the add-material screens as tabs over a view pager. initViews builds five child fragments
 * in a fixed order (PPT, picture-in-picture, watermark, QR code, text) and pairs them with tab
 * titles from MaterialTypeControl. The selected page is tracked in mCurrentPosition.
 * onRefreshEvent routes gallery and video results by that position to the page being shown, so the
 * order of fragments and the indices checked there must stay in step. A callback, if one is set,
 * is told whenever the fragment is shown again.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;

import butterknife.Bind;

import com.androidkun.xtablayout.XTabLayout;
import com.valrito.elive.R;
import com.test.elive.adapter.MyPagerAdapter;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.ResultGalleryEventBean;
import com.test.elive.bean.ResultVideoEventBean;
import com.test.elive.common.type.IEventCode;
import com.test.elive.control.MaterialTypeControl;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.FixedSpeedScroller;
import com.test.elive.ui.widget.NoScrollViewPager;
import com.test.elive.ui.widget.gallrey.Image;
import com.test.elive.ui.widget.gallrey.VideoInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AddMaterialFragment extends BaseFragment {

    @Bind(R.id.tab_add_material)
    XTabLayout tab_add_material;
    @Bind(R.id.cvp_add_fragment)
    NoScrollViewPager cvp_add_fragment;
    private List<String> tablist;
    /**
     * Filled in page order by the init methods: index 0 is PPT, 1 picture-in-picture, 2 watermark,
     * 3 QR code and 4 text. onRefreshEvent relies on these indices.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    /**
     * Index of the page being shown. onPageSelected and setmCurrentPosition keep it current, and
     * it decides which child fragment receives a result.
     */
    private int mCurrentPosition;
    private AddPPTFragment addPPTFragment;
    private AddPipFragment addPipFragment;
    private AddWaterMarkFragment addWaterMarkFragment;
    private AddQrCodeFragment addQrCodeFragment;
    private AddTextFragment addTextFragment;
    private ICallBack callBack;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_material_layout;
    }

    @Override
    protected void initViews() {
        tablist = MaterialTypeControl.get().getTabLists();
        // The call order fixes the page order, because each init method appends its fragment to
        // the fragments list.
        initAddPPTFragment();
        initAddPipFragment();
        initAddWaterMarkFragment();
        initAddQrCodeFragment();
        initAddTextFragment();
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), tablist, fragments);
        cvp_add_fragment.setAdapter(pagerAdapter);
        // A limit of 5 keeps every page alive from any position, since with five pages the
        // farthest page is four away. Each child fragment's views therefore persist while the user
        // switches tabs.
        cvp_add_fragment.setOffscreenPageLimit(5);
        tab_add_material.setupWithViewPager(cvp_add_fragment);
        tab_add_material.setTabsFromPagerAdapter(pagerAdapter);
        tab_add_material.setTabMode(1);
        cvp_add_fragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies a position that was stored through setmCurrentPosition before the views existed.
        cvp_add_fragment.setCurrentItem(mCurrentPosition);
        try {
            Field mField;
            // Replaces the pager's private mScroller field through reflection, so page changes
            // animate with FixedSpeedScroller and an accelerating interpolator. If the field
            // cannot be found or set, the exception is printed and the default scroller stays.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(cvp_add_fragment.getContext(),
                    new AccelerateInterpolator());
            mField.set(cvp_add_fragment, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * May be called before initViews. The position is then stored and applied when the pager is
     * set up; if the pager already exists, it is applied at once.
     */
    public void setmCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
        if (cvp_add_fragment != null) {
            cvp_add_fragment.setCurrentItem(mCurrentPosition);
        }
    }

    private void initAddTextFragment() {
        addTextFragment = new AddTextFragment();
        fragments.add(addTextFragment);
    }

    private void initAddQrCodeFragment() {
        addQrCodeFragment = new AddQrCodeFragment();
        fragments.add(addQrCodeFragment);
    }

    private void initAddWaterMarkFragment() {
        addWaterMarkFragment = new AddWaterMarkFragment();
        fragments.add(addWaterMarkFragment);
    }

    private void initAddPipFragment() {
        addPipFragment = new AddPipFragment();
        fragments.add(addPipFragment);
    }

    private void initAddPPTFragment() {
        addPPTFragment = new AddPPTFragment();
        fragments.add(addPPTFragment);
    }

    @Override
    public void onRefreshEvent(BaseEventBean event) {
        super.onRefreshEvent(event);
        // A gallery image goes to the PPT page at position 0, the watermark page at 2 or the QR
        // code page at 3. On any other page the image is ignored; for example, a result that
        // arrives while the position is 1 is dropped.
        if (event.getEventCode() == IEventCode.EVENT_GALLERY_RESULT) {
            ResultGalleryEventBean bean = (ResultGalleryEventBean) event;
            if (bean != null && bean.getImage() != null) {
                Image image = bean.getImage();
                // ppt
                if (mCurrentPosition == 0) {
                    if (addPPTFragment != null) {
                        addPPTFragment.setGalleryResult(image);
                    }
                    // 水印
                } else if (mCurrentPosition == 2) {
                    if (addWaterMarkFragment != null) {
                        addWaterMarkFragment.setGalleryResult(image);
                    }
                } else if (mCurrentPosition == 3) {
                    if (addQrCodeFragment != null) {
                        addQrCodeFragment.setGalleryResult(image);
                    }
                }
            }
        } else if (event.getEventCode() == IEventCode.EVENT_VIDEO_RESULT) {
            ResultVideoEventBean videoEventBean = (ResultVideoEventBean) event;
            if (videoEventBean != null && videoEventBean.getVideoInfo() != null) {
                VideoInfo videoInfo = videoEventBean.getVideoInfo();
                // 画中画
                if (mCurrentPosition == 1) {
                    addPipFragment.setVideoResult(videoInfo);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to shown, with a callback registered, notifies the callback; hiding the
        // fragment does not.
        if (!hidden && callBack != null) {
            callBack.visible();
        }
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public interface ICallBack {
        void visible();
    }
}
