/*
 * Connects LiveConsoleFragment's fields and clicks to its layout for ButterKnife. bind looks up
 * each id in source, casts it into the matching target field, and for clickable ids attaches a
 * DebouncingOnClickListener that forwards to target.onViewClicked. unbind nulls the same 15 fields
 * bind assigns. The ids given a listener here are the nine in the fragment's @OnClick list, and
 * the fields are its @Bind fields, so the two must change together.
 */
package com.test.elive.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

/**
 * The type parameter lets the same binder serve LiveConsoleFragment and any subclass, writing
 * fields directly, which is why they are package-visible in the fragment.
 */
public class LiveConsoleFragment$$ViewBinder<T extends LiveConsoleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, using the description string in the
    // message; castView then fails with the same text if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.iv_dire_list, "field 'iv_dire_list'");
    target.iv_dire_list = finder.castView(view, R.id.iv_dire_list, "field 'iv_dire_list'");
    view = finder.findRequiredView(source, R.id.iv_pretreatment, "field 'iv_pretreatment'");
    target.iv_pretreatment = finder.castView(view, R.id.iv_pretreatment, "field 'iv_pretreatment'");
    view = finder.findRequiredView(source, R.id.iv_comment, "field 'iv_comment'");
    target.iv_comment = finder.castView(view, R.id.iv_comment, "field 'iv_comment'");
    view = finder.findRequiredView(source, R.id.iv_zoom, "field 'iv_zoom'");
    target.iv_zoom = finder.castView(view, R.id.iv_zoom, "field 'iv_zoom'");
    view = finder.findRequiredView(source, R.id.iv_menu, "field 'iv_menu'");
    target.iv_menu = finder.castView(view, R.id.iv_menu, "field 'iv_menu'");
    view = finder.findRequiredView(source, R.id.iv_progress, "field 'iv_progress'");
    target.iv_progress = finder.castView(view, R.id.iv_progress, "field 'iv_progress'");
    // These three menu layouts are both stored in a field and made clickable; the one local view
    // is reused, so the listener must be attached before view is reassigned.
    view = finder.findRequiredView(source, R.id.ll_menu_record, "field 'll_menu_record' and method 'onViewClicked'");
    target.ll_menu_record = finder.castView(view, R.id.ll_menu_record, "field 'll_menu_record'");
    // Debouncing suppresses a rapid repeat click, so a double tap on a menu item does not start a
    // push twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same method with the clicked view; the fragment tells them
        // apart by view.getId().
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_menu_push, "field 'll_menu_push' and method 'onViewClicked'");
    target.ll_menu_push = finder.castView(view, R.id.ll_menu_push, "field 'll_menu_push'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_menu_record_push, "field 'll_menu_record_push' and method 'onViewClicked'");
    target.ll_menu_record_push = finder.castView(view, R.id.ll_menu_record_push, "field 'll_menu_record_push'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pushmode, "field 'tv_pushmode'");
    target.tv_pushmode = finder.castView(view, R.id.tv_pushmode, "field 'tv_pushmode'");
    view = finder.findRequiredView(source, R.id.tv_lostFrame, "field 'tv_lostFrame'");
    target.tv_lostFrame = finder.castView(view, R.id.tv_lostFrame, "field 'tv_lostFrame'");
    view = finder.findRequiredView(source, R.id.progress_voice, "field 'progress_voice'");
    target.progress_voice = finder.castView(view, R.id.progress_voice, "field 'progress_voice'");
    view = finder.findRequiredView(source, R.id.rx_net_speed_view, "field 'rx_net_speed_view'");
    target.rx_net_speed_view = finder.castView(view, R.id.rx_net_speed_view, "field 'rx_net_speed_view'");
    view = finder.findRequiredView(source, R.id.battery_view, "field 'battery_view'");
    target.battery_view = finder.castView(view, R.id.battery_view, "field 'battery_view'");
    view = finder.findRequiredView(source, R.id.tv_battery, "field 'tv_battery'");
    target.tv_battery = finder.castView(view, R.id.tv_battery, "field 'tv_battery'");
    // From here on the ids get only a listener and no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.ll_dire_list, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_switch_pip, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_pretreatment, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_comment, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_zoom, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_menu_content, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only fields are released; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.iv_dire_list = null;
    target.iv_pretreatment = null;
    target.iv_comment = null;
    target.iv_zoom = null;
    target.iv_menu = null;
    target.iv_progress = null;
    target.ll_menu_record = null;
    target.ll_menu_push = null;
    target.ll_menu_record_push = null;
    target.tv_pushmode = null;
    target.tv_lostFrame = null;
    target.progress_voice = null;
    target.rx_net_speed_view = null;
    target.battery_view = null;
    target.tv_battery = null;
  }
}
