/*
 * Hosts a GridingMListFragment for the kind given in the launching intent and sets the title bar
 * text from that same kind. The fragment is created only when its container is empty, so a
 * recreated activity keeps the fragment the manager restored. The activity also registers the
 * shared music receiver for the "playing" and "paused" actions, and it adds itself to MyApp,
 * removing itself in onDestroy.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.fragment.GridingMListFragment;
import com.elnovia.android.fragment.IBoxUtil;

/**
 * 曲集机构的activity<br>
 * The activity of mechanism classifications
 */
public class SongGridingMechanismActivity extends BaseActivity {
	private int kind;
	Activity activity;
	TextView showMusic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kj_list);
		activity = this;
		MyApp.getInstance().addActivtiy(this);
		// kind defaults to 0 when the extra is absent; it drives both the fragment and the title
		// switch below.
		kind = getIntent().getIntExtra("kind", 0);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.gridinglistFragmentContainer);
		if (fragment == null) {
			fragment = GridingMListFragment.newInstance(kind);
			// commitAllowingStateLoss lets the add go through even after the activity's state has
			// been saved.
			fm.beginTransaction().add(R.id.gridinglistFragmentContainer, fragment).commitAllowingStateLoss();
		}
		String titleBartext = "";
		// Only the griding, genre and theme kinds have a title; any other kind leaves the title bar
		// empty.
		switch (kind) {
		case IBoxUtil.GRIDING:
			titleBartext = getString(R.string.kj_title);
			break;
		case IBoxUtil.GENRE:
			titleBartext = getString(R.string.ct_title);
			break;
		case IBoxUtil.THEME:
			titleBartext = getString(R.string.zt_title);
			break;

		default:
			break;
		}
		initTitleBar(findViewById(R.id.title_index), titleBartext,SongGridingMechanismActivity.class);
	}

	
	/**
	 * 这里注册了自定义的的广播 <br>
	 * registering The receiver broadcast
	 */
	@Override
	public void registerBoradcastReceiver() {
		// Each action gets its own filter, so the same receiver is registered twice, once per
		// action.
		IntentFilter intentFilterPlaying = new IntentFilter();
		intentFilterPlaying.addAction("playing");
		IntentFilter intentFilterPause = new IntentFilter();
		intentFilterPause.addAction("paused");
		registerReceiver(musicBoxBroadcastReceiver, intentFilterPlaying);
		registerReceiver(musicBoxBroadcastReceiver, intentFilterPause);
	}

	@Override
	public void goBack() {
		this.finish();
	}

	@Override
	public void reFresh() {

	}
	
	@Override
	protected void onDestroy() {
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}
	
}
