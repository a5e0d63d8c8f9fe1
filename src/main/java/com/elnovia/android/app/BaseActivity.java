/*
 * Base for fragment-hosting screens that share a title bar, a loading dialog and an exit
 * confirmation. onCreate registers one receiver for three actions. "playing" spins the title-bar
 * box icon with the tip animation and "paused" stops it. A connectivity change with an active,
 * available network shows the loading dialog and calls the subclass's reFresh. Subclasses call
 * initTitleBar to bind the bar views, and until then box is null, so the music broadcasts have no
 * visible effect. A back press opens a confirm dialog whose positive button exits the app through
 * MyApp.
 */
package com.elnovia.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.util.TitleTextUtil;
import com.elnovia.android.util.ui.LoaddingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
	public static final int APP_EXIT = 0;
	ImageView box;
	ImageView back;
	TextView title;
	/**
	 * Holds this instance so anonymous listeners can use it as a Context.
	 */
	BaseActivity activity;
	/**
	 * Created in onCreate; reFresh implementations can reach it through getLoadDialog.
	 */
	LoaddingDialog loaddingDialog;
	Animation operatingAnim;
	View titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("dy", "BaseActivity--onCreate");
		super.onCreate(savedInstanceState);
		activity = this;
		this.registerBoradcastReceiver();
		loaddingDialog = new LoaddingDialog(BaseActivity.this);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		// Linear interpolation keeps the animation's rate constant.
		operatingAnim.setInterpolator(new LinearInterpolator());
	}

	public void registerBoradcastReceiver() {
		Log.d("dy", "BaseActivity--registerBoradcastReceiver()");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("playing");
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("paused");
		// The same receiver object is registered under three filters; the single
		// unregisterReceiver call in onDestroy removes all of them.
		this.registerReceiver(musicBoxBroadcastReceiver, intentFilter);
		this.registerReceiver(musicBoxBroadcastReceiver, intentFilter2);
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(musicBoxBroadcastReceiver, intentFilter3);
	}

	public BroadcastReceiver musicBoxBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("playing")) {
				playBox();
			}
			if (intent.getAction().equals("paused")) {
				if (box != null) {
					box.clearAnimation();
				}
			}
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				ConnectivityManager magnager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = magnager.getActiveNetworkInfo();
				// Only a change to a usable network triggers a reload; losing the connection does
				// nothing.
				if (info != null && info.isAvailable()) {
					loaddingDialog.show();
					reFresh();
				}
			}

		}
	};

	private void playBox() {
		if (box != null && operatingAnim != null) {
			box.startAnimation(operatingAnim);
		}
	}

	public void initTitleBar(View view, String titleStr,
			final Class<?> fromclass) {
		titlebar = view.findViewById(R.id.title_index);
		back = (ImageView) view.findViewById(R.id.more);
		back.setImageResource(R.drawable.audio_cell_arrow_selector);
		title = (TextView) view.findViewById(R.id.title);
		box = (ImageView) view.findViewById(R.id.box);
		// Starts the animation at once if music is already playing, because the "playing"
		// broadcast may have been sent before this screen existed.
		if (MyApp.getInstance().isPlaying) {
			playBox();
		}
		box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sintent = new Intent(activity, MusicShowActivity.class);
				// Passes the calling screen's class as the "upclass" extra; Class is Serializable,
				// so putExtra stores it as a Serializable.
				sintent.putExtra("upclass", fromclass);
				startActivity(sintent);
			}
		});
		TitleTextUtil.setText(title, titleStr, activity);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
	}

	public abstract void goBack();

	public abstract void reFresh();

	public LoaddingDialog getLoadDialog() {
		return this.loaddingDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back event counts; repeats from a held key fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Managed dialog: onCreateDialog builds it for APP_EXIT the first time, and later
			// showDialog calls reuse it.
			showDialog(APP_EXIT);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case APP_EXIT: {
			dialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.isexit))
					.setTitle(getString(R.string.exit))
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
									dialogInterface.dismiss();
									MyApp.getInstance().exit();
								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
									dialogInterface.dismiss();
								}
							}).create();
			break;
		}
		}
		// Any id other than APP_EXIT yields null.
		return dialog;

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window is torn down.
		loaddingDialog.dismiss();
		try {
			unregisterReceiver(musicBoxBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
				// receiver already unregistered, nothing to do
			} else {
				// unexpected, re-throw
				throw e;
			}
		}
		super.onDestroy();
	}
}
