/*
 * Displays a URL inside a WebViewFragment and wires the app's JavaScript bridge onto that
 * fragment's WebView. All static entry points funnel into the four-argument start, which packs
 * url, title and optional share info into the intent. onCreate adds the fragment only when none
 * exists yet, and onPostCreate wraps the WebView in DyanWebView, reloads the url and shows a share
 * button when share info was given. Back first walks the page history, then blanks the page and
 * closes the screen, and activity results are forwarded to the bridge.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.fragment.WebViewFragment;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.webview.DyanWebView;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity
{

	public static void start(Context context, String url, String title) {
		start(context, url, title, null);
	}

	/**
	 * Shows the page in its WebViewFragment, with the app's JS bridge; with share, the title bar
	 * offers to share it.
	 */
	public static void start(Context context, String url, String title, ShareHelper.ShareInfo2 share) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// share may be null; getSerializableExtra then yields null and the share button stays
		// hidden.
		intent.putExtra("share", share);
		// A non-Activity context such as an application or service can only start an activity with
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * These aliases all delegate to the four-argument start; the ones without a share argument
	 * pass null.
	 */
	public static void startWithShare(Context context, String url, String title, ShareHelper.ShareInfo2 share) {
		start(context, url, title, share);
	}

	public static void launch(Context context, String url, String title) {
		start(context, url, title, null);
	}

	public static void launchWithShare(Context context, String url, String title, ShareHelper.ShareInfo2 share) {
		start(context, url, title, share);
	}

	public static void open(Context context, String url, String title) {
		start(context, url, title, null);
	}

	public static void openWithShare(Context context, String url, String title, ShareHelper.ShareInfo2 share) {
		start(context, url, title, share);
	}

	public static void startForAd(Context context, String url, String title) {
		start(context, url, title, null);
	}

	DyanWebView bridge;

	private String url;
	Activity activity;
	WebView webView;
	private String title;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		MyApp.getInstance().addActivtiy(this);
		setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment itself, so one is added only
		// when none is found; a null url adds none.
		Fragment fw = fm.findFragmentById(R.id.webviewFragment);
		if(fw == null && url != null)
		{
			fw = WebViewFragment.newInstance(url, title, false, true);
			fm.beginTransaction().add(R.id.webviewFragment, fw).commitAllowingStateLoss();
		}
		if(fw != null)
			webView = ((WebViewFragment) fw).getWebView();
	}

	/** The fragment's WebView exists only once the screen has started; the bridge goes on it then. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Fragment fw = getSupportFragmentManager().findFragmentById(R.id.webviewFragment);
		if (fw != null)
			webView = ((WebViewFragment) fw).getWebView();
		if (webView != null) {
			// The bridge is created only when a WebView was found; otherwise bridge stays null and
			// onActivityResult skips it.
			initBridge((WebViewFragment) fw);
		}
	}

	/**
	 * The page gets the app's JS bridge and link handling (DyanWebView over the fragment's
	 * WebView) and is loaded again with it; a page started with share info can be shared from
	 * the title bar.
	 */
	private void initBridge(WebViewFragment fragment) {
		bridge = new DyanWebView(this, webView);
		bridge.initWebView(this, new DyanWebView.Callback() {
			@Override
			public void wxpay(String payUrl) {
			}

			@Override
			public void alipay(String payUrl) {
			}

			@Override
			public void feedback() {
				FeedBackActivity.startWithUrl(WebViewActivity.this, url);
			}

			@Override
			public void onLoadFinish() {
			}

			@Override
			public void onLoading(int loading) {
			}
		});
		webView.loadUrl(url);
		final ShareHelper.ShareInfo2 share = (ShareHelper.ShareInfo2) getIntent().getSerializableExtra("share");
		// The share button is the fragment's R.id.box view, looked up only if the fragment already
		// has its view.
		View shareButton = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.box);
		if (share != null && shareButton != null) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareHelper.share(WebViewActivity.this, share);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (bridge != null) {
			// Results reach the bridge only once initBridge has created it.
			bridge.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(webView != null)
		{
			// Back steps to the previous page and is consumed by returning true.
			if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
			{
				webView.goBack();
				return true;
			}

			if(keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack())
			{
	        	Log.d("dy", "KeyEvent.KEYCODE_BACK");
	        	// With no history left, the page is replaced by empty HTML before the screen
	        	// finishes.
	        	webView.loadData("", "text/html; charset=UTF-8", null);
	            finish();
			}
		}
		// Other keys return false without reaching super.onKeyDown.
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Umeng session tracking needs onResume and onPause reported in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

        Log.d("dy", "webview ondes");
		// Undoes the addActivtiy registration from onCreate.
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}
}
