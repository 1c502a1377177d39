/*
 * Lets the user add a picture-in-picture material by choosing one of four source kinds from a list
 * and filling in the matching input, then stores it through MaterialDao. The chosen kind lives in
 * currentPipType. Its id, 0 to 3, selects which include block refreshAddView shows, which input
 * setSaveState requires, and what saveMaterial checks and saves. The text watchers, paste,
 * setVideoResult and the type callback all end in setSaveState, so the save button's look and
 * clickability follow the current input. On a successful insert the form is cleared and an event
 * is posted on the default EventBus.
 */
package com.test.elive.ui.fragment.addmaterial;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.SetListBean;
import com.test.elive.common.type.IDirectorType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IPipSubType;
import com.test.elive.control.LoginControl;
import com.test.elive.control.SetListDataControl;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.data.dao.MaterialDao;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.fragment.home.SetListFragment;
import com.test.elive.ui.widget.dialog.MessageDialog;
import com.test.elive.ui.widget.gallrey.VideoInfo;
import com.test.elive.utils.FileUtils;
import com.test.elive.utils.StringUtils;
import com.test.elive.utils.UriUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加素材-画中画
 */

public class AddPipFragment extends BaseFragment {
    /**
     * 画中画类型
     */
    @Bind(R.id.fl_pip_type)
    FrameLayout fl_pip_type;
    /**
     * 下拉箭头
     */
    @Bind(R.id.iv_pip_type)
    ImageView iv_pip_type;
    /**
     * 画中画类型
     */
    @Bind(R.id.tv_pip_type)
    TextView tv_pip_type;
    /**
     * 名称输入
     */
    @Bind(R.id.et_add_title)
    EditText et_add_title;
    /**
     * 添加ID
     */
    @Bind(R.id.include_liveid)
    View include_liveid;
    /**
     * 直播ID
     */
    @Bind(R.id.et_add_liveid)
    EditText et_add_liveid;
    /**
     * 粘贴直播ID
     */
    @Bind(R.id.tv_liveid_paste)
    TextView tv_liveid_paste;
    /**
     * 添加拉流地址
     */
    @Bind(R.id.include_pullurl)
    View include_pullurl;
    /**
     * 拉流地址
     */
    @Bind(R.id.et_add_pullurl)
    EditText et_add_pullurl;
    /**
     * 粘贴拉流地址
     */
    @Bind(R.id.tv_pullurl_paste)
    TextView tv_pullurl_paste;
    /**
     * 添加本地视频
     */
    @Bind(R.id.include_local)
    View include_local;
    /**
     * 本地视频
     */
    @Bind(R.id.tv_add_local_video)
    TextView tv_add_local_video;
    /**
     * 视频文件
     */
    @Bind(R.id.tv_video_info)
    TextView tv_video_info;

    /**
     * 添加视频播放地址
     */
    @Bind(R.id.include_playurl)
    View include_playurl;
    @Bind(R.id.et_add_playurl)
    EditText et_add_playurl;
    /**
     * 粘贴视频播放拉流地址
     */
    @Bind(R.id.tv_playurl_paste)
    TextView tv_playurl_paste;
    /**
     * 保存
     */
    @Bind(R.id.tv_save)
    TextView tv_save;
    /**
     * List picker hosted in fl_pip_type; a new one is created on each initPipTypeFragment call.
     */
    private SetListFragment pipTypeFragment;
    /**
     * Selected source kind; only its getId() steers the form. It must be non-null before
     * setSaveState reads it with a non-empty title.
     */
    private SetListBean currentPipType;
    /**
     * Path of the picked local video, set by setVideoResult and cleared by clean. Type id 2 needs
     * it to be non-empty before save is enabled.
     */
    private String localVideoPath;
    private ClipboardManager mClipboardManager;
    private MaterialDao materialDao;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_add_pip_layout;
    }

    @Override
    protected void initViews() {
        // The dao and clipboard are created before any handler can use them. initPipTypeFragment
        // sets currentPipType before the first setSaveState, because setSaveState calls
        // currentPipType.getId() as soon as the title is non-empty.
        materialDao = new MaterialDao();
        mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        initPipTypeFragment();
        et_add_title.addTextChangedListener(new EditeTextWatcher());
        et_add_liveid.addTextChangedListener(new EditeTextWatcher());
        et_add_pullurl.addTextChangedListener(new EditeTextWatcher());
        et_add_playurl.addTextChangedListener(new EditeTextWatcher());
        setSaveState();
    }

    private void initPipTypeFragment() {
        pipTypeFragment = new SetListFragment();
        // A type already chosen survives a repeated call; otherwise the first list entry becomes
        // the default, so an empty list throws here.
        if (currentPipType == null)
            currentPipType = SetListDataControl.get().getPipTypeDatas().get(0);
        // The callback stores the picked type, collapses the picker, shows only the matching
        // input block and re-checks save for that type's input.
        pipTypeFragment.setData(SetListDataControl.get().getPipTypeDatas(), currentPipType, new SetListFragment.ICallBackListener() {
            @Override
            public void callBack(SetListBean result) {
                currentPipType = result;
                tv_pip_type.setText(currentPipType.getName());
                fl_pip_type.setVisibility(View.GONE);
                iv_pip_type.setSelected(false);
                refreshAddView();
                setSaveState();
            }
        });
        tv_pip_type.setText(currentPipType.getName());
        // The picker is added through the child fragment manager into fl_pip_type. commit only
        // schedules the transaction, so the picker's views appear after this method returns.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        beginTransaction.add(R.id.fl_pip_type, pipTypeFragment).show(pipTypeFragment);
        beginTransaction.commit();
    }


    @OnClick({R.id.iv_help, R.id.tv_save, R.id.rl_pip_type, R.id.tv_liveid_paste, R.id.tv_add_local_video, R.id.tv_playurl_paste, R.id.tv_pullurl_paste})
    public void onViewClicked(View view) {
        // All bound views share this handler, so the view's id picks the action; an id not listed
        // does nothing.
        switch (view.getId()) {
            case R.id.iv_help:
                new MessageDialog(mContext, mContext.getResources().getString(R.string.help_add_pip)).creatView();
                break;
            case R.id.tv_save:
                saveMaterial();
                break;
            case R.id.rl_pip_type:
                setPullViewState(fl_pip_type, iv_pip_type);
                break;
            case R.id.tv_liveid_paste:
                paste(et_add_liveid);
                break;
            case R.id.tv_add_local_video:
                chooseVideo();
                break;
            case R.id.tv_playurl_paste:
                paste(et_add_playurl);
                break;
            case R.id.tv_pullurl_paste:
                paste(et_add_pullurl);
                break;
        }
    }

    /**
     * 保存数据
     */
    private void saveMaterial() {
        // Fields common to all kinds are filled first. The type switch then sets the subtype and
        // trimmed content, and the two URL kinds return early with a message when the prefix check
        // fails, so nothing is inserted.
        BoxMaterialBean materialBean = new BoxMaterialBean();
        materialBean.setName(et_add_title.getText().toString());
        materialBean.setLoacl(true);
        materialBean.setType(IDirectorType.PINP);
        materialBean.setCreatedAt(System.currentTimeMillis());
        materialBean.setUserId(LoginControl.get().getUserId());
        // An id outside 0 to 3 matches no case, so the bean is inserted without subtype or
        // content.
        switch (currentPipType.getId()) {
            case 0:
                materialBean.setSubtype(IPipSubType.LIVEID);
                materialBean.setContent(et_add_liveid.getText().toString().trim());
                break;
            case 1:
                if (!et_add_pullurl.getText().toString().trim().startsWith("rtmp://")) {
                    showMessage("拉流地址必须是 rtmp:// 开头");
                    return;
                }
                materialBean.setSubtype(IPipSubType.RTMP);
                materialBean.setContent(et_add_pullurl.getText().toString().trim());
                break;
            case 2:
                materialBean.setSubtype(IPipSubType.LOCAL);
                materialBean.setContent(localVideoPath);
                break;
            case 3:
                if (!et_add_playurl.getText().toString().trim().startsWith("http://") && !et_add_playurl.getText().toString().trim().startsWith("https://")) {
                    showMessage("拉流地址必须是 'http://' 或 'https://' 开头");
                    return;
                }
                materialBean.setSubtype(IPipSubType.VIDEO);
                materialBean.setContent(et_add_playurl.getText().toString().trim());
                break;
        }

        // A false result from insert is reported as a duplicate. On success the form is reset
        // before the event is posted.
        if (materialDao.insert(materialBean)) {
            showMessage("添加成功！");
            clean();
            EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_ADD_LOCAL_PINP));
        } else {
            showMessage("不能添加重复信息！");
        }
    }

    /**
     * 显示和隐藏类型选择
     */
    private void setPullViewState(FrameLayout frameLayout, ImageView imageView) {
        // Opens or closes the picker container and marks the arrow as selected while it is open.
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
            imageView.setSelected(false);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            imageView.setSelected(true);
        }
    }

    /**
     * 刷新添加 View
     */
    private void refreshAddView() {
        // All four blocks are hidden first, so exactly one is visible after the switch; an id
        // outside 0 to 3 leaves none shown.
        include_liveid.setVisibility(View.GONE);
        include_pullurl.setVisibility(View.GONE);
        include_local.setVisibility(View.GONE);
        include_playurl.setVisibility(View.GONE);
        switch (currentPipType.getId()) {
            case 0:
                include_liveid.setVisibility(View.VISIBLE);
                break;
            case 1:
                include_pullurl.setVisibility(View.VISIBLE);
                break;
            case 2:
                include_local.setVisibility(View.VISIBLE);
                break;
            case 3:
                include_playurl.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setSaveState() {
        // Save is enabled only when the trimmed title and the current kind's input are both
        // non-empty. Example: title "News", id 1 and an empty pull field give false, so the button
        // is greyed out.
        boolean isSave = false;
        if (et_add_title.getText().toString().trim().length() > 0) {
            switch (currentPipType.getId()) {
                case 0:
                    if (et_add_liveid.getText().toString().trim().length() > 0) {
                        isSave = true;
                    }
                    break;
                case 1:
                    if (et_add_pullurl.getText().toString().trim().length() > 0) {
                        isSave = true;
                    }
                    break;
                case 2:
                    if (!StringUtils.isEmpty(localVideoPath)) {
                        isSave = true;
                    }
                    break;
                case 3:
                    if (et_add_playurl.getText().toString().trim().length() > 0) {
                        isSave = true;
                    }
                    break;
            }
        }
        if (isSave) {
            // setClickable(false) blocks clicks only if it runs after the click listener is
            // attached, because View.setOnClickListener makes the view clickable again.
            tv_save.setClickable(true);
            tv_save.setBackgroundResource(R.drawable.bg_0099ff_radius_3);
        } else {
            tv_save.setClickable(false);
            tv_save.setBackgroundResource(R.drawable.bg_e4e4e4_radius_3);
        }
    }

    /**
     * 粘贴地址
     */
    private void paste(EditText et) {
        // ClipboardManager.getText returns null when the clipboard holds no text. Otherwise the
        // trimmed text replaces the field, and that setText fires the watcher, which re-runs
        // setSaveState.
        if (mClipboardManager.getText() == null) {
            showMessage("粘贴板为空");
        } else {
            et.setText(mClipboardManager.getText().toString().trim());
        }
    }

    /**
     * 选择视频
     */
    private void chooseVideo() {
        // The fragment only posts the request here; setVideoResult is the method that stores a
        // picked file.
        EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_OPEN_VIDEO_FRAGMENT));
    }

    public void setVideoResult(VideoInfo result) {
        // Stores the path, shows it in tv_video_info and re-checks save, since type id 2 depends
        // on this path rather than on an edit field.
        localVideoPath = result.path;
        tv_video_info.setText("视频地址：" + localVideoPath);
        setSaveState();
    }

    /**
     * 获取到视频路径
     */
    private void getVideoPath(Uri uriFile) {
        // A null uri takes the same branch as a missing storage card and shows the same message.
        // An empty resolved path keeps the previous localVideoPath.
        if (uriFile != null && FileUtils.isHasSdcard()) {
            String path = UriUtils.getPath(mContext, uriFile);
            if (!StringUtils.isEmpty(path))
                localVideoPath = path;

        } else {
            showMessage("未找到存储卡！");
        }
    }

    public void clean() {
        // Clearing the title first fires its watcher, and with an empty title setSaveState
        // disables save whatever the type. localVideoPath is set to null last and does not itself
        // trigger a re-check.
        et_add_title.setText("");
        et_add_liveid.setText("");
        et_add_pullurl.setText("");
        tv_video_info.setText("");
        et_add_playurl.setText("");
        localVideoPath = null;
    }

    /**
     * One instance is attached to each of the four edit fields. Only afterTextChanged acts: it
     * re-evaluates save after every edit, including a setText from code.
     */
    public class EditeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            setSaveState();
        }
    }
}
