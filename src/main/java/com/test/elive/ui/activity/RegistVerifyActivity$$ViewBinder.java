/*
 * Connects the nine view fields of a RegistVerifyActivity to the views in its layout. bind looks
 * up each view by its resource id in the given source and assigns it, cast to the field's declared
 * type. unbind clears exactly those nine fields again.
 */
package com.test.elive.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class RegistVerifyActivity$$ViewBinder<T extends RegistVerifyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch View variable is reused for every lookup: each pair of calls finds the view,
        // then stores it cast to the field's type (ImageView, EditText, TextView or CheckBox).
        View view;
        // findRequiredView fails with a message naming the field if the layout lacks this id, so a
        // renamed or removed id shows up at bind time.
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
        view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement'");
        target.tv_agreement = finder.castView(view, R.id.tv_agreement, "field 'tv_agreement'");
        view = finder.findRequiredView(source, R.id.chb_agreement, "field 'chb_agreement'");
        target.chb_agreement = finder.castView(view, R.id.chb_agreement, "field 'chb_agreement'");
    }

    @Override
    public void unbind(T target) {
        // Nulls the same fields that bind filled, so the activity stops holding view references;
        // any field added to bind needs a matching line here.
        target.iv_back = null;
        target.et_phone_num = null;
        target.iv_clear_number = null;
        target.et_check = null;
        target.iv_clear_check = null;
        target.tv_get_check = null;
        target.tv_next = null;
        target.tv_agreement = null;
        target.chb_agreement = null;
    }
}
