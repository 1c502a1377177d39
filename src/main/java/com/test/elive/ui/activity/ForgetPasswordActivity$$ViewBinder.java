/*
 * ButterKnife binder for the forgot-password screen. bind finds seven views by id in source and
 * stores them in the activity's matching fields. unbind sets the same fields back to null.
 */
package com.test.elive.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source. The quoted field name is the
   * description used in that error, and castView converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.et_phone_num, "field 'et_phone_num'");
    target.et_phone_num = finder.castView(view, R.id.et_phone_num, "field 'et_phone_num'");
    view = finder.findRequiredView(source, R.id.iv_clear_number, "field 'iv_clear_number'");
    target.iv_clear_number = finder.castView(view, R.id.iv_clear_number, "field 'iv_clear_number'");
    view = finder.findRequiredView(source, R.id.et_check, "field 'et_check'");
    target.et_check = finder.castView(view, R.id.et_check, "field 'et_check'");
    view = finder.findRequiredView(source, R.id.iv_clear_check, "field 'iv_clear_check'");
    target.iv_clear_check = finder.castView(view, R.id.iv_clear_check, "field 'iv_clear_check'");
    view = finder.findRequiredView(source, R.id.tv_get_check, "field 'tv_get_check'");
    target.tv_get_check = finder.castView(view, R.id.tv_get_check, "field 'tv_get_check'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tv_next'");
    target.tv_next = finder.castView(view, R.id.tv_next, "field 'tv_next'");
  }

  /**
   * Clearing the fields releases the views when the activity is unbound.
   */
  @Override public void unbind(T target) {
    target.iv_back = null;
    target.et_phone_num = null;
    target.iv_clear_number = null;
    target.et_check = null;
    target.iv_clear_check = null;
    target.tv_get_check = null;
    target.tv_next = null;
  }
}
