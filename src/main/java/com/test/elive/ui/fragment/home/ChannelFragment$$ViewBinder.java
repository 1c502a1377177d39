/*
 * Binds the fragment's view fields by layout id and routes clicks on three views to its
 * onViewClicked method. bind looks up each view in source, casts it into the matching field and,
 * where a click handler exists, attaches a debouncing click listener. unbind clears the same
 * fields so the fragment stops holding views after its layout goes away.
 */
package com.test.elive.ui.fragment.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChannelFragment$$ViewBinder<T extends com.test.elive.ui.fragment.home.ChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source; the quoted text names the field
    // or method for that error message.
    view = finder.findRequiredView(source, R.id.tv_set_title, "field 'tv_set_title' and method 'onViewClicked'");
    target.tv_set_title = finder.castView(view, R.id.tv_set_title, "field 'tv_set_title'");
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_add_live, "field 'll_add_live' and method 'onViewClicked'");
    target.ll_add_live = finder.castView(view, R.id.ll_add_live, "field 'll_add_live'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_list, "field 'rlList'");
    target.rlList = finder.castView(view, R.id.rl_list, "field 'rlList'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.xrefreshview, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_urlList, "field 'rvUrlList'");
    target.rvUrlList = finder.castView(view, R.id.rv_urlList, "field 'rvUrlList'");
    view = finder.findRequiredView(source, R.id.tv_loadData, "field 'tvLoadData'");
    target.tvLoadData = finder.castView(view, R.id.tv_loadData, "field 'tvLoadData'");
    view = finder.findRequiredView(source, R.id.rl_head, "field 'rl_head'");
    target.rl_head = finder.castView(view, R.id.rl_head, "field 'rl_head'");
    view = finder.findRequiredView(source, R.id.tv_title_vip, "field 'tv_title_vip'");
    target.tv_title_vip = finder.castView(view, R.id.tv_title_vip, "field 'tv_title_vip'");
    // iv_help has no field, only a click listener, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields assigned in bind are cleared; listeners stay on the views themselves.
    target.tv_set_title = null;
    target.ll_add_live = null;
    target.rlList = null;
    target.mRefreshLayout = null;
    target.rvUrlList = null;
    target.tvLoadData = null;
    target.rl_head = null;
    target.tv_title_vip = null;
  }
}
