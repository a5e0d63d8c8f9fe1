/*
 * Settings screen that shows the size of the image cache folder under external storage and offers
 * feedback, cache clearing and a version check. Clicks on all four bars go through one onClick
 * switch. Clearing deletes the folder's contents, shows a dialog that a timer closes after 1.5
 * seconds, and then recomputes the size label. The timer and the last clear dialog are fields so
 * that onDestroy can cancel and dismiss them.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.util.FileSizeUtil;
import com.elnovia.android.util.VersionUpdate;
import com.elnovia.android.util.ui.LoaddingDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private Activity activity;
	private View feedbackView;
	private View clearView;
	private View checkVersionView;
	private View backView;
	private View nextTitle;
	private View nextArrow;
	private TextView titleView;
	/**
	 * One timer thread serves every clear; once onDestroy cancels it, it accepts no more tasks.
	 */
	private Timer timer = new Timer();
	private TextView dataView;
	/**
	 * The most recent dialog opened by clear(), kept so onDestroy can dismiss it.
	 */
	private LoaddingDialog clearDialog;
	/**
	 * External storage root with a trailing slash. The image cache folder is built by appending
	 * "ElnoViaNet/imageloader/Cache" to it, both here and in clear().
	 */
	public static final String SPATH = Environment
			.getExternalStorageDirectory().getPath() + "/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		this.activity = this;
		// Joins the app-wide activity list; onDestroy removes it again.
		MyApp.getInstance().addActivtiy(activity);
		initView();
	}
	
	private void initView(){
		backView = findViewById(R.id.back_arrow);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titlebar_text);
		titleView.setText(getString(R.string.setting));
		
		nextTitle = findViewById(R.id.next_title);
		nextArrow = findViewById(R.id.next_arrow);
		// The shared title bar's next title and arrow are hidden, and no listener is set on them
		// here.
		nextTitle.setVisibility(View.INVISIBLE);
		nextArrow.setVisibility(View.INVISIBLE);
		
		feedbackView = findViewById(R.id.feedbackBar);
		clearView = findViewById(R.id.clearBar);
		checkVersionView = findViewById(R.id.checkVersionBar);
		checkVersionView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		
		dataView = (TextView) findViewById(R.id.dataView);
		// The size label is computed here on open and again at the end of clear(), and at no other
		// time.
		dataView.setText(FileSizeUtil
				.getAutoFileOrFilesSize(SPATH + "ElnoViaNet/imageloader/Cache"));
	}
	
	@Override
	public void goBack() {
		
	}

	@Override
	public void reFresh() {
		// Only the loading dialog owned by BaseActivity is dismissed; nothing is reloaded.
		super.getLoadDialog().dismiss();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.feedbackBar:
			Intent intent = new Intent(activity, FeedBakCommitActivity.class);
			startActivity(intent);
			break;
		case R.id.clearBar:
			clear();
			break;
		case R.id.back_arrow:
			finish();
			break;
		case R.id.checkVersionBar:
			new VersionUpdate(activity,true).checkVersion();
			break;
		}
		
	}
	
	private void clear(){
		final LoaddingDialog dialog = new LoaddingDialog(activity);
		clearDialog = dialog;
		// The dialog text joins the clear label with the size text shown before deletion, not with
		// the size that remains afterwards.
		dialog.showText(getString(R.string.clear) + dataView.getText());
		dialog.show();
		File file = new File(SPATH + "ElnoViaNet/imageloader/Cache");
		// Deletion runs on the calling thread before the dismiss is scheduled. A false result only
		// adds a toast; the dialog still shows and is closed by the timer.
		if(!FileSizeUtil.deleteInDir(file)){
			Toast.makeText(activity, getString(R.string.clearFailed),
					Toast.LENGTH_SHORT).show();
		}
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1500);
		// Recomputed right after deletion, so the label shows whatever the delete left behind.
		dataView.setText(FileSizeUtil
				.getAutoFileOrFilesSize(SPATH + "ElnoViaNet/imageloader/Cache"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().removeActivity(activity);
		// Cancelling the timer drops a dismiss that may still be pending when the screen closes,
		// so the dialog is dismissed here instead.
		if (timer != null) {
			timer.cancel();
		}
		if (clearDialog != null) {
			clearDialog.dismiss();
		}
	}

}
