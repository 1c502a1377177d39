/*
 * Wraps ShareSDK for third-party login and for sharing to Weibo, WeChat, WeChat Moments, QZone and
 * QQ, plus bitmap helpers that shrink images before sharing. init must run first; it starts MobSDK
 * and keeps the Application used for toasts. Each login or share call stores the caller's callback
 * in one field, registers this object as the platform listener, and the platform later reports
 * through onComplete, onCancel or onError, which route on the action code to dispatch methods.
 * Each dispatch method calls the stored callback once and then clears it. There is one field per
 * kind, so a second call made before the first result arrives replaces the earlier callback.
 */
package com.valrito.elive;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareSDKUtils implements PlatformActionListener {
	private static final String TAG = ShareSDKUtils.class.getSimpleName();

	//请更换自己应用的appKey和appSecret
	private final static String APP_KEY = "YOUR_APP_KEY";
	private final static String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * Single shared instance, created by get on its first call.
	 */
	private static ShareSDKUtils instance = null;

	private ShareSDKUtils() {
	}

	public synchronized static ShareSDKUtils get() {
		if (instance == null) {
			synchronized (ShareSDKUtils.class) {
				if (instance == null) {
					instance = new ShareSDKUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Stays null until init runs; only some failure paths check it before showing a toast.
	 */
	private Application app;

	/**
	 * 在UI线程中执行，是用ShareSDK之前初始化ShareSDK
	 */
	public void init(Application app) {
		this.app = app;
		MobSDK.init(app, APP_KEY, APP_SECRET);
	}

	/*------------------------------- 登录 ----------------------------*/
	public void login(Platform pf, OnShareSDKPlatformCallback onPlatformCallback) {
		// Stored before the null check so that a null platform still reaches the caller's error
		// method.
		setOnShareSDKPlatformCallback(onPlatformCallback);

		if (pf == null) {
			onShareSDKLoginError();
		} else {
			// An existing valid authorization is removed so that showUser has to go through
			// authorization again.
			if (pf.isAuthValid()) {
				pf.removeAccount(true);
			}

			pf.SSOSetting(false);
			pf.setPlatformActionListener(this);
			// Requests user info; the result comes back through onComplete, onCancel or onError
			// with action 8.
			pf.showUser(null);
		}
	}

	// action 8: 获取用户信息（登录），action 9: 分享
	@Override
	public void onCancel(Platform platform, int action) {
		// Action values other than 8 and 9 are ignored, and no callback fires.
		if (action == 8) {
			onShareSDKLoginError();
		} else if (action == 9) {
			onShareFail();
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
		if (action == 8) {
			//回调授权及授权信息
			onShareSDKLoginCallback(platform, hashMap);
		} else if (action == 9) {
			onShareSuccess();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == 9) {
			// A missing WeChat client is detected by matching the exception's text and is passed
			// to onShowError, so the caller gets the message; other share errors become a plain
			// failure.
			if (throwable.toString().contains("WechatClientNotExistException")) {
				onShowError(throwable.toString());
			} else {
				onShareFail();
			}
		} else if (action == 8) {
			onShareSDKLoginError();
		}
		// The stack trace is printed for every action, including those that were ignored.
		throwable.printStackTrace();
	}

	/*------------------------------------------ OnShareSDKPlatformCallback ------------------------------------------*/
	private OnShareSDKPlatformCallback mOnShareSDKPlatformCallback = null;

	private void setOnShareSDKPlatformCallback(OnShareSDKPlatformCallback callback) {
		mOnShareSDKPlatformCallback = callback;
	}

	/**
	 * The callback is cleared after use, so a repeated event for the same login does not reach it
	 * a second time.
	 */
	public void onShareSDKLoginCallback(Platform pf, HashMap<String, Object> res) {
		if (mOnShareSDKPlatformCallback != null) {
			mOnShareSDKPlatformCallback.onShareSDKLoginCallback(pf, res);
			mOnShareSDKPlatformCallback = null;
		}
	}

	/**
	 * Does nothing when no login callback is pending, for example after one has already been
	 * delivered.
	 */
	public void onShareSDKLoginError() {
		if (mOnShareSDKPlatformCallback != null) {
			mOnShareSDKPlatformCallback.onShareSDKLoginError();
			mOnShareSDKPlatformCallback = null;
		}
	}

	/** 授权回调接口 */
	public interface OnShareSDKPlatformCallback {
		public void onShareSDKLoginCallback(Platform pf, HashMap<String, Object> res);

		public void onShareSDKLoginError();
	}


	/*------------------------------------------ OnSharePlatformCallback ------------------------------------------*/
	private OnSharePlatformCallback mOnSharePlatformCallback = null;

	private void setOnSharePlatformCallback(OnSharePlatformCallback callback) {
		mOnSharePlatformCallback = callback;
	}

	/** 分享成功 */
	public void onShareSuccess() {
		// Share results follow the same call-once-then-clear rule as the login callbacks.
		if (mOnSharePlatformCallback != null) {
			mOnSharePlatformCallback.onShareSuccess();
			mOnSharePlatformCallback = null;
		}
	}

	public void onShowError(String t) {
		if (mOnSharePlatformCallback != null) {
			mOnSharePlatformCallback.onShowError(t);
			mOnSharePlatformCallback = null;
		}
	}

	/** 分享失败 */
	public void onShareFail() {
		if (mOnSharePlatformCallback != null) {
			mOnSharePlatformCallback.onShareFail();
			mOnSharePlatformCallback = null;
		}
	}

	/** 分享回调接口 */
	public interface OnSharePlatformCallback {
		public void onShareSuccess();

		public void onShowError(String t);

		public void onShareFail();
	}

	/*------------------------------- 分享一张图 ---------------------------------*/
	public void shareWeibo(String content, Bitmap picBitmap, OnSharePlatformCallback onSharePlatformCallback) {
		// The callback is stored first so that the null-bitmap failure below can reach it.
		setOnSharePlatformCallback(onSharePlatformCallback);
		if (picBitmap == null) {
			onShareFail();
			if (app != null) {
				Toast.makeText(app, "分享的图片不存在", Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				// Writes the bitmap to a new JPEG file in the default temp directory, with a
				// timestamped name prefix, because this overload shares Weibo images by local
				// path.
				File path = File.createTempFile("share_" + System.currentTimeMillis(), ".jpg");
				if (!path.exists()) {
					path.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path);
				picBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();

				// The URL is null, so the overload below takes the image from the file path; it
				// stores the same callback again.
				shareWeibo(content, null, path.getPath(), onSharePlatformCallback);
			} catch (Exception e) {
				e.printStackTrace();
				onShareFail();
				if (app != null) {
					Toast.makeText(app, "分享本地图片失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void shareWeibo(String content, String picUrl, String picPath, OnSharePlatformCallback onSharePlatformCallback) {
		setOnSharePlatformCallback(onSharePlatformCallback);
		// Empty or null text fails here before any platform call.
		if (TextUtils.isEmpty(content)) {
			onShareFail();
			Toast.makeText(app, "分享文本不能为空", Toast.LENGTH_LONG).show();
		} else {
			ShareParams sp = new ShareParams();

			int maxLength = 2000;
			// Text shorter than 2000 characters is kept; longer text becomes its first 1995
			// characters plus "...", so 2500 characters end up as 1998.
			content = content.length() < maxLength ? content : (content.substring(0, maxLength - 5) + "...");
			sp.setText(content);//分享文本

			// A local path is used only when no URL is given; otherwise the URL is set even if
			// both are empty.
			if (TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(picPath)) {
				sp.setImagePath(picPath);
			} else {
				sp.setImageUrl(picUrl);
			}

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		}
	}

	/**
	 * Shares caller-built parameters as they are; only a null argument is rejected.
	 */
	public void shareWeibo(ShareParams sp, OnSharePlatformCallback onSharePlatformCallback) {
		setOnSharePlatformCallback(onSharePlatformCallback);
		if (sp == null) {
			onShareFail();
		} else {
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
		}
	}

	/*------------------------------- 分享微信 ---------------------------------*/
	/**
	 * SHARE_WEBPAGE=4;SHARE_IMAGE=2;SHARE_MUSIC=5;SHARE_TEXT=1;SHARE_VIDEO=6
	 *
	 * @param title       - for all platform
	 * @param url
	 * @param picUrl      - 图片Url地址
	 * @param picBitmap   - 图片Bitmap
	 * @param content     - 分享文本
	 */
	public void shareWechat(String title, String content, String picUrl, String url, Bitmap picBitmap,
							OnSharePlatformCallback onSharePlatformCallback) {
		// Title and text are both required; if either is empty the caller gets onShareFail and a
		// toast, and nothing is shared.
		setOnSharePlatformCallback(onSharePlatformCallback);
		if (TextUtils.isEmpty(title)) {
			onShareFail();
			Toast.makeText(app, "分享标题不能为空", Toast.LENGTH_LONG).show();
			return;
		} else if (TextUtils.isEmpty(content)) {
			onShareFail();
			Toast.makeText(app, "分享文本不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		ShareParams sp = new ShareParams();
		// Without a URL the share is sent as an image; with one it is sent as a web page.
		if (TextUtils.isEmpty(url)) {
			sp.setShareType(Platform.SHARE_IMAGE);
		} else {
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}

		int maxLength = 100;
		// Titles of 100 characters or more become their first 95 plus "...", which is 98 in total.
		title = title.length() < maxLength ? title : (title.substring(0, maxLength - 5) + "...");
		sp.setTitle(title); //分享标题 - for all platform

		// The bitmap is used only when there is no image URL, and it is first scaled to fit inside
		// 720x1280.
		if (TextUtils.isEmpty(picUrl) && picBitmap != null) {
			sp.setImageData(createScaledBitmap(picBitmap, 720, 1280));
		} else {
			sp.setImageUrl(picUrl); //网络图片rul
		}
		sp.setUrl(url);            //  文章地址

		maxLength = 300;
		// Here the test is <=, so text of exactly 300 characters is kept; 301 characters become
		// 295 plus "...".
		content = content.length() <= maxLength ? content : (content.substring(0, maxLength - 5) + "...");
		sp.setText(content);       //分享描述

		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	}


	public void shareWechat(ShareParams sp, OnSharePlatformCallback onSharePlatformCallback) {
		setOnSharePlatformCallback(onSharePlatformCallback);
		if (sp == null) {
			onShareFail();
		} else {
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.share(sp);
		}
	}


	/*------------------------------- 分享微信朋友圈 ---------------------------------*/
	/**
	 * @param title       - for WechatMoments
	 * @param description - 分享描述
	 * @param picUrl      - 图片url
	 * @param url         - 文章地址
	 * @param picBitmap   - 图片bitmap
	 */
	public void shareWechatMoments(String title, String description, String picUrl, String url, Bitmap picBitmap,
								   OnSharePlatformCallback onSharePlatformCallback) {
		// Applies the same validation, share-type choice, truncation limits and image choice as
		// shareWechat, but sends to WeChat Moments.
		setOnSharePlatformCallback(onSharePlatformCallback);
		if (TextUtils.isEmpty(title)) {
			onShareFail();
			Toast.makeText(app, "分享标题不能为空", Toast.LENGTH_LONG).show();
			return;
		} else if (TextUtils.isEmpty(description)) {
			onShareFail();
			Toast.makeText(app, "分享文本不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		ShareParams sp = new ShareParams();
		if (TextUtils.isEmpty(url)) {
			sp.setShareType(Platform.SHARE_IMAGE);
		} else {
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}

		int maxLength = 100;
		title = title.length() < maxLength ? title : (title.substring(0, maxLength - 5) + "...");
		sp.setTitle(title); //分享标题 - for WechatMoments

		if (TextUtils.isEmpty(picUrl) && picBitmap != null) {
			sp.setImageData(createScaledBitmap(picBitmap, 720, 1280));
		} else {
			sp.setImageUrl(picUrl); //网络图片rul
		}
		sp.setUrl(url);            //  文章地址

		maxLength = 300;
		description = description.length() <= maxLength ? description : (description.substring(0, maxLength - 5) + "...");
		sp.setText(description);       //分享描述

		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(this);
		wechatMoments.share(sp);
	}


	public void shareWechatMoments(ShareParams sp, OnSharePlatformCallback onSharePlatformCallback) {
		setOnSharePlatformCallback(onSharePlatformCallback);
		if (sp == null) {
			onShareFail();
		} else {
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(sp);
		}
	}

	/*------------------------------- 分享QZone ---------------------------------*/
	public void shareQZone(String title, String content, String picUrl, String url, String siteName, String siteUrl,
						   Bitmap picBitmap, OnSharePlatformCallback onSharePlatformCallback) {
		// Unlike the WeChat methods, null title and text become empty strings and the share goes
		// ahead without a toast.
		setOnSharePlatformCallback(onSharePlatformCallback);

		if (title == null) {
			title = "";
		}
		if (content == null) {
			content = "";
		}
		ShareParams sp = new ShareParams();

		int maxLength = 200;
		// Titles of 200 or more characters are cut to 195 plus "...", and text of 600 or more to
		// 595 plus "...".
		title = title.length() < maxLength ? title : (title.substring(0, maxLength - 5) + "...");
		sp.setTitle(title);
		// The link is attached to the title rather than set as a page URL.
		sp.setTitleUrl(url);        //QZone title click url

		maxLength = 600;
		content = content.length() < maxLength ? content : (content.substring(0, maxLength - 5) + "...");
		sp.setText(content);       //分享文本

		if (TextUtils.isEmpty(picUrl) && picBitmap != null) {
			sp.setImageData(createScaledBitmap(picBitmap, 720, 1280));
		} else {
			sp.setImageUrl(picUrl);
		}

		sp.setSite(siteName);      //QZone siteName

		sp.setSiteUrl(siteUrl);    //QZone siteName click

		Platform qZone = ShareSDK.getPlatform(QZone.NAME);
		qZone.setPlatformActionListener(this);
		qZone.share(sp);
	}


	public void shareQZone(ShareParams sp, OnSharePlatformCallback onSharePlatformCallback) {
		setOnSharePlatformCallback(onSharePlatformCallback);
		if (sp == null) {
			onShareFail();
		} else {
			Platform qZone = ShareSDK.getPlatform(QZone.NAME);
			qZone.setPlatformActionListener(this);
			qZone.share(sp);
		}
	}

	/*------------------------------- 分享QQ ---------------------------------*/
	public void shareQQ(String title, String description, String iconUrl, String url, Bitmap picBitmap,
						OnSharePlatformCallback onSharePlatformCallback) {
		// Null title or text is simply left unset, and the share goes ahead without validation.
		setOnSharePlatformCallback(onSharePlatformCallback);

		ShareParams sp = new ShareParams();
		if (title != null) {
			int maxLength = 30;
			// QQ limits are small: a 30-character title becomes 25 plus "...", and a 40-character
			// text becomes 35 plus "...".
			title = title.length() < maxLength ? title : (title.substring(0, maxLength - 5) + "...");
			sp.setTitle(title);
		}
		sp.setTitleUrl(url);        //title click url

		if (description != null) {
			int maxLength = 40;
			description = description.length() < maxLength ? description : (description.substring(0, maxLength - 5) + "...");
			sp.setText(description);       //分享文本
		}

		// Unlike WeChat and QZone, the bitmap is not scaled; it is written at full size to a temp
		// JPEG and shared by file path.
		if (TextUtils.isEmpty(iconUrl) && picBitmap != null) {
			try {
				File path = File.createTempFile("share_" + System.currentTimeMillis(), ".jpg");
				if (!path.exists()) {
					path.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path);
				picBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();

				sp.setImagePath(path.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				// After a failed temp-file write, the fail callback fires and the share is dropped.
				onShareFail();
				return;
			}
		} else {
			sp.setImageUrl(iconUrl);
		}

		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.share(sp);
	}

	public void shareQQSinglePic(String picUrl, String picPath, Bitmap picBitmap, OnSharePlatformCallback onSharePlatformCallback) {
		setOnSharePlatformCallback(onSharePlatformCallback);

		ShareParams sp = new ShareParams();

		// Here a bitmap takes priority over both the URL and the path, which is the reverse of the
		// other share methods.
		if (picBitmap != null) {
			try {
				File path = File.createTempFile("share_" + System.currentTimeMillis(), ".jpg");
				if (!path.exists()) {
					path.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path);
				picBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();

				sp.setImagePath(path.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				onShareFail();
				if (app != null) {
					Toast.makeText(app, "分享本地图片失败", Toast.LENGTH_LONG).show();
				}
				return;
			}
		} else {
			// With no bitmap and no URL, the path is used even if it is null or empty.
			if (TextUtils.isEmpty(picUrl)) {
				sp.setImagePath(picPath);
			} else {
				sp.setImageUrl(picUrl);
			}
		}


		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.share(sp);
	}


	public void shareQQ(ShareParams sp, OnSharePlatformCallback onSharePlatformCallback) {
		setOnSharePlatformCallback(onSharePlatformCallback);
		if (sp == null) {
			onShareFail();
		} else {
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(sp);
		}
	}

	/*------------------------------- 清除用户授权信息 ---------------------------------*/
	/**
	 * 清除平台信息
	 */
	public void cleanPlatformInfo() {
		// Removes the stored authorization for QQ, WeChat, Weibo and QZone; WeChat Moments is not
		// among them.
		Platform pf = ShareSDK.getPlatform(QQ.NAME);
		pf.removeAccount(true);
		pf = ShareSDK.getPlatform(Wechat.NAME);
		pf.removeAccount(true);
		pf = ShareSDK.getPlatform(SinaWeibo.NAME);
		pf.removeAccount(true);
		pf = ShareSDK.getPlatform(QZone.NAME);
		pf.removeAccount(true);
	}

	/**
	 * 清除平台信息
	 */
	public void cleanPlatformInfo(String platform) {
		// Looks up the platform by the name passed in and removes its stored authorization.
		Platform pf = ShareSDK.getPlatform(platform);
		pf.removeAccount(true);
	}


    /* ================================ Other methods ===================================*/
	public static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;//只读边,不读内容
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
		// pixels.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1280;//目标高度
		float ww = 720;//目标宽度
		int be = 1;
		// The sample size is the integer ratio of the longer side to its 720 or 1280 target. For
		// example, 3000x2000 gives (int)(3000/720) = 4, and 1080x2400 gives (int)(2400/1280) = 1.
		// A square image matches neither branch and keeps 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1.
		if (be <= 0) be = 1;
		newOpts.inSampleSize = be;//设置采样率
		// ARGB_4444 uses two bytes per pixel, half as many as ARGB_8888.
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		return bitmap;
	}

	//根据大小自适应缩放
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight) {
		// Draws the whole source into a rectangle that fits inside dstWidth x dstHeight while
		// keeping the source aspect ratio. For example, 1440x1440 into 720x1280 gives a 720x720
		// result.
		Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight);
		Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight);
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(scaledBitmap);
		// FILTER_BITMAP_FLAG smooths the image while it is scaled down.
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * Returns the integer ratio along the side that limits the fit; for example, 1440x1440 against
	 * 720x1280 has aspect 1.0 > 0.5625, so it returns 1440/720 = 2.
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;

		if (srcAspect > dstAspect) {
			return srcWidth / dstWidth;
		} else {
			return srcHeight / dstHeight;
		}
	}

	public static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		// The whole source is always used, so the result is never cropped.
		return new Rect(0, 0, srcWidth, srcHeight);
	}

	public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		// A source wider than the target fills the full width, and the height follows the aspect.
		// A narrower source fills the full height; for example, 1080x2400 against 720x1280 has
		// aspect 0.45, giving (int)(1280*0.45) = 576 by 1280.
		if (srcAspect > dstAspect) {
			return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
		} else {
			return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
		}
	}

}
