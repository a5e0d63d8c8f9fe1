/*
 * Checks for a newer app version on a background thread and reacts on the main thread.
 * checkVersion sends the installed version name, URL-encoded, to the version endpoint.
 * onPostExecute parses the answer and picks one outcome: a forced update opens MustInstallDialog,
 * and an answer with a download url opens showUpdate's dialog. Otherwise only a check started by
 * the user shows a toast, and nothing at all is shown once the activity is finishing.
 */
package com.elnovia.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.ui.self.dialog.MustInstallDialog;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Asks the older API (op=version, with the installed version name) whether a newer version
 * exists: error 0 with data {version, url, description} means yes, and a dialog offers to download
 * it (opens data.url); with data.force "1" the update is required and MustInstallDialog shows. A check the user started also reports "latest" and failures.
 */
public class VersionUpdate {
	public static final String VERSION_URL = "http://api.zither-app.example/api.php?op=version";

	private final Activity activity;
	/**
	 * True when the user asked for the check; only then are the "latest" and "failed" toasts
	 * shown. The one-argument constructor passes false.
	 */
	private final boolean byUser;

	public VersionUpdate(Activity activity) {
		this(activity, false);
	}

	public VersionUpdate(Activity activity, boolean byUser) {
		this.activity = activity;
		this.byUser = byUser;
	}

	public void checkVersion() {
		final String current = versionName();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return new HTTPConnectionDemo(activity).getUrl(
							VERSION_URL + "&version=" + ParamsUtil.getCode(current));
				} catch (Exception e) {
					e.printStackTrace();
					// A null result makes the JSONTokener in onPostExecute throw, so a network
					// failure ends as an unanswered check.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (activity.isFinishing()) {
					return;
				}
				JSONObject data = null;
				boolean answered = false;
				try {
					JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
					// Reached only when the body parsed to a JSON object; a null body or a
					// non-object value throws first and leaves answered false, which picks the
					// failure toast.
					answered = true;
					if (json.optInt("error", 1) == 0) {
						data = json.optJSONObject("data");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Force is tested before the url, so with force "1" the required-update dialog
				// shows even when a download url is present.
				if (data != null && "1".equals(data.optString("force"))) {
					new MustInstallDialog(activity).show();
				} else if (data != null && data.optString("url").length() > 0) {
					showUpdate(data);
				} else if (byUser) {
					Toast.makeText(activity, activity.getString(answered ? R.string.legacy_version_latest
							: R.string.legacy_version_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private void showUpdate(JSONObject data) {
		final String url = data.optString("url");
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.legacy_version_new, data.optString("version")))
				.setMessage(data.optString("description"))
				.setPositiveButton(R.string.legacy_version_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							// When no activity can handle the url, startActivity throws, and the
							// failure toast is shown instead.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							Toast.makeText(activity, R.string.legacy_version_failed, Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton(R.string.legacy_cancel, null)
				.show();
	}

	private String versionName() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// An empty name is sent when the package info can't be read; getCode keeps it empty,
			// so the version parameter has no value.
			return "";
		}
	}
}
