/*
 * Lets the user pick a live channel address and three publish settings (quality, bit rate, screen)
 * from drop-down lists, then opens the live screen with them. onCreateIn restores the address
 * through SetInfoControl and the last-used settings as JSON from preferences; initViews then
 * builds one SetListFragment per setting inside its FrameLayout, quality first because the bit
 * rate list depends on the quality id. Row taps show or hide a list, picks come back through
 * ICallBackListener into the current* fields and labels, and address changes arrive in
 * onRefreshEvent. Going live either runs at once or, for the live-id address type, waits for the
 * presenter's requestSuccess to supply url and stream name before goToMainActivity saves
 * everything and starts LiveMainActivity.
 */
package com.test.elive.ui.fragment.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.valrito.elive.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.LiveAddressEventBean;
import com.test.elive.bean.PublishSetting;
import com.test.elive.bean.SetListBean;
import com.test.elive.common.PreConfig;
import com.test.elive.common.type.IAddressType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IHelpType;
import com.test.elive.control.LoginControl;
import com.test.elive.control.SetInfoControl;
import com.test.elive.control.SetListDataControl;
import com.test.elive.ui.activity.HelpActivity;
import com.test.elive.ui.activity.LiveMainActivity;
import com.test.elive.ui.activity.SetLiveAddressActivity;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.presenter.SetFragmentPresenter;
import com.test.elive.ui.view.SetFragmentView;
import com.test.elive.ui.widget.dialog.MessageDialog;
import com.test.elive.utils.PreUtils;
import com.test.elive.utils.StringUtils;

public class SetFragment extends BaseFragment implements SetFragmentView, View.OnClickListener {

    @Bind(R.id.rl_address)
    RelativeLayout rl_address;
    @Bind(R.id.tv_address)
    TextView tv_address;

    @Bind(R.id.rl_quality)
    RelativeLayout rl_quality;
    @Bind(R.id.tv_quality)
    TextView tv_quality;
    @Bind(R.id.fl_quality)
    FrameLayout fl_quality;
    @Bind(R.id.rl_code_rate)
    RelativeLayout rl_code_rate;
    @Bind(R.id.tv_code_rate)
    TextView tv_code_rate;
    @Bind(R.id.fl_code_rate)
    FrameLayout fl_code_rate;
    @Bind(R.id.rl_screen)
    RelativeLayout rl_screen;
    @Bind(R.id.tv_screen)
    TextView tv_screen;
    @Bind(R.id.fl_screen)
    FrameLayout fl_screen;

    @Bind(R.id.tv_go_live)
    TextView tv_go_live;
    @Bind(R.id.tv_address_hint)
    TextView tv_address_hint;

    @Bind(R.id.iv_quality)
    ImageView iv_quality;
    @Bind(R.id.iv_code_rate)
    ImageView iv_code_rate;
    @Bind(R.id.iv_screen)
    ImageView iv_screen;

    @Bind(R.id.iv_help)
    ImageView iv_help;
    @Bind(R.id.tv_title_vip)
    TextView tv_title_vip;

    /**
     * Each list fragment is created in its init method and added to its own FrameLayout; the
     * quality callback calls codeRateFragment.refreshList, so codeRateFragment must exist before
     * any quality pick.
     */
    private SetListFragment qualityFragment;
    private SetListFragment codeRateFragment;
    private SetListFragment screenFragment;

    /**
     * The chosen item per setting: restored in onCreateIn, defaulted in the matching init method
     * when still null, replaced by list callbacks, and read by goToMainActivity.
     */
    private SetListBean currentQuality;
    private SetListBean currentCodeRate;
    private SetListBean currentScreen;

    /**
     * Shown while the url for a live-id address is fetched; closed in requestEnd and onDestroy.
     */
    private ProgressDialog progressDialog;
    SetFragmentPresenter presenter;

    /**
     * The presenter is attached before any request is made. Each setting is read as a JSON
     * SetListBean under its PreConfig key with "" as fallback, so a setting never saved stays null
     * here and gets its default in initViews.
     */
    @Override
    public void onCreateIn() {
        super.onCreateIn();
        presenter = new SetFragmentPresenter();
        presenter.attachView(this);
        addressEventBean = SetInfoControl.get().getLiveAddress(mContext);

        String contentQuality = PreUtils.getString(mContext, PreConfig.getPublishQuality(), "");
        String contentCodeRate = PreUtils.getString(mContext, PreConfig.getPublishCoderate(), "");
        String contentScreen = PreUtils.getString(mContext, PreConfig.getPublishScreen(), "");

        // Only a non-empty stored string is parsed; otherwise currentQuality stays null until
        // initQualityFragment picks index 1 of the quality list.
        if (!StringUtils.isEmpty(contentQuality)) {
            currentQuality = new Gson().fromJson(contentQuality, new TypeToken<SetListBean>() {
            }.getType());
        }

        if (!StringUtils.isEmpty(contentCodeRate)) {
            currentCodeRate = new Gson().fromJson(contentCodeRate, new TypeToken<SetListBean>() {
            }.getType());
        }

        if (!StringUtils.isEmpty(contentScreen)) {
            currentScreen = new Gson().fromJson(contentScreen, new TypeToken<SetListBean>() {
            }.getType());
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home_set_layout;
    }

    @Override
    protected void initViews() {
        // Order matters: initCodeRateFragment reads currentQuality.getId(), so initQualityFragment
        // must run first to give currentQuality a default.
        SetListDataControl.get().init();
        initQualityFragment();
        initCodeRateFragment();
        initScreenFragment();
        // Has no title bar and stays open on outside taps until requestEnd or onDestroy dismisses
        // it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        refreshData();
        if (LoginControl.get().isVip()) {
            tv_title_vip.setVisibility(View.VISIBLE);
        } else {
            tv_title_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the chosen channel's name with a label prefix, or a prompt to choose when no address
     * is set.
     */
    private void refreshData() {
        if (addressEventBean != null) {
            tv_address.setText("直播通道：" + addressEventBean.getName());
        } else {
            tv_address.setText("请选择");
        }
    }

    /**
     * Screen defaults to index 0; its callback stores the pick, shows its name, closes fl_screen
     * and un-selects the arrow icon.
     */
    private void initScreenFragment() {
        screenFragment = new SetListFragment();
        if (currentScreen == null) {
            currentScreen = SetListDataControl.get().getScreenDatas().get(0);
        }
        // setData runs before the fragment is added because SetListFragment.initViews builds its
        // adapter from the data and index stored here.
        screenFragment.setData(SetListDataControl.get().getScreenDatas(), currentScreen, new SetListFragment.ICallBackListener() {
            @Override
            public void callBack(SetListBean result) {
                currentScreen = result;
                tv_screen.setText(currentScreen.getName());
                fl_screen.setVisibility(View.GONE);
                iv_screen.setSelected(false);
            }
        });
        tv_screen.setText(currentScreen.getName());
        // The child fragment is added to fl_screen; commit only schedules the transaction, so its
        // list view appears after this method returns.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        beginTransaction.add(R.id.fl_screen, screenFragment).show(screenFragment);
        beginTransaction.commit();
    }

    /**
     * The bit rate list comes from the current quality id; this callback stores the pick and label
     * but leaves fl_code_rate and iv_code_rate as they are.
     */
    private void initCodeRateFragment() {
        codeRateFragment = new SetListFragment();
        if (currentCodeRate == null) {
            // With no saved bit rate, the default is that of a quality pick: index 1 of the list
            // when the quality id is 1, otherwise index 0.
            currentCodeRate = SetListDataControl.get().getCodeRateDatas(currentQuality.getId()).get(currentQuality.getId() == 1 ? 1 : 0);
        }
        codeRateFragment.setData(SetListDataControl.get().getCodeRateDatas(currentQuality.getId()), currentCodeRate, new SetListFragment.ICallBackListener() {
            @Override
            public void callBack(SetListBean bean) {
                currentCodeRate = bean;
                tv_code_rate.setText(currentCodeRate.getName());
            }
        });
        tv_code_rate.setText(currentCodeRate.getName());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        beginTransaction.add(R.id.fl_code_rate, codeRateFragment).show(codeRateFragment);
        beginTransaction.commit();
    }

    /**
     * Quality defaults to index 1 of the quality list. Its callback replaces the bit rate list and
     * resets the bit rate, using the same index rule as the bit rate default.
     */
    private void initQualityFragment() {
        qualityFragment = new SetListFragment();
        if (currentQuality == null) {
            currentQuality = SetListDataControl.get().getQualityDatas().get(1);
        }
        qualityFragment.setData(SetListDataControl.get().getQualityDatas(), currentQuality, new SetListFragment.ICallBackListener() {
            @Override
            public void callBack(SetListBean bean) {
                currentQuality = bean;
                if (bean.getId() == 1) {
                    // Example: picking a quality with id 1 loads getCodeRateDatas(1) with index 1
                    // selected and makes that entry currentCodeRate; any other id selects index 0
                    // of its list.
                    codeRateFragment.refreshList(SetListDataControl.get().getCodeRateDatas(bean.getId()), 1);
                    currentCodeRate = SetListDataControl.get().getCodeRateDatas(bean.getId()).get(1);
                } else {
                    codeRateFragment.refreshList(SetListDataControl.get().getCodeRateDatas(bean.getId()), 0);
                    currentCodeRate = SetListDataControl.get().getCodeRateDatas(bean.getId()).get(0);
                }
                tv_quality.setText(currentQuality.getName());
                tv_code_rate.setText(currentCodeRate.getName());
                fl_quality.setVisibility(View.GONE);
                iv_quality.setSelected(false);
            }
        });
        tv_quality.setText(currentQuality.getName());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        beginTransaction.add(R.id.fl_quality, qualityFragment).show(qualityFragment);
        beginTransaction.commit();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        rl_address.setOnClickListener(this);
        rl_quality.setOnClickListener(this);
        rl_code_rate.setOnClickListener(this);
        rl_screen.setOnClickListener(this);
        tv_go_live.setOnClickListener(this);
        iv_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_help:
                Intent intent = new Intent(mContext, HelpActivity.class);
                intent.putExtra("helpType", IHelpType.TYPE_SET_URL);
                startActivity(intent);
                break;
            // Opens the address picker and passes the current address when there is one;
            // onRefreshEvent updates addressEventBean from EVENT_LIVE_ADDRESS events.
            case R.id.rl_address:
                Intent intentAddress = new Intent(getActivity(), SetLiveAddressActivity.class);
                if (addressEventBean != null) {
                    intentAddress.putExtra("addressEventBean", addressEventBean);
                }
                startActivity(intentAddress);
                break;
            // Each setting row toggles only its own list frame and arrow; the other lists keep
            // their state.
            case R.id.rl_quality:
                setPullViewState(fl_quality, iv_quality);
                break;
            case R.id.rl_code_rate:
                setPullViewState(fl_code_rate, iv_code_rate);
                break;
            case R.id.rl_screen:
                setPullViewState(fl_screen, iv_screen);
                break;
            case R.id.tv_go_live:
                // With no address chosen, only a message is shown and nothing starts.
                if (addressEventBean != null) {
                    // This address type needs its stream url fetched before going live
                    if (IAddressType.Type_LiveId == addressEventBean.getType()) {
                        progressDialog.setMessage("正在初始化...");
                        progressDialog.show();
                        presenter.getUrlByLiveId(addressEventBean.getLiveId());
                    } else {
                        goToMainActivity();
                    }
                } else {
                    showMessage("请选择直播地址！");
                }
                break;
        }
    }

    /**
     * Treats only VISIBLE as open: an open frame becomes GONE, and any other state, INVISIBLE
     * included, becomes VISIBLE. The icon's selected state follows whether the list is open.
     */
    private void setPullViewState(final FrameLayout frameLayout, ImageView imageView) {
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
            imageView.setSelected(false);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            imageView.setSelected(true);
        }
    }

    /**
     * Null means no channel chosen. Set in onCreateIn and onRefreshEvent; requestSuccess writes
     * url and stream name into this object before goToMainActivity copies them.
     */
    private LiveAddressEventBean addressEventBean;

    /**
     * An EVENT_LIVE_ADDRESS event replaces the address when it is a LiveAddressEventBean and
     * clears it otherwise; create, edit and delete events reload it from SetInfoControl. Other
     * codes change nothing here.
     */
    @Override
    public void onRefreshEvent(BaseEventBean event) {
        super.onRefreshEvent(event);
        if (event.eventCode == IEventCode.EVENT_LIVE_ADDRESS) {
            if (event instanceof LiveAddressEventBean) {
                addressEventBean = (LiveAddressEventBean) event;
            } else {
                addressEventBean = null;
            }
            refreshData();
        } else if (event.eventCode == IEventCode.EVENT_LIVE_CREATE_EDITE || event.eventCode == IEventCode.EVENT_LIVE_DELETE) {
            addressEventBean = SetInfoControl.get().getLiveAddress(mContext);
            refreshData();
        }
    }

    @Override
    public void requestSuccess(String url, String streamName, String state) {
        if (addressEventBean != null) {
            if ("直播可用状态".equals(state)) {
                addressEventBean.setUrl(url);
                addressEventBean.setStreamName(streamName);
                goToMainActivity();
            } else {
                showMessageDialog("当前选择的通道不可用，请更换其他通道！");
            }
        }
    }

    /**
     * Created on the first call with that call's text and reused by later calls.
     */
    private MessageDialog messageDialog;

    public void showMessageDialog(String text) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(mContext, text);
        }
        messageDialog.creatView();
    }

    /**
     * Runs only when quality and bit rate are set; currentScreen is read unchecked, as
     * initScreenFragment always sets it. Quality id becomes the mode and the bit rate id the bit
     * rate. The address and the three settings are saved as JSON under the same PreConfig keys
     * onCreateIn reads, so the next visit restores these choices.
     */
    private void goToMainActivity() {
        if (currentQuality != null && currentCodeRate != null) {
            PublishSetting publishSetting = new PublishSetting();
            publishSetting.setMode(currentQuality.getId());
            publishSetting.setmBitRate(currentCodeRate.getId());
            publishSetting.setScreen(currentScreen.getId());
            publishSetting.setUrl(addressEventBean.getUrl());
            // liveId is turned into a String by concatenation with "".
            publishSetting.setLiveId("" + addressEventBean.getLiveId());
            publishSetting.setName(addressEventBean.getName());
            publishSetting.setStreamName(addressEventBean.getStreamName());
            PreUtils.putString(mContext, PreConfig.getPublishAddress(), new Gson().toJson(addressEventBean));
            PreUtils.putString(mContext, PreConfig.getPublishQuality(), new Gson().toJson(currentQuality));
            PreUtils.putString(mContext, PreConfig.getPublishCoderate(), new Gson().toJson(currentCodeRate));
            PreUtils.putString(mContext, PreConfig.getPublishScreen(), new Gson().toJson(currentScreen));
            Intent intent = new Intent(getActivity(), LiveMainActivity.class);
            intent.putExtra("publishSetting", publishSetting);
            startActivity(intent);
        }
    }


    /**
     * Closes the progress dialog opened before getUrlByLiveId.
     */
    @Override
    public void requestEnd() {
        progressDialog.dismiss();
    }

    /**
     * The null check covers a fragment destroyed before initViews created the dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
