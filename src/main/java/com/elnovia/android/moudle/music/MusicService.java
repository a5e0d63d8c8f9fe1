/*
 * Runs a background music player that takes its commands as start intents and drives one
 * MediaPlayer through the idle, loading, playing and paused states. Static send helpers build
 * those intents, passing whole playlists as a path to a JSON cache file, and onStartCommand
 * dispatches each action to methods such as playCurrent, playNext and togglePause. playCurrent
 * checks audio focus, the network setting and whether the song is free, then prepareSource loads
 * it on a worker thread guarded by prepareLock and a generation number, and onPrepared starts it.
 * State changes go through setState, which broadcasts progress, updates the notification and
 * MyApp.isPlaying, while a separate thread repeats the progress broadcast every 500 ms.
 */
package com.elnovia.android.moudle.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.app.BaseService;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.song.content.MusicSpeedBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.data.record.HistoryStats;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.moudle.music.callback.FreeSongCallback;
import com.elnovia.android.player.PlayerCache;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registers itself in createPlayer as the player's prepared, completion and error listener, so
 * these callbacks always refer to the current mediaPlayer.
 */
public class MusicService extends BaseService
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Handled by pausing through pauseForNotify, which leaves the notification as it is, and then
     * releasing the notification helper.
     */
    public static final String ACTION_NOTIFY_CLOSE = "MUSIC_NOTIFY_CLOSE";

    //发现试听歌曲，停止播放，显示【去购买】按钮
    public static final String ACTION_BUY = "MUSIC_BUY";

    /**
     * Loads a list without playing it: playRequested is cleared first, so playCurrent would return
     * before loading anything.
     */
    public static final String ACTION_INIT_MUSIC = "INIT_MUSIC";

    //载入歌单并播放指定歌曲
    public static final String ACTION_PLAY_SONGS = "PLAY_SONGS";

    //从播放列表删除歌曲
    public static final String ACTION_DELETE_FROM_LIST = "delete_from_list";

    // 清空当前播放
    public static final String ACTION_CLEAR_MUSIC = "CLEAR_MUSIC";

    //播放列表中的指定歌曲
    public static final String ACTION_PLAY_THE_MUSIC = "PLAY_THE_MUSIC";

    //倍速播放
    public static final String ACTION_PLAY_SPEED = "PLAY_SPEED";

    /**
     * Answered with a MusicSpeedBean posted on EventBus rather than with a broadcast; see
     * postSpeedEvent for the flag values.
     */
    public static final String ACTION_GET_CURRENT_SPEED = "GET_CURRENT_SPEED";

    //改变播放状态
    public static final String ACTION_CHANGE_PLAY_STATE = "musicservice.change_play_state";
    //暂停播放
    public static final String ACTION_PAUSE_MUSIC = "pause music";
    //下一曲
    public static final String ACTION_NEXT_MUSIC = "musicservice.next_music";
    //上一曲
    public static final String ACTION_FRONT_MUSIC = "musicservice.front_music";
    //播放指定位置音乐，进度调整
    public static final String ACTION_SEEKTO_MUSIC = "musicservice.seekto_music";
    //修改播放模式
    public static final String ACTION_CHANGE_MODEL = "musicservice.changemodel";
    //改变系统设置，是否允许非wifi情况下播放
    public static final String ACTION_CHANGE_NET_SETTING = "CHANGE_NET_SETTING";
    //向UI发送当前播放音乐进度
    public static final String ACTION_MUSIC_INFO = "musicservice.musicinfo";
    public static final String ACTION_MUSICS_INFO = "musicservice.musicsinfo";
    public static final String ACTION_MUSIC_SPEED = "musicservice.musicspeed";
    //播放模式 随机播放
    public static final String ACTION_PLAY_RANDOM = "musicservice.play_random";
    //播放模式 顺序播放
    public static final String ACTION_PLAY_ORDER = "musicservice.play_order";
    //播放模式 单曲循环
    public static final String ACTION_PLAY_SINGLE = "musicservice.play_single";

    //当前播放状态：无
    public static final String STATE_IDLE = "idle";
    //当前播放状态：加载音乐中。。。
    public static final String STATE_LOADING = "loading";
    //当前播放状态：播放
    public static final String STATE_PLAYING = "playing";
    //当前播放状态：暂停
    public static final String STATE_PAUSED = "paused";

    //开始播放后发出的广播
    public static final String ACTION_CHANGE_TO_PLAY = "CHANGE_TO_PLAY";


    /**
     * Points to this instance, set in onCreate; anonymous classes use it as the Context for
     * toasts, the notification helper and callbacks.
     */
    private MusicService service;
    //音频管理器
    private AudioManager audioManager;
    //电话管理器（电话管理器用来监听通话时刻音频控制）
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private NotificationHelper notificationHelper;
    /**
     * Refreshed on every checkNetwork call and only read there.
     */
    private NetworkInfo activeNetworkInfo;
    /**
     * 播放url是本地还是远程来的标志.因为播放本地url没有网络也能播放，这时候就不能弹出网络提示了.
     */
    private boolean playingLocalFile;

    // 原播放列表与打乱后的列表
    public ArrayList<SongBean> songs = new ArrayList<>();
    /**
     * Same songs as songs in a random order, rebuilt whenever a list is loaded or a song removed.
     * activePlaylist refers to one of these two lists rather than to a copy, so in order mode
     * removing from songs also changes activePlaylist.
     */
    public ArrayList<SongBean> shuffledSongs = new ArrayList<>();

    // 当前播放的songs
    private ArrayList<SongBean> activePlaylist = new ArrayList<>();

    // 歌单当中当前播放歌曲的位置.
    private int currentIndex = 0;

    //加载状态，用于回调给UI
    private String playState = STATE_IDLE;

    // 播放模式：顺序
    private String playMode = ACTION_PLAY_ORDER;

    /**
     * Sent with every MusicEvent; nothing in this class changes it from 0.
     */
    private int retryCount = 0;

    // 当前播放歌曲
    private SongBean currentSong = null;

    // 进度线程停止标志
    private volatile boolean stopProgress = false;

    // 加载线程的锁与当前加载序号
    private final Object prepareLock = new Object();
    /**
     * prepareSource increments it for each load, and resetToIdle and onDestroy raise it as well. A
     * load thread keeps the number it was given and gives up if the value changed: a load gets 5,
     * a pause raises it to 6, and the waiting thread sees 6 != 5 and returns.
     */
    private volatile int prepareGeneration = 0;

    // 来电监听
    private PhoneCallListener phoneCallListener;

    // 播放标志
    private boolean playRequested = false;

    // 播放速度
    private float playSpeed = 1.0F;

    // 为true时不检查网络与收费，直接播放
    private boolean closeLimit = false;

    /**
     * Created in onCreate and reset between songs rather than recreated; it is null only after
     * onDestroy, and several methods create it again lazily when null.
     */
    private MediaPlayer mediaPlayer = null;

    // 判断是否是电话打断暂停
    private boolean pausedByCall = false;

    // 是否获得焦点
    private boolean hasAudioFocus = false;

    // 是否因音频焦点丢失而暂停
    private boolean pausedByFocusLoss = false;

    /**
     * Transient loss pauses and remembers it, gain resumes only after such a pause, and permanent
     * loss gives up focus and resets the player, so the next play loads the song again.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    // The flag is cleared before resuming, so a repeated gain does not resume a
                    // second time.
                    if (mediaPlayer != null && pausedByFocusLoss) {
                        pausedByFocusLoss = false;
                        resumePlayback();
                    }
                    hasAudioFocus = true;
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    audioManager.abandonAudioFocus(focusListener);
                    if (mediaPlayer != null) {
                        // Resetting rather than pausing leaves the state idle, so resumePlayback
                        // later goes through playCurrent and reloads the song.
                        resetToIdle();
                    }
                    hasAudioFocus = false;
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    // 暂时失去焦点，暂停音频
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // togglePause takes its pause branch because isPlaying was just true,
                        // which sets STATE_PAUSED so a later resumePlayback can simply start the
                        // player.
                        togglePause();
                        pausedByFocusLoss = true;
                    }
                    hasAudioFocus = false;
                    break;
                }
            }
        }

    };

    // 是否已提示不允许移动网络播放
    private boolean networkPromptShown = false;
    // key为歌曲id，value为"1"表示当前歌曲，"0"表示其他歌曲
    private HashMap<String, String> buyFlags = new HashMap<>();

    /**
     * Static because the static readSongs and saveSongsToFile use it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Receives the delayed skip messages from prepareSource and onError, and runs the toast that
     * the load thread posts. With no Looper argument it binds to the thread that builds the
     * service.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Whichever message arrives first removes any pending message of both kinds, so at
            // most one skip runs for each load.
            if (messageHandler.hasMessages(MUSIC_PREPARE_TIMEOUT_MESAAGE)) {
                messageHandler.removeMessages(MUSIC_PREPARE_TIMEOUT_MESAAGE);
            }
            if (messageHandler.hasMessages(MUSIC_PREPARE_UNKOWN_ERROR_MESAAGE)) {
                messageHandler.removeMessages(MUSIC_PREPARE_UNKOWN_ERROR_MESAAGE);
            }
            switch (msg.what) {
                //超时 播放下一曲
                case MUSIC_PREPARE_TIMEOUT_MESAAGE:
                    // msg.obj is the id of the song being loaded when the message was sent; if the
                    // user has moved to another song, or loading finished, the message is ignored.
                    if (!prepared && playState.equals(STATE_LOADING) && currentSong.getId().equals(msg.obj)) {
                        playNextIfAny();
                    }

                    break;
                case MUSIC_PREPARE_UNKOWN_ERROR_MESAAGE:
                    if (!prepared && playState.equals(STATE_LOADING) && currentSong.getId().equals(msg.obj)) {
                        playNextIfAny();
                    }
                    break;
            }
        }
    };

    /**
     * With a single song, skipping would only load the same song again, so a one-song list is left
     * in the loading state.
     */
    private void playNextIfAny() {
        if (songs.size() > 1) {
            playNext();
        }
    }

    /**
     * The timeout message is sent 8000 ms after prepareAsync, the error message 3000 ms after
     * onError.
     */
    private final static int MUSIC_PREPARE_TIMEOUT_MESAAGE = 1;
    private final static int MUSIC_PREPARE_UNKOWN_ERROR_MESAAGE = 2;


    /**
     * initServices must run first, because setState, reached through later calls, needs
     * notificationHelper; the progress thread starts last, once the player exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        initServices();
        createPlayer();
        registerReceivers();
        startProgressThread();
    }

    @Override
    public void onDestroy() {
        // Ends the progress thread's loop within one 500 ms sleep.
        stopProgress = true;
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        // A load thread still waiting for the lock sees the new number and does not touch the
        // released player.
        synchronized (prepareLock) {
            prepareGeneration++;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // mediaPlayer is already null here; setState still works because in the idle state
        // broadcastProgress does not query the player, and MyApp.isPlaying becomes false.
        setState(STATE_IDLE);
        audioManager.abandonAudioFocus(focusListener);
        notificationHelper.release();
        // Only the "Receiver not registered" failure is swallowed; any other
        // IllegalArgumentException is thrown again.
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only driven by start intents; binding to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart without an intent carries no command, so nothing is done.
        if (intent == null) {
            return super.onStartCommand(null, 3, startId);
        }
        // Every intent reaching this switch needs an action, since a switch on a null string
        // throws; the send helpers always set one.
        switch (intent.getAction()) {
            case ACTION_CHANGE_MODEL:
                switchPlayMode();
                break;
            case ACTION_INIT_MUSIC:
                playRequested = false;
                loadPlaylist(readSongs(intent.getStringExtra("songs_path")),
                        intent.getIntExtra("position", 0));
                break;
            case ACTION_PLAY_SONGS:
                // Every newly loaded list starts at normal speed.
                playSpeed = 1.0F;
                playRequested = true;
                loadPlaylist(readSongs(intent.getStringExtra("songs_path")),
                        intent.getIntExtra("position", 0));
                // Read after loading but before playCurrent, the first method to use it; the value
                // then stays in force for later commands until the next PLAY_SONGS.
                closeLimit = intent.getBooleanExtra("closeLimit", false);
                playCurrent();
                break;
            case ACTION_CHANGE_PLAY_STATE:
                // While a product waits to be bought (set in onBuy), play and pause toggles are
                // ignored.
                if (MyApp.productToBuy == null) {
                    togglePlayback();
                }
                break;
            case ACTION_PAUSE_MUSIC:
                playRequested = false;
                togglePause();
                break;
            case ACTION_FRONT_MUSIC:
                // With a purchase pending, skipping is only allowed when there is another song to
                // move to.
                if (MyApp.productToBuy == null || activePlaylist.size() > 1) {
                    playSpeed = 1.0F;
                    playRequested = true;
                    playPrevious();
                }
                break;
            case ACTION_NEXT_MUSIC:
                if (MyApp.productToBuy == null || activePlaylist.size() > 1) {
                    playSpeed = 1.0F;
                    playRequested = true;
                    playNext();
                }
                break;
            case ACTION_SEEKTO_MUSIC:
                seekTo(intent.getIntExtra("seekpoint", 0));
                break;
            case ACTION_CHANGE_NET_SETTING:
                // Replays only when playback was stopped by the mobile-data prompt and the new
                // setting now allows it.
                if (checkNetwork(service)) {
                    if (playState.equals(STATE_IDLE) && networkPromptShown) {
                        playCurrent();
                    }
                }
                break;
            case ACTION_PLAY_THE_MUSIC:
                playRequested = true;
                playSpeed = 1.0F;
                // The song must already be in activePlaylist; playSong does nothing otherwise.
                playSong((SongBean) intent.getSerializableExtra("song"));
                break;
            case ACTION_PLAY_SPEED:
                // The default of 0 makes applySpeed ignore an intent without a speed.
                float speed = intent.getFloatExtra("speed", 0);
                applySpeed(speed);
                break;
            case ACTION_GET_CURRENT_SPEED:
                boolean isDialog = intent.getBooleanExtra("IsDialog", false);
                postSpeedEvent(isDialog);
                break;
            case ACTION_DELETE_FROM_LIST:
                String id = intent.getStringExtra("id");
                removeFromPlaylist(id);
                break;
            case ACTION_NOTIFY_CLOSE:
                playRequested = false;
                // Pauses without touching the notification, which is then released.
                pauseForNotify(true);
                if (notificationHelper != null) {
                    notificationHelper.release();
                }
                break;
            case ACTION_CLEAR_MUSIC:
                clearMusic();
                break;

        }
        return super.onStartCommand(intent, 3, startId);
    }


    /**
     * Does nothing without a current song. If the current song is removed, it first moves to the
     * next song or, for a one-song list, clears everything and stops the service. It then drops
     * every entry with the id, reshuffles, and finds the current song again. Example: [A,B,C] with
     * B playing at 1: playNext moves to C at 2; after removal the list is [A,C] and C is found at
     * 1.
     */
    private void removeFromPlaylist(String id) {
        if (currentSong != null) {
            if (currentSong.getId().equals(id)) {
                //移除之后播放下一首歌，如果没有歌了，需释放.
                if (songs.size() == 1) {
                    clearMusic();
                    return;
                } else {
                    // Advancing happens before removal, while the indexes still match the old
                    // list.
                    playNext();
                    // playCurrent leaves currentSong unchanged when focus is denied or no play was
                    // requested, and the next entry may carry the same id; in both cases the new
                    // entry is selected by hand and the player is reset.
                    if (currentSong.getId().equals(id)) {
                        currentSong = activePlaylist.get(currentIndex);
                        resetToIdle();
                    }
                }
            }
        } else {
            return;
        }
        removeSongsById(id);
        shuffledSongs.clear();
        shuffledSongs.addAll(songs);
        Collections.shuffle(shuffledSongs);
        if (playMode.equals(ACTION_PLAY_RANDOM)) {
            activePlaylist = shuffledSongs;
        } else {
            activePlaylist = songs;
        }
        currentIndex = indexOfSong(activePlaylist, currentSong.getId());
        // -1 means the id is not in the rebuilt list, so the first song is used instead.
        if (currentIndex == -1) {
            currentIndex = 0;
        }
        MyApp.setPlaySongs(songs);
        MyApp.setPlayingSong(activePlaylist.get(currentIndex));
    }

    public static void deleteFromList(Context ctx, String id) {
        Intent mit = new Intent(ctx, MusicService.class);
        mit.setAction(ACTION_DELETE_FROM_LIST);
        mit.putExtra("id", id);
        ctx.startService(mit);
    }

    /**
     * Removes every entry with the id, so duplicates all go.
     */
    private void removeSongsById(String id) {
        Iterator<SongBean> iterator = songs.iterator();
        while (iterator.hasNext()) {
            SongBean song = iterator.next();
            if (song.getId().equals(id)) {
                iterator.remove();
            }
        }
    }

    public static void sendPrevious(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_FRONT_MUSIC);
        context.startService(i);
    }

    public static void requestSpeed(Context context, boolean isDialog) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_GET_CURRENT_SPEED);
        i.putExtra("IsDialog", isDialog);
        context.startService(i);
    }

    /**
     * Returns the first matching position, or -1 when CommonUtils.isNotEmpty rejects the id or no
     * entry matches.
     */
    private int indexOfSong(ArrayList<SongBean> songs, String id) {
        if (!CommonUtils.isNotEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the JSON file that saveSongsToFile wrote and deletes it after a successful parse, so
     * each file is read once. Returns null for a rejected path, a missing file or any read or
     * parse failure, and in those cases the file stays; loadPlaylist ignores null.
     */
    private static ArrayList<SongBean> readSongs(String path) {
        if (!CommonUtils.isNotEmpty(path)) {
            return null;
        }
        ArrayList<SongBean> songs = null;
        File file = new File(path);
        try {
            if(!file.exists()){
                return songs;
            }
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            fr.close();
            songs = GSON.fromJson(sb.toString(), new TypeToken<ArrayList<SongBean>>() {
            }.getType());
        } catch (Exception e) {
            return songs;
        }
        try {
            file.delete();
        } catch (Exception e) {
        }
        return songs;
    }

    /**
     * Only the file path travels in the intent; if saving fails the extra is null and the service
     * ignores the command.
     */
    public static void sendInitMusic(Context context, ArrayList<SongBean> songs, int index) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_INIT_MUSIC);
        intent.putExtra("songs_path", saveSongsToFile(songs, context));
        intent.putExtra("position", index);
        context.startService(intent);
    }

    /**
     * Registers the call listener here; onDestroy removes it again with LISTEN_NONE.
     */
    private void initServices() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneCallListener = new PhoneCallListener();
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        notificationHelper = new NotificationHelper(service);
    }

    /**
     * Ringing or off-hook pauses only a song that is playing and remembers why; returning to idle
     * resumes only a song that the call paused.
     */
    class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mediaPlayer != null && pausedByCall) {
                        pausedByCall = false;
                        resumePlayback();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        togglePause();
                        pausedByCall = true;
                    }
                    break;
            }
        }
    }

    /**
     * Called from onCreate and whenever a method finds mediaPlayer null; looping follows the
     * current play mode.
     */
    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(1.0F, 1.0F);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        updateLooping();
    }

    public static void sendNetSettingChanged(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_CHANGE_NET_SETTING);
        context.startService(intent);
    }

    public static void sendNext(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_NEXT_MUSIC);
        context.startService(i);
    }

    /**
     * broadcastProgress swallows its own exceptions, so the loop keeps running until onDestroy
     * sets stopProgress.
     */
    private void startProgressThread() {
        new Thread() {
            @Override
            public void run() {
                while (!stopProgress) {
                    broadcastProgress();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public static void sendPause(Context context) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_PAUSE_MUSIC);
        context.startService(i);
    }

    /**
     * Pauses the music box while it plays, so a video, a live class or a try-listen does not
     * sound over it. The other screens call it under these names.
     */
    public static void pause(Context context) {
        // MyApp.isPlaying is kept by setState, so calling this while nothing plays sends no intent
        // and does not start the service.
        if (MyApp.isPlaying) {
            sendPause(context);
        }
    }

    public static void pauseMusic(Context context) {
        pause(context);
    }

    public static void stopMusic(Context context) {
        pause(context);
    }

    public static void stopPlay(Context context) {
        pause(context);
    }

    public static void pausePlay(Context context) {
        pause(context);
    }

    public static void pausePlayback(Context context) {
        pause(context);
    }

    public static void sendPlaySongs(Context context, ArrayList<SongBean> songs, int index) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_PLAY_SONGS);
        intent.putExtra("songs_path", saveSongsToFile(songs, context));
        intent.putExtra("position", index);
        context.startService(intent);
    }

    // limitClose为true时不检查网络与收费，直接播放
    public static void sendPlaySongsWithLimit(Context context, ArrayList<SongBean> songs,
                                              int index, boolean limitClose) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_PLAY_SONGS);
        intent.putExtra("songs_path", saveSongsToFile(songs, context));
        intent.putExtra("position", index);
        intent.putExtra("closeLimit", limitClose);
        context.startService(intent);
    }

    /**
     * Needs API level 23 or higher and a positive speed; otherwise the request is ignored. If the
     * player rejects the parameters in its current state, the IllegalStateException is caught and
     * playSpeed keeps its old value.
     */
    private void applySpeed(float speed) {
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && speed > 0) {
                try {
                    PlaybackParams params = mediaPlayer.getPlaybackParams();
                    params.setSpeed(speed);
                    mediaPlayer.setPlaybackParams(params);
                    playSpeed = speed;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void sendPlaySong(Context context, SongBean song) {
        Intent i = new Intent(context, MusicService.class);
        i.putExtra("song", song);
        i.setAction(ACTION_PLAY_THE_MUSIC);
        context.startService(i);
    }

    private void prepareSource(final String path) {
        // The number is taken on the calling thread before the worker starts, so a later load or a
        // resetToIdle cancels this one even if the worker has not run yet.
        final int generation = ++prepareGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (prepareLock) {
                    // A newer load or a pause has replaced this request.
                    if (generation != prepareGeneration) {
                        return;
                    }
                    try {
                        try {
                            // A failed reset only logs; setDataSource still runs in the finally
                            // block. If setDataSource or prepareAsync throws, the outer catch
                            // posts an error toast to the handler's thread.
                            mediaPlayer.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mediaPlayer.setDataSource(path);
                            // Cleared before preparing, so the skip messages and onCompletion
                            // treat the player as unprepared until onPrepared runs.
                            prepared = false;
                            mediaPlayer.prepareAsync();
                            setState(STATE_LOADING);
                            markCurrentSongFlag();
                            Message message = messageHandler.obtainMessage();
                            message.what = MUSIC_PREPARE_TIMEOUT_MESAAGE;
                            message.obj = currentSong.getId();
                            // The song id travels with the timeout so the handler can tell whether
                            // this load is still current.
                            messageHandler.sendMessageDelayed(message, 8000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(service, "曲加载未知错误~");
                            }
                        });
                    }
                }
            }
        }).start();
        // Runs on the calling thread without waiting for the worker, so it shows the state from
        // before loading, which after playCurrent is idle.
        notificationHelper.update(currentSong, playState.equals(STATE_PLAYING));
    }

    /**
     * Looks the song up by id in activePlaylist; an unknown song leaves currentIndex at -1 and
     * nothing plays.
     */
    private void playSong(SongBean song) {
        currentIndex = indexOfSong(activePlaylist, song.getId());
        if (currentIndex != -1) {
            playCurrent();
        }
    }

    /**
     * Only keys already in buyFlags are rewritten. Replacing the value of an existing HashMap key
     * is not a structural change, so this loop does not throw ConcurrentModificationException.
     */
    private void markCurrentSongFlag() {
        for (Map.Entry<String, String> item : buyFlags.entrySet()) {
            // 当前歌曲标记为"1"，其余标记为"0"
            if (!item.getKey().equals(currentSong.getId())) {
                buyFlags.put(item.getKey(), "0");
            } else {
                buyFlags.put(item.getKey(), "1");
            }
        }
    }

    /**
     * Requested on every playCurrent; the result also decides whether the lock screen opens when
     * the screen turns off.
     */
    private boolean requestFocus() {
        int result = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        hasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasAudioFocus;
    }

    /**
     * Writes the list as JSON to a file under the cache directory, named by the current time in
     * milliseconds, and returns its path. Returns null for a null list or any write failure.
     */
    private static String saveSongsToFile(ArrayList<SongBean> songs, Context context) {
        if (songs == null) {
            return null;
        }
        try {
            File f = new File(context.getCacheDir(), "params/songs/" + new Date().getTime() + ".data");
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            FileWriter fr = new FileWriter(f);
            fr.write(GSON.toJson(songs));
            fr.flush();
            fr.close();
            return f.getAbsolutePath();
        } catch (Exception e) {
        }
        return null;
    }

    public static void sendSeekTo(Context context, int seekTo) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_SEEKTO_MUSIC);
        i.putExtra("seekpoint", seekTo);
        context.startService(i);
    }

    /**
     * Sends the same MusicEvent both as a system broadcast and on EventBus, both from the progress
     * thread and from each setState. Exceptions, for example from querying the player in an
     * unsuitable state, are swallowed.
     */
    private void broadcastProgress() {
        if (currentSong != null) {
            try {
                Intent intent = new Intent(ACTION_MUSIC_INFO);
                // Outside the playing and paused states the event reports position 0 of 100,
                // without asking the player.
                MusicEvent event = new MusicEvent(playState, 0, 100, currentSong.getId(), playMode, retryCount);
                if (mediaPlayer != null &&
                        (playState.equals(STATE_PLAYING) || playState.equals(STATE_PAUSED))) {
                    event = new MusicEvent(playState, mediaPlayer.getCurrentPosition(),
                            mediaPlayer.getDuration(), currentSong.getId(), playMode, retryCount);
                }
                intent.putExtra("musicevent", event);
                sendBroadcast(intent);
                EventBus.getDefault().post(event);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Flag 1 carries the speed for the dialog once the song is prepared, flag 0 carries no speed
     * while loading, and flag 2 always carries the speed for other callers.
     */
    private void postSpeedEvent(boolean isDialog) {
        MusicSpeedBean bean = new MusicSpeedBean();
        if (isDialog) {
            if (prepared) {
                bean.setSpeed(playSpeed);
                bean.setFlag(1);
            } else {
                bean.setFlag(0);
            }
        } else {
            bean.setSpeed(playSpeed);
            bean.setFlag(2);
        }
        EventBus.getDefault().post(bean);
    }

    /**
     * Local broadcast whose action is "playing" only in the playing state; idle and loading are
     * also reported as "paused".
     */
    private void broadcastState() {
        Intent t = new Intent();
        t.setAction(playState.equals(STATE_PLAYING) ? "playing" : "paused");
        LocalBroadcastManager.getInstance(this).sendBroadcast(t);
    }


    public static void sendPlaySpeed(Context context, float speed) {
        Intent i = new Intent(context, MusicService.class);
        i.setAction(ACTION_PLAY_SPEED);
        i.putExtra("speed", speed);
        context.startService(i);
    }

    /**
     * Stores the state first, so the broadcast, the notification and MyApp.isPlaying all see the
     * new value.
     */
    private void setState(String playState) {
        this.playState = playState;
        broadcastProgress();
        notificationHelper.update(currentSong, this.playState.equals(STATE_PLAYING));
        MyApp.isPlaying = playState.equals(MusicService.STATE_PLAYING);
        broadcastState();
    }

    /**
     * Same as setState except that the notification is not updated.
     */
    private void setStateNoNotify(String playState, boolean hideNm) {
        this.playState = playState;
        broadcastProgress();
        MyApp.isPlaying = playState.equals(MusicService.STATE_PLAYING);
        broadcastState();
    }

    /**
     * Ignores a null or empty list and an index at or past the end. The current song is taken from
     * the original order and then located in the active list: for [A,B,C] with index 2 in random
     * mode and a shuffle of [C,A,B], currentIndex becomes 0. It does not start playback.
     */
    private void loadPlaylist(ArrayList<SongBean> songs, int index) {
        if (songs == null || songs.size() == 0 || index >= songs.size()) {
            return;
        }
        this.songs = songs;
        shuffledSongs.clear();
        shuffledSongs.addAll(songs);
        Collections.shuffle(shuffledSongs);
        currentSong = songs.get(index);
        if (playMode.equals(ACTION_PLAY_RANDOM)) {
            activePlaylist = shuffledSongs;
        } else {
            activePlaylist = songs;
        }
        currentIndex = indexOfSong(activePlaylist, currentSong.getId());
        if (currentIndex == -1) {
            currentIndex = 0;
        }
        MyApp.setPlaySongs(songs);
        MyApp.setPlayingSong(activePlaylist.get(currentIndex));
    }

    /**
     * Cycles single, order, random and back to single; an unknown mode falls back to order.
     */
    private void switchPlayMode() {
        switch (playMode) {
            case ACTION_PLAY_SINGLE:
                playMode = ACTION_PLAY_ORDER;
                break;
            case ACTION_PLAY_ORDER:
                playMode = ACTION_PLAY_RANDOM;
                break;
            case ACTION_PLAY_RANDOM:
                playMode = ACTION_PLAY_SINGLE;
                break;
            default:
                playMode = ACTION_PLAY_ORDER;
                break;
        }
        // Looping changes at once, so in single mode the song that is playing already repeats.
        updateLooping();
        broadcastProgress();
        if (playMode.equals(ACTION_PLAY_RANDOM)) {
            activePlaylist = shuffledSongs;
        } else {
            activePlaylist = songs;
        }
        if (currentSong != null) {
            // The same song keeps playing and continues from its position in the new list; -1 is
            // later turned into 0 by playCurrent.
            currentIndex = indexOfSong(activePlaylist, currentSong.getId());
        }
    }

    public static void sendChangeModel(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_CHANGE_MODEL);
        context.startService(intent);
    }

    public static void sendChangePlayState(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_CHANGE_PLAY_STATE);
        context.startService(intent);
    }

    public static void sendClearMusic(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_CLEAR_MUSIC);
        context.startService(intent);
    }

    /**
     * Wraps from the first song to the last: with 4 songs, index 0 becomes 3.
     */
    void playPrevious() {
        if (activePlaylist == null || activePlaylist.size() == 0) {
            return;
        }
        if (currentIndex == 0) {
            currentIndex = activePlaylist.size() - 1;
        } else {
            currentIndex--;
        }
        playCurrent();
    }

    /**
     * Wraps from the last song to the first: with 4 songs, index 3 becomes 0.
     */
    void playNext() {
        if (activePlaylist == null || activePlaylist.size() == 0) {
            return;
        }
        if (currentIndex == activePlaylist.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }
        playCurrent();
    }

    /**
     * Pauses a song that is playing; in any other state it resets to idle, which also cancels a
     * pending load.
     */
    void togglePause() {
        if (mediaPlayer == null) {
            createPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else {
            resetToIdle();
        }
        // Set to true so that the next toggle from idle starts playback again.
        canAutoPlay = true;
    }

    /**
     * Resets the player to idle. The load number is raised under the lock, so a load thread still
     * waiting does not set its source and start afterwards.
     */
    private void resetToIdle() {
        synchronized (prepareLock) {
            prepareGeneration++;
            setState(STATE_IDLE);
            mediaPlayer.reset();
        }
    }

    /**
     * Pauses only a song that is playing and otherwise does nothing.
     */
    void pauseForNotify(boolean hideNm) {
        if (mediaPlayer == null) {
            createPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setStateNoNotify(STATE_PAUSED, hideNm);
        }
    }

    /**
     * Loads activePlaylist at currentIndex, preferring a local file over the online URL, then
     * decides whether a free check is needed before prepareSource.
     */
    void playCurrent() {
        if (activePlaylist == null || activePlaylist.size() == 0) return;
        // Returns without loading when focus is refused or no play has been requested, for example
        // after INIT_MUSIC.
        if (!requestFocus()) return;
        if (playRequested == false) return;
        if (currentIndex == -1) {
            currentIndex = 0;
        }
        currentSong = activePlaylist.get(currentIndex);
        if (currentSong != null) {
            MyApp.setPlayingSong(currentSong);
        }
        String onlineUrl = MusicPlayHelper.getSongUrl(service, currentSong.getId());
        //判断是否存在本地文件
        String localPath = MusicPlayHelper.getLocalPath(getApplicationContext(), currentSong.getId());
        boolean hasLocalFile = localPath != null;
        playingLocalFile = hasLocalFile;
        //本地文件
        final String url = hasLocalFile ? "file://" + localPath : onlineUrl;

        LogUtils.log("url:" + url);
        // Skipped under closeLimit. Returns only when the check fails and a mobile-data prompt has
        // been shown for a streamed song. checkNetwork sets that flag itself when it blocks
        // streaming.
        if (!closeLimit) {
            // 网络不允许播放且已提示时，不播放.
            if (!checkNetwork(service)) {
                if (networkPromptShown && !playingLocalFile) {
                    return;
                }
            }
        }
        if (mediaPlayer == null) {
            createPlayer();
        }
        // Idle before loading; clearing productToBuy lets the toggle and skip commands work again.
        setState(STATE_IDLE);
        MyApp.productToBuy = null;

        // Kept for the callback, because currentSong may change before the free check answers.
        final String songId = currentSong.getId();
        //本地文件
        if (playingLocalFile) {
            prepareSource(url);
        } else if (closeLimit) {
            prepareSource(url);
        } else {
            // The free check needs an Activity; without one the song is loaded with no check.
            final Activity activity = ActivityStack.currentActivity();
            if (activity != null) {
                MusicPlayHelper.checkFree(activity, songId, new FreeSongCallback(service, songId) {
                    @Override
                    public void onFree(boolean fromLocalDb) {
                        prepareSource(url);
                    }

                    @Override
                    public void onBuy(Map<String, ProductBean> map) {
                        // Scans MyApp.songList for the current song's position and for any free
                        // song. If one is free, it skips to the next song in activePlaylist;
                        // otherwise it signals ACTION_BUY, stores the product for this song and
                        // asks the service to pause. In both cases the song is marked as not free.
                        int songIndex = -1;
                        int freeIndex = -1;
                        for (int i = 0; i < MyApp.songList.size(); i++) {
                            if (!MyApp.songList.get(i).isUnFree()) {
                                freeIndex = i;
                            }
                            if (songId.equals(MyApp.songList.get(i).getId())) {
                                songIndex = i;
                            }
                            // Stops at the first point where both are known, so freeIndex may be
                            // any free entry seen so far.
                            if (freeIndex != -1 && songIndex != -1) {
                                break;
                            }
                        }
                        if (freeIndex != -1) {
                            playNext();
                        } else {
                            MusicService.this.sendBroadcast(new Intent(ACTION_BUY));
                            MyApp.productToBuy = map.get(songId + "-21");
                            // Goes through onStartCommand as ACTION_PAUSE_MUSIC; the player is not
                            // playing then, so togglePause resets it to idle.
                            MusicService.sendPause(MusicService.this.service);
                        }
                        if (songIndex != -1) {
                            MyApp.songList.get(songIndex).setUnFree(true);
                        }
                    }
                });
            } else {
                LogUtils.log("意外：当前没有activity");
                prepareSource(url);
            }
        }
    }

    /**
     * 注册接收器
     */
    public void registerReceivers() {

        // One receiver handles connectivity changes, screen off and the app's own "CLOSE_APP"
        // broadcast.
        IntentFilter intentNetwork = new IntentFilter();
        intentNetwork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentNetwork.addAction(Intent.ACTION_SCREEN_OFF);
        intentNetwork.addAction("CLOSE_APP");

        registerReceiver(networkReceiver, intentNetwork);
    }

    // 监听网络变化、熄屏与关闭应用
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Checked again on each change, which can stop streaming when the network
                    // moves to mobile data that is not allowed.
                    checkNetwork(service);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    //熄屏时，如果持有音频焦点，则展示锁屏页面
                    if (hasAudioFocus) {
                        // The lock screen opens only while focus is held; starting it from a
                        // service needs FLAG_ACTIVITY_NEW_TASK.
                        Intent lock = new Intent(MusicService.this, LockScreenActivity.class);
                        lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(lock);
                    }
                    break;
                case "CLOSE_APP":
                    notificationHelper.release();
                    break;
            }

        }
    };

    /**
     * Under closeLimit it returns false with no toast. Wi-Fi returns true. Another available
     * network returns the mobile-data setting, and when that is off and a song is streamed it
     * shows a toast, resets to idle and records the prompt. With no network it shows a toast and
     * returns false, leaving the prompt flag as it was.
     */
    public boolean checkNetwork(Context context) {
        if (closeLimit) {
            return false;
        }
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            boolean mobileDataAllowed = new AppSettings(context).isMobileDataAllowed();
            if (!mobileDataAllowed && !playingLocalFile) {
                CommonUtils.showToast(service, "您的当前设置：不允许\"4G/5G播放 \"，请到APP的系统设置中进行修改");
                resetToIdle();
                networkPromptShown = true;
            } else {
                // Cleared when mobile data is allowed or the song is local, so
                // ACTION_CHANGE_NET_SETTING only replays after a real block.
                networkPromptShown = false;
            }
            return mobileDataAllowed;
        } else {
            // 彈窗提示，網絡未連接
            CommonUtils.showToast(context, getString(R.string.noNet));
            return false;
        }
    }

    /**
     * stopSelf leads to onDestroy, which releases the player and the notification; the global
     * playlist is cleared first.
     */
    public void clearMusic() {
        playRequested = false;
        MyApp.setPlaySongs(null);
        MyApp.setPlayingSong(null);
        stopSelf();
        ActivityStack.finishActivity(MusicShowActivity.class);
    }

    /**
     * Lets a toggle from idle or loading start playback once; the next such toggle stops it
     * instead, until togglePause sets it again.
     */
    boolean canAutoPlay = true;

    /**
     * Paused starts the player again, idle reloads through playCurrent, and loading or playing is
     * left alone; ACTION_CHANGE_TO_PLAY is sent in every case.
     */
    void resumePlayback() {
        if (mediaPlayer == null) {
            createPlayer();
        }
        if (playState.equals(STATE_PAUSED)) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
        // Checked after the paused branch has already switched to playing, so one call takes at
        // most one branch.
        if (playState.equals(STATE_IDLE)) {
            playCurrent();
        }
        sendBroadcast(new Intent(ACTION_CHANGE_TO_PLAY));
    }

    void seekTo(int positon) {
        if (mediaPlayer != null) {
            // The position goes to the player unchecked.
            mediaPlayer.seekTo(positon);
        }
    }

    /**
     * Single mode uses the player's own looping, so the track repeats within the player; the other
     * modes turn looping off so onCompletion moves on.
     */
    void updateLooping() {
        if (mediaPlayer == null)
            return;
        switch (playMode) {
            case ACTION_PLAY_SINGLE:
                mediaPlayer.setLooping(true);
                break;
            case ACTION_PLAY_RANDOM:
            case ACTION_PLAY_ORDER:
                mediaPlayer.setLooping(false);
                break;
        }
    }

    /**
     * Playing pauses and paused resumes. In idle or loading, canAutoPlay decides: the first toggle
     * starts playback and clears it, the next stops and resets to idle, and togglePause sets it
     * again.
     */
    void togglePlayback() {
        if (playState.equals(STATE_PLAYING)) {
            playRequested = false;
            togglePause();
        } else if (playState.equals(STATE_PAUSED)) {
            playRequested = true;
            canAutoPlay = false;
            resumePlayback();
        } else if (canAutoPlay) {
            playRequested = true;
            resumePlayback();
            canAutoPlay = false;
        } else {
            playRequested = false;
            togglePause();
        }
    }

    /**
     * True from onPrepared until the next prepareSource; read by the skip messages, the speed
     * query and onCompletion.
     */
    boolean prepared = false;

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (messageHandler.hasMessages(MUSIC_PREPARE_TIMEOUT_MESAAGE)) {
            messageHandler.removeMessages(MUSIC_PREPARE_TIMEOUT_MESAAGE);
        }
        // Applies the stored speed to the newly prepared song before it starts.
        if (playSpeed > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            params.setSpeed(playSpeed);
            mediaPlayer.setPlaybackParams(params);
        }
        mp.start();
        setState(STATE_PLAYING);
        // Only a song that reached the prepared state is stored as playing and added to history.
        new PlayerCache(service).setPlayingSong(currentSong);
        HistoryStats.addSong(service, currentSong);
    }




    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only error code 1 with extra Integer.MIN_VALUE shows a toast and schedules a skip after
        // 3000 ms. Returning false makes MediaPlayer call onCompletion, which returns early
        // because the song never became prepared.
        if (what == 1) {
            if (extra == Integer.MIN_VALUE) {
                CommonUtils.showToast(service, "曲加载未知错误~");
                Message message = messageHandler.obtainMessage();
                message.what = MUSIC_PREPARE_UNKOWN_ERROR_MESAAGE;
                message.obj = currentSong.getId();
                messageHandler.sendMessageDelayed(message, 3000);
            }
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ignores completions from loads that never became prepared, such as those that follow
        // onError.
        if (!prepared)
            return;
        // 播放完成后，单曲循环则重播，否则播放下一首
        if (!playMode.equals(ACTION_PLAY_SINGLE)) {
            if (activePlaylist != null || activePlaylist.size() != 0) {
                if (activePlaylist.size() > 1) {
                    // Speed goes back to 1 only when there is another song to move to.
                    playSpeed = 1.0F;
                }
            }
            playNext();
        } else {
            // In single mode the same index is loaded again through playCurrent.
            playCurrent();
        }
    }

}
