/*
 * Shows a vertical slider that drives the live publisher's zoom level. Every progress change,
 * whether from the user or from code, is sent to the LiveInterface singleton, logged as a custom
 * event and shown in the label. Stopping the fragment puts the slider back to zero.
 */
package com.test.elive.ui.fragment;

import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.valrito.easylive.mylibrary.ELog.ELogClient;
import com.valrito.elive.R;
import com.cydavex.eilpublisher.interfaces.LiveInterface;
import com.test.elive.ui.base.BaseFragment;
import com.test.elive.ui.widget.VerticalSeekBar;

public class ZoomFragment extends BaseFragment {
    @Bind(R.id.vertical_scale)
    VerticalSeekBar vertical_scale;
    @Bind(R.id.tv_vertical)
    TextView tv_vertical;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_zoom_layout;
    }

    @Override
    protected void initViews() {
        // The slider runs from 0 to 100, and its raw value is passed straight through as the zoom
        // level. For example, 40 on the bar sets zoom level 40.
        vertical_scale.setMax(100);
        vertical_scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LiveInterface.getInstance().setZoomLevel(progress);
                ELogClient.sendCustomEvent("缩放等级: " + progress);
                tv_vertical.setText("" + progress);
                Log.e("TrackingTouch", "onProgressChanged-" + progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("TrackingTouch", "onStop");
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // If the bar was not already at 0, this reset fires onProgressChanged. That call also sets
        // the zoom level back to 0 and updates the label.
        vertical_scale.setProgress(0);
    }
}
