package com.elnovia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.fragment.WebViewFragment;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends FragmentActivity
{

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
		Fragment fw = fm.findFragmentById(R.id.webviewFragment);
		if(fw == null && url != null)
		{
			fw = WebViewFragment.newInstance(url, title, false, true);
			fm.beginTransaction().add(R.id.webviewFragment, fw).commitAllowingStateLoss();
		}
		if(fw != null)
			webView = ((WebViewFragment) fw).getWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(webView != null)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
			{
				webView.goBack();
				return true;
			}

			if(keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack())
			{
	        	Log.d("dy", "KeyEvent.KEYCODE_BACK");
	        	webView.loadData("", "text/html; charset=UTF-8", null);
	            finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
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
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}
}
