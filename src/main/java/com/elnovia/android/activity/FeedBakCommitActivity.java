/*
 * Collects a feedback text and an optional contact, posts them with the user's uid, the device
 * model and the OS release to FEEDBACK_URL on a background task, and closes once the server
 * answers with error 0. The screen registers itself with MyApp on create and removes itself on
 * destroy.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.util.HTTPConnectionDemo;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;

/**
 * Sends feedback from the settings page (AboutActivity) to op=feedback of the older API: the
 * text, an optional contact, the signed-in uid and the device. Closes once the server took it.
 */
public class FeedBakCommitActivity extends BaseActivity {
	public static final String FEEDBACK_URL = "http://api.music-app.example/api.php?op=feedback";

	private Activity activity;
	private EditText contentView;
	private EditText contactView;
	private View commitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		MyApp.getInstance().addActivtiy(activity);
		setContentView(R.layout.legacy_activity_feedback);
		initTitleBar(findViewById(R.id.title_index), getString(R.string.legacy_feedback_title),
				FeedBakCommitActivity.class);
		findViewById(R.id.box).setVisibility(View.GONE);
		contentView = (EditText) findViewById(R.id.legacy_feedback_content);
		contactView = (EditText) findViewById(R.id.legacy_feedback_contact);
		commitView = findViewById(R.id.legacy_feedback_commit);
		commitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	private void commit() {
		final String content = contentView.getText().toString().trim();
		// The text is trimmed first, so blank input is refused with a toast and nothing is sent.
		if (content.length() == 0) {
			Toast.makeText(activity, getString(R.string.legacy_feedback_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		// Without a network only a toast is shown and nothing is sent.
		if (!HTTPConnectionDemo.isNetworkConnected(activity)) {
			Toast.makeText(activity, getString(R.string.legacy_no_net), Toast.LENGTH_SHORT).show();
			return;
		}
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("contact", contactView.getText().toString().trim());
		// The uid comes from MyApp's user for this screen and is sent as a decimal string.
		map.put("uid", MyApp.getInstance().getUser(activity).getUidInt() + "");
		map.put("model", Build.MODEL);
		map.put("os_system", Build.VERSION.RELEASE);
		// The button stays disabled and the load dialog up until onPostExecute, so only one commit
		// is in flight at a time.
		commitView.setEnabled(false);
		getLoadDialog().show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Any exception from the post becomes a null result, which onPostExecute
					// treats as a failure.
					return new HTTPConnectionDemo(activity).getUrlDataByPost(FEEDBACK_URL, map);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// When the screen is already finishing the answer is dropped, leaving dialog and
				// button as they are.
				if (isFinishing()) {
					return;
				}
				getLoadDialog().dismiss();
				commitView.setEnabled(true);
				boolean ok = false;
				try {
					// Success needs the body to be a JSON object with error 0; a missing error
					// counts as 1, and a body that is not an object throws and leaves ok false.
					ok = result != null && ((JSONObject) new JSONTokener(result).nextValue()).optInt("error", 1) == 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ok) {
					Toast.makeText(activity, getString(R.string.legacy_feedback_sent), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(activity, getString(R.string.legacy_feedback_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	@Override
	public void goBack() {
		finish();
	}

	/**
	 * Here reFresh only dismisses the load dialog.
	 */
	@Override
	public void reFresh() {
		getLoadDialog().dismiss();
	}

	@Override
	protected void onDestroy() {
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}
}
