/*
 * Binds the crop fragment's image view and confirm text view, and routes clicks on three views
 * (confirm, back and reset) to the single onViewClicked method. Each listener is a
 * DebouncingOnClickListener, so taps in quick succession are collapsed into one. unbind nulls only
 * the two fields; the click listeners stay attached to their views.
 */
package com.test.elive.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrito.elive.R;
import com.test.elive.ui.widget.gallrey.cropper.CropImageView;

public class CropPicFragment$$ViewBinder<T extends com.test.elive.ui.fragment.CropPicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.civ_pic, "field 'civ_pic'");
    target.civ_pic = finder.<CropImageView>castView(view, R.id.civ_pic, "field 'civ_pic'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onViewClicked'");
    target.tv_right = finder.<TextView>castView(view, R.id.tv_right, "field 'tv_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_back and tv_reset have no field, so they are looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reset, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.civ_pic = null;
    target.tv_right = null;
  }
}
