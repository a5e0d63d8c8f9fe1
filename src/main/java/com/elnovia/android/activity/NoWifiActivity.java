/*
 * Screen with four clickable views for use without a network connection. It registers itself with
 * MyApp on create and unregisters on destroy, and sends each click by view id: refresh shows the
 * loading dialog, the download entry opens MeListActivity, and the other two show a no-network
 * toast.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;

/**
 * 掉线界面
 * 
 */
public class NoWifiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 好用的更多
	 */
	private View more;
	/**
	 * 不好用的盒子
	 */
	private View box;
	/**
	 * 到下载队列的入口
	 */
	private View toDownload;
	/**
	 * 去刷新
	 */
	private View toRefresh;
	
	Activity activity ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nowifi);
		activity = this ;
		
		MyApp.getInstance().addActivtiy(this);
		
		more = findViewById(R.id.more);
		box = findViewById(R.id.box);
		toDownload = findViewById(R.id.todownload);
		toRefresh = findViewById(R.id.torefresh);
		
		more.setOnClickListener(this);
		box.setOnClickListener(this);
		toDownload.setOnClickListener(this);
		toRefresh.setOnClickListener(this);
		
	}

	/**
	 * Left empty, so goBack does nothing on this screen.
	 */
	@Override
	public void goBack() {

	}

	@Override
	public void reFresh() {
		// reFresh only closes this screen.
		Log.d("dy", "nullactivity.,reFresh()");
		finish();
	}

	@Override
	protected void onDestroy() {
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.torefresh:
			getLoadDialog().show();
			break;

		case R.id.todownload:
			Intent intent = new Intent(this, MeListActivity.class);
			// inputtype 1 is the value PuSingleActivity reads as "build from local storage"; this
			// class goes along as upclass.
			intent.putExtra("upclass", NoWifiActivity.class);
			intent.putExtra("inputtype", 1);
			startActivity(intent);
			break;
			
		// Both views share one no-network toast.
		case R.id.more:
		case R.id.box:
			Toast.makeText(this, "网络连接不可用，请查看网络", Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
	}
}
