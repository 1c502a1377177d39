/*
 * Looks up the four views the password screen needs by resource id and stores each, cast to the
 * field's type, in the target activity; unbind clears the same four fields so the activity no
 * longer holds those views.
 */
package com.test.elive.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class SetPasswordActivity$$ViewBinder<T extends SetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required, so a layout missing any of these ids makes binding fail with the
    // quoted field description instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'et_new_password'");
    target.et_new_password = finder.castView(view, R.id.et_new_password, "field 'et_new_password'");
    view = finder.findRequiredView(source, R.id.iv_clear_password, "field 'iv_clear_password'");
    target.iv_clear_password = finder.castView(view, R.id.iv_clear_password, "field 'iv_clear_password'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save'");
    target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
  }

  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.et_new_password = null;
    target.iv_clear_password = null;
    target.tv_save = null;
  }
}
