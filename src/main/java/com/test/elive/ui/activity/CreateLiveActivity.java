/*
 * Screen that collects a live channel's name, description, cover image and option switches, then
 * asks CreateLivePresenter to create the channel. The presenter answers through the CreateLiveView
 * callbacks. loadIn and loadEnd drive one shared progress dialog, and requestCoverSuccess fills a
 * horizontal cover list. uploadImageSuccess adds a photo picked through CameraHandler, and
 * createLiveSuccess posts an event and closes the screen. Name, description and mCurrentCoverUrl
 * together decide, through setCreateState, whether the create button takes taps. VIP status from
 * LoginControl unlocks several switches; non-VIP users find them locked and get a VIP purchase
 * dialog from their rows.
 */
package com.test.elive.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.test.elive.adapter.CoverAdapter;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IHelpType;
import com.test.elive.control.LoginControl;
import com.test.elive.control.camera.CameraHandler;
import com.test.elive.http.response.CoverBean;
import com.test.elive.http.response.UploadImageBean;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.presenter.CreateLivePresenter;
import com.test.elive.ui.view.CreateLiveView;
import com.test.elive.ui.widget.SlideSwitch;
import com.test.elive.ui.widget.dialog.BackDialog;
import com.test.elive.ui.widget.dialog.CoverSetDialog;
import com.test.elive.ui.widget.dialog.EditeDialog;
import com.test.elive.ui.widget.dialog.MessageDialog;
import com.test.elive.ui.widget.dialog.SetLivePassWordDialog;
import com.test.elive.ui.widget.dialog.VipBuyDialog;
import com.test.elive.ui.widget.dialog.VipHintDialog;
import com.test.elive.utils.StringUtils;
import com.test.elive.utils.ToastUtils;
import com.test.elive.utils.UIUtils;
import com.test.elive.utils.view.AndroidAdjustResizeBugFix;
import com.test.elive.utils.view.InputFilterMinMax;
import com.test.elive.utils.view.KeyBoardListener;
import com.test.elive.utils.view.KeyboardAdjustUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建直播通道
 */
public class CreateLiveActivity extends BaseFragmentActivity implements CreateLiveView {
    @Bind(R.id.root_layout)
    LinearLayout root_layout;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.et_des)
    EditText et_des;
    @Bind(R.id.btn_sure)
    TextView btn_sure;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_cover)
    ImageView ivCover;
    @Bind(R.id.rv_cover)
    RecyclerView rvCover;
    @Bind(R.id.ss_comment)
    SlideSwitch ss_comment;
    @Bind(R.id.ss_details_dec)
    SlideSwitch ss_details_dec;
    @Bind(R.id.ss_ad)
    SlideSwitch ss_ad;
    @Bind(R.id.ss_watch_num)
    SlideSwitch ss_watch_num;
    @Bind(R.id.rl_coefficient)
    RelativeLayout rl_coefficient;
    @Bind(R.id.tv_num_coefficient)
    TextView tv_num_coefficient;
    @Bind(R.id.tv_room_pwd)
    TextView tv_room_pwd;
    @Bind(R.id.ss_room_pwd)
    SlideSwitch ss_room_pwd;
    @Bind(R.id.ll_room_pwd_txt)
    LinearLayout ll_room_pwd_txt;
    @Bind(R.id.sv_content)
    ScrollView sv_content;

    /**
     * Created and attached in onCreateBefore. It must already exist when initView requests the
     * default covers.
     */
    private CreateLivePresenter presenter;
    /**
     * One dialog reused for every request. Callers change its message right before starting a
     * request, so loadIn shows the matching text.
     */
    private ProgressDialog progressDialog;
    private CoverSetDialog coverSetDialog;
    private BackDialog backDialog;
    private KeyBoardListener keyBoardListener;

    /**
     * Null until requestCoverSuccess runs, which is why uploadImageSuccess inserts into it only
     * when it exists.
     */
    private ArrayList<CoverBean.DataBean.ListBean> mCoverList;
    private CoverAdapter mCoverAdapter;
    /**
     * The cover sent to createLive. It is set by tapping a listed cover or by a finished upload,
     * and setCreateState requires it to be non-empty.
     */
    private String mCurrentCoverUrl;


    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        presenter = new CreateLivePresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_create_live;
    }

    @Override
    public void initView() {
        super.initView();
        tv_title.setText("创建直播通道");
        // CameraHandler is initialised here because the cover dialog's gallery and camera actions,
        // and onActivityResult, all go through it.
        CameraHandler.get().init(this, true);

        // Built before the first presenter request, because loadIn and loadEnd use it without a
        // null check.
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");
        presenter.getDefaultCover();

        //是否是VIP控制
        if (LoginControl.get().isVip()) {

            // VIP users can slide the ad, watch count and password switches. The watch count
            // switch starts switched on.
            ss_ad.setSlideable(true);
            ss_ad.setEnabled(true);

            ss_watch_num.setSlideable(true);
            ss_watch_num.setEnabled(true);
            ss_watch_num.setState(true);


            ss_room_pwd.setSlideable(true);
            ss_room_pwd.setEnabled(true);

            tv_num_coefficient.setFocusable(true);

        } else {

            // Non-VIP users get these switches locked. The watch count switch stays enabled but
            // cannot slide and is forced off, and taps on the ad, watch count and password rows
            // open the VIP purchase dialog through onViewClicked.
            ss_ad.setSlideable(false);
            ss_ad.setEnabled(false);

            ss_watch_num.setSlideable(false);
            ss_watch_num.setEnabled(true);
            ss_watch_num.setState(false);

            ss_room_pwd.setSlideable(false);
            ss_room_pwd.setEnabled(false);

            tv_num_coefficient.setFocusable(false);

        }

        AndroidAdjustResizeBugFix.assistActivity(this, true);
        // The binder made the create button clickable; it stays off until the form is complete.
        setCreateState();


    }


    @Override
    public void initListener() {
        super.initListener();

        // Both fields use the same watcher class, so every edit to either one re-runs
        // setCreateState.
        et_name.addTextChangedListener(new EditeTextWatcher());
        et_des.addTextChangedListener(new EditeTextWatcher());

        // Any touch on the scroll area hides the keyboard. Returning false lets the scroll view
        // still handle the touch and scroll.
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                KeyboardAdjustUtil.hideInput(CreateLiveActivity.this);

                return false;
            }
        });

        // Runs for every touch event of a gesture, not only a completed tap, and returns false so
        // normal handling continues. For VIP users vipHintMsg does nothing.
        tv_num_coefficient.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vipHintMsg();
                return false;
            }
        });

        // Sliding the password switch on asks for a password. Sliding it off empties the shown
        // text, so createLive then receives an empty password.
        ss_room_pwd.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                showLivePwdDialog();

            }

            @Override
            public void close() {
                tv_room_pwd.setText("");
                ll_room_pwd_txt.setVisibility(View.GONE);
            }
        });


        // When the keyboard closes while a dialog is open, that dialog's input is discarded. For
        // the password dialog the switch is also turned back off, so it does not stay on without a
        // password.
        keyBoardListener = new KeyBoardListener(root_layout);
        keyBoardListener.setCallBack(new KeyBoardListener.ICallBack() {
            @Override
            public void change(boolean ishow) {
                if (!ishow) {
                    //清空编辑框
                    if (editeDialog != null && editeDialog.isShow()) {
                        editeDialog.clear();
                    }

                    if (livePassWordDialog != null && livePassWordDialog.isShow()) {
                        ss_room_pwd.setState(false);
                        livePassWordDialog.clear();
                    }

                }
            }
        });


        // All four switches pass isOpen false, so only turning one off asks for confirmation.
        showSlideSwitchDialog(ss_comment, "确认关闭H5评论功能？", false);

        showSlideSwitchDialog(ss_details_dec, "确认关闭直播详情描述？", false);


        showSlideSwitchDialog(ss_ad, "确认关闭易-live直播广告露出？", false);

        showSlideSwitchDialog(ss_watch_num, "确认取消显示直播累计观看次数？", false);


    }

    @OnClick({R.id.iv_cover, R.id.rl_ad_vip, R.id.rl_watch_num_vip, R.id.rl_coefficient,R.id.rl_room_pwd, R.id.btn_sure, R.id.iv_back,
            R.id.iv_help})
    public void onViewClicked(View view) {
        // Every click bound by the ViewBinder lands here and is routed by view id.
        switch (view.getId()) {

            case R.id.iv_cover://封面
                showCoverSetDialog();
                break;

            case R.id.rl_ad_vip://广告露出VIP

                vipHintMsg();

                break;

            case R.id.rl_watch_num_vip://显示观看次数VIP

                vipHintMsg();
                break;

            case R.id.rl_coefficient://观看次数系数
                coefficientHintMsg();
                break;
            case R.id.rl_room_pwd://房间密码
                vipHintMsg();
                break;

            case R.id.btn_sure:
                // The message is set first so the progress dialog shown during the request reads
                // as creating.
                progressDialog.setMessage("创建直播中...");
                // Name and description are trimmed, while the password is sent exactly as shown.
                // The coefficient text goes through UIUtils.getIntegerByString with 1 as its
                // second argument, the same value the edit dialog writes on empty input. A tap
                // reaches this case only after setCreateState has made the button clickable.
                presenter.createLive(et_des.getText().toString().trim(), mCurrentCoverUrl,
                        et_name.getText().toString().trim(),
                        ss_comment.getState(), ss_details_dec.getState(), ss_ad.getState(),
                        ss_watch_num.getState(), UIUtils.getIntegerByString(tv_num_coefficient.getText().toString().trim(), 1), tv_room_pwd.getText().toString());
                break;
            case R.id.iv_back:
                showCancelDialog();
                break;
            case R.id.iv_help://帮助
                // The helpType extra carries the create-live help type to HelpActivity.
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("helpType", IHelpType.TYPE_CREATE_LIVE);
                startActivity(intent);


                break;
        }
    }


    /**
     * 是否成为VIP
     */
    private void vipHintMsg() {

        // VIP users get no reaction here, since initView already unlocked their switches.
        if (!LoginControl.get().isVip()) {
            showVipBuyDialog();
        }
    }

    /**
     * 修改观看次数的系数
     */
    private void coefficientHintMsg() {
        // Same VIP gate as vipHintMsg, but VIP users go on to the coefficient editor.
        if (!LoginControl.get().isVip()) {
            showVipBuyDialog();
        } else {
            showEditDialog();
        }
    }


    /**
     * 显示退出弹出框
     */
    private void showCancelDialog() {
        // A new BackDialog is built on each call, and the field keeps the latest one so onDestroy
        // can close it. Only the positive button finishes the screen; any other choice leaves it
        // as it is.
        backDialog = new BackDialog(this, "取消创建直播?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        });
        backDialog.show();
    }


    /**
     * 显示开关切换的确认提示框
     */
    private void showSwitchDialog(String msg, DialogInterface.OnClickListener onClose) {
        // Not stored in a field, so onDestroy does not close it.
        BackDialog switchDialog = new BackDialog(this, msg, onClose);
        switchDialog.show();
    }

    /**
     * 开关状态与 isOpen 不同时弹出确认框，确认则设为 isOpen，否则设为相反状态
     */
    private void showSlideSwitchDialog(final SlideSwitch slideSwitch, final String msg, final boolean isOpen) {
        // The listener runs before the switch's own touch handling and returns false, so getState
        // at ACTION_UP reads the state from before this tap. Example with isOpen false: the switch
        // is on and the user taps; true differs from false, so the dialog shows. Confirming sets
        // the switch false, and cancelling sets it back to true. If the switch is off and the user
        // taps, the state equals isOpen, no dialog appears, and the switch handles the tap alone.
        slideSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        if (slideSwitch.getState() != isOpen) {

                            showSwitchDialog(msg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        slideSwitch.setState(isOpen);
                                    } else {
                                        slideSwitch.setState(!isOpen);
                                    }
                                }
                            });
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CameraHandler turns the activity result into a file, and the callback uploads it after
        // changing the progress message.
        CameraHandler.get().getPhotoFile(data, requestCode, resultCode, new CameraHandler.CameraResult() {
            @Override
            public void result(File file) {
                progressDialog.setMessage("正在上传封面...");
                presenter.uploadImage(file);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run and the
        // confirmation dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private MessageDialog messageDialog;

    private VipHintDialog vipHintDialog;

    @Override
    public void clearInput() {
        et_name.setText("");
        et_des.setText("");
    }

    @Override
    public void showMessage(String text) {
        ToastUtils.showToast(this, text);
    }

    @Override
    public void showMessageDialog(String text) {

        // Built with the text of the first call and reused afterwards; creatView displays it each
        // time.
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this, text);
        }

        messageDialog.creatView();


    }

    @Override
    public void showVipDialog(String text) {
        if (vipHintDialog == null) {
            // Pressing OK on the VIP hint leads on to the purchase dialog.
            vipHintDialog = new VipHintDialog(this, text, new VipHintDialog.IListener() {
                @Override
                public void callOk() {
                    showVipBuyDialog();
                }
            });
        }
        vipHintDialog.creatView();
    }


    /**
     * 设置封面：相册或拍照
     */
    private void showCoverSetDialog() {
        // A fresh dialog is built on each cover tap. Its two choices start the gallery or the
        // camera through CameraHandler.
        coverSetDialog = new CoverSetDialog(getSupportFragmentManager());

        coverSetDialog.setListener(new CoverSetDialog.ICoverListener() {
            @Override
            public void goGallery() {
                CameraHandler.get().gallery();
            }

            @Override
            public void goTakePhoto() {
                CameraHandler.get().doTakePhoto();
            }
        });
        coverSetDialog.show();
    }


    private VipBuyDialog vipBuyDialog;

    /**
     * 显示VIP购买信息
     */
    private void showVipBuyDialog() {
        if (vipBuyDialog == null) {
            vipBuyDialog = new VipBuyDialog(this);
        }

        vipBuyDialog.creatView();
    }

    private EditeDialog editeDialog;

    /**
     * 显示编辑框
     */
    private void showEditDialog() {

        // Configured only once: InputFilterMinMax limits entry to the range 1 to 1000. An empty
        // result writes "1", so the coefficient text is never left blank.
        if (editeDialog == null) {

            editeDialog = new EditeDialog(this);
            editeDialog.setHint("请输入1~1000的值");
            editeDialog.setFilters(new InputFilter[]{new InputFilterMinMax(this, 1, 1000,
                    "请输入1~1000的值！")});
            editeDialog.setCallBack(new EditeDialog.ICallBack() {
                @Override
                public void result(String content) {

                    if (content.equals("")) {
                        tv_num_coefficient.setText("1");
                    } else {
                        tv_num_coefficient.setText(content);
                    }
                }
            });
        }
        editeDialog.creatView();

    }

    private SetLivePassWordDialog livePassWordDialog;

    /**
     * 显示直播密码弹出框
     */
    private void showLivePwdDialog() {
        // Created only once. A confirmed password makes the password row visible and fills its
        // text, which onViewClicked later sends to createLive.
        if (livePassWordDialog == null) {
            livePassWordDialog = new SetLivePassWordDialog(this);
            livePassWordDialog.setCallBack(new SetLivePassWordDialog.ICallBack() {
                @Override
                public void result(String content) {
                    ll_room_pwd_txt.setVisibility(View.VISIBLE);
                    tv_room_pwd.setText(content);
                }
            });

        }

        livePassWordDialog.creatView();
    }


    @Override
    public void loadIn() {
        progressDialog.show();
    }

    @Override
    public void loadEnd() {
        progressDialog.dismiss();
    }

    /**
     * 封面图片获取成功
     */
    @Override
    public void requestCoverSuccess(CoverBean response) {


        // Each response replaces any earlier list and adapter.
        mCoverList = response.getData().getList();
        mCoverAdapter = new CoverAdapter(this, mCoverList);
        mCoverAdapter.setHasStableIds(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCover.setLayoutManager(layoutManager);
        // sCurrentItem is static, so every CoverAdapter shares it. It is reset to -1, which
        // matches no position, before the adapter is attached.
        CoverAdapter.sCurrentItem = -1;
        rvCover.setAdapter(mCoverAdapter);
        mCoverAdapter.setOnItemClickListener(new CoverAdapter.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                // Example: tapping the third cover sets sCurrentItem to 2, redraws all rows and
                // takes that cover's URL. The create button is then re-evaluated.
                CoverAdapter.sCurrentItem = position;
                mCoverAdapter.notifyDataSetChanged();
                mCurrentCoverUrl = mCoverList.get(position).getImgURL();
                setCreateState();

            }
        });

    }

    /**
     * 上传封面成功
     */

    @Override
    public void uploadImageSuccess(UploadImageBean response) {
        // The upload is inserted at position 0 and selected there, so the selection cannot point
        // at an item that the insert has shifted. Example: with three covers and index 1 selected,
        // the list grows to four and index 0, the new upload, becomes the selection.
        CoverAdapter.sCurrentItem = 0;
        CoverBean.DataBean.ListBean bean = new CoverBean.DataBean.ListBean();
        mCurrentCoverUrl = response.getData().getUrl();
        bean.setImgURL(mCurrentCoverUrl);
        // The list is only there once the default covers have arrived; before that the upload is
        // still the chosen cover, but not listed.
        if (mCoverList != null) {
            mCoverList.add(0, bean);
            rvCover.getAdapter().notifyDataSetChanged();
        }

        setCreateState();
    }

    /**
     * 创建直播通道成功
     */
    @Override
    public void createLiveSuccess() {
        // Posts the create event to any EventBus subscribers, then closes the screen.
        EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_LIVE_CREATE_EDITE));

        finish();

    }

    /**
     * One instance is attached to each field, and only afterTextChanged does any work.
     */
    public class EditeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setCreateState();
        }
    }

    /**
     * 创建的按钮是否可点击
     */
    private void setCreateState() {
        // Input made only of spaces counts as empty after trim, so a name of three spaces leaves
        // the button off. The cover URL must be non-empty too, and clickability and background
        // always change together.
        if (et_name.getText().toString().trim().length() > 0 &&
                et_des.getText().toString().trim().length() > 0
                && !StringUtils.isEmpty(mCurrentCoverUrl)) {
            btn_sure.setClickable(true);
            btn_sure.setBackgroundResource(R.drawable.bg_0099ff_radius_3);
        } else {
            btn_sure.setClickable(false);
            btn_sure.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases each dialog and listener that was created. The null checks cover dialogs that
        // were never opened.
        super.onDestroy();
        if (backDialog != null) {
            backDialog.closeDialog();
        }


        if (coverSetDialog != null) {
            coverSetDialog.clear();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (editeDialog != null) {
            editeDialog.clear();
        }

        if (livePassWordDialog != null) {
            livePassWordDialog.clear();
        }
        if (keyBoardListener != null) {
            keyBoardListener.clean();
        }


    }
}
