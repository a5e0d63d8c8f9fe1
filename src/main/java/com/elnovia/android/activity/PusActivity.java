package com.elnovia.android.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.fragment.PusFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * The score section (PusFragment) as its own screen, opened from the song section's score box. Its title bar's
 * left button closes it.
 */
public class PusActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.getInstance().addActivtiy(this);
		setContentView(R.layout.legacy_fragment_host);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.legacy_fragment_host);
		if (fragment == null) {
			fm.beginTransaction().add(R.id.legacy_fragment_host, PusFragment.newInstance(true, false)).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MyApp.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
