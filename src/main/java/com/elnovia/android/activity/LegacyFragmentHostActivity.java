/*
 * Hosts the single fragment returned by newFragment in legacy_fragment_host, registers the screen
 * with MyApp from create to destroy, and reports resume and pause to MobclickAgent.
 */
package com.elnovia.android.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.umeng.analytics.MobclickAgent;

/**
 * One older section fragment shown as its own screen (BangActivity, MeActivity, PusActivity): the subclass
 * gives the fragment, added once into legacy_fragment_host.
 */
public abstract class LegacyFragmentHostActivity extends FragmentActivity {

	protected abstract Fragment newFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.getInstance().addActivtiy(this);
		setContentView(R.layout.legacy_fragment_host);
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the fragment manager restores the fragment itself, so newFragment is
		// only called while the container is empty; adding again would stack a second copy.
		Fragment fragment = fm.findFragmentById(R.id.legacy_fragment_host);
		if (fragment == null) {
			fm.beginTransaction().add(R.id.legacy_fragment_host, newFragment()).commit();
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
