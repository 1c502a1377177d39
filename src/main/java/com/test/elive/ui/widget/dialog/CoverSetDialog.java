/*
 * Wraps a bottom-sheet dialog that offers album, camera and cancel choices, and forwards the first
 * two to an ICoverListener. The constructor builds the dialog once with its layout, dim and
 * outside-cancel settings. The library then calls bindView when it creates the view, and that
 * wires the three rows. show() and clear() display or dismiss that same dialog through the stored
 * FragmentManager.
 */
package com.test.elive.ui.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrito.elive.R;

import me.shaohui.bottomdialog.BaseBottomDialog;
import me.shaohui.bottomdialog.BottomDialog;

public class CoverSetDialog {
    private BaseBottomDialog bottomDialog;
    private FragmentManager manager;
    private ICoverListener listener;

    public CoverSetDialog(FragmentManager manager) {
        this.manager = manager;
        if (bottomDialog == null) {
            bottomDialog = BottomDialog.create(manager)
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            // Runs when the library inflates R.layout.bottom_dialog and hands over
                            // its root view.
                            initBottomView(v);
                        }
                    })
                    .setLayoutRes(R.layout.bottom_dialog)
                    .setDimAmount(0.8f)
                    .setCancelOutside(true)
                    .setTag("BottomDialog");
        }
    }

    public void show() {
        if (bottomDialog != null) {
            bottomDialog.show(manager);
        }
    }

    public void clear() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    public void setListener(ICoverListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定View事件
     */
    private void initBottomView(View v) {
        RelativeLayout mRlAlbum = (RelativeLayout) v.findViewById(R.id.rl_album);
        RelativeLayout mRlCamera = (RelativeLayout) v.findViewById(R.id.rl_camera);
        TextView mTvCancelDialog = (TextView) v.findViewById(R.id.tv_cancelDialog);
        // Each choice dismisses the sheet first and then calls the listener. The listener is read
        // at click time, so setListener may be called after construction or even after show().
        // With no listener set, the click only closes the sheet.
        mRlAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                if (listener != null) {
                    listener.goGallery();
                }
            }
        });
        mRlCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                if (listener != null) {
                    listener.goTakePhoto();
                }
            }
        });
        // Cancel only closes the sheet and reports nothing.
        mTvCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
    }

    public interface ICoverListener {
        public void goGallery();

        public void goTakePhoto();
    }
}
