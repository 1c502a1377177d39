/*
 * Butter Knife binder for ZoomFragment. bind finds the required label and vertical seek bar in the
 * source and casts them into the fragment's fields; unbind sets both fields back to null. No click
 * handlers are wired.
 */
package com.test.elive.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class ZoomFragment$$ViewBinder<T extends ZoomFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_vertical, "field 'tv_vertical'");
    target.tv_vertical = finder.castView(view, R.id.tv_vertical, "field 'tv_vertical'");
    view = finder.findRequiredView(source, R.id.vertical_scale, "field 'vertical_scale'");
    target.vertical_scale = finder.castView(view, R.id.vertical_scale, "field 'vertical_scale'");
  }

  @Override public void unbind(T target) {
    target.tv_vertical = null;
    target.vertical_scale = null;
  }
}
