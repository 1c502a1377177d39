/*
 * Lets the user pick the publish target for a live stream: either a manual address that is typed,
 * pasted or scanned into the text field, or a live channel chosen from a list paged through
 * SetLiveAddressPresenter. The selected state of iv_set_list_check is the shared flag for manual
 * mode. Touching the field sets it, while choosing a list row clears it. Leaving the screen runs
 * saveAddressEvent, which posts the choice on EventBus, caches it in preferences and finishes. The
 * presenter reports list loading and channel closing back through the SetLiveAddressView
 * callbacks, and initListener and initData both rely on the adapter built in initView.
 */
package com.test.elive.ui.activity;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.test.elive.adapter.LiveListAdapter;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.bean.LiveAddressEventBean;
import com.test.elive.common.PreConfig;
import com.test.elive.common.listener.IOnClickListener;
import com.test.elive.common.type.IAddressType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IHelpType;
import com.test.elive.common.type.ListRequestType;
import com.test.elive.control.LoginControl;
import com.test.elive.http.response.LiveListsBean;
import com.test.elive.ui.base.BaseFragmentActivity;
import com.test.elive.ui.presenter.SetLiveAddressPresenter;
import com.test.elive.ui.view.SetLiveAddressView;
import com.test.elive.ui.widget.RecycleViewDivider;
import com.test.elive.ui.widget.dialog.CustomDialog;
import com.test.elive.utils.PreUtils;
import com.test.elive.utils.StringUtils;
import com.test.elive.utils.ToastUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SetLiveAddressActivity extends BaseFragmentActivity implements SetLiveAddressView {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_right)
    TextView tv_right;
    @Bind(R.id.rl_address)
    RelativeLayout rl_address;
    @Bind(R.id.iv_set_list_check)
    ImageView iv_set_list_check;
    @Bind(R.id.edit_address)
    EditText edit_address;
    @Bind(R.id.tv_address_paste)
    TextView tv_address_paste;
    @Bind(R.id.tv_address_scan)
    TextView tv_address_scan;
    @Bind(R.id.ll_add_live)
    LinearLayout ll_add_live;
    @Bind(R.id.rl_list)
    RelativeLayout rlList;
    @Bind(R.id.xrefreshview)
    SmartRefreshLayout mRefreshLayout;
    @Bind(R.id.rv_urlList)
    RecyclerView rvUrlList;
    @Bind(R.id.tv_loadData)
    TextView tvLoadData;

    /**
     * The adapter is built on this list, and list positions from the adapter are used as indexes
     * into it. A first load or refresh replaces it with the list the presenter returns.
     */
    private ArrayList<LiveListsBean.DataBean.LiveListBean> mUrlList = new ArrayList<LiveListsBean.DataBean.LiveListBean>();
    private LiveListAdapter mLiveListAdapter;
    private SetLiveAddressPresenter presenter;
    private ProgressDialog progressDialog;
    private ClipboardManager mClipboardManager;
    /**
     * Previous choice handed in by the caller; it stays null when the intent carries no such
     * extra.
     */
    private LiveAddressEventBean addressEventBean;

    @Override
    public void onCreateBefore() {
        super.onCreateBefore();
        // The presenter is attached before any view setup so that its callbacks land on this
        // activity.
        presenter = new SetLiveAddressPresenter();
        presenter.attachView(this);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_set_liveaddress;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, addressEventBean stays null and initData falls back to
            // manual mode.
            addressEventBean = intent.getParcelableExtra("addressEventBean");
        }
    }

    @Override
    public void initView() {
        super.initView();
        tv_title.setText("选择直播通道");
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An outside touch cannot dismiss the dialog, so it stays up until closeEnd is called for
        // the pending close request.
        progressDialog.setCanceledOnTouchOutside(false);
        // mUrlList is handed to the adapter here, so the adapter and this activity start on the
        // same list object.
        mLiveListAdapter = new LiveListAdapter(this, mUrlList);
        rvUrlList.setHasFixedSize(true);
        rvUrlList.setLayoutManager(new LinearLayoutManager(this));
        rvUrlList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, R.color.color_d5d4d8));
        rvUrlList.setAdapter(mLiveListAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The request type decides how requestListSuccess merges the result and which
                // animation requestListEnd stops.
                presenter.getLiveIdList(ListRequestType.TYPE_REFRESH);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                presenter.getLiveIdList(ListRequestType.TYPE_LOADMORE);
            }
        });
        mLiveListAdapter.setOnCloseListener(new LiveListAdapter.OnCloseListener() {
            @Override
            public void close(final int position) {
                new CustomDialog(SetLiveAddressActivity.this, "确认", "取消", "是否关闭该通道！")
                        .setOnClickListener(new IOnClickListener() {
                            @Override
                            public void oncClick(boolean isOk) {
                                // The index is checked again on confirm, because the list may have
                                // been refreshed or shortened while the dialog was open.
                                if (isOk && position < mUrlList.size()) {
                                    progressDialog.setMessage("关闭直播通道中...");
                                    progressDialog.show();
                                    // The position travels with the request so that closeSuccess
                                    // can remove the same row.
                                    presenter.closeLive(mUrlList.get(position), position);
                                }
                            }
                        });
            }
        });
        //列表选择监听
        mLiveListAdapter.setOnCheckListener(new LiveListAdapter.OnCheckListener() {
            @Override
            public void check(int position) {
                // Choosing a row leaves manual mode, so saveAddressEvent then uses the adapter's
                // current position instead of the typed text.
                iv_set_list_check.setSelected(false);
                if (mUrlList.get(position) != null) {
                    mLiveListAdapter.refreshItem(mUrlList.get(position).getLiveId());
                }
            }
        });
        //输入框触摸监听
        edit_address.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event, not only a tap, switches to manual mode. Returning false lets
                // the EditText still handle focus and the cursor.
                selectUrl();
                return false;
            }
        });
    }

    /**
     * 选择地址输入项
     */
    private void selectUrl() {
        // Setting the flag is what makes the manual address win: saveAddressEvent checks it before
        // it looks at the list selection.
        iv_set_list_check.setSelected(true);
        if (mLiveListAdapter != null) {
            mLiveListAdapter.refreshItem(-1);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Type_Url restores the text and manual mode, and Type_LiveId gives the id to the adapter.
        // A type matching neither leaves the flag unselected, while a null bean selects manual
        // mode.
        if (addressEventBean != null) {
            if (addressEventBean.getType() == IAddressType.Type_Url) {
                iv_set_list_check.setSelected(true);
                edit_address.setText(addressEventBean.getUrl());
            }
            if (addressEventBean.getType() == IAddressType.Type_LiveId) {
                mLiveListAdapter.setCurrentLiveId(addressEventBean.getLiveId());
            }
        } else {
            iv_set_list_check.setSelected(true);
        }
        // The list is loaded in every case, even when a manual address was restored.
        refreshList();
    }

    private void refreshList() {
        // Only a logged-in user fetches channels. tvLoadData acts as the loading hint that
        // requestListEnd hides again.
        if (LoginControl.get().isLogin()) {
            tvLoadData.setVisibility(View.VISIBLE);
            presenter.getLiveIdList(ListRequestType.TYPE_NOMAL);//初始化数据
        } else {
            tvLoadData.setVisibility(View.GONE);
        }
    }

    /**
     * These ids match the clicks wired by the view binder; each one arrives here and is dispatched
     * by id.
     */
    @OnClick({R.id.iv_back, R.id.tv_address_hint, R.id.tv_address_paste, R.id.tv_address_scan, R.id.ll_add_live, R.id.tv_right, R.id.rl_address, R.id.iv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                saveAddressEvent(false);
                break;
            case R.id.iv_help:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("helpType", IHelpType.TYPE_LIVE_ADDRESS);
                startActivity(intent);
                break;
            case R.id.tv_address_hint:
            case R.id.rl_address:
                if (!iv_set_list_check.isSelected()) {
                    iv_set_list_check.setSelected(true);
                }
                if (mLiveListAdapter != null) {
                    mLiveListAdapter.refreshItem(-1);
                }
                break;
            case R.id.tv_address_paste:
                paste(edit_address);
                break;
            case R.id.tv_address_scan:
                // Request code 0 is passed, but onActivityResult tests only the result code.
                startActivityForResult(new Intent(this, CaptureActivity.class), 0);
                break;
            case R.id.ll_add_live:
                startActivity(new Intent(this, CreateLiveActivity.class));
                break;
            case R.id.tv_right://确认按钮
                saveAddressEvent(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves without validation, so an invalid entry turns into an empty address instead
        // of an error message.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAddressEvent(false);
        }
        // Returning true for every key code means no key press is passed on to the superclass
        // handling.
        return true;
    }

    /**
     * 保存地址样式
     */
    private void saveAddressEvent(boolean isSave) {
        // With isSave true (confirm), a failed check shows a message and returns before finish, so
        // the screen stays open. With false (back), no message is shown, and anything invalid
        // becomes postNullAddress.
        if (isSave) {
            if (iv_set_list_check.isSelected()) {//判断选择了手动输入推流地址
                if (StringUtils.isEmpty(edit_address.getText().toString().trim())) {
                    showMessage("推流地址不能为空");
                    return;
                }
                if (!edit_address.getText().toString().trim().startsWith("rtmp:")) {
                    showMessage("推流地址必须是 rtmp:// 开头");
                    return;
                }
                // For a manual address, the name and url are both the trimmed text and the live id
                // is 0.
                postAddressEvent(IAddressType.Type_Url, edit_address.getText().toString().trim(), edit_address.getText().toString().trim(), 0);
            } else {
                // The adapter's current position is the index of the chosen row in mUrlList; a
                // negative value means no row is chosen.
                if (mLiveListAdapter == null || mLiveListAdapter.getCurrentPosition() < 0) {
                    showMessage("请选择或创建直播通道");
                    return;
                }
                LiveListsBean.DataBean.LiveListBean listBean = mUrlList.get(mLiveListAdapter.getCurrentPosition());
                // A channel choice carries its name and live id with an empty url.
                postAddressEvent(IAddressType.Type_LiveId, listBean.getName(), "", listBean.getLiveId());
            }
        } else {
            if (iv_set_list_check.isSelected()) {//判断选择了手动输入推流地址
                if (StringUtils.isEmpty(edit_address.getText().toString().trim()) || !edit_address.getText().toString().trim().startsWith("rtmp:")) {
                    postNullAddress();
                } else {
                    postAddressEvent(IAddressType.Type_Url, edit_address.getText().toString().trim(), edit_address.getText().toString().trim(), 0);
                }
            } else {
                // Unlike the confirm path, the back path also checks the upper bound before
                // indexing, and any out-of-range position gives an empty address.
                if (mLiveListAdapter == null || mLiveListAdapter.getCurrentPosition() < 0 || mLiveListAdapter.getCurrentPosition() >= mUrlList.size()) {
                    postNullAddress();
                } else {
                    LiveListsBean.DataBean.LiveListBean listBean = mUrlList.get(mLiveListAdapter.getCurrentPosition());
                    postAddressEvent(IAddressType.Type_LiveId, listBean.getName(), "", listBean.getLiveId());
                }
            }
        }
        // Reached only after an event was posted, since every early return above skips it.
        finish();
    }

    /**
     * 提交直播地址相关的信息
     */
    private void postAddressEvent(int type, String name, String url, int liveId) {
        LiveAddressEventBean liveAddressEventBean = new LiveAddressEventBean();
        liveAddressEventBean.setType(type);
        liveAddressEventBean.setName(name);
        liveAddressEventBean.setUrl(url);
        liveAddressEventBean.setLiveId(liveId);
        // Subscribers receive the bean directly, while the same bean is stored as JSON under
        // PreConfig.getPublishAddress() for later restoring.
        EventBus.getDefault().post(liveAddressEventBean);
        //缓存
        PreUtils.putString(this, PreConfig.getPublishAddress(), new Gson().toJson(liveAddressEventBean));
    }

    /**
     * 提交空的值
     */
    private void postNullAddress() {
        // Subscribers get only the EVENT_LIVE_ADDRESS code, and the cached address is overwritten
        // with an empty string.
        EventBus.getDefault().post(new BaseEventBean(IEventCode.EVENT_LIVE_ADDRESS));
        //缓存
        PreUtils.putString(this, PreConfig.getPublishAddress(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result code 0 and data present, the scanner's "result" string is trimmed into the
        // field and manual mode is selected.
        if (resultCode == 0) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                edit_address.setText(bundle.getString("result").trim());
                selectUrl();
            }
        }
    }

    /**
     * 粘贴板
     */
    private void paste(EditText et) {
        // ClipboardManager.getText returns null when the clipboard holds no text. Otherwise the
        // trimmed text replaces the field's content and manual mode is selected.
        if (mClipboardManager.getText() == null) {
            ToastUtils.showCenterToast(this, "粘贴板为空");
        } else {
            et.setText(mClipboardManager.getText().toString().trim());
            selectUrl();
        }
    }

    @Override
    public void showMessage(String text) {
        ToastUtils.showToast(this, text);
    }

    @Override
    public void requestListFail(int listRequestType) {
        // Only a failed first load or refresh hides the list; a failed load-more keeps the rows
        // already shown.
        if (listRequestType == ListRequestType.TYPE_NOMAL || listRequestType == ListRequestType.TYPE_REFRESH) {
            if (rlList != null) {
                rlList.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void requestListSuccess(ArrayList<LiveListsBean.DataBean.LiveListBean> lists, int listRequestType) {
        //首次加载和下拉刷新
        if (listRequestType == ListRequestType.TYPE_NOMAL || listRequestType == ListRequestType.TYPE_REFRESH) {
            // After this assignment, positions and closeSuccess indexes refer to the returned
            // list.
            mUrlList = lists;
            mLiveListAdapter.setData(lists);
        } else if (listRequestType == ListRequestType.TYPE_LOADMORE) {
            // The adapter shares mUrlList, so its addData appends the rows to both.
            mLiveListAdapter.addData(lists);
            // An empty page means the end was reached, and the user is told there is no more data.
            if (lists.size() == 0) {
                showMessage("没有更多数据了");
            }
        }
        // The list becomes visible once it holds at least one row. An empty result leaves the
        // visibility as it was.
        if (rlList != null && rlList.getVisibility() != View.VISIBLE && mUrlList.size() > 0) {
            rlList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestListEnd(int listRequestType) {
        // Only refresh and load-more start the layout's animations; a first load uses tvLoadData
        // instead.
        if (listRequestType == ListRequestType.TYPE_REFRESH) {
            mRefreshLayout.finishRefresh();
        }
        if (listRequestType == ListRequestType.TYPE_LOADMORE) {
            mRefreshLayout.finishLoadmore();
        }
        // The loading hint is hidden after a request of any type ends.
        if (tvLoadData != null && tvLoadData.getVisibility() == View.VISIBLE) {
            tvLoadData.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeEnd() {
        // Dismisses the dialog shown when a close was confirmed.
        progressDialog.dismiss();
    }

    @Override
    public void closeSuccess(int index) {
        //如果关闭了这条提交的地址
        if (mUrlList.get(index).getLiveId() == mLiveListAdapter.getCurrentLiveId()) {
            mLiveListAdapter.setCurrentLiveId(-1);
        }
        mUrlList.remove(index);
        mLiveListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed so it is not left showing after the activity is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshEvent(BaseEventBean baseEventBean) {
        // Creating, editing or deleting a channel elsewhere reloads the list here, again only when
        // logged in.
        super.onRefreshEvent(baseEventBean);
        //刷新直播管理列表
        if (baseEventBean.eventCode == IEventCode.EVENT_LIVE_CREATE_EDITE
                || baseEventBean.eventCode == IEventCode.EVENT_LIVE_DELETE) {
            refreshList();
        }
    }
}
