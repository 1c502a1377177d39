/*
 * Shows one live channel's details and lets the user edit, inspect and delete it. onCreateBefore
 * attaches a LiveDetailPresenter, initIntent reads the channel id and edit flag, and initView adds
 * a LiveDetailFragment into the collapsible base-info container when the id is nonzero. Detail
 * data arrives as an EVENT_LIVE_DETAIL event, refreshData fills the screen, and only VIP users see
 * addresses and get viewer counts fetched through the presenter. Clicks all go through
 * onViewClicked; back handling consults the fragment's edit state, and a confirmed delete goes
 * through the presenter to delectSuccess, which closes the screen.
 */
package com.test.elive.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.LiveDetailEventBean;
import com.test.elive.common.listener.IOnClickListener;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IHelpType;
import com.test.elive.control.LoginControl;
import com.test.elive.control.SetInfoControl;
import com.test.elive.http.response.LiveDetailBean;
import com.test.elive.http.response.LiveViewCountBean;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.fragment.LiveDetailFragment;
import com.test.elive.ui.presenter.LiveDetailPresenter;
import com.test.elive.ui.view.LiveDetailView;
import com.test.elive.ui.widget.dialog.BackDialog;
import com.test.elive.ui.widget.dialog.CustomDialog;
import com.test.elive.ui.widget.dialog.VipBuyDialog;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.view.KeyboardAdjustUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements LiveDetailView so the attached presenter can report through loadEnd, requestSuccess,
 * delectEnd, delectSuccess and showMessageInCenter.
 */
public class LiveDetailActivity extends BaseFragmentActivity implements LiveDetailView {


    /**
     * Bound fields are package-private rather than private because the binder class in this
     * package assigns them directly; a private field would stop that assignment from compiling.
     */
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_right)
    TextView tv_right;
    @Bind(R.id.sv_content)
    ScrollView sv_content;
    @Bind(R.id.fl_base_info)
    FrameLayout fl_base_info;
    @Bind(R.id.iv_info_pull)
    ImageView iv_info_pull;
    @Bind(R.id.tv_info_pull)
    TextView tv_info_pull;
    @Bind(R.id.tv_comment)
    TextView tv_comment;
    @Bind(R.id.tv_details_dec)
    TextView tv_details_dec;
    @Bind(R.id.tv_ad)
    TextView tv_ad;
    @Bind(R.id.tv_watch_num)
    TextView tv_watch_num;
    @Bind(R.id.tv_num_coefficient)
    TextView tv_num_coefficient;
    @Bind(R.id.tv_num_room_pwd)
    TextView tv_num_room_pwd;
    @Bind(R.id.tv_live_people_num)
    TextView tv_live_people_num;
    @Bind(R.id.iv_live_people_num)
    ImageView iv_live_people_num;
    @Bind(R.id.tv_back_people_num)
    TextView tv_back_people_num;
    @Bind(R.id.iv_back_people_num)
    ImageView iv_back_people_num;
    @Bind(R.id.tv_show_people_num)
    TextView tv_show_people_num;
    @Bind(R.id.iv_show_people_num)
    ImageView iv_show_people_num;
    @Bind(R.id.tv_info_liveid)
    TextView tv_info_liveid;
    @Bind(R.id.rl_info_push_url)
    RelativeLayout rl_info_push_url;
    @Bind(R.id.ll_info_push_url)
    LinearLayout ll_info_push_url;
    @Bind(R.id.tv_info_push_url)
    TextView tv_info_push_url;
    @Bind(R.id.iv_info_push_url)
    ImageView iv_info_push_url;
    @Bind(R.id.rl_info_hls)
    RelativeLayout rl_info_hls;
    @Bind(R.id.ll_info_hls)
    LinearLayout ll_info_hls;
    @Bind(R.id.tv_info_hls)
    TextView tv_info_hls;
    @Bind(R.id.iv_info_hls)
    ImageView iv_info_hls;
    @Bind(R.id.rl_info_rtmp)
    RelativeLayout rl_info_rtmp;
    @Bind(R.id.ll_info_rtmp)
    LinearLayout ll_info_rtmp;
    @Bind(R.id.tv_info_rtmp)
    TextView tv_info_rtmp;
    @Bind(R.id.iv_info_rtmp)
    ImageView iv_info_rtmp;
    @Bind(R.id.rl_play_url)
    RelativeLayout rl_play_url;
    @Bind(R.id.ll_play_url)
    LinearLayout ll_play_url;
    @Bind(R.id.tv_play_url)
    TextView tv_play_url;
    @Bind(R.id.iv_play_url)
    ImageView iv_play_url;
    @Bind(R.id.pb_live_people_num)
    ProgressBar pb_live_people_num;
    @Bind(R.id.pb_back_people_num)
    ProgressBar pb_back_people_num;
    @Bind(R.id.pb_show_people_num)
    ProgressBar pb_show_people_num;

    /**
     * Created in initView for every screen, but attached to the layout only when mLiveId is
     * nonzero.
     */
    private LiveDetailFragment liveDetailFragment;
    /**
     * Last detail received with an EVENT_LIVE_DETAIL event; refreshData reads it, so it must be
     * assigned before that call.
     */
    private LiveDetailBean.DataBean dataBean;
    /**
     * Most recent cancel dialog, kept so onDestroy can close it.
     */
    private BackDialog backDialog;
    private VipBuyDialog vipBuyDialog;
    /**
     * Channel id from the intent; 0 means none was passed, which keeps the content hidden at start
     * and makes a confirmed delete do nothing.
     */
    private int mLiveId;
    private LiveDetailPresenter presenter;
    /**
     * Edit flag from the intent; when true and the status is the live-available one, refreshData
     * starts in save mode and toggles the base-info panel.
     */
    private boolean isEdite;

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        // The presenter must exist before any click or event handler runs, since delete and count
        // requests go through it.
        presenter = new LiveDetailPresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_live_detail;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras have defaults, so a missing key gives id 0 and edit off rather than an
            // error.
            mLiveId = intent.getIntExtra("mLiveId", 0);
            isEdite = intent.getBooleanExtra("isEdite", false);
        }
    }

    @Override
    public void initView() {
        super.initView();

        liveDetailFragment = new LiveDetailFragment();
        // The fragment is handed mLiveId, so initIntent must have run first; with id 0 it is never
        // added and the content stays hidden until refreshData makes it visible.
        if (mLiveId != 0) {
            initDetailFragment();
        } else {
            sv_content.setVisibility(View.INVISIBLE);
            tv_right.setVisibility(View.INVISIBLE);

        }


    }

    @Override
    public void initListener() {
        super.initListener();
        // Any touch on the scroll view first hides the soft keyboard; returning false leaves the
        // event unconsumed, so the scroll view still scrolls.
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardAdjustUtil.hideInput(LiveDetailActivity.this);
                return false;
            }
        });
    }

    /**
     * A new dialog is built on each call; only the positive button finishes the activity, and any
     * other answer leaves the screen and its edit in place.
     */
    private void showCancelDialog() {
        backDialog = new BackDialog(this, "取消直播编辑？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    LiveDetailActivity.this.finish();
                }
            }
        });
        backDialog.show();
    }


    /**
     * One handler for all ten clickable ids; the binder routes each view's debounced click here.
     */
    @OnClick({R.id.iv_back, R.id.rl_base_info, R.id.iv_watch_help, R.id.tv_live_delete, R.id.tv_right,
            R.id.rl_info_push_url, R.id.iv_address_help, R.id.rl_info_hls, R.id.rl_info_rtmp, R.id.rl_play_url
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // While the fragment reports editing, back asks for confirmation first; otherwise
                // the screen closes at once, matching onKeyDown.
                if (liveDetailFragment.isEdite())
                    showCancelDialog();
                else
                    finish();
                break;
            case R.id.rl_base_info:
                setPullBaseViewState();
                break;
            // Both help icons fall through to one intent, so they open the same help type.
            case R.id.iv_watch_help:
            case R.id.iv_address_help:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("helpType", IHelpType.TYPE_DETAIL_ADDRESS);
                startActivity(intent);
                break;
            case R.id.tv_live_delete:
                new CustomDialog(this, "确认", "取消", "确认删除该通道？")
                        .setOnClickListener(new IOnClickListener() {
                            @Override
                            public void oncClick(boolean isOk) {
                                // Deletion needs both a confirm answer and a nonzero id; the
                                // fragment's loadIn runs before the request, and delectEnd later
                                // calls its loadEnd.
                                if (isOk && mLiveId != 0) {
                                    if (liveDetailFragment != null)
                                        liveDetailFragment.loadIn();
                                    presenter.getDeleteLive(mLiveId);
                                }
                            }
                        });

                break;
            case R.id.tv_right:
                // Two-step toggle: the first click sets the save label and puts the fragment into
                // edit state, and a click while editing asks the fragment to save.
                if (liveDetailFragment.isEdite()) {  //保存编辑状态
                    liveDetailFragment.saveLiveDetail();
                } else {
                    tv_right.setText("保存");
                    liveDetailFragment.setEditeState(true);
                }
                break;
            // The four address rows share setPullViewState, so only VIP users can expand them.
            case R.id.rl_info_push_url:
                setPullViewState(ll_info_push_url, iv_info_push_url);
                break;
            case R.id.rl_info_hls:
                setPullViewState(ll_info_hls, iv_info_hls);
                break;
            case R.id.rl_info_rtmp:
                setPullViewState(ll_info_rtmp, iv_info_rtmp);
                break;
            case R.id.rl_play_url:
                setPullViewState(ll_play_url, iv_play_url);
                break;
        }
    }

    /**
     * Toggles from the current visibility: a hidden or gone panel becomes visible with the image
     * selected and the collapse label, while a visible one becomes gone with the expand label.
     */
    private void setPullBaseViewState() {
        if (fl_base_info.getVisibility() != View.VISIBLE) {
            fl_base_info.setVisibility(View.VISIBLE);
            iv_info_pull.setSelected(true);
            tv_info_pull.setText("收起");
        } else {
            fl_base_info.setVisibility(View.GONE);
            iv_info_pull.setSelected(false);
            tv_info_pull.setText("展开");
        }
    }

    /**
     * 设置信息展开状态
     *
     * @param parent 控制可见
     * @param image  控制状态
     */
    private void setPullViewState(View parent, View image) {
        // Non-VIP users get the purchase dialog and the row never opens; for VIP users the image's
        // selected state follows the body's visibility.
        if (!LoginControl.get().isVip()) {
            showVipBuyDialog();
        } else {
            if (parent.getVisibility() != View.VISIBLE) {
                parent.setVisibility(View.VISIBLE);
                image.setSelected(true);
            } else {
                parent.setVisibility(View.GONE);
                image.setSelected(false);
            }
        }

    }

    @Override
    public void onRefreshEvent(BaseEventBean event) {
        super.onRefreshEvent(event);
        // Only detail events are handled; an event carrying this code must be a
        // LiveDetailEventBean, or the cast throws ClassCastException.
        if (event.eventCode == IEventCode.EVENT_LIVE_DETAIL) {
            LiveDetailEventBean detailEventBean = (LiveDetailEventBean) event;
            dataBean = detailEventBean.getDataBean();
            refreshData();
            // Counts are fetched only for VIP users; for others initNumState already shows the
            // image and no progress bar.
            if (LoginControl.get().isVip())
                presenter.getWatchNum(mLiveId);

        }
    }

    /**
     * The dialog is created once and reused; creatView runs on every request to show it.
     */
    private void showVipBuyDialog() {
        if (vipBuyDialog == null) {
            vipBuyDialog = new VipBuyDialog(this);
        }
        vipBuyDialog.creatView();
    }

    /**
     * 刷新获取到的数据，
     */
    private void refreshData() {
        // Makes the content visible even when initView hid it because mLiveId was 0.
        sv_content.setVisibility(View.VISIBLE);


        if ("直播可用状态".equals(dataBean.getVideoStatus())) {   //直播可用时才能编辑
            if (isEdite) {
                tv_right.setText("保存");
                // setPullBaseViewState toggles, so the panel opens here only if it is not already
                // visible, and each later detail event with this flag toggles it again.
                setPullBaseViewState();
            } else
                tv_right.setText("编辑");
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
        }

        tv_title.setText(dataBean.getName());
        setSwitchState(tv_comment, dataBean.isShowComment());
        setSwitchState(tv_details_dec, dataBean.isShowLiveDeatil());
        setSwitchState(tv_ad, dataBean.isShowELiveAd());
        setSwitchState(tv_watch_num, dataBean.isShowViewCount());

        // Concatenating with an empty string turns the value into text for setText.
        tv_num_coefficient.setText(dataBean.getScaleOfShowOnLineViewer() + "");
        tv_num_room_pwd.setText(dataBean.getWatchVideoPassword());
        initNumState(tv_live_people_num, iv_live_people_num, pb_live_people_num);
        initNumState(tv_back_people_num, iv_back_people_num, pb_back_people_num);
        initNumState(tv_show_people_num, iv_show_people_num, pb_show_people_num);

        // VIP users get the pull image and the address texts filled; other users get a different
        // drawable on the three rows and no address text is set.
        if (LoginControl.get().isVip()) {
            iv_info_push_url.setImageResource(R.drawable.radio_pull);
            iv_info_hls.setImageResource(R.drawable.radio_pull);
            iv_info_rtmp.setImageResource(R.drawable.radio_pull);
            tv_info_push_url.setText(dataBean.getPushUrl());
            // With no playUrl the hls and rtmp texts keep whatever they held before, and likewise
            // the play text when vodUrl is null.
            if (dataBean.getPlayUrl() != null) {
                tv_info_hls.setText(dataBean.getPlayUrl().getHls());
                tv_info_rtmp.setText(dataBean.getPlayUrl().getRtmp());
            }
            if (dataBean.getVodUrl() != null)
                tv_play_url.setText(dataBean.getVodUrl());


        } else {
            iv_info_push_url.setImageResource(R.drawable.icon_set_bkj);
            iv_info_hls.setImageResource(R.drawable.icon_set_bkj);
            iv_info_rtmp.setImageResource(R.drawable.icon_set_bkj);
        }

        // The id and address texts become selectable so the user can copy them.
        tv_info_liveid.setText(dataBean.getLiveId() + "");
        tv_info_liveid.setTextIsSelectable(true);
        tv_info_push_url.setTextIsSelectable(true);
        tv_info_hls.setTextIsSelectable(true);
        tv_info_rtmp.setTextIsSelectable(true);
        tv_play_url.setTextIsSelectable(true);

        setUrlVisiable(dataBean.getVideoStatus());
    }

    /**
     * All four rows are hidden first so a status change between events leaves no stale row; e.g.
     * "点播可用状态" shows only rl_play_url, and any other status, null included, hides all four, since
     * calling equals on the literal is safe with null.
     */
    private void setUrlVisiable(String state) {
        rl_info_push_url.setVisibility(View.GONE);
        rl_info_hls.setVisibility(View.GONE);
        rl_info_rtmp.setVisibility(View.GONE);
        rl_play_url.setVisibility(View.GONE);

        if ("直播可用状态".equals(state)) {  //直播可用时显示推流和播放地址

            rl_info_push_url.setVisibility(View.VISIBLE);
            rl_info_hls.setVisibility(View.VISIBLE);
            rl_info_rtmp.setVisibility(View.VISIBLE);
        } else if ("点播可用状态".equals(state)) {  //点播可用时显示回放地址
            rl_play_url.setVisibility(View.VISIBLE);
        }
    }

    /**
     * VIP: only the progress bar shows until loadEnd hides it and requestSuccess reveals the
     * count; non-VIP: only the image shows. The text starts hidden in both cases.
     */
    private void initNumState(View text, View image, View probar) {
        if (LoginControl.get().isVip()) {
            text.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            probar.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            probar.setVisibility(View.GONE);
        }
    }


    /**
     * Maps the flag to the opened or closed label.
     */
    private void setSwitchState(TextView view, boolean isOpen) {
        if (isOpen)
            view.setText("已打开");
        else
            view.setText("已关闭");
    }

    /**
     * 初始化直播信息编辑的Fragment
     */
    private void initDetailFragment() {
        // Data is set before the transaction so the fragment has the id and edit flag once it
        // starts; commit schedules the add rather than running it immediately.
        liveDetailFragment.setData(mLiveId, isEdite);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        beginTransaction.add(R.id.fl_base_info, liveDetailFragment).show(liveDetailFragment);
        beginTransaction.commit();
    }

    /**
     * Only the back key is treated specially: without an edit it gets default handling, and during
     * an edit it opens the cancel dialog instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!liveDetailFragment.isEdite())
                return super.onKeyDown(keyCode, event);
            else {
                showCancelDialog();
            }
        }

        // Every other key, and back during an edit, is reported as handled, so super never sees
        // it.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the last cancel dialog when the activity goes away.
        if (backDialog != null)
            backDialog.closeDialog();
    }

    @Override
    public void showMessageInCenter(String message) {
        ToastUtils.showCenterToast(this, message);
    }

    @Override
    public void loadEnd() {
        // Hides all three count progress bars at once; for non-VIP users they are already gone.
        pb_live_people_num.setVisibility(View.GONE);
        pb_back_people_num.setVisibility(View.GONE);
        pb_show_people_num.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment so its own result handling also runs.
        if (liveDetailFragment != null)
            liveDetailFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestSuccess(LiveViewCountBean.DataBean dataBean) {
        // The count texts become visible even when getReal() is null; then all three keep their
        // previous text, because the view count is also set inside this check.
        tv_live_people_num.setVisibility(View.VISIBLE);
        tv_back_people_num.setVisibility(View.VISIBLE);
        tv_show_people_num.setVisibility(View.VISIBLE);
        if (dataBean.getReal() != null) {
            tv_live_people_num.setText(dataBean.getReal().getLiveCount() + "");
            tv_back_people_num.setText(dataBean.getReal().getVodCount() + "");
            tv_show_people_num.setText(dataBean.getViewCount() + "");
        }


    }


    @Override
    public void delectEnd() {
        // Ends the fragment loading state that loadIn began when the delete was confirmed.
        if (liveDetailFragment != null)
            liveDetailFragment.loadEnd();
    }

    @Override
    public void delectSuccess(int liveId) {
        // deleteLiveAddress runs for the id first, the delete event is then posted on the default
        // EventBus for its subscribers, and the screen closes last.
        SetInfoControl.get().deleteLiveAddress(this, liveId);
        EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_LIVE_DELETE));
        finish();
    }
}
