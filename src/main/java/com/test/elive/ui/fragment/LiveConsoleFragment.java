/*
 * Drives the live console: the user starts recording, pushing or both, opens one side panel at a
 * time (director list, pretreatment, comment, zoom) through IConsoleListener, and sees push
 * status, lost-frame rate, voice level, network speed and battery. setData and setListener have to
 * be called before initViews, which reads liveId, bitRate and the start panel and calls
 * listener.setHandler. The presenter created in onCreateIn reports back through the
 * LiveConsoleView methods such as beginPush, endPush and netDisconnect, while MenuControl keeps
 * the chosen menu mode. mCurrentMode decides how stop, push and network events are handled.
 */
package com.test.elive.ui.fragment;

import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.valrito.elive.R;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.listener.IConsoleListener;
import com.test.elive.common.type.IConsoleType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IPushType;
import com.test.elive.control.menu.MenuControl;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.presenter.LiveConsolePresenter;
import com.test.elive.ui.view.LiveConsoleView;
import com.test.elive.ui.widget.BatteryViewSelf;
import com.test.elive.ui.widget.RxNetSpeedView;
import com.test.elive.ui.widget.dialog.RecordDailog;
import com.test.elive.utils.NetWorkUtils;
import com.test.elive.utils.StringUtils;
import com.test.elive.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class LiveConsoleFragment extends BaseFragment implements LiveConsoleView {


    @Bind(R.id.iv_dire_list)
    ImageView iv_dire_list;
    @Bind(R.id.iv_pretreatment)
    ImageView iv_pretreatment;
    @Bind(R.id.iv_comment)
    ImageView iv_comment;
    @Bind(R.id.iv_zoom)
    ImageView iv_zoom;
    @Bind(R.id.iv_menu)
    ImageView iv_menu;
    @Bind(R.id.iv_progress)
    ProgressBar iv_progress;
    @Bind(R.id.ll_menu_record)
    LinearLayout ll_menu_record;
    @Bind(R.id.ll_menu_push)
    LinearLayout ll_menu_push;
    @Bind(R.id.ll_menu_record_push)
    LinearLayout ll_menu_record_push;
    @Bind(R.id.tv_pushmode)
    TextView tv_pushmode;
    @Bind(R.id.tv_lostFrame)
    TextView tv_lostFrame;
    @Bind(R.id.progress_voice)
    ProgressBar progress_voice;
    @Bind(R.id.rx_net_speed_view)
    RxNetSpeedView rx_net_speed_view;
    @Bind(R.id.battery_view)
    BatteryViewSelf battery_view;
    @Bind(R.id.tv_battery)
    TextView tv_battery;

    /**
     * liveId and bitRate come only from setData and are read in initViews.
     */
    private String liveId;
    private int bitRate;
    private RecordDailog recordDailog;

    // 控制台面板: 22020096 无, 22020097 导播, 22020098 预处理, 22020099 评论, 22020100 缩放
    private int consoleType = IConsoleType.CONSOLE_NULL;
    // 模式: 24117248 未直播, 24117249 录屏, 24117250 推流, 24117251 录屏+推流
    private int mCurrentMode = IPushType.TYPE_DEFAULT_NORMAL;
    /**
     * Panel to open at start, from setData; it is read only once, in initViews.
     */
    private int tempConsoleType = IPushType.TYPE_DEFAULT_NORMAL;
    private IConsoleListener listener;
    private LiveConsolePresenter presenter;

    /**
     * The presenter is created here and attached to this view; initViews calls presenter.init and
     * onDestroy calls presenter.clean on it.
     */
    @Override
    public void onCreateIn() {
        super.onCreateIn();
        presenter = new LiveConsolePresenter();
        presenter.attachView(this);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_live_menu;
    }

    @Override
    protected void initViews() {

        // The dialog receives bitRate at construction, so setData must run first; a later setData
        // does not reach this dialog.
        recordDailog = new RecordDailog(mContext, bitRate);
        MenuControl.get().init(mContext, iv_menu, iv_progress, ll_menu_record, ll_menu_push, ll_menu_record_push);
        initNetSpeedView();
        // consoleType is still CONSOLE_NULL here, so a start type equal to it takes the toggle-off
        // branch instead of opening a panel.
        refreshConsoleState(tempConsoleType);          //初始化图标状态

        presenter.init(mContext, liveId);
        // A listener must already be set; with none this line throws.
        listener.setHandler(presenter.getHandler());
    }

    //接收传递过来的值
    public void setData(String liveId, int bitRate, int type) {
        this.liveId = liveId;
        this.tempConsoleType = type;
        this.bitRate = bitRate;
    }

    //初始化网络显示的位置
    private void initNetSpeedView() {
        // With no network type only a toast is shown and the speed view is never started.
        String mNetworkType = NetWorkUtils.GetNetworkType(mContext);
        if (StringUtils.isEmpty(mNetworkType)) {
            showMessageInCenter(" 当前无网络! ");
        } else {
            showMessageInCenter(" 当前网络: " + mNetworkType);
            ELogClient.sendCustomEvent("NetworkType", mNetworkType);
            if (rx_net_speed_view != null) {
                rx_net_speed_view.setMulti(true);
            }
            // Exact, case-sensitive match against the string returned by NetWorkUtils; anything
            // else is treated as mobile.
            if ("WIFI".equals(mNetworkType)) {
                rx_net_speed_view.setType(true);
            } else {
                rx_net_speed_view.setType(false);
            }
            rx_net_speed_view.start();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // endOperation stops with isOnStop false, so the record dialog is ended too; doubleHint
        // toasts only for the three live modes.
        MenuControl.get().setListener(new MenuControl.CloseListener() {
            @Override
            public void endOperation(int type) {
                stopLive(type, false);
            }

            @Override
            public void doubleHint(int type) {
                if (type == IPushType.TYPE_RECORD) {
                    showMessageInCenter("双击结束录像");
                } else if (type == IPushType.TYPE_PUSH) {
                    showMessageInCenter("双击结束推流");
                } else if (type == IPushType.TYPE_PUSH_RECORD) {
                    showMessageInCenter("双击结束录像推流");
                }
            }
        });
    }

    /**
     * Record-only stops at once; the pushing modes only call LiveInterface.stop here, and the
     * recording half of push+record is stopped later in endPush. Any other type does nothing.
     */
    public void stopLive(int type, boolean isOnStop) {
        if (type == IPushType.TYPE_RECORD) {//录屏
            stopRecord(isOnStop);
        } else if (type == IPushType.TYPE_PUSH || type == IPushType.TYPE_PUSH_RECORD) {
            LiveInterface.getInstance().stop();
        }
    }

    @Override
    public void onRefreshEvent(BaseEventBean event) {
        super.onRefreshEvent(event);
        if (event.eventCode == IEventCode.EVENT_COMMENT_MSG) {
            if (consoleType != IConsoleType.CONSOLE_COMMENT) {
                iv_comment.setImageResource(R.mipmap.icon_live_lts_yellow);
            }
        }
    }

    @OnClick({R.id.rl_menu_content, R.id.ll_menu_record_push, R.id.ll_menu_push, R.id.ll_menu_record,
            R.id.ll_dire_list, R.id.ll_switch_pip, R.id.ll_pretreatment, R.id.ll_comment, R.id.ll_zoom})
    public void onViewClicked(View view) {
        // Push choices show the spinner and connect, while their status text and menu icon are set
        // later in beginPush; recording starts at once with no loading state.
        switch (view.getId()) {
            case R.id.rl_menu_content:
                // Tapping the content area closes panels; if none was open, changeHeadState is
                // called as well.
                refreshConsoleState(IConsoleType.CONSOLE_NULL);
                break;
            case R.id.ll_menu_record_push://推流 + 录像
                mCurrentMode = IPushType.TYPE_PUSH_RECORD;
                MenuControl.get().setChooseMenu(IPushType.TYPE_PUSH_RECORD);
                refreshLoadState(true);
                startPush();
                break;
            case R.id.ll_menu_push://推流
                mCurrentMode = IPushType.TYPE_PUSH;
                MenuControl.get().setChooseMenu(IPushType.TYPE_PUSH);
                refreshLoadState(true);
                startPush();
                break;
            case R.id.ll_menu_record:
                mCurrentMode = IPushType.TYPE_RECORD;
                MenuControl.get().setChooseMenu(IPushType.TYPE_RECORD);
                recordDailog.startRecord();
                refreshMenuView(mCurrentMode);
                setPushModeText("录屏中");
                break;
            case R.id.ll_dire_list:
                refreshConsoleState(IConsoleType.CONSOLE_DIRE);
                break;
            case R.id.ll_switch_pip:
                listener.openSwitchPip();
                break;
            case R.id.ll_pretreatment:
                refreshConsoleState(IConsoleType.CONSOLE_PRETREATMENT);
                break;
            case R.id.ll_comment:
                refreshConsoleState(IConsoleType.CONSOLE_COMMENT);
                break;
            case R.id.ll_zoom:
                refreshConsoleState(IConsoleType.CONSOLE_ZOOM);
                break;
        }
    }

    /**
     * Toggles one panel: all icons are reset and all panels closed first. Example: comment open
     * and ll_comment tapped gives consoleType equal to type, so it becomes CONSOLE_NULL and
     * nothing reopens; zoom tapped instead highlights zoom, calls openZoom and stores
     * CONSOLE_ZOOM.
     */
    private void refreshConsoleState(int type) {
        iv_dire_list.setImageResource(R.mipmap.daobo);
        iv_pretreatment.setImageResource(R.mipmap.filter);
        iv_comment.setImageResource(R.mipmap.icon_live_lts);
        iv_zoom.setImageResource(R.mipmap.icon_live_jtsf);
        if (listener != null) {
            listener.closeAll();
            if (consoleType == type && consoleType == IConsoleType.CONSOLE_NULL) {
                listener.changeHeadState();
            }
        }
        if (consoleType == type) {
            consoleType = IConsoleType.CONSOLE_NULL;
        } else {
            // A type matching no case, such as CONSOLE_NULL while a panel is open, just leaves
            // everything closed and stores that type.
            switch (type) {
                case IConsoleType.CONSOLE_DIRE:
                    iv_dire_list.setImageResource(R.mipmap.daobo_red);
                    listener.openDireList();
                    break;
                case IConsoleType.CONSOLE_PRETREATMENT:
                    iv_pretreatment.setImageResource(R.mipmap.filter_red);
                    listener.openPretreatment();
                    break;
                case IConsoleType.CONSOLE_COMMENT:
                    iv_comment.setImageResource(R.mipmap.icon_live_lts_high);
                    listener.openComment();
                    break;
                case IConsoleType.CONSOLE_ZOOM:
                    iv_zoom.setImageResource(R.mipmap.icon_live_jtsf_high);
                    listener.openZoom();
                    break;
            }
            consoleType = type;
        }
    }

    /**
     * Record-only sets no text here; in every case the menu icon is updated and the spinner
     * hidden.
     */
    public void setPushMode(int type) {
        if (type == IPushType.TYPE_PUSH_RECORD) {
            setPushModeText("录屏+推流中");
            ELogClient.sendCustomEvent("Mode", "录屏+推流");
        } else if (type == IPushType.TYPE_PUSH) {
            setPushModeText("推流中");
            ELogClient.sendCustomEvent("Mode", "推流");
        }
        refreshMenuView(type);
        refreshLoadState(false);
    }

    /**
     * @param isLoad 是否正在加载
     */
    public void refreshLoadState(boolean isLoad) {
        if (isLoad) {
            iv_progress.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.GONE);
        } else {
            iv_progress.setVisibility(View.GONE);
            iv_menu.setVisibility(View.VISIBLE);
        }
    }

    public void refreshMenuView(int type) {
        // Writing mCurrentMode here means restoreInit's call with TYPE_DEFAULT_NORMAL also resets
        // the mode.
        this.mCurrentMode = type;
        if (type == IPushType.TYPE_RECORD) {
            iv_menu.setBackgroundResource(R.drawable.bg_75cd00_circle_40);
            iv_menu.setImageResource(R.mipmap.recordwhite);
        } else if (type == IPushType.TYPE_PUSH) {
            iv_menu.setBackgroundResource(R.drawable.bg_75cd00_circle_40);
            iv_menu.setImageResource(R.mipmap.pushwhite);
        } else if (type == IPushType.TYPE_PUSH_RECORD) {
            iv_menu.setBackgroundResource(R.drawable.bg_75cd00_circle_40);
            iv_menu.setImageResource(R.mipmap.mutilwhite);
        } else {
            iv_menu.setBackgroundResource(R.drawable.circle_main);
            iv_menu.setImageResource(R.mipmap.icon_live_wzk);
        }
    }

    @Override
    public void showMessageInCenter(String msg) {
        ToastUtils.showCenterToast(mContext, msg);
    }

    @Override
    public void endLoading() {
        refreshLoadState(false);
    }

    @Override
    public void endPush() {
        // For push+record, stopRecord ends with restoreInit itself; other modes reset directly.
        if (mCurrentMode == IPushType.TYPE_PUSH_RECORD) {
            stopRecord(false);
        } else {
            restoreInit();
        }
    }

    /**
     * 开始推流
     */
    @Override
    public void beginPush() {
        // In push+record, recording starts only once the push has begun, not when the menu was
        // tapped.
        if (mCurrentMode == IPushType.TYPE_PUSH_RECORD) {
            recordDailog.startRecord();
        }
        setPushMode(mCurrentMode);
    }

    /**
     * 房间当前网络断开
     */
    @Override
    public void netDisconnect() {
        // Only pushing modes change text; record-only and idle keep theirs.
        if (mCurrentMode == IPushType.TYPE_PUSH) {
            setPushModeText("重连中..");
        }
        if (mCurrentMode == IPushType.TYPE_PUSH_RECORD) {
            setPushModeText("录屏中,重连中...");
        }
    }

    /**
     * 房间当前网络重连成功
     */
    @Override
    public void netReconnectSuccess() {
        if (mCurrentMode == IPushType.TYPE_PUSH) {
            setPushModeText("推流中");
        }
        if (mCurrentMode == IPushType.TYPE_PUSH_RECORD) {
            setPushModeText("录屏中,推流中");
        }
    }

    @Override
    public void restoreInit() {
        // Resets MenuControl's choice, the menu icon and mode, the spinner, the lost-frame text
        // and the status text.
        MenuControl.get().setChooseMenu(IPushType.TYPE_DEFAULT_NORMAL);//重置状态
        refreshMenuView(IPushType.TYPE_DEFAULT_NORMAL);
        refreshLoadState(false);
        tv_lostFrame.setText("丢帧率: 0.0%");
        setPushModeText("未直播");
    }

    @Override
    public void startPush() {
        // The presenter decides whether this is a first connection or a retry, which only changes
        // the message.
        if (presenter.isPushFirst()) {
            setPushModeText("打开连接中");
        } else {
            setPushModeText("重连中");
        }
        refreshLoadState(true);
        LiveInterface.getInstance().start();
    }


    /**
     * isOnStop true skips endRecord on the dialog; in both cases EVENT_RECORD_REFRESH is posted on
     * the default EventBus and the UI is reset.
     */
    private void stopRecord(boolean isOnStop) {
        LiveInterface.getInstance().stopRecord();
        if (!isOnStop) {
            recordDailog.endRecord();
        }
        // 通知录屏结束
        EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_RECORD_REFRESH));
        restoreInit();
    }

    public void setVoidState(boolean isOpen) {
        // INVISIBLE hides the voice bar while it keeps its space in the layout.
        if (isOpen) {
            progress_voice.setVisibility(View.INVISIBLE);
        } else {
            progress_voice.setVisibility(View.VISIBLE);
        }
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public int getConsoleType() {
        return consoleType;
    }

    private void setPushModeText(String msg) {
        tv_pushmode.setText(msg);
    }

    @Override
    public void setLostFrame(float frame) {
        // The float is appended as Java prints it, so 1.5 shows as "丢帧率: 1.5%".
        tv_lostFrame.setText("丢帧率: " + frame + "%");
    }

    @Override
    public void setVoidProgress(int value) {
        // Null-checked because progress updates may arrive when the bound field is null.
        if (progress_voice != null) {
            progress_voice.setProgress(value);
        }
    }

    @Override
    public void setBattery(int power, int state) {
        battery_view.setPower(power);
        // Only BATTERY_STATUS_CHARGING counts as charging, so a full battery shows as not
        // charging; power 80 shows "80%".
        battery_view.setCharging(state == BatteryManager.BATTERY_STATUS_CHARGING);
        tv_battery.setText(power + "%");
    }

    public void setOnStop() {
        // Passes isOnStop true so recording stops without ending the dialog; pushing modes ignore
        // the flag.
        stopLive(mCurrentMode, true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the MenuControl singleton's state and the presenter along with the fragment.
        MenuControl.get().clean();
        presenter.clean();
    }

    /**
     * Must be set before initViews; refreshConsoleState and ll_switch_pip clicks also use it.
     */
    public void setListener(IConsoleListener listener) {
        this.listener = listener;
    }

}
