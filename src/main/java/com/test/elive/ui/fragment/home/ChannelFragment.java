/*
 * Lists live channels in a pull-to-refresh list filtered to all, live or playback channels, and
 * lets the user close a channel after confirming. Each load, refresh, load-more or close goes
 * through ChannelPresenter, and results come back through the ChannelView methods below. Those
 * methods update one of three cached lists, chosen by currentChannel, and redraw
 * ChannelListAdapter. currentChannel is the state shared by every path, so a response is stored
 * under whichever filter is set when it arrives. initListeners uses the adapter that initViews
 * creates, so initViews must run first.
 */
package com.test.elive.ui.fragment.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valrito.elive.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.test.elive.adapter.ChannelListAdapter;
import com.test.elive.bean.BaseEventBean;
import com.test.elive.common.listener.IOnClickListener;
import com.test.elive.common.type.ChannelType;
import com.test.elive.common.type.IEventCode;
import com.test.elive.common.type.IHelpType;
import com.test.elive.common.type.ListRequestType;
import com.test.elive.control.LoginControl;
import com.test.elive.http.response.LiveListsBean;
import com.test.elive.ui.activity.CreateLiveActivity;
import com.test.elive.ui.activity.HelpActivity;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.presenter.ChannelPresenter;
import com.test.elive.ui.view.ChannelView;
import com.test.elive.ui.widget.dialog.CustomDialog;
import com.test.elive.ui.widget.recycler.MyItemDecoration;
import com.test.elive.ui.widget.windows.ChannelWindow;

import java.util.ArrayList;

public class ChannelFragment extends BaseFragment implements ChannelView {

    @Bind(R.id.tv_set_title)
    TextView tv_set_title;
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
    @Bind(R.id.rl_head)
    RelativeLayout rl_head;
    @Bind(R.id.tv_title_vip)
    TextView tv_title_vip;



    // Channel filter: 20971520 all, 20971521 live, 20971522 playback
    // List request type: 18874368 initial load, 18874369 refresh, 18874370 load more
    private int currentChannel = ChannelType.TYPE_CHANNEL_ALL;

    /**
     * One cached list per filter: all, live and playback. The adapter starts on urlListAll, and a
     * successful first load or refresh replaces the list for the current filter.
     */
    private ArrayList<LiveListsBean.DataBean.LiveListBean> urlListAll = new ArrayList<>();
    private ArrayList<LiveListsBean.DataBean.LiveListBean> urlListOpen = new ArrayList<>();
    private ArrayList<LiveListsBean.DataBean.LiveListBean> urlListClose = new ArrayList<>();

    private ChannelPresenter presenter;


    private ChannelListAdapter channelListAdapter;

    private ProgressDialog progressDialog;

    private ChannelWindow channelWindow;



    /**
     * Creates the presenter and attaches this fragment as its view before any list request can be
     * made from initViews.
     */
    @Override
    public void onCreateIn() {
        super.onCreateIn();
        presenter = new ChannelPresenter();
        presenter.attachView(this);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home_channel_layout;
    }

    /**
     * The progress dialog is only shown while a close request runs, and a touch outside it cannot
     * cancel it.
     */
    @Override
    protected void initViews() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);

        channelListAdapter = new ChannelListAdapter(mContext, urlListAll);
        rvUrlList.setHasFixedSize(true);
        rvUrlList.setLayoutManager(new LinearLayoutManager(mContext));
        rvUrlList.addItemDecoration(new MyItemDecoration());
        rvUrlList.setAdapter(channelListAdapter);

        // The first load starts here, so it needs the adapter set up just above.
        refreshList();

        if (LoginControl.get().isVip()){
            tv_title_vip.setVisibility(View.VISIBLE);
        } else {
            tv_title_vip.setVisibility(View.GONE);
        }
    }

    /**
     * When not logged in, no request is made and the loading text is hidden, so whatever the list
     * already shows stays as it is. When logged in, the list is hidden until requestListSuccess
     * makes it visible again.
     */
    private void refreshList() {
        if (LoginControl.get().isLogin()){
            tvLoadData.setVisibility(View.VISIBLE);
            rlList.setVisibility(View.INVISIBLE);
            presenter.getLiveIdList(ListRequestType.TYPE_NOMAL, currentChannel);
        } else {
            tvLoadData.setVisibility(View.GONE);
        }

    }

    /**
     * Pull down asks for a refresh and pull up asks for the next page. Both use the filter that is
     * current at the time of the gesture.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.getLiveIdList(ListRequestType.TYPE_REFRESH, currentChannel);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                presenter.getLiveIdList(ListRequestType.TYPE_LOADMORE, currentChannel);
            }
        });

        // The adapter reports the row position of a close tap. The close itself only starts after
        // the dialog returns a positive answer.
        channelListAdapter.setOnCloseListener(new ChannelListAdapter.OnCloseListener() {

            @Override
            public void close(final int position) {
                new CustomDialog(mContext, "确认", "取消", "是否关闭该通道！")
                        .setOnClickListener(new IOnClickListener() {
                            @Override
                            public void oncClick(boolean isOk) {
                                if (isOk) {
                                    // A close is sent only under the all and live filters; under
                                    // the playback filter a confirmed close does nothing. The size
                                    // check keeps a stale position from reaching get.
                                    if (currentChannel == ChannelType.TYPE_CHANNEL_ALL) {
                                        if (position < urlListAll.size()) {
                                            progressDialog.setMessage("关闭直播通道中...");
                                            progressDialog.show();
                                            // The position is passed along so that closeSuccess
                                            // can update the same row.
                                            presenter.closeLive(urlListAll.get(position), position);
                                        }
                                    } else if (currentChannel == ChannelType.TYPE_CHANNEL_OPEN) {
                                        if (position < urlListOpen.size()) {
                                            progressDialog.setMessage("关闭直播通道中...");
                                            progressDialog.show();
                                            presenter.closeLive(urlListOpen.get(position), position);
                                        }
                                    }
                                }
                            }
                        });
            }
        });

       // Switches the filter only when the chosen type differs from the current one. For example,
       // with currentChannel set to all, choosing all fails all three tests and returns without
       // reloading, while choosing live sets the filter and title and then calls refreshList.
       channelWindow = new ChannelWindow(mContext, new ChannelWindow.ListItemClick() {
            @Override
            public void itemClick(int type) {
                if (currentChannel != ChannelType.TYPE_CHANNEL_ALL && type == ChannelType.TYPE_CHANNEL_ALL){
                    currentChannel = ChannelType.TYPE_CHANNEL_ALL;
                    tv_set_title.setText("全部通道");
                } else if (currentChannel != ChannelType.TYPE_CHANNEL_OPEN && type == ChannelType.TYPE_CHANNEL_OPEN) {
                    currentChannel = ChannelType.TYPE_CHANNEL_OPEN;
                    tv_set_title.setText("直播通道");
                } else if (currentChannel != ChannelType.TYPE_CHANNEL_CLOSE && type == ChannelType.TYPE_CHANNEL_CLOSE){
                    currentChannel = ChannelType.TYPE_CHANNEL_CLOSE;
                    tv_set_title.setText("回放通道");
                } else {
                    return;
                }
                refreshList();
            }
        });

    }

    /**
     * Help opens HelpActivity with the channel help type, the title opens the filter window
     * anchored under rl_head, and the add button opens CreateLiveActivity.
     */
    @OnClick({R.id.iv_help, R.id.tv_set_title, R.id.ll_add_live})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_help:
                Intent intent = new Intent(mContext, HelpActivity.class);
                intent.putExtra("helpType", IHelpType.TYPE_CHANNEL);
                startActivity(intent);
                break;
            case R.id.tv_set_title:
                if (channelWindow != null) {
                    channelWindow.showPopupWindow(rl_head);
                }
                break;
            case R.id.ll_add_live:
                startActivity(new Intent(mContext, CreateLiveActivity.class));
                break;

        }
    }

    /**
     * Only a failed first load or refresh hides the list. A failed load-more leaves the rows
     * already shown, and the null check covers a callback after unbind.
     */
    @Override
    public void requestListFail(int listRequestType) {
        if ((listRequestType == ListRequestType.TYPE_NOMAL || listRequestType == ListRequestType.TYPE_REFRESH)
                && rlList != null) {
            rlList.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * A first load or refresh replaces the cached list for the current filter and gives it to the
     * adapter. A load-more keeps the current adapter data and only notifies it.
     */
    @Override
    public void requestListSuccess(ArrayList<LiveListsBean.DataBean.LiveListBean> lists, int listRequestType) {
        if (listRequestType == ListRequestType.TYPE_NOMAL || listRequestType == ListRequestType.TYPE_REFRESH) {
            if (currentChannel == ChannelType.TYPE_CHANNEL_ALL) {
                urlListAll = lists;
                channelListAdapter.setData(urlListAll);
            } else if (currentChannel == ChannelType.TYPE_CHANNEL_OPEN){
                urlListOpen = lists;
                channelListAdapter.setData(urlListOpen);
            } else if (currentChannel == ChannelType.TYPE_CHANNEL_CLOSE){
                urlListClose = lists;
                channelListAdapter.setData(urlListClose);
            }

        } else if (listRequestType == ListRequestType.TYPE_LOADMORE) {
            // Load more appends the page to the cached list, which the adapter shows. An empty page
            // means there are no further rows.
            if (currentChannel == ChannelType.TYPE_CHANNEL_ALL) {
                urlListAll.addAll(lists);
            } else if (currentChannel == ChannelType.TYPE_CHANNEL_OPEN){
                urlListOpen.addAll(lists);
            } else if (currentChannel == ChannelType.TYPE_CHANNEL_CLOSE){
                urlListClose.addAll(lists);
            }
            channelListAdapter.notifyDataSetChanged();
            if (lists.size() == 0) {
                showMessage("没有更多数据了");
            }
        }

        // Makes the list visible again after refreshList hid it, for every request type.
        if (rlList != null && rlList.getVisibility() != View.VISIBLE) {
            rlList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestListEnd(int listRequestType) {
        // Each pull gesture ends only its own indicator. An initial load has none to end. The
        // refresh layout is null after unbind, so a late callback must check it.
        if (listRequestType == ListRequestType.TYPE_REFRESH && mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }

        if (listRequestType == ListRequestType.TYPE_LOADMORE && mRefreshLayout != null) {
            mRefreshLayout.finishLoadmore();
        }

        // Hides the loading text for any request type, success or failure, and the null check
        // covers a callback after unbind.
        if (tvLoadData != null && tvLoadData.getVisibility() == View.VISIBLE) {
            tvLoadData.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the progress dialog that the close confirmation showed.
     */
    @Override
    public void closeEnd() {
        progressDialog.dismiss();
    }

    /**
     * Under the all filter the closed row stays and only its status text changes. Under the live
     * filter the row is removed, so later positions shift down by one.
     */
    @Override
    public void closeSuccess(int index) {
        if (currentChannel == ChannelType.TYPE_CHANNEL_ALL) {
            urlListAll.get(index).setVideoStatus("视频加工状态");
        } else if (currentChannel == ChannelType.TYPE_CHANNEL_OPEN){
            urlListOpen.remove(index);
        }
        channelListAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the dialog and the filter window so neither stays on screen after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (channelWindow != null){
            channelWindow.dismiss();
        }

    }

    /**
     * A create or edit event reloads only under the all or live filters, while a delete event
     * reloads under any filter. refreshList still requires a login before it requests anything.
     */
    @Override
    public void onRefreshEvent(BaseEventBean event) {
        super.onRefreshEvent(event);
        if (event.eventCode == IEventCode.EVENT_LIVE_CREATE_EDITE && (currentChannel == ChannelType.TYPE_CHANNEL_ALL
        || currentChannel == ChannelType.TYPE_CHANNEL_OPEN)){
            refreshList();
        }
        if (event.eventCode == IEventCode.EVENT_LIVE_DELETE){
            refreshList();
        }
    }

}
