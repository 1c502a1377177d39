/*
 * ButterKnife binder that finds the home radio group by id in source, stores it in the activity's
 * field, and clears that field on unbind.
 */
package com.test.elive.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rbs_home, "field 'rbs_home'");
    target.rbs_home = finder.castView(view, R.id.rbs_home, "field 'rbs_home'");
  }

  @Override public void unbind(T target) {
    target.rbs_home = null;
  }
}
