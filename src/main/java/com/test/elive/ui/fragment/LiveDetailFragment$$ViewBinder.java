/*
 * Connects LiveDetailFragment's six view fields to the inflated layout and clears them again. bind
 * looks up each view by id in source through the Finder, casts it to the field's type and stores
 * it on target. The edit-cover image also gets a click listener that forwards to
 * target.onViewClicked. unbind nulls the same six fields, so after it the fragment holds no
 * references to these views.
 */
package com.test.elive.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;

public class LiveDetailFragment$$ViewBinder<T extends LiveDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, with the given description, when source has no view with this id,
    // so a layout lacking any of these ids makes bind fail.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_des, "field 'et_des'");
    target.et_des = finder.castView(view, R.id.et_des, "field 'et_des'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
    target.iv_cover = finder.castView(view, R.id.iv_cover, "field 'iv_cover'");
    view = finder.findRequiredView(source, R.id.iv_edite_cover, "field 'iv_edite_cover' and method 'onViewClicked'");
    target.iv_edite_cover = finder.castView(view, R.id.iv_edite_cover, "field 'iv_edite_cover'");
    // The listener goes on the same view just stored in iv_edite_cover. DebouncingOnClickListener
    // drops repeat clicks that arrive in quick succession, so only one cover dialog opens per
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_create_date, "field 'tv_create_date'");
    target.tv_create_date = finder.castView(view, R.id.tv_create_date, "field 'tv_create_date'");
    view = finder.findRequiredView(source, R.id.tv_push_time, "field 'tv_push_time'");
    target.tv_push_time = finder.castView(view, R.id.tv_push_time, "field 'tv_push_time'");
  }

  @Override
  public void unbind(T target) {
    // Only these fields are cleared; the click listener set in bind stays on the view.
    target.et_name = null;
    target.et_des = null;
    target.iv_cover = null;
    target.iv_edite_cover = null;
    target.tv_create_date = null;
    target.tv_push_time = null;
  }
}
