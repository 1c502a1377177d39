/*
 * Butter Knife view binder for VideoChooseFragment. bind looks up three required views in the
 * inflated source and casts them into the fragment's fields, then wires the back button to
 * onViewClicked. unbind clears those field references so the fragment does not hold the views
 * after teardown.
 */
package com.test.elive.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

public class VideoChooseFragment$$ViewBinder<T extends VideoChooseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.re_grid_video, "field 're_grid_video'");
    target.re_grid_video = finder.castView(view, R.id.re_grid_video, "field 're_grid_video'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'iv_loading'");
    target.iv_loading = finder.castView(view, R.id.iv_loading, "field 'iv_loading'");
    // The back button is looked up only to attach its click listener. No field keeps it, so unbind
    // has nothing to clear for it, and the debouncing listener guards against repeated clicks.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.re_grid_video = null;
    target.tv_title = null;
    target.iv_loading = null;
  }
}
