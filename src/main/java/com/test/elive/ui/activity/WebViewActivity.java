/*
 * Shows the page whose address comes from the intent's url extra in a ProgressWebView, with
 * optional landscape orientation from the isLandscape extra. The hardware back key and the
 * on-screen back icon both step back through the page history and close the activity once there is
 * none. The close label always closes it. Because onKeyDown is overridden, BaseActivity's back-key
 * dialog is never shown, which is why its title and listener can be null.
 */
package com.test.elive.ui.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrito.elive.R;
import com.test.elive.ui.base.BaseActivity;
import com.test.elive.ui.widget.ProgressWebView;

public class WebViewActivity extends BaseActivity{

	private ProgressWebView mWebView;
	private ImageView mTvBack;
	private TextView mTvClose;
	private boolean isLandscape = false;
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read in initViews during onCreate, which runs before this, so the
		// orientation is set again each time the screen resumes.
		if (isLandscape){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("back", mWebView.canBack()+"-"+keyCode);
		// Back is consumed here in every case; other keys return false without reaching
		// BaseActivity's handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}


	@Override
	protected DialogInterface.OnClickListener setBackDialogListener() {
		return null;
	}

	@Override
	protected String setBackDialogTitle() {
		return null;
	}

	@Override
	protected void setListeners() {
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("back", mWebView.canBack()+"");
				if (mWebView.canBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		mTvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void initViews() {
		mWebView = (ProgressWebView) findViewById(R.id.webview);
		mTvBack = (ImageView) findViewById(R.id.tv_webBack);
		mTvClose = (TextView) findViewById(R.id.tv_webClose);

		String url=getIntent().getStringExtra("url");
		isLandscape = getIntent().getBooleanExtra("isLandscape",false);
		// A missing url extra yields null here.
		mWebView.loadUrl(url);
	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected boolean setTransparentTitle() {
		// Returning false sends BaseActivity down its full-screen branch, which also keeps the
		// screen on.
		return false;
	}

}
