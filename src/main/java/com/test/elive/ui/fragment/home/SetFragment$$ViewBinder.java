/*
 * Wires the views of a SetFragment layout into the fragment's fields and clears them again. bind
 * finds each view by resource id in the given source through the ButterKnife Finder, casts it to
 * the field's type and assigns it; unbind sets the same eighteen fields back to null. The quoted
 * field name passed with each lookup labels the field in the failure the Finder reports when a
 * view is absent or of the wrong type. bind has to run once the layout is inflated and before the
 * fields are used, and unbind drops every reference so the fragment no longer holds its views.
 */
package com.test.elive.ui.fragment.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrito.elive.R;

/**
 * The type bound T is SetFragment or a subclass, so every assignment below reaches a
 * package-private field declared there.
 */
public class SetFragment$$ViewBinder<T extends SetFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each field takes a findRequiredView then
    // castView pair, so a missing id or a wrong widget type fails here at bind time instead of
    // surfacing later as a null field.
    View view;
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rl_address'");
    target.rl_address = finder.castView(view, R.id.rl_address, "field 'rl_address'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.rl_quality, "field 'rl_quality'");
    target.rl_quality = finder.castView(view, R.id.rl_quality, "field 'rl_quality'");
    view = finder.findRequiredView(source, R.id.tv_quality, "field 'tv_quality'");
    target.tv_quality = finder.castView(view, R.id.tv_quality, "field 'tv_quality'");
    view = finder.findRequiredView(source, R.id.fl_quality, "field 'fl_quality'");
    target.fl_quality = finder.castView(view, R.id.fl_quality, "field 'fl_quality'");
    view = finder.findRequiredView(source, R.id.rl_code_rate, "field 'rl_code_rate'");
    target.rl_code_rate = finder.castView(view, R.id.rl_code_rate, "field 'rl_code_rate'");
    view = finder.findRequiredView(source, R.id.tv_code_rate, "field 'tv_code_rate'");
    target.tv_code_rate = finder.castView(view, R.id.tv_code_rate, "field 'tv_code_rate'");
    view = finder.findRequiredView(source, R.id.fl_code_rate, "field 'fl_code_rate'");
    target.fl_code_rate = finder.castView(view, R.id.fl_code_rate, "field 'fl_code_rate'");
    view = finder.findRequiredView(source, R.id.rl_screen, "field 'rl_screen'");
    target.rl_screen = finder.castView(view, R.id.rl_screen, "field 'rl_screen'");
    view = finder.findRequiredView(source, R.id.tv_screen, "field 'tv_screen'");
    target.tv_screen = finder.castView(view, R.id.tv_screen, "field 'tv_screen'");
    view = finder.findRequiredView(source, R.id.fl_screen, "field 'fl_screen'");
    target.fl_screen = finder.castView(view, R.id.fl_screen, "field 'fl_screen'");
    view = finder.findRequiredView(source, R.id.tv_go_live, "field 'tv_go_live'");
    target.tv_go_live = finder.castView(view, R.id.tv_go_live, "field 'tv_go_live'");
    view = finder.findRequiredView(source, R.id.tv_address_hint, "field 'tv_address_hint'");
    target.tv_address_hint = finder.castView(view, R.id.tv_address_hint, "field 'tv_address_hint'");
    view = finder.findRequiredView(source, R.id.iv_quality, "field 'iv_quality'");
    target.iv_quality = finder.castView(view, R.id.iv_quality, "field 'iv_quality'");
    view = finder.findRequiredView(source, R.id.iv_code_rate, "field 'iv_code_rate'");
    target.iv_code_rate = finder.castView(view, R.id.iv_code_rate, "field 'iv_code_rate'");
    view = finder.findRequiredView(source, R.id.iv_screen, "field 'iv_screen'");
    target.iv_screen = finder.castView(view, R.id.iv_screen, "field 'iv_screen'");
    view = finder.findRequiredView(source, R.id.iv_help, "field 'iv_help'");
    target.iv_help = finder.castView(view, R.id.iv_help, "field 'iv_help'");
    // tv_title_vip is bound last; SetFragment.initViews sets its visibility from the VIP flag, so
    // it must be bound before that runs.
    view = finder.findRequiredView(source, R.id.tv_title_vip, "field 'tv_title_vip'");
    target.tv_title_vip = finder.castView(view, R.id.tv_title_vip, "field 'tv_title_vip'");
  }

  /**
   * Clears the same eighteen fields bind assigned, in the same order; after this the fragment must
   * not touch them until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.rl_address = null;
    target.tv_address = null;
    target.rl_quality = null;
    target.tv_quality = null;
    target.fl_quality = null;
    target.rl_code_rate = null;
    target.tv_code_rate = null;
    target.fl_code_rate = null;
    target.rl_screen = null;
    target.tv_screen = null;
    target.fl_screen = null;
    target.tv_go_live = null;
    target.tv_address_hint = null;
    target.iv_quality = null;
    target.iv_code_rate = null;
    target.iv_screen = null;
    target.iv_help = null;
    target.tv_title_vip = null;
  }
}
