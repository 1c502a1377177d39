package com.test.elive.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.test.elive.bean.BaseEventBean;
import com.test.elive.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Common fragment setup, in the order BaseActivity uses: onCreateIn, layout, view binding, EventBus
 * registration, then views and listeners. The root view is kept until onDestroy, so a fragment whose
 * view is taken down and made again keeps its views, bindings and subscription; a destroyed fragment
 * added again (FragmentFactory keeps them) is set up anew.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    protected View mRootView;

    /**
     * 布局的id
     */
    protected abstract int getFragmentLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 初始化监听器
     */
    protected void initListeners() {
    }

    /**
     * Runs before the views are made, with mContext set; presenters attach here.
     */
    public void onCreateIn() {
    }

    /**
     * Runs each time the fragment becomes visible to the user once its views exist.
     */
    protected void lazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only when no root view is kept; a kept root is detached from its old parent
        // instead, because a view that has a parent cannot be added again.
        if (mRootView == null) {
            // mContext is set before onCreateIn, which may need it to attach presenters.
            mContext = getActivity();
            onCreateIn();
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
            ButterKnife.bind(this, mRootView);
            // Registration cannot fail for lack of subscribers, because onEventSubscribe is always
            // present; onDestroy undoes it.
            EventBus.getDefault().register(this);
            initViews();
            initListeners();
            // setUserVisibleHint may have run before the views existed and skipped lazyLoad, so
            // the first visible load happens here.
            if (getUserVisibleHint() && !isHidden()) {
                lazyLoad();
            }
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With no root view there is nothing to fill; onCreateView runs lazyLoad later instead.
        if (isVisibleToUser && mRootView != null) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mRootView != null) {
            lazyLoad();
        }
    }

    /**
     * 刷新事件
     */
    public void onRefreshEvent(BaseEventBean event) {
    }

    /**
     * 事件订阅者
     * ThreadMode.MAIN:此函数将被执行在主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSubscribe(BaseEventBean bean) {
        onRefreshEvent(bean);
    }

    /**
     * 显示提示信息
     */
    public void showMessage(String msg) {
        if (mContext != null) {
            ToastUtils.showToast(mContext, msg);
        }
    }

    /**
     * 显示提示信息
     */
    public void showMessageInCenter(String msg) {
        if (mContext != null) {
            ToastUtils.showCenterToast(mContext, msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbind and unregister only if onCreateView bound and registered; unregistering without a
        // registration is not safe to assume.
        if (mRootView != null) {
            ButterKnife.unbind(this);
            EventBus.getDefault().unregister(this);
            // Cleared so that a fragment added again runs the full setup in onCreateView.
            mRootView = null;
        }
    }
}
