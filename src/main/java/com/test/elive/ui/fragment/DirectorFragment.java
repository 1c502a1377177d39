/*
 * Hosts the director's material panels in a tabbed pager and forwards edit and add actions to a
 * listener set by the host. initViews builds five child fragments in a fixed order: PPT,
 * picture-in-picture, watermark, QR code and text. It pairs them with tab titles from
 * MaterialTypeControl and swaps the pager's scroller, by reflection, for a fixed-speed one. The
 * selected page index drives the add button's label and the VIP badge, and adding on page 1
 * requires VIP. setListener must come before initViews, because initPip hands the listener to the
 * pip fragment at that point.
 */
package com.test.elive.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.androidkun.xtablayout.XTabLayout;
import com.valrito.elive.R;
import com.test.elive.adapter.MyPagerAdapter;
import com.test.elive.common.listener.IDiretorListener;
import com.test.elive.control.LoginControl;
import com.test.elive.control.MaterialTypeControl;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.fragment.directorlist.DirectorPPTFragment;
import com.test.elive.ui.fragment.directorlist.DirectorPipFragment;
import com.test.elive.ui.fragment.directorlist.DirectorQrCodeFragment;
import com.test.elive.ui.fragment.directorlist.DirectorTextFragment;
import com.test.elive.ui.fragment.directorlist.DirectorWaterMark;
import com.test.elive.ui.widget.FixedSpeedScroller;
import com.test.elive.ui.widget.dialog.VipBuyDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DirectorFragment extends BaseFragment implements View.OnClickListener {


    @Bind(R.id.tab_director)
    XTabLayout tab_director;

    @Bind(R.id.tv_edit_location)
    TextView tv_edit_location;
    @Bind(R.id.ll_add_material)
    LinearLayout ll_add_material;
    @Bind(R.id.tv_add_material)
    TextView tv_add_material;
    @Bind(R.id.iv_vip)
    ImageView iv_vip;

    @Bind(R.id.cvp_director)
    ViewPager cvp_director;
    private MyPagerAdapter pagerAdapter;

    /**
     * initViews replaces this list with the titles from MaterialTypeControl. Their order must
     * match mFragment's order for each tab to label the right page.
     */
    private List<String> mTitle = new ArrayList<>();
    private List<Fragment> mFragment = new ArrayList<>();


    private DirectorPPTFragment pptListFragment;
    private DirectorPipFragment pipFragment;
    private DirectorWaterMark waterMarkFragment;
    private DirectorQrCodeFragment qrcodeFragment;
    private DirectorTextFragment textFragment;
    /**
     * Index of the selected page, starting at 0. Both onPageSelected and onClick read it.
     */
    private int mCurrentPosition;

    private IDiretorListener listener;

    private VipBuyDialog vipBuyDialog;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_director_layout;
    }

    @Override
    protected void initViews() {
        mTitle = MaterialTypeControl.get().getTabLists();
        initDirePPT();
        initPip();
        initWaterMark();
        initDireQrCode();
        initText();
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), mTitle, mFragment);
        cvp_director.setAdapter(pagerAdapter);
        // Keeps all five pages alive, so switching tabs does not recreate the child fragments.
        cvp_director.setOffscreenPageLimit(5);
        tab_director.setupWithViewPager(cvp_director);
        tab_director.setTabsFromPagerAdapter(pagerAdapter);
        tab_director.setTabMode(1);
        cvp_director.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Guards against a title list shorter than the page count. For example, with 3
                // titles, selecting page 3 or 4 leaves the label and badge unchanged.
                if (position < mTitle.size()) {
                    tv_add_material.setText("新的" + mTitle.get(position));
                    if (mCurrentPosition == 1) {
                        iv_vip.setVisibility(View.VISIBLE);
                    } else {
                        iv_vip.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // On the first build mCurrentPosition is 0, so the pager opens on the PPT page.
        cvp_director.setCurrentItem(mCurrentPosition);
        try {
            // Replaces ViewPager's private mScroller field by reflection, so page changes use
            // FixedSpeedScroller with an accelerating interpolator. If the field cannot be found
            // or set, the stack trace is printed and the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(cvp_director.getContext(), new AccelerateInterpolator());
            mField.set(cvp_director, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDirePPT() {
        pptListFragment = new DirectorPPTFragment();
        mFragment.add(pptListFragment);
    }

    private void initDireQrCode() {
        qrcodeFragment = new DirectorQrCodeFragment();
        mFragment.add(qrcodeFragment);
    }

    private void initWaterMark() {
        waterMarkFragment = new DirectorWaterMark();
        mFragment.add(waterMarkFragment);
    }

    private void initPip() {
        pipFragment = new DirectorPipFragment();
        // The listener is read at this moment, so a listener set after initViews never reaches the
        // pip fragment.
        pipFragment.setListener(listener);
        mFragment.add(pipFragment);
    }

    private void initText() {
        textFragment = new DirectorTextFragment();
        mFragment.add(textFragment);
    }

    @Override
    protected void initListeners() {
        tv_edit_location.setOnClickListener(this);
        ll_add_material.setOnClickListener(this);
    }

    public void setListener(IDiretorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_location:
                // The listener must be set before any click arrives here, since it is called
                // without a null check.
                listener.initEditeMaterialLocationFragment();
                break;
            case R.id.ll_add_material:
                // Given the order built in initViews, page 1 is the pip page. Users without VIP
                // get the buy dialog instead of the add screen.
                if (mCurrentPosition == 1 && !LoginControl.get().isVip()) {
                    showVipBuyDialog();
                } else {
                    listener.initAddMaterialFragment(mCurrentPosition);
                }
                break;
            default:
                break;
        }
    }

    private void showVipBuyDialog() {
        if (vipBuyDialog == null) {
            vipBuyDialog = new VipBuyDialog(mContext);
        }
        vipBuyDialog.creatView();
    }

    public boolean isPipStart() {
        // Works only after initViews, which creates pipFragment.
        return pipFragment.isPipStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop, each of the five child fragments receives onClick(0), in the order text, pip,
        // watermark, QR code, PPT.
        textFragment.onClick(0);
        pipFragment.onClick(0);
        waterMarkFragment.onClick(0);
        qrcodeFragment.onClick(0);
        pptListFragment.onClick(0);
    }

    /**
     * Re-applies each of the QR code, pip, watermark and text panels whose current index is
     * non-zero. One toast is shown if at least one was re-applied. The PPT panel is not checked.
     */
    public void refreshMaterial() {
        boolean isToast = false;
        if (qrcodeFragment.getCurrentIndex() != 0) {
            isToast = true;
            qrcodeFragment.showQrCode();
        }
        if (pipFragment.getCurrentIndex() != 0) {
            isToast = true;
            pipFragment.showPip();
        }
        if (waterMarkFragment.getCurrentIndex() != 0) {
            isToast = true;
            waterMarkFragment.showWaterMark();
        }
        if (textFragment.getCurrentIndex() != 0) {
            isToast = true;
            textFragment.showText();
        }
        if (isToast) {
            showMessage("素材位置已更新");
        }
    }
}
