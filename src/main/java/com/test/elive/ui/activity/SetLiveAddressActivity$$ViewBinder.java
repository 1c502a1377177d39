/*
 * Connects SetLiveAddressActivity's view fields to the views of its layout and sends clicks from
 * eight of those views to the activity's single onViewClicked handler. bind looks up each view by
 * id in the given source, casts it to the field's type and stores it on the target. unbind later
 * clears the thirteen view fields again. bind must run after the layout is inflated, because every
 * lookup is required and ButterKnife throws when an id is absent.
 */
package com.test.elive.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

/**
 * T is bounded by SetLiveAddressActivity so the binder can write the activity's package-private
 * view fields directly.
 */
public class SetLiveAddressActivity$$ViewBinder<T extends SetLiveAddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for every lookup, so each click listener is attached right
   * after its view is found, before the next lookup overwrites the variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // DebouncingOnClickListener ignores repeat clicks until it is re-enabled on the main thread,
    // so a fast double tap reaches onViewClicked once. Every listener here passes the tapped view
    // on, and onViewClicked tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_title gets no listener; only views whose description names onViewClicked are made
    // clickable by this binder.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onViewClicked'");
    target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rl_address' and method 'onViewClicked'");
    target.rl_address = finder.castView(view, R.id.rl_address, "field 'rl_address'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_set_list_check, "field 'iv_set_list_check'");
    target.iv_set_list_check = finder.castView(view, R.id.iv_set_list_check, "field 'iv_set_list_check'");
    view = finder.findRequiredView(source, R.id.edit_address, "field 'edit_address'");
    target.edit_address = finder.castView(view, R.id.edit_address, "field 'edit_address'");
    view = finder.findRequiredView(source, R.id.tv_address_paste, "field 'tv_address_paste' and method 'onViewClicked'");
    target.tv_address_paste = finder.castView(view, R.id.tv_address_paste, "field 'tv_address_paste'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_address_scan, "field 'tv_address_scan' and method 'onViewClicked'");
    target.tv_address_scan = finder.castView(view, R.id.tv_address_scan, "field 'tv_address_scan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_add_live, "field 'll_add_live' and method 'onViewClicked'");
    target.ll_add_live = finder.castView(view, R.id.ll_add_live, "field 'll_add_live'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four list views are bound without click listeners; the activity attaches the refresh and
    // load-more listener to mRefreshLayout itself in initListener.
    view = finder.findRequiredView(source, R.id.rl_list, "field 'rlList'");
    target.rlList = finder.castView(view, R.id.rl_list, "field 'rlList'");
    view = finder.findRequiredView(source, R.id.xrefreshview, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.xrefreshview, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rv_urlList, "field 'rvUrlList'");
    target.rvUrlList = finder.castView(view, R.id.rv_urlList, "field 'rvUrlList'");
    view = finder.findRequiredView(source, R.id.tv_loadData, "field 'tvLoadData'");
    target.tvLoadData = finder.castView(view, R.id.tv_loadData, "field 'tvLoadData'");
    // tv_address_hint and iv_help have no field on the target, so they are looked up only to
    // attach a listener, and unbind never touches them.
    view = finder.findRequiredView(source, R.id.tv_address_hint, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.tv_right = null;
    target.rl_address = null;
    target.iv_set_list_check = null;
    target.edit_address = null;
    target.tv_address_paste = null;
    target.tv_address_scan = null;
    target.ll_add_live = null;
    target.rlList = null;
    target.mRefreshLayout = null;
    target.rvUrlList = null;
    target.tvLoadData = null;
  }
}
