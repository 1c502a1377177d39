/*
 * A share sheet pinned to the bottom of the screen and as wide as the screen. Callers chain
 * setShareWeb, and optionally setSuccessListener, then call show, which inflates the layout,
 * builds and shows the AlertDialog, and only then wires the click handlers. Each share button
 * passes the stored title, content, URLs and bitmap to ShareSDKUtils along with the single
 * callback field. Every callback outcome closes the dialog, and success also notifies the
 * listener.
 */
package com.test.elive.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrito.elive.R;
import com.valrito.elive.ShareSDKUtils;

public class ShareDialog implements View.OnClickListener {
	private AlertDialog dialog;
	private LinearLayout ll_wechat_circle;
	private LinearLayout ll_wechat;
	private LinearLayout ll_qq;
	private LinearLayout ll_weibo;
	private TextView share_cancel;
	private View contentView;
	private Context mContext;
	private Bitmap bitmap;
	private String resourcesUrl;
	private String shareUrl;
	private String title;
	private String content;
	private ISuccessListener listener;

	public ShareDialog() {

	}

	/**
	 * Works as a toggle: if the dialog is already showing, the call closes it and returns.
	 * Otherwise a fresh layout and dialog are built. A dialog dismissed by an outside touch leaves
	 * the field set but not showing, so it is replaced rather than reused.
	 */
	public void show(Context context) {
		if (dialog != null && dialog.isShowing()) {
			closeDialog();
			return;
		}
		mContext = context;
		contentView = View.inflate(mContext, R.layout.dialog_share_layout, null);
		initAlertDialog();
		initView();
	}


	/**
	 * Leaves bitmap untouched, so a bitmap set by an earlier five-argument call is still passed to
	 * the share calls.
	 */
	public ShareDialog setShareWeb(String title, String content, String resourcesUrl, String shareUrl) {
		this.title = title;
		this.content = content;
		this.resourcesUrl = resourcesUrl;
		this.shareUrl = shareUrl;
		return this;
	}

	public ShareDialog setShareWeb(String title, String content, String resourcesUrl, String shareUrl, Bitmap bitmap) {
		this.title = title;
		this.content = content;
		this.resourcesUrl = resourcesUrl;
		this.shareUrl = shareUrl;
		this.bitmap = bitmap;
		return this;
	}

	/**
	 * Needs contentView already inflated; the cancel view and the four share rows all route to
	 * onClick.
	 */
	private void initView() {
		ll_wechat_circle = (LinearLayout) contentView.findViewById(R.id.ll_wechat_circle);
		ll_wechat = (LinearLayout) contentView.findViewById(R.id.ll_wechat);
		ll_qq = (LinearLayout) contentView.findViewById(R.id.ll_qq);
		ll_weibo = (LinearLayout) contentView.findViewById(R.id.ll_weibo);
		share_cancel = (TextView) contentView.findViewById(R.id.share_cancel);
		ll_wechat_circle.setOnClickListener(this);
		ll_wechat.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_weibo.setOnClickListener(this);
		share_cancel.setOnClickListener(this);
	}

	/**
	 * 初始化提示框
	 */
	private void initAlertDialog() {
		// show() runs before setContentView, so the custom view replaces the layout the
		// AlertDialog installs when first shown, and the window attributes read next are the live
		// ones.
		dialog = new AlertDialog.Builder(mContext, R.style.ActionSheetDialogStyle).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        /* 此处根据屏幕大小设置分享框大小 */
		lp.width = getScreenWidth(mContext);
		dialog.setContentView(contentView, lp);
	}

	@Override
	public void onClick(View v) {
		// In the weibo case the text is content followed by shareUrl. A non-null resourcesUrl is
		// sent as the image source with null as the third argument; otherwise the bitmap is sent
		// instead.
		switch (v.getId()) {
			case R.id.ll_wechat:
				ShareSDKUtils.get().shareWechat(title, content, resourcesUrl, shareUrl, bitmap, callback);
				break;
			case R.id.ll_wechat_circle:
				ShareSDKUtils.get().shareWechatMoments(title, content, resourcesUrl, shareUrl, bitmap, callback);
				break;
			case R.id.ll_qq:
				ShareSDKUtils.get().shareQQ(title, content, resourcesUrl, shareUrl, bitmap, callback);
				break;
			case R.id.ll_weibo:
				if (resourcesUrl != null) {
					ShareSDKUtils.get().shareWeibo(content+shareUrl, resourcesUrl, null, callback);
				} else {
					ShareSDKUtils.get().shareWeibo(content+shareUrl, bitmap, callback);
				}
				break;
			case R.id.share_cancel:
				Toast.makeText(mContext, "取消分享！", Toast.LENGTH_SHORT).show();
				closeDialog();
				break;
		}
	}

	/**
	 * Nulls the field after dismissing so a later show builds a new dialog; a second call does
	 * nothing.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 获得屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * One instance serves all four share targets. onShowError shows a toast only when the message
	 * contains the WechatClientNotExistException text; other errors close the dialog silently.
	 */
	ShareSDKUtils.OnSharePlatformCallback callback = new ShareSDKUtils.OnSharePlatformCallback() {
		@Override
		public void onShareSuccess() {
			if (listener != null) {
				listener.success();
			}
			Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
			closeDialog();
		}

		@Override
		public void onShowError(String err) {
			if (err.contains("WechatClientNotExistException")) {
				Toast.makeText(mContext, "请安装微信客户端！", Toast.LENGTH_SHORT).show();
			}
			closeDialog();
		}

		@Override
		public void onShareFail() {
			Toast.makeText(mContext, "分享失败！", Toast.LENGTH_SHORT).show();
			closeDialog();
		}
	};

	/**
	 * The listener runs only from onShareSuccess, before the success toast and the close.
	 */
	public ShareDialog setSuccessListener(ISuccessListener listener) {
		this.listener = listener;
		return this;
	}

	public interface ISuccessListener {
		void success();
	}
}
