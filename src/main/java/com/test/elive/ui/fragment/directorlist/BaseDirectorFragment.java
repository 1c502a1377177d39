/*
 * Base for the director console's material lists, one subclass per material type given by
 * directorType. A presenter fetches pages of material. Each page is split into public, VIP-only
 * and cloud groups, merged with the user's local records from the DAO, and shown after a close
 * item at position 0. A tap checks VIP access before passing the item to the subclass's clickItem,
 * and a long press on a local item offers deletion. Subclasses supply the type, the grid column
 * count, the selected index and what selecting or deleting does.
 */
package com.test.elive.ui.fragment.directorlist;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.valrito.elive.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.test.elive.adapter.DirectorListAdapter;
import com.test.elive.common.listener.IOnClickListener;
import com.test.elive.common.listener.OnItemListener;
import com.test.elive.common.type.ListRequestType;
import com.test.elive.control.LoginControl;
import com.test.elive.data.bean.BoxMaterialBean;
import com.test.elive.data.dao.MaterialDao;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.presenter.directorlist.BaseDirectorPresenter;
import com.test.elive.ui.view.BaseDirectorView;
import com.test.elive.ui.widget.dialog.CustomDialog;
import com.test.elive.ui.widget.dialog.VipBuyDialog;
import com.test.elive.ui.widget.recycler.SpaceItemDecoration;
import com.test.elive.utils.DensityUtil;
import com.test.elive.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导播台各类型素材列表
 */
public abstract class BaseDirectorFragment extends BaseFragment implements BaseDirectorView, OnItemListener {
    @Bind(R.id.lv_director_list)
    RecyclerView lv_director_list;
    @Bind(R.id.xrefreshview)
    SmartRefreshLayout xrefreshview;
    @Bind(R.id.iv_loading)
    ImageView iv_loading;

    /**
     * Passed to the presenter in onCreateIn as its page size.
     */
    private final int pageSize = 10;//页面数量

    /**
     * The merged list that the adapter shows and that subclasses index into. mergeList rebuilds
     * it, so indices change whenever a group grows or shrinks.
     */
    protected ArrayList<BoxMaterialBean> beans = new ArrayList<BoxMaterialBean>();
    private ArrayList<BoxMaterialBean> publicBeans = new ArrayList<>();
    /**
     * Cache of local records. It is loaded from the DAO only while empty; refreshLocalAdapter
     * clears it to force a reload, and a plain refresh keeps it.
     */
    private ArrayList<BoxMaterialBean> localBeans = new ArrayList<>();
    private ArrayList<BoxMaterialBean> cloudBeans = new ArrayList<>();
    private ArrayList<BoxMaterialBean> vipBeans = new ArrayList<>();

    private DirectorListAdapter listAdapter;

    private BaseDirectorPresenter presenter;
    private AnimationDrawable mAnimationDrawable;

    private MaterialDao materialDao;
    private VipBuyDialog vipBuyDialog;


    @Override
    public void onCreateIn() {
        super.onCreateIn();
        materialDao = new MaterialDao();
        // Only the default presenter is attached to this view here; a presenter returned by
        // setDirectorPresenter is used as it is returned.
        presenter = setDirectorPresenter();
        if (presenter == null) {
            presenter = new BaseDirectorPresenter();
            presenter.attachView(this);
        }
        presenter.setPageSize(pageSize);

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_director_list_layout;
    }

    @Override
    protected void initViews() {
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        mAnimationDrawable = (AnimationDrawable) iv_loading.getBackground();

        listAdapter = new DirectorListAdapter(mContext, beans, BaseDirectorFragment.this);
        // A span count of zero or less falls back to one column, both here and in the spacing
        // decoration.
        GridLayoutManager layoutmanager = new GridLayoutManager(mContext, setSpandCount() > 0 ? setSpandCount() : 1);

        lv_director_list.setLayoutManager(layoutmanager);

        lv_director_list.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 6), setSpandCount() > 0 ? setSpandCount() : 1));
        lv_director_list.setAdapter(listAdapter);

        xrefreshview.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout reflayout) {
                presenter.getMaterialList(ListRequestType.TYPE_LOADMORE, directorType());
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The pull-to-refresh header is closed at once, and requestListEnd calls
                // finishRefresh again when the request ends.
                xrefreshview.finishRefresh(0);
                presenter.getMaterialList(ListRequestType.TYPE_REFRESH, directorType());
            }
        });
        //默认请求
        presenter.getMaterialList(ListRequestType.TYPE_NOMAL, directorType());
    }

    @Override
    public boolean isConn() {
        return NetWorkUtils.isConn(mContext);
    }

    @Override
    public void loadIn() {
        // The spinner is shown only once initViews has captured the animation.
        if (mAnimationDrawable != null) {
            iv_loading.setVisibility(View.VISIBLE);
            mAnimationDrawable.start();
        }
    }


    @Override
    public void requestListFail(int requestType) {
        // Only a failed first load or refresh hides the list; a failed load-more keeps the items
        // already shown.
        if ((requestType == ListRequestType.TYPE_NOMAL || requestType == ListRequestType.TYPE_REFRESH) && lv_director_list != null) {
            lv_director_list.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void requestListEnd(int requestType) {
        // Each request type closes its own indicator: the header for refresh, the footer for
        // load-more, the spinner for the first load.
        if (requestType == ListRequestType.TYPE_REFRESH) {
            xrefreshview.finishRefresh();
        }
        if (requestType == ListRequestType.TYPE_LOADMORE) {
            xrefreshview.finishLoadmore();
        }
        if (requestType == ListRequestType.TYPE_NOMAL && mAnimationDrawable != null) {
            iv_loading.setVisibility(View.GONE);
            mAnimationDrawable.stop();
        }
    }

    @Override
    public void requestListSuccess(ArrayList<BoxMaterialBean> lists, int requestType) {
        // A first load or refresh starts over by clearing the remote groups, while the cached
        // local group stays. Load-more adds to the groups, and an empty page only shows a notice.
        if (requestType == ListRequestType.TYPE_NOMAL || requestType == ListRequestType.TYPE_REFRESH) {
            beans.clear();
            vipBeans.clear();
            publicBeans.clear();
            cloudBeans.clear();
        } else if (requestType == ListRequestType.TYPE_LOADMORE) {
            if (lists.size() == 0) {
                showMessage("没有更多数据了");
            }
        }
        // Split and then merge rebuild beans in full, so items from a later page land inside their
        // own group, not at the end of the list.
        splitList(lists);
        mergeList();
        listAdapter.setData(beans);
        // Shows the list again if requestListFail had hidden it.
        if (lv_director_list != null && lv_director_list.getVisibility() != View.VISIBLE) {
            lv_director_list.setVisibility(View.VISIBLE);
        }
    }

    private void mergeList() {
        // The order is fixed: close item, public, local, cloud, VIP. With 2 public, 1 local and 3
        // cloud items, the cloud items sit at indices 4 to 6.
        beans.clear();
        getLocalData();
        beans.add(getCloseBean());
        beans.addAll(publicBeans);
        beans.addAll(localBeans);
        beans.addAll(cloudBeans);
        beans.addAll(vipBeans);
    }

    private void getLocalData() {
        // Queries by the current user id and this list's type only when the cache is empty. A null
        // or empty result leaves the cache empty, so the next merge queries again.
        if (localBeans.size() <= 0 && materialDao != null) {
            List<BoxMaterialBean> lList = materialDao.queryByUserId(LoginControl.get().getUserId(), directorType());
            if (lList != null && lList.size() > 0) {
                localBeans.addAll(lList);
            }
        }

    }

    /**
     * 拆分数据
     *
     * @param lists
     */
    private void splitList(ArrayList<BoxMaterialBean> lists) {
        // Public items go to the VIP group or the public group by their VIP flag; every non-public
        // item goes to the cloud group.
        for (BoxMaterialBean bean : lists) {
            if (bean.isPublic()) {
                if (bean.isOnlyForVIP()) {
                    //会员分类
                    vipBeans.add(bean);
                } else {
                    //公共分类
                    publicBeans.add(bean);
                }
            } else {
                if (!bean.isPublic()) {
                    //云端分类
                    cloudBeans.add(bean);
                }

            }
        }
    }

    /**
     * 刷新本地视图
     */
    public void refreshLocalAdapter() {
        // Does nothing before initViews has built the adapter. Otherwise it drops the local cache
        // so that mergeList reloads it from the DAO and picks up inserts or deletes.
        if (listAdapter != null) {
            localBeans.clear();
            mergeList();
            listAdapter.setData(beans);
        }
    }

    public void setCurrentSelect(int index) {
        if (listAdapter != null) {
            listAdapter.setCurrentSelect(index);
        }
    }


    /**
     * 点击非会员素材列表需要显示弹窗
     */
    private void showVipBuyDialog() {
        // The dialog is created once and reused on later taps.
        if (vipBuyDialog == null) {
            vipBuyDialog = new VipBuyDialog(mContext);
        }
        vipBuyDialog.creatView();
    }

    private BoxMaterialBean getCloseBean() {

        // A new close bean is built on each merge from this list's type and a true flag;
        // subclasses treat position 0 as the close action.
        return new BoxMaterialBean(directorType(), true);
    }


    public abstract void clickItem(BoxMaterialBean bean,int index);

    public abstract String directorType();

    public abstract int setSpandCount();

    public abstract int getCurrentIndex();

    public abstract void delete(int index);


    /**
     * Hook for subclasses; returning null keeps the default presenter created in onCreateIn.
     */
    public BaseDirectorPresenter setDirectorPresenter() {
        return null;
    }



    @Override
    public void onClick(int position) {
        // Tapping the item already selected does nothing, except the close item at 0, which always
        // runs. A list not loaded yet (no connection) has no close item, so there is nothing to do.
        if (position < beans.size() && (position == 0 || getCurrentIndex() != position)) {
            BoxMaterialBean bean = beans.get(position);
            if (bean == null) {
                return;
            }
            // For a user who is not VIP, a VIP-only public item opens the purchase dialog, and the
            // selection stays as it was.
            if (bean.isPublic() && bean.isOnlyForVIP() && !LoginControl.get().isVip()) {
                showVipBuyDialog();
            } else {
                clickItem(bean,position);
                // The adapter is synced to the index the subclass recorded in clickItem, which is
                // not necessarily the tapped position.
                setCurrentSelect(getCurrentIndex());
            }
        }
    }

    @Override
    public void onLongClick(final int position) {
        final BoxMaterialBean bean = beans.get(position);
        // Only local records can be deleted; long presses on any other item are ignored.
        if (bean == null || !bean.isLoacl()) {
            return;
        }
        CustomDialog dialog = new CustomDialog(mContext, "确认", "取消", "是否确认删除？");
        dialog.setOnClickListener(new IOnClickListener() {
            @Override
            public void oncClick(boolean isOK) {
                if (isOK) {
                    // The steps run in order: the DAO row goes first, then the subclass reacts
                    // using the old position while beans still holds the old order, then the local
                    // cache reloads and the list is rebuilt.
                    materialDao.delete(bean.getLoaclId());
                    delete(position);
                    refreshLocalAdapter();
                }
            }
        });
    }
}
