/*
 * Plays a list of songs through one MediaPlayer as a started service, driven by intent actions
 * that onStartCommand dispatches to play, pause, stop, next, previous, seek, mode change, delete
 * or play-by-id. playMusic prepares the player on a background thread guarded by prepareLock,
 * onPrepared starts playback and onCompletion moves on through nextMusic. A polling thread started
 * in onCreate broadcasts state, position, duration, song and mode every 300 ms while the player is
 * prepared, until onDestroy sets isDestory. A connectivity receiver and a phone-state listener
 * pause and resume playback, and MyApp's isPlaying flag is kept in step with the PAUSED and
 * PLAYING broadcasts.
 */
package com.elnovia.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.GridingSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * APP的播放服务
 */
public class MusicService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	public static final String CURRENT_MUSICS = "musicservice.musics";// 广播中获取的当前播放的songlist
	public static final String MUSIC_INFO = "musicservice.musicinfo";// 广播中获取的当前播放信息（广播）
	/**
	 * Extra key written only by operateMusicSerrviceById and read for DELETE_FROM_SONGLIST and
	 * PLAY_THE_ONE_NOW, where 0 means no id was given.
	 */
	private static final String THE_ID = "musicservice.operateId";
	public static final String IN_SONGS = "musicservice.musicpaths";// intent中获得的songlist，可单曲（intent）
	public static final String IN_TITLE = "musicservice.songstitle";// intent中songlist的名字，可不穿（intent）
	public static final String IN_INDEX = "musicservice.musicindex";// intent中从songlist哪首开始play，可不穿（intent）
	public static final String IN_MODEL = "musicservice.musicmodel";// intent中设置模式（intent）
	public static final String IN_SEEKPOINT = "musicservice.musicseek";// intent中seekto的位置，可不穿（intent）
	public static final String MUSIC_CURRENT_TIME = "musicinfo.currenttime";// 广播中获取的当前播放音乐的当前播放的时间
	public static final String MUSIC_TOTAL_TIME = "musicinfo.totaltime";// 广播中获取的当前播放音乐的总时间
	public static final String MUSIC_CURRENT_SONG = "musicinfo.currentpath";// 广播中获取的当前播放的音乐
	public static final String MUSIC_CURRENT_STATE = "musicinfo.currentstate";// 广播中获取的当前播放音乐的播放状态
	public static final String MUSIC_CURRENT_MODLE = "musicinfo.currentmodle";// 广播中获取的当前播放音乐的播放模式
	public static final String CURRENT_MUSICS_INFO = "musicservice.musicsinfo";// 反馈当前播放列表信息（广播）
	public static final String CURRENT_MUSICS_TITLE = "musicservice.musicsinfotitle";// 反馈当前播放列表的名字（广播）
	public static final String PLAY_ORDER = "musicservice.play_order";// 顺序播放（intent）
	public static final String PLAY_SINGLE = "musicservice.play_single";// 单曲模式（intent）
	public static final String PLAY_RANDOM = "musicservice.play_random";// 随机播放模式（intent）
	public static final String PLAY_MUSIC = "musicservice.play_music";// 播放（intent）
	public static final String PAUSE_MUSIC = "musicservice.pause_music";// 暂停/继续播放（intent）
	/**
	 * Handled by stopMusic, which pauses the player but keeps it and its data source, so
	 * PAUSE_MUSIC can resume it.
	 */
	public static final String STOP_PLAYING_MUSIC="stop playing music";//停止播放音乐
	public static final String NEXT_MUSIC = "musicservice.next_music";// 下一首（intent）
	public static final String FRONT_MUSIC = "musicservice.front_music";// 上一首（intent）
	public static final String SEEKTO_MUSIC = "musicservice.seekto_music";// 定位（intent）
	public static final String CHANGE_MUSICMODEL = "musicservice.changemodel";// 改变模式（intent）
	public static final String GET_MUSICS = "musicservice.get_songs";
	public static final String DELETE_FROM_SONGLIST = "delete_from_songList";
	public static final String PLAY_THE_ONE_NOW="play the one now";
	public static final String PAUSED = "paused";// 暂停的广播
	public static final String PLAYING = "playing";// 播放的广播
	private ConnectivityManager connectivityManager;// 业务类网络管理器
	private NetworkInfo info;// 描述网络连接详细信息
	private ArrayList<GridingSong> input_songs = new ArrayList<GridingSong>();// 输入的歌曲列表
	private ArrayList<GridingSong> random_songs = new ArrayList<GridingSong>();// 随机播放的歌曲列表
	/**
	 * Points at the same list object as input_songs in order and single modes, or at random_songs
	 * in random mode; changeModel sets it, and current_index always indexes this list.
	 */
	private ArrayList<GridingSong> songs = new ArrayList<GridingSong>();// 当前播放的歌曲列表
	private int current_index = 0;// 当前播放歌曲下标
	private String play_modle = PLAY_ORDER;// 当前播放模式
	private String music_action = null;// action
	private int seekto_point = 0;// seekto的点
	private int current_time = 0;// 当前的播放时间
	private int total_time = 0;// 当前的总时间
	private GridingSong current_song = null;// 当前播放的音乐
	private boolean isPlaying = false;// 是否播放中
	/**
	 * Volatile because the polling thread reads it in its loop condition while onDestroy sets it
	 * on the main thread.
	 */
	private volatile boolean isDestory=false;
	private MusicService musicService;
	private String songsTitle;
	/**
	 * Set to null in onDestroy, which is why every use checks for null first.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();// 播放器
	/**
	 * Cleared at the start of each preparation and set in onPrepared; the polling thread, the
	 * connectivity receiver and the phone listener touch the player only while it is true.
	 */
	private boolean isPrepared=false;//media player 是否就绪
	/**
	 * Marks a pause the user asked for, so that restored connectivity does not restart a track the
	 * user paused; onPrepared clears it for each new track.
	 */
	private boolean isPause=false;//是否暂停播放
	private final Object prepareLock = new Object();// 串行化准备播放的线程
	/**
	 * Lets playMusic stop skipping once every song in the list has been skipped. With 3 songs that
	 * are all wma, the counter reaches 1 and 2 and each time calls nextMusic; at 3 it is not below
	 * the size, so it resets to 0 and nothing plays.
	 */
	private int wmaSkips = 0;// 连续跳过的wma歌曲数
	private TeleListener teleListener;// 电话状态监听
	/**
	 * 设置service类静态方法
	 * 
	 * @param context
	 *            上下文
	 * @param action
	 *            action
	 * @param songs
	 *            歌曲列表（不需要的话直接给null）
	 * @param current_index
	 *            当前下标（不需要的话直接给0）
	 * @param title
	 *            歌曲列表title
	 * @param model
	 *            播放模式
	 * @param seekto_point
	 *            播放点
	 */
	public static void startMusicService(Context context, String action,
			ArrayList<GridingSong> songs, int current_index, String title,
			String model, int seekto_point) {
		// Logs the calling context's class and the action under the tag "dy".
		Log.d("dy", context.getClass().getName() + ":" + action);
		Intent intent = new Intent(context, MusicService.class);
		intent.setAction(action);
		// Every extra is put whatever the action; onStartCommand reads only the extras the chosen
		// action needs, and only PLAY_MUSIC reads the song list.
		intent.putExtra(IN_SONGS, songs);
		intent.putExtra(IN_MODEL, model);
		intent.putExtra(IN_INDEX, current_index);
		intent.putExtra(IN_TITLE, title);
		intent.putExtra(IN_SEEKPOINT, seekto_point);
		// Creates the service (running onCreate) if it is not running yet, then delivers the
		// intent to onStartCommand.
		context.startService(intent);
	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param action	action
	 * @param id	songs的id
	 */
	public static void operateMusicSerrviceById(Context context,String action,int id){
		
		Intent intent = new Intent(context, MusicService.class);
		intent.setAction(action);
		intent.putExtra(THE_ID, id);
		context.startService(intent);
	}


	/**
	 * Registered from onCreate through registerReceiver() and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获取系统的连接服务
				connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取网络的连接情况
				info = connectivityManager.getActiveNetworkInfo();
				// With no usable network, a playing track is paused but isPause is not set, so the
				// branch below can resume it once the network is back.
				if (info == null || !info.isAvailable()) {
					if (mediaPlayer != null  && isPrepared) {
						if(mediaPlayer.isPlaying()){
							mediaPlayer.pause();
							Intent intentc=new Intent();
							intentc.setAction(PAUSED);
							MyApp.getInstance().isPlaying=false;
							sendBroadcast(intentc);						
						}
					}
				} else {
					// Resumes only a prepared player that the user has not paused.
					if (mediaPlayer != null  && isPrepared && !isPause) {
						mediaPlayer.start();
						Intent intentc=new Intent();
						intentc.setAction(PLAYING);
						MyApp.getInstance().isPlaying=true;
						sendBroadcast(intentc);						
					}				
				}
			}
		}
	};

	/**
	 * 创建服务时
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("dy", "MusicServiceonCreate()");
		// Kept so that MyApp's addService, addSong and removeService all receive this same
		// instance.
		musicService=this;
		MyApp.getInstance().addService(musicService);
		registerReceiver();
		initPlayer();
		new Thread() {
			@Override
			public void run() {
				while (!isDestory) {
					if(isPrepared){
						// Locks the same monitor as onDestroy's release block, so the player
						// cannot be released between the null check and these reads.
						synchronized (MusicService.this) {
							if (mediaPlayer != null) {
								isPlaying = mediaPlayer.isPlaying();
								current_time = mediaPlayer.getCurrentPosition();
								total_time = mediaPlayer.getDuration();
							} else {
								isPlaying = false;
							}
						}
						// Broadcast about every 300 ms while prepared, carrying the current song
						// and mode along with the timing.
						Intent intent = new Intent(MUSIC_INFO);
						intent.putExtra(MUSIC_CURRENT_STATE, isPlaying);
						intent.putExtra(MUSIC_CURRENT_TIME, current_time);
						intent.putExtra(MUSIC_TOTAL_TIME, total_time);
						intent.putExtra(MUSIC_CURRENT_SONG, current_song);
						intent.putExtra(MUSIC_CURRENT_MODLE, play_modle);
						sendBroadcast(intent);
					}
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		// 设置电话状态监听
		TelephonyManager teleManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Kept in a field so onDestroy can unregister it with LISTEN_NONE.
		teleListener = new TeleListener();
		teleManager.listen(teleListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * service启动时
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A redelivered null intent or one without an action changes nothing.
		if (intent == null || intent.getAction() == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		music_action = intent.getAction();
		switch (music_action) {
		case PLAY_MUSIC:
			// Replaces the list reference outright; changeModel then points songs at it or builds
			// a shuffled copy.
			input_songs = (ArrayList<GridingSong>) intent
					.getSerializableExtra(IN_SONGS);
			songsTitle=intent.getStringExtra(IN_TITLE);
			current_index = intent.getIntExtra(IN_INDEX, 0);
			play_modle = intent.getStringExtra(IN_MODEL);
			// A missing mode falls back to ordered playback.
			if(play_modle==null){
				play_modle=PLAY_ORDER;
			}
			// Must run before playMusic so that songs refers to the new list; in random mode the
			// given index then selects a position in the shuffled copy.
			changeModel(play_modle);
			playMusic();
			break;

		case PAUSE_MUSIC:
			pauseMusic();
			break;
			
		case STOP_PLAYING_MUSIC:
			stopMusic();
			break;
			
		case NEXT_MUSIC:
			nextMusic();
			break;
		case FRONT_MUSIC:
			frontMusic();
			break;
		case SEEKTO_MUSIC:
			seekto_point = intent.getIntExtra((IN_SEEKPOINT), 0);
			seekto(seekto_point);
			break;
		case CHANGE_MUSICMODEL:
			// Does not restart the current song; in random mode the list is reshuffled while
			// current_index stays as it is, so next and previous follow the new order.
			play_modle = intent.getStringExtra(IN_MODEL);
			changeModel(play_modle);
			break;
		case GET_MUSICS:
			wantCurrentSongs();
			break;
		case DELETE_FROM_SONGLIST:
			deleteFromsonglist(intent.getIntExtra(THE_ID, 0));
			break;
		case PLAY_THE_ONE_NOW:
			playtheSong(intent.getIntExtra(THE_ID, 0));
			break;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 立即播放歌曲
	 * @param pid
	 */
	private void playtheSong(int pid) {
		// An id of 0 does nothing; a match moves current_index to that song and starts preparing
		// it.
		if(songs != null && pid!=0){
			for (int i=0;i<songs.size();i++) {
				if(songs.get(i).getId()==pid){
					current_index=i;
					playMusic();
				}
			}
		}
	}
	/**
	 * 删除一首歌曲
	 * @param id
	 */
	private void deleteFromsonglist(int id) {
		// An id of 0 is treated as no id and nothing is removed.
		if(songs == null || id == 0){
			return;
		}else{
			for (int i = 0; i < songs.size(); i++) {
				if (songs.get(i).getId() == id) {
					// A removal before the playing song shifts it one place left. For example,
					// with the current song at 3 and index 1 deleted, the index becomes 2, which
					// is where the same song sits after the removal.
					if(current_index>i){
						current_index--;
					}else if(current_index==i){//当前正在播放（应该删除的歌）
						// Deleting the only song stops the service; otherwise nextMusic moves to
						// the following song first, and the index is pulled back if it lies after
						// the deleted one. With [A,B,C] and B playing at index 1, nextMusic gives
						// 2 (C), which becomes 1, C's index once B is gone.
						if(songs.size()-1==0){
							//删除的是最后一首
							stopSelf();
							MyApp.getInstance().stopMusicShow();
						}else{
							nextMusic();
							if(current_index>i){
								current_index--;
							}
						}
					}
					break;
				}
			}
			// Removes every entry with this id. When songs is the same object as input_songs, the
			// second pass finds nothing left to remove.
			Iterator<GridingSong> iterator=songs.iterator();
			while (iterator.hasNext()) {
				GridingSong song=iterator.next();
				if(song.getId()==id){
					iterator.remove();
				}
			}
			Iterator<GridingSong> iiterator=input_songs.iterator();
			while (iiterator.hasNext()) {
				GridingSong song=iiterator.next();
				if(song.getId()==id){
					iiterator.remove();
				}
			}
			return;
		}
	}

	/**
	 * 播放
	 */
	void playMusic() {
		// Expects current_index to be a valid index into songs.
		current_song = songs.get(current_index);
		// Captured so the preparing thread can tell whether a newer request has replaced this song
		// in the meantime.
		final GridingSong song = current_song;
		final String path=current_song.getZhengqudizhi();
		// Compares the text after the last dot with the lowercase "wma"; a path with no dot is
		// compared whole.
		if(path!=null &&path.substring(path.lastIndexOf(".")+1).equals("wma")){
			if (++wmaSkips < songs.size()) {
				nextMusic();
			} else {
				wmaSkips = 0;
			}
		}else{
			wmaSkips = 0;
			// prepare() blocks, so it runs off the calling thread; once the player is prepared,
			// onPrepared starts playback.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					synchronized (prepareLock) {
						// Skips stale requests. If next is pressed twice quickly, the first thread
						// finds current_song already changed and returns, so only the latest song
						// is prepared.
						if (song != current_song) {
							return;
						}
						try {
							// Cleared before reset so the polling thread and the listeners leave
							// the player alone until onPrepared runs.
							isPrepared=false;
							if (mediaPlayer != null) {
								mediaPlayer.reset();
								mediaPlayer.setDataSource(path);
								mediaPlayer.prepare();
							}
						} catch (Exception e) {
							System.out.println("可能是格式出现了问题");
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 暂停/继续播放
	 */
	void pauseMusic() {
		if (mediaPlayer != null) {
			// Toggles on the player's real state, not on isPause.
			if (mediaPlayer.isPlaying()) {
				isPause=true;
				mediaPlayer.pause();
				Intent intent=new Intent();
				intent.setAction(PAUSED);
				MyApp.getInstance().isPlaying=false;
				sendBroadcast(intent);						
			} else {
				isPause=false;
				mediaPlayer.start();
				Intent intent=new Intent();
				intent.setAction(PLAYING);
				MyApp.getInstance().isPlaying=true;
				sendBroadcast(intent);						
			}
		}
	}
	/**
	 * 停止播放
	 */
	void stopMusic() {
		// Only pauses a playing track, so a later PAUSE_MUSIC can resume from the same position.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				isPause=true;
				mediaPlayer.pause();
				Intent intent=new Intent();
				intent.setAction(PAUSED);
				MyApp.getInstance().isPlaying=false;
				sendBroadcast(intent);						
			}
		}
	}
	/**
	 * 下一首
	 */
	void nextMusic() {
		if( songs == null ||songs.size() == 0){
			return;
		}else{
			// Wraps around: with 4 songs, index 3 goes to 0.
			if (current_index == songs.size() - 1) {
				current_index = 0;
			} else {
				current_index++;
			}
			playMusic();
		}
	}

	/**
	 * 上一首
	 */
	void frontMusic() {
		if(songs == null ||songs.size()==0){
			return;
		}else{
			// Wraps around to the last song: with 4 songs, index 0 goes to 3.
			if (current_index == 0) {
				current_index = songs.size() - 1;
			} else {
				current_index--;
			}
			playMusic();
		}
	}

	/**
	 * seekto()
	 * 
	 * @param positon 定位点
	 */
	void seekto(int positon) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(positon);
		}
	}

	/**
	 * 改变播放模式
	 * 
	 * @param model 播放模式
	 */
	void changeModel(String model) {
		// Does nothing once onDestroy has released the player.
		if (mediaPlayer != null) {
			play_modle = model;
			switch (play_modle) {
			case PLAY_ORDER:
				songs = input_songs;
				mediaPlayer.setLooping(false);
				break;
			case PLAY_SINGLE:
				songs = input_songs;
				// While the player loops, the track repeats and onCompletion is not called, so
				// nextMusic does not advance.
				mediaPlayer.setLooping(true);
				break;
			case PLAY_RANDOM:
				// Shuffles a fresh copy, leaving input_songs in its order; with a null or empty
				// input, random_songs keeps its previous contents.
				if(input_songs!= null && input_songs.size() != 0){
					random_songs.clear();
					for (int i = 0; i < input_songs.size(); i++) {
						random_songs.add(input_songs.get(i));
					}
					Collections.shuffle(random_songs);
				}
				songs = random_songs;
				mediaPlayer.setLooping(false);
				break;
			}
		}
	}

	/**
	 * 获得当前歌曲列表以及title并发广播
	 */
	void wantCurrentSongs(){
		Intent intent=new Intent(CURRENT_MUSICS_INFO);
		// Sends the list in its current playing order, which in random mode is the shuffled copy.
		intent.putExtra(CURRENT_MUSICS,songs);
		intent.putExtra(CURRENT_MUSICS_TITLE, songsTitle);
		sendBroadcast(intent);
	}

	/**
	 * player初始化
	 */
	void initPlayer() {
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is controlled only through startService
		// intents.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		System.out.println("onPrepared");
		// Set before playback starts so the polling thread and the listeners see a prepared,
		// unpaused player.
		isPrepared=true;
		isPause=false;
		Intent intent=new Intent();
		intent.setAction(PLAYING);
		sendBroadcast(intent);
		MyApp.getInstance().isPlaying=true;
		mp.start();
		System.out.println("onstart");
		//把当前的歌放到myapp中
		if(current_song!=null){
			// Hands the song now playing to MyApp along with this service.
			MyApp.getInstance().addSong(current_song,musicService);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("onCompletion");
		// Advances and wraps after the last song, so ordered and random modes both cycle through
		// the whole list.
		nextMusic();
	}

	/**
	 * serice销毁时
	 */
	@Override
	public void onDestroy() {
		System.out.println("onDestroy()");
		if (teleListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(teleListener,
					PhoneStateListener.LISTEN_NONE);
		}
		// Same monitor as the polling thread's reads, so release cannot overlap them.
		synchronized (this) {
			if (mediaPlayer != null) {
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				// Nulled so the null checks in later callbacks and commands skip the player.
				mediaPlayer = null;
			}
		}
		Intent intent=new Intent();
		intent.setAction(PAUSED);
		MyApp.getInstance().isPlaying=false;
		sendBroadcast(intent);		
		// Ends the polling loop within about one 300 ms sleep.
		isDestory=true;
		MyApp.getInstance().removeService(musicService);
		try {
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// Only the "Receiver not registered" failure is ignored; any other
			// IllegalArgumentException is rethrown.
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
		} else {
			// unexpected, re-throw
			throw e;
		}
}
		super.onDestroy();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, intentFilter);
	}

	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// Falls through to the ringing case, so both an answered call and a ringing phone
			// pause playback.
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接听电话

			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				if (mediaPlayer != null && mediaPlayer.isPlaying()&& isPrepared) {
					mediaPlayer.pause();
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:// 电话挂了
				System.out.println("电话挂了");
				if (mediaPlayer != null) {
					// A call pause leaves MyApp's isPlaying set, so a track that was playing
					// before the call resumes, while one the user had paused stays paused.
					if(MyApp.getInstance().isPlaying && isPrepared){
						mediaPlayer.start();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
