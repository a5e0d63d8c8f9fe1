/*
 * Runs a splash screen that plays a welcome sound and, when online, fetches an ad image URL on a
 * background task and loads that image into the view. Two flags record that the sound is done (or
 * that no player was created) and that the image step has ended. Every path that sets a flag posts
 * message 0 to handler, which acts only once both flags are set. It then shows the image, cancels
 * the 10 s fallback timer and schedules the move to IndexActivity 3 s later. Either timer ends in
 * startMainActivity, which launches IndexActivity and finishes this screen.
 */
package com.elnovia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elnovia.android.R;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Splash screen. The ad image is shown only after both the welcome sound has finished and the
 * image is ready. IndexActivity starts 3 s after that, or after 10 s if that has not happened.
 */
public class WelcomActivity extends Activity implements OnCompletionListener {
	MediaPlayer player;
	private View welcomfirst;
	private ImageView imageView;
	/**
	 * Set by onCompletion, or in onCreate when MediaPlayer.create returns null, so a missing sound
	 * does not hold up the splash.
	 */
	private boolean isComplete = false;
	/**
	 * Set when the ad image has loaded, or by setDefaultImage when there is no network, no URL or
	 * a failed load.
	 */
	private boolean isLoadfinished = false;
	private Activity activity = WelcomActivity.this;
	private Timer timerfirst, timersec;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Reached once per flag change; whichever of the sound or the image finishes second
			// passes this check.
			if (msg.what == 0 && isComplete && isLoadfinished) {
				imageView.setVisibility(View.VISIBLE);
				welcomfirst.setVisibility(View.GONE);
				// The fallback is cancelled so it does not also start IndexActivity; timersec
				// replaces it with a shorter 3 s wait.
				timerfirst.cancel();
				timersec = new Timer();
				timersec.schedule(new TimerTask() {

					@Override
					public void run() {
						startMainActivity(timersec);

					}
				}, 3000);
			}
		};
	};

	/**
	 * Called from a timer's own thread, so the 3 s sleep keeps this activity open behind
	 * IndexActivity without blocking the UI thread.
	 */
	private void startMainActivity(final Timer timer) {
		final Intent intent = new Intent(activity, IndexActivity.class);
		startActivity(intent);
		timer.cancel();
		new Thread();
		try {
			Thread.sleep(3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		player = MediaPlayer.create(this, R.raw.welcom);
		if (player != null)
			player.setOnCompletionListener(this);
		else {
			isComplete = true;
		}
		welcomfirst = findViewById(R.id.welcom_first);
		imageView = (ImageView) findViewById(R.id.welcom_news);
		if (!HTTPConnectionDemo.isNetworkConnected(activity)) {
			// setDefaultImage only posts a message, so the handler sees it after onCreate returns,
			// by which time timerfirst has been created.
			setDefaultImage();
		} else {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... arg0) {
					final String url = "http://api.zither-app.example/api.php?op=appadv";
					String imagepath = null;
					try {
						HTTPConnectionDemo connection = new HTTPConnectionDemo(
								activity);
						final String result = connection.getUrl(url);
						final JSONObject json = (JSONObject) new JSONTokener(
								result).nextValue();
						// Any exception in the request or the parsing leaves imagepath null, and
						// getImageHandler treats null as the default path.
						imagepath = json.optString("img_ad");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return imagepath;
				}

				protected void onPostExecute(String result) {
					// Stored on the UI thread before message 2 is posted, so the handler reads the
					// value just set.
					imagePath = result;
					Message msg = Message.obtain();
					msg.what = 2;
					getImageHandler.sendMessage(msg);
				};

			}.execute();
		}
		// fallback: go to the main screen after 10 s unless the ad image is shown first
		timerfirst = new Timer();
		timerfirst.schedule(new TimerTask() {

			@Override
			public void run() {
				startMainActivity(timerfirst);
			}
		}, 10000);
	}

	@SuppressLint("HandlerLeak")
	private Handler getImageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				if (imagePath == null) {
					setDefaultImage();
				} else {
					new ImageLoaderHelper().showImage(activity,
							ConfigUtil.getCacheDir(activity),imagePath
							, imageView,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									setDefaultImage();
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// Marks the image step done and re-runs the two-flag check
									// through handler.
									isLoadfinished = true;
									Message msg = Message.obtain();
									msg.what = 0;
									handler.sendMessage(msg);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							}, R.drawable.welcom_image);

				}
			}
		};
	};
	private String imagePath = null;

	@Override
	protected void onStart() {
		super.onStart();
		if (player != null) {
			if (!player.isPlaying()) {
				player.start();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isComplete = true;
		Message msg = Message.obtain();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	private void setDefaultImage() {
		Log.d("dy", "setDefaultImage()");
		isLoadfinished = true;
		Message msg = Message.obtain();
		msg.what = 0;
		handler.sendMessage(msg);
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
		// Releases the player and cancels both timers so no pending timer task runs after the
		// activity is destroyed.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		if (timerfirst != null) {
			timerfirst.cancel();
		}
		if (timersec != null) {
			timersec.cancel();
		}
		super.onDestroy();
	}
}
