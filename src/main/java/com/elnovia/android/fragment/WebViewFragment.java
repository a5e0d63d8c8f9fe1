/*
 * Shows a web page in a WebView under the shared title bar, taking its URL, title, hasNew flag and
 * activity mode from the bundle built by newInstance. When opened as a standalone activity, it
 * pauses the music box and turns the title bar's more button into a control that blanks the page
 * and finishes the activity. The loading dialog is dismissed when a page reaches full progress or
 * when the fragment is destroyed. onDestroy also blanks and destroys the WebView.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;

public class WebViewFragment extends IndexFragment{
	String url;
	WebView webView;
	String title;
	Activity activity;
	View back;
	boolean hasNew = false;
	boolean isActivity=false;
	
	/**
	 * onCreate overwrites url and title from the arguments, so these setters only take effect
	 * after it. A url set later is used by reFresh; a title set after onCreateView is never shown.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public WebView getWebView() {
		return webView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	public static WebViewFragment newInstance(String url,String title,boolean hasNew,boolean isActivty) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putBoolean("hasNew", hasNew);
		// The key is spelled isActivty both here and in onCreate, and the two spellings must stay
		// identical.
		bundle.putBoolean("isActivty", isActivty);
		WebViewFragment wf = new WebViewFragment();
		wf.setArguments(bundle);
		return wf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
		// A missing title falls back to the app name.
		title = getArguments().getString("title")==null?getString(R.string.app_name):getArguments().getString("title");
		hasNew = getArguments().getBoolean("hasNew");
		isActivity = getArguments().getBoolean("isActivty");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = null;
		// Without a url, no layout is inflated, null is returned and webView stays null.
		if (url!=null) {
			view=inflater.inflate(R.layout.fragment_webview, null);
			initTitleBar(view, title,hasNew);
			if (isActivity) {
				MyApp.getInstance().pauseMusicBox(activity);
				ImageView imageView = (ImageView) view.findViewById(R.id.more);
				imageView.setImageResource(R.drawable.audio_cell_arrow_selector);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//设置空白页面
						webView.loadData("","text/html; charset=UTF-8", null);
						activity.finish();
					}
				});
			}
			view.findViewById(R.id.box).setVisibility(View.INVISIBLE);
			webView = (WebView) view.findViewById(R.id.webView);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);//启用js
			webView.setWebViewClient(new WebViewClient() {
				// Loading the link in the same view and returning true keeps navigation inside
				// this WebView rather than handing it to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				};
			});
			webView.loadUrl(url);
	        //加载完成后关闭加载对话框
			webView.setWebChromeClient(new WebChromeClient(){  
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Progress reaches 100 at the end of each load, so the dialog is also
					// dismissed after every reload started by reFresh.
					if (newProgress>=100&&activity!=null) {
						if (getLoaddingDialog() != null) {
							getLoaddingDialog().dismiss();
						}
					}
				};

			});  
		}
		return  view;  
	}
	@Override
	public void reFresh() {
		// Requires that onCreateView ran with a non-null url; otherwise webView is null.
		webView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		if (getLoaddingDialog() != null) {
			getLoaddingDialog().dismiss();
		}
		if (webView!=null) {
			// The page is blanked before the WebView is destroyed, and super.onDestroy runs last,
			// after the WebView is released.
			webView.loadData("","text/html; charset=UTF-8", null);
			webView.destroy();
		} else {
			Log.d("dy", "webView is null");
		}
		super.onDestroy();
		
	}
	
}
