/*
 * Builds a WeChat web-page message from the values given to the constructor and sends it to a
 * single chat. shareWeiXin registers the app id and stops with a toast when WeChat is not
 * installed. Otherwise it fills in the title and description. The thumbnail comes from
 * cachedThumb, which only reads Universal Image Loader's disk cache. So a thumb that was never
 * displayed, or a loader that was never initialised, leaves the message without a picture.
 */
package com.elnovia.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.elnovia.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Shares a web page (url, title, description, with the cached picture thumb as its thumbnail) to
 * a WeChat chat through the WeChat SDK.
 */
public class ShareToWeiXin {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Edge length in pixels of the square thumbnail; the cached picture is scaled to 100 x 100
	 * whatever its aspect ratio.
	 */
	private static final int THUMB_SIZE = 100;

	private final Activity activity;
	private final String url;
	private final String thumb;
	private final String title;
	private final String description;

	public ShareToWeiXin(Activity activity, String url, String thumb, String title, String description) {
		this.activity = activity;
		this.url = url;
		this.thumb = thumb;
		this.title = title;
		this.description = description;
	}

	public void shareWeiXin() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, R.string.legacy_weixin_missing, Toast.LENGTH_SHORT).show();
			return;
		}
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		Bitmap bitmap = cachedThumb();
		if (bitmap != null) {
			message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds makes two shares get different transaction strings
		// unless both are sent in the same millisecond.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// WXSceneSession sends to a chat rather than to Moments or favourites.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/** The thumb picture from the image loader's disk cache, if it was shown before. */
	private Bitmap cachedThumb() {
		// The init check comes before getDiskCache, so the loader is never queried before
		// something has initialised it.
		if (thumb == null || !ImageLoader.getInstance().isInited()) {
			return null;
		}
		File file = ImageLoader.getInstance().getDiskCache().get(thumb);
		// A missing cache entry and a missing file both give null, and decodeFile also gives null
		// for a file it cannot decode; shareWeiXin then sends without a thumbnail.
		return file == null || !file.exists() ? null : BitmapFactory.decodeFile(file.getPath());
	}
}
