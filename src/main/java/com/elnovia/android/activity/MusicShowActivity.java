/*
 * Runs a player screen in one of two modes, chosen by the "musicbox" intent extra. In music-box
 * mode it hosts SongFragment, sends the controls to the moudle.music service's send methods, and
 * redraws from MusicEvent broadcasts in showMusicBox. Otherwise it drives MusicService by starting
 * it with action strings plus the play mode, and redraws from "musicservice.musicinfo" broadcasts
 * in showAsMusic, which also tracks the current song for collecting and downloading. Both modes
 * share one BroadcastReceiver, the view fields and the seek-bar drag flag. In the second mode,
 * init must fill the view fields before initView or any broadcast uses them.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.GridingSong;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.fragment.musicbox.SongFragment;
import com.elnovia.android.moudle.music.MusicEvent;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.TimingManager;
import com.elnovia.android.service.DownloadService;
import com.elnovia.android.service.MusicService;
import com.elnovia.android.util.CollectDemoUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ParamsUtil;
import com.elnovia.android.ui.self.dialog.MusicListDialog;
import com.elnovia.android.ui.self.dialog.TimingDialog;
import com.elnovia.android.util.ui.LoaddingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MusicShowActivity extends BaseActivity {

	/**
	 * Holds this activity as the Context for the anonymous listeners, handlers and tasks below; it
	 * is registered with MyApp in onCreate and removed in onDestroy.
	 */
	private Activity activity;
	private View backButton;
	private TextView titleBarTitle;
	private TextView titleBarlTitle;

	private TextView yanzouzheText;// 演奏者

	private TextView titleText;// 歌曲名称

	/**
	 * True while the user drags the seek bar. showAsMusic and showMusicBox then skip progress
	 * updates, so a broadcast position cannot pull the thumb back from under the finger.
	 */
	private boolean isStartTrackingTouch = false;

	// 随机播放
	private TextView radomPlayer;// textview 随机播放

	private ImageView prevImage;
	private ImageView nextImage;
	private ImageView pauseImage;

	private TextView currentTime;
	private TextView maxTime;
	private SeekBar seekBar = null;

	/**
	 * Its isFastDoubleClick check drops quick repeated taps on play/pause, previous and next, so
	 * one gesture starts the service only once.
	 */
	private CommonUtils doublleUtil = new CommonUtils();

	// 下载 收藏
	private ImageView downloaderImage;
	private ImageView collectImage;

	private UserBean user;
	/**
	 * A uid of 0 is treated as no logged-in user: collecting is refused with a login toast, and
	 * checkCollected makes no server call.
	 */
	private int uid = 0;
	/**
	 * The last song the service reported. showAsMusic replaces it only when the id changes, so the
	 * collect check, button visibility and background change only on a new song.
	 */
	private GridingSong currentSong;
	private boolean isCollected = false;

	/**
	 * The play-mode action string sent with every MusicService request; initTabColor uses it to
	 * pick the highlighted tab. It starts as order play, and showAsMusic overwrites it with the
	 * service's mode.
	 */
	private String model = "musicservice.play_order";

	private ImageView playingBg;// 播放中背景图
	private RelativeLayout playerLayout;// 播放中布局
	private LinearLayout randomLayout;// 随机播放布局
	private LinearLayout orderLayout;// 顺序播放布局
	private LinearLayout singleLayout;// 单曲循环播放布局

	private TextView rText;// 随机播放textview
	private TextView oText;// 顺序播放textview
	private TextView sText;// 单曲循环播放textview

	private LoaddingDialog loaddingDialog;

	private boolean isPlaying = false;

	/**
	 * Records whether initView found MusicService running. While it is false, showAsMusic runs
	 * initView again on each broadcast, so the controls become enabled once the service reports.
	 */
	private boolean isServiceExist = false;

	// The app version's music box (moudle.music.MusicService) and its playlist sheet.
	private boolean musicBox = false;
	/**
	 * Kept so that showMusicBox can push song and play-state changes into the playlist sheet while
	 * it is open.
	 */
	private MusicListDialog musicListDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		MyApp.getInstance().addActivtiy(activity);
		// Started by the app version (start / launchMusicShow): its music box, SongFragment.
		if (getIntent().getBooleanExtra("musicbox", false)) {
			setContentView(R.layout.music_show_host);
			// The null check stops a second SongFragment from being added when the fragment
			// manager has already restored one after the activity was recreated.
			if (getSupportFragmentManager().findFragmentById(R.id.music_show_content) == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.music_show_content, SongFragment.newInstance()).commit();
			}
			musicBox = true;
			initMusicBox();
			registerBoradcastReceiver();
			// Returning here skips the user lookup, init and initView, which look up views of the
			// activity_music_box layout.
			return;
		}
		setContentView(R.layout.activity_music_box);
		registerBoradcastReceiver();

		user = MyApp.getInstance().getUser(activity);
		uid = user.getUidInt();
		// init must run before initView, because initView enables views that init looks up.
		init();
		initView();
	}

	/**
	 * Asks the server through CollectDemoUtil whether uid has collected currentSong. The handler
	 * treats what == 0 as collected and any other value as not collected, and sets both the flag
	 * and the icon. With no user or no network, only the flag is cleared and the icon is left as
	 * it was. currentSong must be set before this is called; showAsMusic calls it right after
	 * assigning the song.
	 */
	public void checkCollected() {
		if (uid != 0 && HTTPConnectionDemo.isNetworkConnected(activity)) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						isCollected = true;
					} else {
						isCollected = false;
					}
					if (isCollected) {
						collectImage
								.setImageResource(R.drawable.player_collected);
					} else {
						collectImage.setImageResource(R.drawable.player_collect);
					}
				}

			};
			new CollectDemoUtil().checkCollect(activity, handler,
					currentSong.getCatid(), uid, currentSong.getId());
		} else {
			isCollected = false;
		}
	}

	public void goBack() {

	}

	/**
	 * Paints the tab that matches model with the dark background and white text, and the other two
	 * in grey. A model string outside the three known values leaves all three tabs unchanged.
	 */
	public void initTabColor() {
		switch (model) {
		case "musicservice.play_order":
			orderLayout.setBackgroundColor(Color.parseColor("#191919"));// 点击状态
																		// 背景颜色
			oText.setTextColor(Color.parseColor("#ffffff"));// 字体颜色

			randomLayout.setBackgroundColor(Color.parseColor("#333333"));
			rText.setTextColor(Color.parseColor("#666666"));

			singleLayout.setBackgroundColor(Color.parseColor("#333333"));
			sText.setTextColor(Color.parseColor("#666666"));
			break;
		case "musicservice.play_random":
			randomLayout.setBackgroundColor(Color.parseColor("#191919"));
			rText.setTextColor(Color.parseColor("#ffffff"));

			orderLayout.setBackgroundColor(Color.parseColor("#333333"));
			oText.setTextColor(Color.parseColor("#666666"));

			singleLayout.setBackgroundColor(Color.parseColor("#333333"));
			sText.setTextColor(Color.parseColor("#666666"));
			break;
		case "musicservice.play_single":
			singleLayout.setBackgroundColor(Color.parseColor("#191919"));
			sText.setTextColor(Color.parseColor("#ffffff"));

			randomLayout.setBackgroundColor(Color.parseColor("#333333"));
			rText.setTextColor(Color.parseColor("#666666"));

			orderLayout.setBackgroundColor(Color.parseColor("#333333"));
			oText.setTextColor(Color.parseColor("#666666"));
			break;
		default:
			break;
		}
	}

	/**
	 * Enables or disables every control depending on whether MyApp reports MusicService as
	 * running. When the service is running, it also shows the pause icon and fills the title,
	 * performer and background from MyApp's current song, if there is one.
	 */
	public void initView() {
		if (!MyApp.getInstance().isServiceExist(new MusicService())) {
			isServiceExist =false;
			prevImage.setEnabled(false);
			pauseImage.setEnabled(false);
			pauseImage.setImageResource(R.drawable.player_play);
			nextImage.setEnabled(false);
			// 随机播放
			randomLayout.setEnabled(false);
			// 设置播放模式
			singleLayout.setEnabled(false);
			orderLayout.setEnabled(false);
			// 当前播放时间进度条
			seekBar.setEnabled(false);
		} else {
			isServiceExist = true;
			// 随机播放
			randomLayout.setEnabled(true);
			// 设置播放模式
			singleLayout.setEnabled(true);
			orderLayout.setEnabled(true);

			// 当前播放时间进度条
			seekBar.setEnabled(true);
			nextImage.setEnabled(true);
			pauseImage.setEnabled(true);
			prevImage.setEnabled(true);
			radomPlayer.setVisibility(View.INVISIBLE);
			downloaderImage.setVisibility(View.VISIBLE);
			collectImage.setVisibility(View.VISIBLE);
			pauseImage.setImageResource(R.drawable.player_pause);
			GridingSong currentPlaying = MyApp.getInstance()
					.getCurrentPlaying();
			if (currentPlaying != null) {
				titleText.setText(currentPlaying.getTitle());
				yanzouzheText.setText(currentPlaying.getYanzouzhe());
				setBackPic(currentPlaying.getId());
			}
		}

	}

	/**
	 * Applies one "musicservice.musicinfo" broadcast to the screen. A null song ignores the whole
	 * update, including the play mode.
	 */
	void showAsMusic(boolean is_playing, int current_time, int total_time,
			GridingSong current_song, String current_modle) {
		if (!isServiceExist) {
			initView();
		}
		if (current_song != null) {
			isPlaying = is_playing;
			if (isPlaying) {
				pauseImage.setImageResource(R.drawable.player_pause);
			} else {
				pauseImage.setImageResource(R.drawable.player_play);
			}
			// A reported position that differs from the bar's position means playback has moved,
			// so the loading dialog shown by previous, next or random play is closed.
			if (current_time != seekBar.getProgress()) {
				loaddingDialog.dismiss();
			}
			// A new song is detected by comparing ids, so the same song reported again does not
			// repeat the server check.
			if (currentSong == null || currentSong.getId() != current_song.getId()) {
				String path = current_song.getZhengqudizhi();
				currentSong = current_song;
				
				if (path != null && path.startsWith("http://")) {
					downloaderImage.setVisibility(View.VISIBLE);
					collectImage.setVisibility(View.VISIBLE);
					checkCollected();
				} else {
					downloaderImage.setVisibility(View.GONE);
					collectImage.setVisibility(View.GONE);
				}
				// The bar's range is the track length in the same milliseconds as the position, so
				// setProgress(current_time) maps straight onto it. The range is reset only when
				// the song changes.
				seekBar.setMax(total_time);
				titleText.setText(currentSong.getTitle());
				yanzouzheText.setText(currentSong.getYanzouzhe());
				setBackPic(currentSong.getId());
			}
			if (!isStartTrackingTouch) {
				currentTime
						.setText((ParamsUtil.millsecondsToStr(current_time))
								.substring(3));
				seekBar.setProgress(current_time);
			}

			maxTime.setText((ParamsUtil.millsecondsToStr(total_time))
					.substring(3));
			
			// Taking the service's mode keeps the tabs correct even when the mode was changed from
			// somewhere else.
			model = current_modle;
			initTabColor();
		}
	}

	/**
	 * Looks up the views of activity_music_box and attaches every listener. It must run once,
	 * after setContentView and before initView or showAsMusic.
	 */
	public void init() {
		loaddingDialog = new LoaddingDialog(activity);
		backButton = findViewById(R.id.back_arrow);
		titleBarTitle = (TextView) findViewById(R.id.titlebar_text);
		titleBarlTitle = (TextView) findViewById(R.id.next_title);
		titleBarTitle.setText(getString(R.string.text_he));
		titleBarlTitle.setText(getString(R.string.listtip));
		prevImage = (ImageView) findViewById(R.id.player_prev);
		nextImage = (ImageView) findViewById(R.id.player_next);
		pauseImage = (ImageView) findViewById(R.id.player_pause);
		seekBar = (SeekBar) findViewById(R.id.seekBar01);
		seekBar.setProgress(0);
		currentTime = (TextView) findViewById(R.id.current_time);
		maxTime = (TextView) findViewById(R.id.max_time);
		titleText = (TextView) findViewById(R.id.titleText);
		yanzouzheText = (TextView) findViewById(R.id.yangzhouzeText);

		radomPlayer = (TextView) findViewById(R.id.randomplayer);
		downloaderImage = (ImageView) findViewById(R.id.download);
		collectImage = (ImageView) findViewById(R.id.collect);

		// 背景
		playingBg = (ImageView) findViewById(R.id.playing_background);
		playerLayout = (RelativeLayout) findViewById(R.id.playerbackground);

		randomLayout = (LinearLayout) findViewById(R.id.randomLayout);
		orderLayout = (LinearLayout) findViewById(R.id.orderLayout);
		singleLayout = (LinearLayout) findViewById(R.id.singleLayout);

		rText = (TextView) randomLayout.findViewById(R.id.randomText);
		oText = (TextView) orderLayout.findViewById(R.id.orderText);
		sText = (TextView) singleLayout.findViewById(R.id.singleText);


		// 进入随机播放管理
		radomPlayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!HTTPConnectionDemo.isNetworkConnected(activity)) {
					Toast.makeText(activity, getString(R.string.noNet),
							Toast.LENGTH_SHORT).show();
				} else {
					loaddingDialog.show();
					new MyTask().execute();
				}
			}
		});
		// 收藏
		collectImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (uid == 0) {
					Toast.makeText(activity, getString(R.string.loginfirst),
							Toast.LENGTH_SHORT).show();
				} else if (!HTTPConnectionDemo.isNetworkConnected(activity)) {
					Toast.makeText(activity, getString(R.string.noNet),
							Toast.LENGTH_SHORT).show();
				} else {
					if (isCollected) {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 0) {
									collectImage
											.setImageResource(R.drawable.player_collect);
									isCollected = false;
								} else {
									Toast.makeText(
											activity,
											getString(R.string.faildisCollect),
											Toast.LENGTH_SHORT).show();
								}
							}
						};
						new CollectDemoUtil().disCollect(activity, handler,
								currentSong.getCatid(), uid,
								currentSong.getId());
					} else {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 0) {
									collectImage
											.setImageResource(R.drawable.player_collected);
									isCollected = true;
								} else {
									Toast.makeText(activity,
											getString(R.string.failCollect),
											Toast.LENGTH_SHORT).show();
								}
							}
						};
						new CollectDemoUtil().toCollect(activity, handler,
								currentSong.getCatid(), uid,
								currentSong.getId());
					}
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleBarlTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks the service for its song list. The reply arrives as a
				// "musicservice.musicsinfo" broadcast, which the receiver turns into a
				// MusicBoxListActivity launch.
				MusicService.startMusicService(activity,
						"musicservice.get_songs", null, 0, null, null, 0);
			}
		});
		// 下载
		downloaderImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!HTTPConnectionDemo.isNetworkConnected(activity)) {
					Toast.makeText(activity, getString(R.string.noNet),
							Toast.LENGTH_SHORT).show();
				} else {
					downloaderImage.setEnabled(false);
					Toast.makeText(activity,
							getString(R.string.join_downloadlist),
							Toast.LENGTH_SHORT).show();
					// Builds the file name from the performer, title, catid and id, followed by
					// the URL's extension. For example, performer A, title B, catid 3, id 42 and a
					// URL ending in ".mp3" give "A-B-3-42.mp3". A URL with no dot is not
					// downloaded.
					new Thread() {
						@Override
						public void run() {
							if (currentSong != null) {
								String url = currentSong.getZhengqudizhi();
								if (url.lastIndexOf(".") != -1) {
									String filename = currentSong.getYanzouzhe()
											+ "-" + currentSong.getTitle()
											+ "-" + currentSong.getCatid() + "-"
											+ currentSong.getId()
											+ url.substring(url.lastIndexOf("."));
									DownloadService.startDownload(activity,
											url, filename, null);
								}
							}
						}

					}.start();
					downloaderImage.setEnabled(true);
				}
			}
		});
		// 随机播放
		randomLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each mode tab sets model, tells the service through "musicservice.changemodel",
				// and repaints the tabs at once instead of waiting for the next broadcast.
				model = "musicservice.play_random";
				MusicService.startMusicService(activity,
						"musicservice.changemodel", null, 0, null, model, 0);
				initTabColor();
			}
		});
		// 顺序播放
		orderLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				model = "musicservice.play_order";
				MusicService.startMusicService(activity,
						"musicservice.changemodel", null, 0, null, model, 0);
				initTabColor();
			}
		});
		// 单曲循环播放
		singleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				model = "musicservice.play_single";
				MusicService.startMusicService(activity,
						"musicservice.changemodel", null, 0, null, model, 0);
				initTabColor();
			}
		});

		// 播放/暂停事件响应
		pauseImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!doublleUtil.isFastDoubleClick()) {
					MusicService.startMusicService(activity,
							"musicservice.pause_music", null, 0, null, model, 0);
				}
			}
		});

		prevImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!doublleUtil.isFastDoubleClick()) {
					 // The loading dialog stays up until showAsMusic sees the position change for
					 // the new track.
					 loaddingDialog.show();
					MusicService.startMusicService(activity,
							"musicservice.front_music", null, 0, null, model, 0);
				}
			}
		});

		nextImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!doublleUtil.isFastDoubleClick()) {
					 loaddingDialog.show();
					MusicService.startMusicService(activity,
							"musicservice.next_music", null, 0, null, model, 0);
				}
			}
		});
		// 拖动事件响应
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				isStartTrackingTouch = true;
			}

			// On release, the service seeks to the bar's position in milliseconds and the label
			// updates at once. The flag is cleared last, so broadcasts can move the bar again.
			public void onStopTrackingTouch(SeekBar seekBar) {
				int dest = seekBar.getProgress();
				MusicService.startMusicService(activity,
						"musicservice.seekto_music", null, 0, null, model, dest);

				currentTime
						.setText((ParamsUtil.millsecondsToStr(dest))
								.substring(3));
				isStartTrackingTouch = false;
			}
		});
	}

	/**
	 * Fetches the random-play list off the main thread, turning each object of the "res" array
	 * into a GridingSong. Missing fields take the optString and optInt defaults, an empty string
	 * or 0. Any exception, whether from the network or from parsing, makes the result null.
	 */
	public class MyTask extends AsyncTask<Void, Void, ArrayList<GridingSong>> {

		@Override
		protected ArrayList<GridingSong> doInBackground(Void... params) {
			String url = "http://api.music-app.example/api.php?op=position";
			ArrayList<GridingSong> demoList = new ArrayList<GridingSong>();
			try {
				String json = new HTTPConnectionDemo(activity).getUrl(url);
				JSONObject jsonObj = (JSONObject) new JSONTokener(json)
						.nextValue();
				JSONArray jsonArray = jsonObj.getJSONArray("res");
				for (int i = 0; i < jsonArray.length(); i++) {
					GridingSong demo = new GridingSong();
					demo.setTitle(jsonArray.getJSONObject(i).optString("title"));
					demo.setDescription(jsonArray.getJSONObject(i).optString(
							"description"));
					demo.setYanzouzhe(jsonArray.getJSONObject(i).optString(
							"yanzouzhe"));
					demo.setId(jsonArray.getJSONObject(i).optInt("id"));
					demo.setCatid(jsonArray.getJSONObject(i).optInt("catid"));
					demo.setZhengqudizhi(jsonArray.getJSONObject(i).optString(
							"zhengqudizhi"));
					demo.setThumb(jsonArray.getJSONObject(i).optString("thumb"));
					demoList.add(demo);
				}

			} catch (Exception e) {
				e.printStackTrace();
				demoList = null;
			}
			return demoList;
		}

		@Override
		protected void onPostExecute(ArrayList<GridingSong> result) {
			String title = getString(R.string.play_randomly);
			// A null or empty list only closes the dialog and shows a toast. Otherwise the whole
			// list goes to the service with the random-play title and the current mode.
			if (result == null || result.size() == 0) {
				loaddingDialog.dismiss();
				Toast.makeText(activity, getString(R.string.getnodata),
						Toast.LENGTH_SHORT).show();
			} else {
				MusicService.startMusicService(activity,
						"musicservice.play_music", result, 0, title, model, 0);
			}
		}
	}

	/**
	 * The last decimal digit of the id picks one of ten image pairs; for example, id 137 gives 7,
	 * so bg_7 and bg_7_bg. In Java a negative id gives a negative remainder (-3 % 10 == -3), which
	 * falls through to the default pair.
	 */
	public void setBackPic(int inid) {
		int bg_id;
		int bg_id_bg;
		int id = inid % 10;

		switch (id) {
		case 0:
			bg_id = R.drawable.bg_0;
			bg_id_bg = R.drawable.bg_0_bg;
			break;
		case 1:
			bg_id = R.drawable.bg_1;
			bg_id_bg = R.drawable.bg_1_bg;
			break;
		case 2:
			bg_id = R.drawable.bg_2;
			bg_id_bg = R.drawable.bg_2_bg;
			break;
		case 3:
			bg_id = R.drawable.bg_3;
			bg_id_bg = R.drawable.bg_3_bg;
			break;
		case 4:
			bg_id = R.drawable.bg_4;
			bg_id_bg = R.drawable.bg_4_bg;
			break;
		case 5:
			bg_id = R.drawable.bg_5;
			bg_id_bg = R.drawable.bg_5_bg;
			break;
		case 6:
			bg_id = R.drawable.bg_6;
			bg_id_bg = R.drawable.bg_6_bg;
			break;
		case 7:
			bg_id = R.drawable.bg_7;
			bg_id_bg = R.drawable.bg_7_bg;
			break;
		case 8:
			bg_id = R.drawable.bg_8;
			bg_id_bg = R.drawable.bg_8_bg;
			break;
		case 9:
			bg_id = R.drawable.bg_9;
			bg_id_bg = R.drawable.bg_9_bg;
			break;
		default:
			bg_id = R.drawable.player_bg;
			bg_id_bg = R.drawable.bg_9_bg;
			break;
		}
		playingBg.setBackgroundResource(bg_id);
		playerLayout.setBackgroundResource(bg_id_bg);
	}

	/**
	 * Listens for logout, the song-list reply and the regular music-info ticks, plus the buy
	 * prompt in music-box mode. musicBox must already be set when this runs.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("meFragment.userexit");
		intentFilter.addAction("musicservice.musicsinfo");
		intentFilter.addAction("musicservice.musicinfo");
		if (musicBox) {
			intentFilter.addAction("MUSIC_BUY");
		}
		// The base class keeps registrations in-app (the log out comes that way); the music
		// service's broadcasts come through the system. NOT_EXPORTED stops other apps from
		// delivering these actions.
		registerReceiver(musicBoxBroadcastReceiver, intentFilter);
		ContextCompat.registerReceiver(this, musicBoxBroadcastReceiver, intentFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * service传递过来的广播注册
	 */
	public BroadcastReceiver musicBoxBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After a logout the user is read again, so later collect actions use the new uid.
			if (intent.getAction().equals("meFragment.userexit")) {
				user = MyApp.getInstance().getUser(activity);
				uid = user.getUidInt();
			}
			// This is the answer to the "musicservice.get_songs" request from the title bar; the
			// list and its title are passed on to MusicBoxListActivity.
			if (intent.getAction().equals("musicservice.musicsinfo")) {
				Intent tointent = new Intent(activity, MusicBoxListActivity.class);
				tointent.putExtra("playsongList",
						intent.getSerializableExtra("musicservice.musics"));
				tointent.putExtra("title",
						intent.getStringExtra("musicservice.musicsinfotitle"));
				startActivity(tointent);
			}

			// The app version's music box: what its service reports, and the buy prompt a single
			// unpaid song gets when the playlist holds no free song.
			if (musicBox) {
				if (action.equals("musicservice.musicinfo")) {
					showMusicBox((MusicEvent) intent.getSerializableExtra("musicevent"));
				} else if (action.equals("MUSIC_BUY")) {
					MusicPlayHelper.showPurchase(activity, MyApp.productToBuy);
				}
				// The return keeps music-box broadcasts away from showAsMusic, whose loading
				// dialog and title, background and collect views are never set in that mode.
				return;
			}
			if (action.equals("musicservice.musicinfo")) {
				showAsMusic(
						intent.getBooleanExtra("musicinfo.currentstate", false),
						intent.getIntExtra("musicinfo.currenttime", 0),
						intent.getIntExtra("musicinfo.totaltime", 0),
						(GridingSong) intent
								.getSerializableExtra("musicinfo.currentpath"),
						intent.getStringExtra("musicinfo.currentmodle"));
			}
		}
	};

	@Override
	protected void onDestroy() {
		MyApp.getInstance().removeActivity(activity);
		try {
			unregisterReceiver(musicBoxBroadcastReceiver);
			// Registered both in-app and with the system.
			getBaseContext().unregisterReceiver(musicBoxBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// A "Receiver not registered" exception is swallowed so that a missing registration
			// does not crash teardown; any other IllegalArgumentException is thrown again.
			if (e.getMessage().contains("Receiver not registered")) {
			} else {
				throw e;
			}
		}
		// The base class is torn down only after the receivers are removed.
		super.onDestroy();
	}

	/** The controls of the music box; its service has the name of the older one, so it is written out. */
	private void initMusicBox() {
		prevImage = (ImageView) findViewById(R.id.player_prev);
		nextImage = (ImageView) findViewById(R.id.player_next);
		pauseImage = (ImageView) findViewById(R.id.player_pause);
		seekBar = (SeekBar) findViewById(R.id.seekBar01);
		currentTime = (TextView) findViewById(R.id.current_time);
		maxTime = (TextView) findViewById(R.id.max_time);
		radomPlayer = (TextView) findViewById(R.id.randomplayer);
		titleBarlTitle = (TextView) findViewById(R.id.next_title);
		// One listener serves all five controls and chooses the service call by the clicked view's
		// id.
		View.OnClickListener controls = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.player_prev:
					com.elnovia.android.moudle.music.MusicService.sendPrevious(activity);
					break;
				case R.id.player_next:
					com.elnovia.android.moudle.music.MusicService.sendNext(activity);
					break;
				case R.id.player_pause:
					com.elnovia.android.moudle.music.MusicService.sendChangePlayState(activity);
					break;
				case R.id.randomplayer:
					com.elnovia.android.moudle.music.MusicService.sendChangeModel(activity);
					break;
				// The playlist sheet opens only when MyApp has a current song. It is kept in a
				// field so that showMusicBox can update it.
				case R.id.next_title:
					if (MyApp.currentSong != null) {
						musicListDialog = new MusicListDialog(MusicShowActivity.this);
						musicListDialog.show(MyApp.currentSong, MyApp.isPlaying);
					}
					break;
				}
			}
		};
		for (View v : new View[] { prevImage, nextImage, pauseImage, radomPlayer, titleBarlTitle }) {
			v.setOnClickListener(controls);
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				isStartTrackingTouch = true;
			}

			// The seek is sent only on release, not while the thumb moves.
			public void onStopTrackingTouch(SeekBar seekBar) {
				com.elnovia.android.moudle.music.MusicService.sendSeekTo(activity, seekBar.getProgress());
				isStartTrackingTouch = false;
			}
		});
	}

	/** What the music box's service reports twice a second: play state, progress and play mode. */
	void showMusicBox(MusicEvent event) {
		// Any state other than "playing" shows the play icon.
		boolean playing = "playing".equals(event.getState());
		pauseImage.setImageResource(playing ? R.drawable.player_pause : R.drawable.player_play);
		// The range is reset on every event, because the song may change between events.
		seekBar.setMax(event.getDuration());
		if (!isStartTrackingTouch) {
			seekBar.setProgress(event.getPosition());
			currentTime.setText(ParamsUtil.millsecondsToStr(event.getPosition()).substring(3));
		}
		maxTime.setText(ParamsUtil.millsecondsToStr(event.getDuration()).substring(3));
		// Order play and any unrecognised mode both fall to the default label.
		switch (event.getPlayMode()) {
		case "musicservice.play_random":
			radomPlayer.setText(R.string.play_randomly);
			break;
		case "musicservice.play_single":
			radomPlayer.setText("单曲循环");
			break;
		default:
			radomPlayer.setText("顺序播放");
			break;
		}
		// The sheet is updated only while it is showing and a current song exists.
		if (musicListDialog != null && musicListDialog.isShowing() && MyApp.currentSong != null) {
			musicListDialog.updateSong(MyApp.currentSong);
			musicListDialog.updateState(playing);
		}
	}

	public void reFresh() {
		hideLoadingView();
	}

	/**
	 * Delegates to launchMusicShow, so both entry points open the music-box mode.
	 */
	public static void start(Context context) {
		launchMusicShow(context);
	}

	/** Opens the music box of the app version (SongFragment). */
	public static void launchMusicShow(Context context) {
		Intent intent = new Intent(context, MusicShowActivity.class);
		intent.putExtra("musicbox", true);
		// A Context that is not an Activity has no task to join, so Android requires
		// FLAG_ACTIVITY_NEW_TASK to start an activity from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The comments of the song playing. */
	public void showComments() {
		// With no current song nothing opens.
		if (MyApp.currentSong != null) {
			CommentActivity.start(this, MyApp.currentSong.getId());
		}
	}

	/** The sleep-timer dialog shows the time left, counted down every second while it is open. */
	public void attachTimeDialog(final TimingDialog dialog) {
		// The Handler is bound to the calling thread's looper. The first run is immediate, through
		// post.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The runnable posts itself again every 1000 ms only while the dialog is showing
				// and the activity is not finishing, so closing either one ends the loop.
				if (dialog.isShowing() && !isFinishing()) {
					dialog.updateTime(TimingManager.remainingText());
					handler.postDelayed(this, 1000);
				}
			}
		});
	}

}
