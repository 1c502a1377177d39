/*
 * ButterKnife binder that finds the help text view by id in source, stores it in the activity's
 * field, and clears that field on unbind.
 */
package com.test.elive.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_help_content, "field 'tv_help_content'");
    target.tv_help_content = finder.castView(view, R.id.tv_help_content, "field 'tv_help_content'");
  }

  @Override public void unbind(T target) {
    target.tv_help_content = null;
  }
}
