/*
 * Connects AboutFragment's view fields to the views in its layout and wires two clickable text
 * views to its onViewClicked handler. bind looks up each id in source through the ButterKnife
 * Finder, casts the view to the field's type and stores it on the target; tv_checkVersion and
 * tv_loginOut also get a debounced click listener that forwards the clicked view. unbind clears
 * the same seventeen fields, so bind must run before the fragment reads any of them.
 */
package com.test.elive.ui.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

/**
 * T is bounded by AboutFragment, so this binder also serves subclasses; the fields are
 * package-visible, which lets this class in the same package assign them directly.
 */
public class AboutFragment$$ViewBinder<T extends com.test.elive.ui.fragment.home.AboutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each id only names the field for the error that the Finder raises when
   * the view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so every id below must exist in
    // the fragment's layout or the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.tv_checkVersion, "field 'tv_checkVersion' and method 'onViewClicked'");
    target.tv_checkVersion = finder.castView(view, R.id.tv_checkVersion, "field 'tv_checkVersion'");
    // The listener is attached while view still holds tv_checkVersion; reassigning view on the
    // next lookup does not move it.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Both listeners call the same handler, which tells the two views apart by id.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'");
    target.tv_username = finder.castView(view, R.id.tv_username, "field 'tv_username'");
    view = finder.findRequiredView(source, R.id.tv_official, "field 'tv_official'");
    target.tv_official = finder.castView(view, R.id.tv_official, "field 'tv_official'");
    view = finder.findRequiredView(source, R.id.tv_console, "field 'tv_console'");
    target.tv_console = finder.castView(view, R.id.tv_console, "field 'tv_console'");
    view = finder.findRequiredView(source, R.id.tv_forum, "field 'tv_forum'");
    target.tv_forum = finder.castView(view, R.id.tv_forum, "field 'tv_forum'");
    view = finder.findRequiredView(source, R.id.ll_help_qq, "field 'll_help_qq'");
    target.ll_help_qq = finder.castView(view, R.id.ll_help_qq, "field 'll_help_qq'");
    view = finder.findRequiredView(source, R.id.ll_help_wechat, "field 'll_help_wechat'");
    target.ll_help_wechat = finder.castView(view, R.id.ll_help_wechat, "field 'll_help_wechat'");
    view = finder.findRequiredView(source, R.id.ll_help_phone, "field 'll_help_phone'");
    target.ll_help_phone = finder.castView(view, R.id.ll_help_phone, "field 'll_help_phone'");
    view = finder.findRequiredView(source, R.id.ll_help_taobao, "field 'll_help_taobao'");
    target.ll_help_taobao = finder.castView(view, R.id.ll_help_taobao, "field 'll_help_taobao'");
    view = finder.findRequiredView(source, R.id.tv_loginOut, "field 'tv_loginOut' and method 'onViewClicked'");
    target.tv_loginOut = finder.castView(view, R.id.tv_loginOut, "field 'tv_loginOut'");
    // This listener belongs to tv_loginOut; the debouncing base class drops a repeated click that
    // arrives before the previous one has been handled.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_help_qq, "field 'tv_help_qq'");
    target.tv_help_qq = finder.castView(view, R.id.tv_help_qq, "field 'tv_help_qq'");
    view = finder.findRequiredView(source, R.id.tv_help_wechat, "field 'tv_help_wechat'");
    target.tv_help_wechat = finder.castView(view, R.id.tv_help_wechat, "field 'tv_help_wechat'");
    view = finder.findRequiredView(source, R.id.tv_help_phone, "field 'tv_help_phone'");
    target.tv_help_phone = finder.castView(view, R.id.tv_help_phone, "field 'tv_help_phone'");
    view = finder.findRequiredView(source, R.id.tv_help_taobao, "field 'tv_help_taobao'");
    target.tv_help_taobao = finder.castView(view, R.id.tv_help_taobao, "field 'tv_help_taobao'");
    view = finder.findRequiredView(source, R.id.tv_title_vip, "field 'tv_title_vip'");
    target.tv_title_vip = finder.castView(view, R.id.tv_title_vip, "field 'tv_title_vip'");
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'iv_vip'");
    target.iv_vip = finder.castView(view, R.id.iv_vip, "field 'iv_vip'");
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tv_version = null;
    target.tv_checkVersion = null;
    target.tv_username = null;
    target.tv_official = null;
    target.tv_console = null;
    target.tv_forum = null;
    target.ll_help_qq = null;
    target.ll_help_wechat = null;
    target.ll_help_phone = null;
    target.ll_help_taobao = null;
    target.tv_loginOut = null;
    target.tv_help_qq = null;
    target.tv_help_wechat = null;
    target.tv_help_phone = null;
    target.tv_help_taobao = null;
    target.tv_title_vip = null;
    target.iv_vip = null;
  }
}
