/*
 * Connects PretreatmentFragment's eight view fields to the inflated layout and clears them again.
 * bind finds each view by id in source through the Finder, casts it to the field's type and stores
 * it on target. Unlike the detail binder it attaches no listeners, because the fragment registers
 * its own in initListeners. unbind nulls the same eight fields, so the fragment keeps no
 * references to these views once it is called.
 */
package com.test.elive.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrito.elive.R;

public class PretreatmentFragment$$ViewBinder<T extends PretreatmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, with the given description, when an id is missing from source, so
    // each of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.rv_filter, "field 'rv_filter'");
    target.rv_filter = finder.castView(view, R.id.rv_filter, "field 'rv_filter'");
    view = finder.findRequiredView(source, R.id.ll_swith, "field 'll_swith'");
    target.ll_swith = finder.castView(view, R.id.ll_swith, "field 'll_swith'");
    view = finder.findRequiredView(source, R.id.ll_mute, "field 'll_mute'");
    target.ll_mute = finder.castView(view, R.id.ll_mute, "field 'll_mute'");
    view = finder.findRequiredView(source, R.id.iv_mute, "field 'iv_mute'");
    target.iv_mute = finder.castView(view, R.id.iv_mute, "field 'iv_mute'");
    view = finder.findRequiredView(source, R.id.ll_lighting, "field 'll_lighting'");
    target.ll_lighting = finder.castView(view, R.id.ll_lighting, "field 'll_lighting'");
    view = finder.findRequiredView(source, R.id.iv_lighting, "field 'iv_lighting'");
    target.iv_lighting = finder.castView(view, R.id.iv_lighting, "field 'iv_lighting'");
    view = finder.findRequiredView(source, R.id.sc_speech, "field 'sc_speech'");
    target.sc_speech = finder.castView(view, R.id.sc_speech, "field 'sc_speech'");
    view = finder.findRequiredView(source, R.id.tv_speech_state, "field 'tv_speech_state'");
    target.tv_speech_state = finder.castView(view, R.id.tv_speech_state, "field 'tv_speech_state'");
  }

  /**
   * Any listeners the fragment set on these views are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.rv_filter = null;
    target.ll_swith = null;
    target.ll_mute = null;
    target.iv_mute = null;
    target.ll_lighting = null;
    target.iv_lighting = null;
    target.sc_speech = null;
    target.tv_speech_state = null;
  }
}
