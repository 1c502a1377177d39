/*
 * Wires LiveMainActivity's layout to its fields and click handler. bind looks up each required
 * view by id in the source, casts it to the field's type and assigns it. It then attaches click
 * listeners to the help and back icons, and both forward to onViewClicked. unbind later clears the
 * eight view fields so the activity no longer holds those views; the click listeners set in bind
 * stay on the views.
 */
package com.test.elive.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

public class LiveMainActivity$$ViewBinder<T extends LiveMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field in that failure message; castView uses the same text when the view's type doesn't
    // match the field.
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView'");
    target.mSurfaceView = finder.castView(view, R.id.surfaceView, "field 'mSurfaceView'");
    view = finder.findRequiredView(source, R.id.fl_comment, "field 'fl_comment'");
    target.fl_comment = finder.castView(view, R.id.fl_comment, "field 'fl_comment'");
    view = finder.findRequiredView(source, R.id.fl_all_screen, "field 'fl_all_screen'");
    target.fl_all_screen = finder.castView(view, R.id.fl_all_screen, "field 'fl_all_screen'");
    view = finder.findRequiredView(source, R.id.fl_zoom, "field 'fl_zoom'");
    target.fl_zoom = finder.castView(view, R.id.fl_zoom, "field 'fl_zoom'");
    view = finder.findRequiredView(source, R.id.tv_live_title, "field 'tv_live_title'");
    target.tv_live_title = finder.castView(view, R.id.tv_live_title, "field 'tv_live_title'");
    view = finder.findRequiredView(source, R.id.ll_head, "field 'll_head'");
    target.ll_head = finder.castView(view, R.id.ll_head, "field 'll_head'");
    view = finder.findRequiredView(source, R.id.fl_fair, "field 'fl_fair'");
    target.fl_fair = finder.castView(view, R.id.fl_fair, "field 'fl_fair'");
    view = finder.findRequiredView(source, R.id.fl_director, "field 'fl_director'");
    target.fl_director = finder.castView(view, R.id.fl_director, "field 'fl_director'");
    view = finder.findRequiredView(source, R.id.iv_help, "method 'onViewClicked'");
    // Both icons share one handler, which tells them apart by view id; the debouncing listener
    // drops a click that arrives too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSurfaceView = null;
    target.fl_comment = null;
    target.fl_all_screen = null;
    target.fl_zoom = null;
    target.tv_live_title = null;
    target.ll_head = null;
    target.fl_fair = null;
    target.fl_director = null;
  }
}
