/*
 * Shows a full-screen popup with three channel filter choices. Each choice reports a ChannelType
 * constant through ListItemClick and then closes the popup; a tap on the background closes it
 * without reporting anything. showPopupWindow works as a toggle, and showAsDropDown sizes the
 * window to the space below the anchor on API level 24.
 */
package com.test.elive.ui.widget.windows;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.common.type.ChannelType;

/**
 * 频道筛选popwindow
 */
public class ChannelWindow extends PopupWindow {

    private View conentView;
    private Context mContext;
    private ListItemClick mCallback;

    public ChannelWindow(Context context, ListItemClick callback) {
        this.mContext = context;
        this.mCallback = callback;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.window_channel, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 設置tab
        TextView tv_channel_all = (TextView) conentView.findViewById(R.id.tv_channel_all);
        // Each tab reports its own ChannelType constant and then dismisses, even when no callback
        // was given.
        TextView tv_channel_open = (TextView) conentView.findViewById(R.id.tv_channel_open);
        TextView tv_channel_close = (TextView) conentView.findViewById(R.id.tv_channel_close);
        // rl_bg is the background of the layout; a tap on it only dismisses, so no filter is
        // reported.
        RelativeLayout rl_bg = (RelativeLayout) conentView.findViewById(R.id.rl_bg);
        // 各tab回调的标识值
        tv_channel_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback!=null){
                    mCallback.itemClick(ChannelType.TYPE_CHANNEL_ALL);
                }
                dismiss();
            }
        });
        tv_channel_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback!=null){
                    mCallback.itemClick(ChannelType.TYPE_CHANNEL_OPEN);
                }
                dismiss();
            }
        });
        tv_channel_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback!=null){
                    mCallback.itemClick(ChannelType.TYPE_CHANNEL_CLOSE);
                }
                dismiss();
            }
        });
        rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelWindow.this.dismiss();
            }
        });
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Being focusable and touchable outside lets back presses and taps outside the content
        // close the popup.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.color_00000000));
        // Alpha is set to 25 out of 255 on the drawable made from the color resource.
        dw.setAlpha(25);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Receives one of the ChannelType constants listed above.
     */
    public interface ListItemClick {
        void itemClick(int itemId);
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {

        // Repeated calls alternate between showing and dismissing.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 适配Android 7.0 (API 24) 的问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // On API level 24 only, the height becomes the display height minus the anchor's
            // visible bottom, e.g. 1920 - 300 = 1620, so the window covers just the area below the
            // anchor.
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
