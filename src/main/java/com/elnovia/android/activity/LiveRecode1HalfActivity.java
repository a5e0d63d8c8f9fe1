/*
 * Plays back a recorded live class full screen: a camera video in one TCVideoView and, when the
 * class mode is "0", a whiteboard stream in a second view driven by WhiteboardPlayer and kept on
 * the same millisecond position. onCreate reads the extras, wires views and listeners, and
 * requests the class info. When the class is bought, it requests the recording list, builds the
 * time-shifted whiteboard segment list and then starts playback. Callbacks share state: isPlaying,
 * currentProgress and totalDuration in ms, and the isNetLimit, isPlayFinished, isBuffering and
 * isSeeking flags. A 500 ms Handler tick refreshes the bottom bar while playing, and a
 * network-limit result from either view pauses both players.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.NormalActivity;
import com.elnovia.android.bean.gson.live.LiveClassBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.recode.RecodeBean;
import com.elnovia.android.bean.gson.live.recode.RecodeTaskBean;
import com.elnovia.android.bean.gson.live.recode.RecodeVideoBean;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.support.util.DrawableUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.media.player.utils.TimeUtils;
import com.elnovia.android.module.live.WhiteboardPlayer;
import com.elnovia.android.module.tcplayer.view.TCPointSeekBar;
import com.elnovia.android.module.tcplayer.view.TCVideoProgressLayout;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.module.tcplayer.view.TCVodQualityView;
import com.elnovia.android.module.tcplayer.view.TCVodSpeedView;
import com.elnovia.android.module.tcplayer.view.TCVolumeBrightnessProgressLayout;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.live.LiveCView;
import com.elnovia.android.ui.live.LiveChangeScreenView;
import com.elnovia.android.ui.live.LiveThumbView;
import com.elnovia.android.ui.live.LiveTopBar;
import com.elnovia.android.ui.live.RecordeBottomBar;
import com.elnovia.android.ui.self.dialog.WarningDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the click listener for both video views and the swap button, and receives the bottom
 * bar's seek bar callbacks.
 */
public class LiveRecode1HalfActivity extends NormalActivity implements View.OnClickListener, TCPointSeekBar.OnSeekBarChangeListener {
    /**
     * Message code of the progress tick: startPlayback and onStopTrackingTouch post it, while
     * pausePlayback, onStartTrackingTouch and onDestroy remove it.
     */
    public static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * Holds only whiteboard segments (video_type 2) in shifted play-time order; it is rebuilt by
     * loadRecodeList and handed to the whiteboard player.
     */
    ArrayList<RecodeVideoBean> videoList = new ArrayList<>();
    LiveTopBar topBar;
    RecordeBottomBar bottomBar;
    LiveChangeScreenView changeScreenView;
    LiveCView liveCView;
    RelativeLayout rightPanelLayout;
    ImageView emptyVideoView;
    private TCVodQualityView vodQualityView;
    private TCVodSpeedView vodSpeedView;
    private ViewGroup gesturePanel;
    private TCVolumeBrightnessProgressLayout gestureVolumeLayout;
    private TCVideoProgressLayout gestureProgressLayout;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    /**
     * Set only when the info response has error "0" and non-null data.
     */
    LiveClassDataBean liveClassData;
    int screenWidth;
    /**
     * True after either video view reports a limit; startPlayback then re-runs the camera check
     * instead of playing, and the tick stops itself.
     */
    private boolean isNetLimit;
    /**
     * The one dialog the activity tracks, adopted from whichever video view shows one first; it is
     * cleared when the limit lifts.
     */
    private WarningDialog warningDialog;
    /**
     * True from seek bar touch start to touch stop, so progress events from the player don't move
     * the thumb under the finger.
     */
    private boolean isSeeking;
    LiveRecode1HalfActivity selfActivity;
    String liveId;
    LiveThumbView thumbView;
    TCVideoView cameraVideoView;
    TCVideoView boardVideoView;
    WhiteboardPlayer whiteBoardManager;
    boolean isPlaying;
    /**
     * Milliseconds, written by player progress events, seekTo, the swipe gesture, and the saved
     * history in onResume.
     */
    int currentProgress;
    /**
     * Milliseconds; set when the camera video is prepared, from its duration in seconds, so 90.5 s
     * becomes 90500.
     */
    int totalDuration;
    String videoId;
    /**
     * Replaced by the server's mode once class info arrives; "0" selects playMode 1.
     */
    private String mode = "0";
    // 1: camera and whiteboard are both shown, -1: camera only
    int playMode;
    private BlurringUtil thumbLoader;
    /**
     * 0 means the current touch has no direction yet; onDown resets it, and the first scroll that
     * decides a type keeps it until the next touch.
     */
    private int gestureType = 0;
    private int maxVolume = 0;
    private int currentVolume = 0;
    /**
     * Volume read at finger-down; the vertical drag is measured from the touch start and added to
     * this, rather than applied step by step.
     */
    private int startVolume = 0;
    /**
     * True while the camera fills the large thumbview area and the whiteboard sits in the small
     * changeScreenview area.
     */
    boolean isCameraMain = true;
    /**
     * Set on the end event; the next startPlayback then replays from the start instead of
     * resuming, and seekTo clears it.
     */
    private boolean isPlayFinished = false;
    /**
     * True between the loading and loading-end events; progress events are ignored meanwhile.
     */
    private boolean isBuffering = false;
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick redraws the current and total time and the bar range, then posts itself
            // again after 500 ms, so a single chain runs while playing.
            if (msg.what == MSG_UPDATE_PROGRESS) {
                LiveRecode1HalfActivity.this.setTimeText(LiveRecode1HalfActivity.this.bottomBar.getCTimeView(), LiveRecode1HalfActivity.this.currentProgress);
                LiveRecode1HalfActivity.this.setTimeText(LiveRecode1HalfActivity.this.bottomBar.getTTimeView(), LiveRecode1HalfActivity.this.totalDuration);
                LiveRecode1HalfActivity.this.bottomBar.setMax(LiveRecode1HalfActivity.this.totalDuration);
                LiveRecode1HalfActivity.this.bottomBar.setProgress(LiveRecode1HalfActivity.this.currentProgress);
                // Under a network limit the tick shows the tracked dialog if it is hidden, pauses
                // both players and ends the chain instead of re-posting.
                if (LiveRecode1HalfActivity.this.isNetLimit) {
                    if (LiveRecode1HalfActivity.this.warningDialog != null && !LiveRecode1HalfActivity.this.warningDialog.isShowing()) {
                        LiveRecode1HalfActivity.this.warningDialog.show();
                    }
                    LiveRecode1HalfActivity.this.pausePlayback();
                    LiveRecode1HalfActivity.this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                } else {
                    LiveRecode1HalfActivity.this.progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                }
            }

        }
    };
    /**
     * Set by onPause, when playback was running, so that onResume knows to restart it.
     */
    boolean resumePending = false;
    /**
     * Registered in onCreate for the three actions below and unregistered in onDestroy.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch(action) {
                // A connectivity change or the app's UPDATE_NETLIMIT broadcast re-runs the limit
                // check on the camera view, and on the whiteboard when it is shown; results come
                // back through the onCheck listeners.
                case "android.net.conn.CONNECTIVITY_CHANGE":
                case "UPDATE_NETLIMIT":
                    LiveRecode1HalfActivity.this.cameraVideoView.checkNetwork();
                    if (LiveRecode1HalfActivity.this.playMode == 1) {
                        LiveRecode1HalfActivity.this.whiteBoardManager.checkNetwork();
                    }
                    break;
                // A CHANGE_TO_PLAY broadcast only pauses; it is the last case, so no break is
                // needed.
                case "CHANGE_TO_PLAY":
                    LiveRecode1HalfActivity.this.pausePlayback();
            }

        }
    };



    /**
     * Swaps the two videos by giving each a full-size LayoutParams whose four edges align to the
     * target view: toCamera true puts the camera on thumbview and the board on changeScreenview.
     * It does nothing in camera-only mode or when the requested arrangement is already in place.
     */
    private void switchScreenLayout(boolean toCamera) {
        if (playMode == 1) {
            if (isCameraMain != toCamera) {
                isCameraMain = toCamera;
                RelativeLayout.LayoutParams airParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                airParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumbview);
                airParams.addRule(RelativeLayout.ALIGN_TOP, R.id.thumbview);
                airParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.thumbview);
                airParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumbview);
                RelativeLayout.LayoutParams chileParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                chileParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.changeScreenview);
                chileParams.addRule(RelativeLayout.ALIGN_TOP, R.id.changeScreenview);
                chileParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.changeScreenview);
                chileParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.changeScreenview);
                // Both views get new params in the same call, so the two never overlap the same
                // area.
                this.cameraVideoView.setLayoutParams(toCamera ? airParams : chileParams);
                this.boardVideoView.setLayoutParams(toCamera ? chileParams : airParams);
                LogUtils.log("调整结束");
            }
        }
    }

    /**
     * Reads the extras that start() puts; either one is null when a caller leaves it out, and mode
     * is later replaced by the server value.
     */
    private void readIntentExtras() {
        this.liveId = this.getIntent().getStringExtra("id");
        this.mode = this.getIntent().getStringExtra("mode");
    }

    /**
     * Must run after setContentView. Within it, adjustLayoutParams needs thumbView,
     * changeScreenView and rightPanelLayout found first, and the speed setup needs both video
     * views.
     */
    private void initViews() {
        this.topBar = findViewById(R.id.topbar);
        this.topBar.setListener(new LiveTopBar.OnActionListener() {
            public void onBack() {
                LiveRecode1HalfActivity.this.finish();
            }

            public void onTvMirror() {
                // Passes the recording id to the mirror screen under the key "RecordId".
                startActivity(new Intent(selfActivity, LiveRecodeMirrorDeviceActivity.class).putExtra("RecordId", liveId));
            }
        });
        this.vodQualityView = findViewById(R.id.vodQualityView);
        this.bottomBar = findViewById(R.id.bottombar);
        this.thumbView = findViewById(R.id.thumbview);
        this.changeScreenView = findViewById(R.id.changeScreenview);
        this.liveCView = findViewById(R.id.livecView);
        this.rightPanelLayout = findViewById(R.id.layoutC);
        this.vodSpeedView = findViewById(R.id.vodSpeedView);
        this.emptyVideoView = findViewById(R.id.empty_videoview);
        this.thumbLoader = new BlurringUtil(this, this.emptyVideoView, 15, 2);
        this.thumbLoader.blur(DrawableUtils.decodeResource(this, R.drawable.default_live_thumb));
        // Sizes the thumb area, small screen and right panel before any video view is given layout
        // params relative to them.
        this.adjustLayoutParams();
        this.changeScreenView.setOnClickListener(this);
        this.cameraVideoView = findViewById(R.id.camera_videoview);
        this.boardVideoView = findViewById(R.id.board_videoview);
        this.cameraVideoView.setOnClickListener(this);
        this.boardVideoView.setOnClickListener(this);
        this.bottomBar.setOnSeekBarChangeListener(this);
        this.bottomBar.setOnPauseClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LiveRecode1HalfActivity.this.togglePlayState();
            }
        });
        // Camera limit check. Under a limit, if the tracked dialog is already showing, the
        // camera's own dialog is dismissed when it is a different one, so only one shows;
        // otherwise the camera's showing dialog becomes the tracked one. Playback then pauses. A
        // "no limit" result restarts playback only when a limit was in force.
        this.cameraVideoView.setOnCheckListener(new TCVideoView.CheckListener() {
            public void onCheck(boolean isLimit) {
                if (isLimit) {
                    if (LiveRecode1HalfActivity.this.warningDialog != null && LiveRecode1HalfActivity.this.warningDialog.isShowing()) {
                        if (LiveRecode1HalfActivity.this.cameraVideoView.getWarningDialog() != null && LiveRecode1HalfActivity.this.cameraVideoView.getWarningDialog().isShowing() && LiveRecode1HalfActivity.this.warningDialog != LiveRecode1HalfActivity.this.cameraVideoView.getWarningDialog()) {
                            LiveRecode1HalfActivity.this.cameraVideoView.getWarningDialog().dismiss();
                        }
                    } else if (LiveRecode1HalfActivity.this.cameraVideoView.getWarningDialog() != null && LiveRecode1HalfActivity.this.cameraVideoView.getWarningDialog().isShowing()) {
                        LiveRecode1HalfActivity.this.warningDialog = LiveRecode1HalfActivity.this.cameraVideoView.getWarningDialog();
                    }

                    LiveRecode1HalfActivity.this.isNetLimit = true;
                    LiveRecode1HalfActivity.this.pausePlayback();
                } else if (LiveRecode1HalfActivity.this.isNetLimit) {
                    LiveRecode1HalfActivity.this.isNetLimit = false;
                    LiveRecode1HalfActivity.this.warningDialog = null;
                    LiveRecode1HalfActivity.this.startPlayback();
                }

            }
        });
        this.cameraVideoView.setPlayListener(3, new ITXVodPlayListener() {
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                switch(i) {
                    case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                        // EVT_PLAY_PROGRESS_MS is in milliseconds; the update is skipped while
                        // finished, buffering or dragging the seek bar.
                        if (!LiveRecode1HalfActivity.this.isPlayFinished && !LiveRecode1HalfActivity.this.isBuffering && !LiveRecode1HalfActivity.this.isSeeking) {
                            LiveRecode1HalfActivity.this.currentProgress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                            LogUtils.logWithTag("recodeplayer", "摄像头视频进度：" + CommonUtils.formatTime(LiveRecode1HalfActivity.this.currentProgress));
                            LiveRecode1HalfActivity.this.setTimeText(LiveRecode1HalfActivity.this.bottomBar.getCTimeView(), LiveRecode1HalfActivity.this.currentProgress);
                            LiveRecode1HalfActivity.this.bottomBar.setProgress(LiveRecode1HalfActivity.this.currentProgress);
                        }
                        break;
                    // Shows the last known position, pauses, and then sets the finished flag, so
                    // the next startPlayback takes the replay branch.
                    case TXLiveConstants.PLAY_EVT_PLAY_END:
                        LogUtils.logWithTag("recodeplayer", "摄像头视频播放完毕");
                        LiveRecode1HalfActivity.this.setTimeText(LiveRecode1HalfActivity.this.bottomBar.getCTimeView(), LiveRecode1HalfActivity.this.currentProgress);
                        LiveRecode1HalfActivity.this.bottomBar.setProgress(LiveRecode1HalfActivity.this.currentProgress);
                        LiveRecode1HalfActivity.this.pausePlayback();
                        LiveRecode1HalfActivity.this.isPlayFinished = true;
                        break;
                    // The whiteboard is told the camera is loading at currentProgress, keeping
                    // both streams on the same point.
                    case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                        LiveRecode1HalfActivity.this.isBuffering = true;
                        LogUtils.logWithTag("recodeplayer", "摄像头视频开始加载");
                        if (LiveRecode1HalfActivity.this.playMode == 1) {
                            LiveRecode1HalfActivity.this.whiteBoardManager.syncLoadState(false, LiveRecode1HalfActivity.this.currentProgress);
                        }

                        LiveRecode1HalfActivity.this.cameraVideoView.showLoading();
                        break;
                    case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                        LogUtils.logWithTag("recodeplayer", "摄像头视频准备完毕，总时长：" + LiveRecode1HalfActivity.this.cameraVideoView.getDuration() + "秒");
                        // The player reports seconds as a float, so the value is scaled to ms to
                        // match the seek bar and progress events.
                        LiveRecode1HalfActivity.this.totalDuration = (int)(1000.0F * LiveRecode1HalfActivity.this.cameraVideoView.getDuration());
                        if (LiveRecode1HalfActivity.this.playMode == 1) {
                            LiveRecode1HalfActivity.this.whiteBoardManager.syncLoadState(true, LiveRecode1HalfActivity.this.currentProgress);
                        }

                        LiveRecode1HalfActivity.this.cameraVideoView.hideLoading();
                        break;
                    // Loading done: the spinner is hidden and the whiteboard is told to go on from
                    // currentProgress.
                    case TXLiveConstants.PLAY_EVT_VOD_LOADING_END:
                        LiveRecode1HalfActivity.this.isBuffering = false;
                        LiveRecode1HalfActivity.this.cameraVideoView.hideLoading();
                        if (LiveRecode1HalfActivity.this.playMode == 1) {
                            LiveRecode1HalfActivity.this.whiteBoardManager.syncLoadState(true, LiveRecode1HalfActivity.this.currentProgress);
                        }

                        LogUtils.logWithTag("recodeplayer", "摄像头视频加载结束");
                }

            }

            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
            }
        });
        this.cameraVideoView.setVideoPlayCallback(new PlayerEvents.PlayerCallback() {
            public void onBack() {
            }

            public void onScreenOrientationLand(boolean isLand) {
            }

            public void onUpdatePlayState(boolean isPlaying) {

                // When the camera starts playing while MyApp.isOnStudy is set, background music
                // from MusicService is paused.
                if (isPlaying) {
                    if (MyApp.isOnStudy) {
                        MusicService.pauseMusic(selfActivity);
                    }
                }

            }

            public void onPlayFinish() {
            }
        });
        this.cameraVideoView.playerView.setVideoQualityCallback(new PlayerEvents.VideoQualityCallback() {
            // Quality options found by the camera player are forwarded to the bottom bar, and so
            // is the active quality.
            public void onQualityListUpdate(ArrayList<TCVideoQulity> videoQualities) {
                LiveRecode1HalfActivity.this.bottomBar.setVideoQualityList(videoQualities);
            }

            public void onQualityUpdate(TCVideoQulity curQuality) {
                LiveRecode1HalfActivity.this.bottomBar.updateVideoQulity(curQuality);
            }
        });
        this.bottomBar.setVodQualityView(this.vodQualityView, this.cameraVideoView.playerView);
        // The whiteboard player runs on the board view, and its onCheck applies the same limit
        // handling as the camera's, using the board view's dialog.
        this.whiteBoardManager = new WhiteboardPlayer("白板集：", this.boardVideoView, new WhiteboardPlayer.WhiteboardListener() {
            public void onPlayFinish() {
            }

            public void onCheck(boolean isLimit) {
                LogUtils.logWithTag("recodeplayer", "boardislimit:" + isLimit + "==netWarningDialog:" + LiveRecode1HalfActivity.this.warningDialog + "==isshowing:" + (LiveRecode1HalfActivity.this.warningDialog != null && LiveRecode1HalfActivity.this.warningDialog.isShowing()));
                if (isLimit) {
                    if (LiveRecode1HalfActivity.this.warningDialog != null && LiveRecode1HalfActivity.this.warningDialog.isShowing()) {
                        // Same single-dialog rule as the camera check.
                        if (LiveRecode1HalfActivity.this.boardVideoView.getWarningDialog() != null && LiveRecode1HalfActivity.this.boardVideoView.getWarningDialog().isShowing() && LiveRecode1HalfActivity.this.warningDialog != LiveRecode1HalfActivity.this.boardVideoView.getWarningDialog()) {
                            LiveRecode1HalfActivity.this.boardVideoView.getWarningDialog().dismiss();
                        }
                    } else if (LiveRecode1HalfActivity.this.boardVideoView.getWarningDialog() != null && LiveRecode1HalfActivity.this.boardVideoView.getWarningDialog().isShowing()) {
                        LiveRecode1HalfActivity.this.warningDialog = LiveRecode1HalfActivity.this.boardVideoView.getWarningDialog();
                    }

                    LiveRecode1HalfActivity.this.isNetLimit = true;
                    LiveRecode1HalfActivity.this.pausePlayback();
                } else if (LiveRecode1HalfActivity.this.isNetLimit) {
                    LiveRecode1HalfActivity.this.isNetLimit = false;
                    LiveRecode1HalfActivity.this.warningDialog = null;
                    LiveRecode1HalfActivity.this.startPlayback();
                }

            }
        });
        // "audio" is the value of Context.AUDIO_SERVICE, so this returns the system AudioManager.
        this.audioManager = (AudioManager)this.selfActivity.getSystemService("audio");
        // The music stream is the one the volume gesture changes.
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The speed control gets both player views and the speed panel.
        this.bottomBar.setSpeedViews(this.boardVideoView.playerView, this.cameraVideoView.playerView, this.vodSpeedView);
        this.gesturePanel = this.findViewById(R.id.gesture_panel);
        this.gestureProgressLayout = this.findViewById(R.id.gesture_progress);
        this.gestureVolumeLayout = this.findViewById(R.id.gesture_volume);
        // Screen density turns scroll distance from pixels to dp for the seek gesture.
        float density = this.selfActivity.getResources().getDisplayMetrics().density;
        this.gestureDetector = new GestureDetector(this.selfActivity, new GestureDetector.OnGestureListener() {
            // Returning true here is needed for GestureDetector to deliver the later scroll and
            // tap events of this touch.
            public boolean onDown(MotionEvent e) {
                LiveRecode1HalfActivity.this.gestureType = 0;
                LiveRecode1HalfActivity.this.startVolume = LiveRecode1HalfActivity.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                return true;
            }

            public void onShowPress(MotionEvent e) {
            }

            // A single tap on the gesture panel shows or hides the top and bottom bars.
            public boolean onSingleTapUp(MotionEvent e) {
                LiveRecode1HalfActivity.this.toggleControls();
                return true;
            }

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 != null && e2 != null) {
                    // 1: horizontal swipe seeks, 2: vertical swipe on the right half changes volume
                    if (LiveRecode1HalfActivity.this.gestureType == 0) {
                        // A drift of more than 20 px from the touch start picks seeking; otherwise
                        // a touch that began on the right half picks volume. A left-half vertical
                        // drag keeps type 0 and is re-checked on the next scroll event.
                        if (Math.abs(e2.getX() - e1.getX()) > 20.0F) {
                            LiveRecode1HalfActivity.this.gestureType = 1;
                        } else if (e1.getX() > (float)(LiveRecode1HalfActivity.this.gesturePanel.getWidth() / 2)) {
                            LiveRecode1HalfActivity.this.gestureType = 2;
                        }
                    }

                    float timeDistance;
                    if (LiveRecode1HalfActivity.this.gestureType == 1) {
                        // GestureDetector gives distanceX as previous x minus current x, so a
                        // rightward drag is negative and moves forward. Each dp is 250 ms: at
                        // density 2, a 40 px rightward step gives -20 dp and adds 5000 ms.
                        timeDistance = distanceX / density;
                        String info = e1.getX() + "---" + e2.getX() + "---" + distanceX + "---" + timeDistance;
                        if (LiveRecode1HalfActivity.this.totalDuration > 0) {
                            // Starts from currentProgress, which seekTo updates, so successive
                            // scroll events add up.
                            float progress = (float)LiveRecode1HalfActivity.this.currentProgress - timeDistance * 250.0F;
                            if (LiveRecode1HalfActivity.this.gestureProgressLayout != null) {
                                if (progress > (float)LiveRecode1HalfActivity.this.totalDuration) {
                                    progress = (float)LiveRecode1HalfActivity.this.totalDuration;
                                }

                                if (progress < 0.0F) {
                                    progress = 0.0F;
                                }

                                // The percentage for the overlay: 30000 ms of 120000 ms gives 25.
                                LiveRecode1HalfActivity.this.gestureProgressLayout.setProgress((int)(progress / (float)LiveRecode1HalfActivity.this.totalDuration * 100));
                                LiveRecode1HalfActivity.this.gestureProgressLayout.show();
                                // Time text in whole seconds, current over total.
                                String timeText = TimeUtils.formatSeconds((long)progress / 1000L) + " / " + TimeUtils.formatSeconds(LiveRecode1HalfActivity.this.totalDuration / 1000);
                                LiveRecode1HalfActivity.this.gestureProgressLayout.setTimeText(timeText);
                                // Seeks on every scroll event, not only when the finger lifts.
                                LiveRecode1HalfActivity.this.seekTo((int)progress);
                            }
                        }
                    } else if (LiveRecode1HalfActivity.this.gestureType == 2 && LiveRecode1HalfActivity.this.maxVolume > 0) {
                        // Pixels per volume step, using integer division: a 600 px panel with max
                        // volume 15 gives 40 px per step; a panel shorter than maxVolume gives 0,
                        // and nothing changes.
                        timeDistance = (float)(LiveRecode1HalfActivity.this.gesturePanel.getHeight() / LiveRecode1HalfActivity.this.maxVolume);
                        if (timeDistance > 0.0F) {
                            // An upward drag (e1 above... e1 lower than e2) raises the volume; the
                            // result is kept between 0 and maxVolume.
                            int volume = (int)((e1.getY() - e2.getY()) / timeDistance + (float)LiveRecode1HalfActivity.this.startVolume);
                            if (volume > LiveRecode1HalfActivity.this.maxVolume) {
                                volume = LiveRecode1HalfActivity.this.maxVolume;
                            }
                            if (volume < 0) {
                                volume = 0;
                            }

                            // FLAG_PLAY_SOUND has the system play its volume feedback sound.
                            LiveRecode1HalfActivity.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
                            float volumePercent = (float)volume / Float.valueOf((float)LiveRecode1HalfActivity.this.maxVolume) * 100.0F;
                            if (LiveRecode1HalfActivity.this.gestureVolumeLayout != null) {
                                LiveRecode1HalfActivity.this.gestureVolumeLayout.setImageResource(R.drawable.ic_volume_max);
                                LiveRecode1HalfActivity.this.gestureVolumeLayout.setProgress((int)volumePercent);
                                LiveRecode1HalfActivity.this.gestureVolumeLayout.show();
                            }

                            // Keeps the last gesture-set volume in the field.
                            LiveRecode1HalfActivity.this.currentVolume = volume;
                        }
                    }
                }

                return true;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            public void onLongPress(MotionEvent e) {
            }
        });
        // Every touch on the panel goes to the detector and is consumed by returning true, so taps
        // and swipes there don't reach views beneath it.
        this.gesturePanel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                LiveRecode1HalfActivity.this.gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Launches this screen with the class id and mode extras that readIntentExtras reads back.
     */
    public static void start(Context context, String liveId, String mode) {
        Intent intent = new Intent(context, LiveRecode1HalfActivity.class);
        intent.putExtra("id", liveId);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    /**
     * Requests class info for liveId with no cache. When the response parses with error "0" and
     * data, it fills the bars and takes the server mode. A bought class is then set up for
     * playback; otherwise the product page opens and this screen finishes. Any other response, or
     * a failure, leaves the screen unchanged.
     */
    private void loadLiveInfo() {
        String url = ApiUrls.appendCommonParams(this.selfActivity, ApiUrls.getLiveClassInfoUrl()) + "&id=" + this.liveId;
        LogUtils.log("url:" + url);
        this.sendCachedRequest(url, new OkGoHelper.ResponseCallback() {
            public void onResponse(String response) throws Exception {
                LiveClassBean liveClassBean = new Gson().fromJson(response, LiveClassBean.class);
                if (liveClassBean != null) {
                    if (CommonUtils.isNotEmpty(liveClassBean.getError())) {
                        if (liveClassBean.getError().equals("0")) {
                            if (liveClassBean.getData() != null) {
                                LiveRecode1HalfActivity.this.liveClassData = liveClassBean.getData();
                                LiveRecode1HalfActivity.this.bottomBar.setData(LiveRecode1HalfActivity.this.liveClassData);
                                LiveRecode1HalfActivity.this.topBar.setData(LiveRecode1HalfActivity.this.selfActivity, LiveRecode1HalfActivity.this.liveClassData);
                                LiveRecode1HalfActivity.this.mode = LiveRecode1HalfActivity.this.liveClassData.getMode();
                                // "1" in isbuy means the class is owned; any other value, null
                                // included, goes to the product page.
                                if ("1".equals(LiveRecode1HalfActivity.this.liveClassData.getIsbuy())) {
                                    LiveRecode1HalfActivity.this.thumbView.setData(LiveRecode1HalfActivity.this.liveClassData.getThumb());
                                    LiveRecode1HalfActivity.this.toggleControls();
                                    LiveRecode1HalfActivity.this.liveCView.setData("2", 0, LiveRecode1HalfActivity.this.liveId, LiveRecode1HalfActivity.this.liveClassData.getAdmin_uid(), LiveRecode1HalfActivity.this.liveClassData.getTeacher_uid(), LiveRecode1HalfActivity.this.liveClassData.getWelfare_title(), LiveRecode1HalfActivity.this.liveClassData.getGoods_recommend_count(), LiveRecode1HalfActivity.this.liveClassData.getStart_timestamp(), true);
                                    LiveRecode1HalfActivity.this.videoId = LiveRecode1HalfActivity.this.liveClassData.getVideoid();
                                    // playMode is still 0 here, so togglePlayState reaches
                                    // startPlayback and it returns without playing; loadRecodeList
                                    // starts playback later.
                                    LiveRecode1HalfActivity.this.togglePlayState();
                                    boolean hasVideo = CommonUtils.isNotEmpty(LiveRecode1HalfActivity.this.videoId);
                                    // Without a video id the warning layout is shown and both bars
                                    // are told there is no video.
                                    LiveRecode1HalfActivity.this.findViewById(R.id.warn2layout).setVisibility(hasVideo ? View.GONE : View.VISIBLE);
                                    LiveRecode1HalfActivity.this.bottomBar.hasVedio(hasVideo);
                                    LiveRecode1HalfActivity.this.topBar.hasVedio(hasVideo);
                                    // Mode "0" shows camera and whiteboard; any other value, null
                                    // included, plays the camera only.
                                    if ("0".equals(LiveRecode1HalfActivity.this.mode)) {
                                        LiveRecode1HalfActivity.this.playMode = 1;
                                    } else {
                                        LiveRecode1HalfActivity.this.playMode = -1;
                                    }

                                    LiveRecode1HalfActivity.this.bottomBar.setHasWhiteBoard(LiveRecode1HalfActivity.this.playMode == 1);
                                    LiveRecode1HalfActivity.this.changeScreenView.setVisibility(LiveRecode1HalfActivity.this.playMode == 1 ? View.VISIBLE : View.GONE);
                                    LiveRecode1HalfActivity.this.boardVideoView.setVisibility(LiveRecode1HalfActivity.this.playMode == 1 ? View.VISIBLE : View.GONE);
                                    // home_screen "1" makes the whiteboard the main view and "0"
                                    // the camera; any other value keeps the default camera-main
                                    // layout.
                                    if ("1".equals(LiveRecode1HalfActivity.this.liveClassData.getHome_screen())) {
                                        LiveRecode1HalfActivity.this.switchScreenLayout(false);
                                    } else if ("0".equals(LiveRecode1HalfActivity.this.liveClassData.getHome_screen())) {
                                        LiveRecode1HalfActivity.this.switchScreenLayout(true);
                                    }

                                    // Loads the whiteboard segments now that playMode decides
                                    // whether they are used.
                                    LiveRecode1HalfActivity.this.loadRecodeList();
                                } else {
                                    ProductActivityV1.start(LiveRecode1HalfActivity.this.selfActivity, LiveRecode1HalfActivity.this.liveClassData.getGoodsid());
                                    LiveRecode1HalfActivity.this.finish();
                                }
                            }
                        }
                    }

                }
            }

            public void onFailure(Exception e) {
            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    /**
     * Requests the recording list for liveId. Both success and failure end with togglePlayState,
     * which now starts playback because playMode is set and isPlaying is still false.
     */
    private void loadRecodeList() {
        String url = ApiUrls.appendCommonParams(this.selfActivity, ApiUrls.getLiveRecodeListUrl()) + "&id=" + this.liveId;
        LogUtils.log("url:" + url);
        this.sendRequest(url, new OkGoHelper.ResponseCallback() {
            public void onFailure(Exception e) {
                LiveRecode1HalfActivity.this.togglePlayState();
            }

            public void onResponse(String response) throws Exception {
                RecodeBean recodeBean = new Gson().fromJson(response, RecodeBean.class);
                if (recodeBean != null && "0".equals(recodeBean.getError())) {
                    ArrayList recodeList = recodeBean.getData();
                    if (recodeList != null && recodeList.size() != 0) {
                        // The list and totalDuration are reset only when the response holds at
                        // least one task; otherwise the earlier list is kept.
                        LiveRecode1HalfActivity.this.videoList.clear();
                        LiveRecode1HalfActivity.this.totalDuration = 0;
                        ArrayList recodeListCopy = new ArrayList(recodeList);
                        // Tasks are ordered by start_time as strings, and a task with a null
                        // start_time is reported as smaller.
                        Collections.sort(recodeListCopy, new Comparator<RecodeTaskBean>() {
                            public int compare(RecodeTaskBean cur, RecodeTaskBean pre) {
                                if (cur.getStart_time() == null) {
                                    return -1;
                                } else {
                                    return pre.getStart_time() == null ? 1 : cur.getStart_time().compareTo(pre.getStart_time());
                                }
                            }
                        });
                        ArrayList recodeVideoBeans = new ArrayList();
                        // play times of each task are shifted by the total length of the tasks before it
                        long lastTimeBase = 0L;
                        for (RecodeTaskBean recodeTask : (ArrayList<RecodeTaskBean>) recodeListCopy) {
                            ArrayList RecodeVideoBeans = recodeTask.getVideo_info();
                            if (RecodeVideoBeans != null && RecodeVideoBeans.size() > 0) {
                                for (RecodeVideoBean video : (ArrayList<RecodeVideoBean>) RecodeVideoBeans) {
                                    // Example: if the first task has total_time 600, a video at
                                    // play time 30 in the second task becomes 630, in the server's
                                    // units.
                                    video.setVideo_play_time(String.valueOf(CommonUtils.parseLong(video.getVideo_play_time()) + lastTimeBase));
                                }

                                ArrayList recodeVideoBeansCopy = new ArrayList(RecodeVideoBeans);
                                Collections.sort(recodeVideoBeansCopy, new Comparator<RecodeVideoBean>() {
                                    public int compare(RecodeVideoBean cur, RecodeVideoBean pre) {
                                        if (cur.getVideo_play_time() == null) {
                                            return -1;
                                        } else {
                                            // Within a task, videos are ordered by their shifted
                                            // play time.
                                            return pre.getVideo_play_time() == null ? 1 : (int)(CommonUtils.parseLong(cur.getVideo_play_time()) - CommonUtils.parseLong(pre.getVideo_play_time()));
                                        }
                                    }
                                });
                                recodeVideoBeans.addAll(recodeVideoBeansCopy);
                                // The base advances only for tasks that have videos, so tasks
                                // without videos add no time offset.
                                lastTimeBase += CommonUtils.parseLong(recodeTask.getTotal_time());
                            }
                        }

                        if (recodeVideoBeans.size() > 0) {
                            for (RecodeVideoBean itemVideo : (ArrayList<RecodeVideoBean>) recodeVideoBeans) {
                                // Only video_type 2 entries are whiteboard segments kept for the
                                // board player.
                                if (itemVideo.getVideo_type() == 2) {
                                    LiveRecode1HalfActivity.this.videoList.add(itemVideo);
                                }
                            }

                            // Zero progress makes the next startPlayback take the restart branch
                            // and load videoId from the start.
                            LiveRecode1HalfActivity.this.currentProgress = 0;
                            if (LiveRecode1HalfActivity.this.videoList.size() > 0) {
                                LiveRecode1HalfActivity.this.whiteBoardManager.setVideoList(LiveRecode1HalfActivity.this.videoList);
                            }
                        }
                    }
                }

                LiveRecode1HalfActivity.this.togglePlayState();
            }
        });
    }

    /**
     * Flips between playing and paused using isPlaying; the bottom bar's pause button and the load
     * callbacks call it.
     */
    private void togglePlayState() {
        if (this.isPlaying) {
            this.pausePlayback();
        } else {
            this.startPlayback();
        }

    }

    /**
     * Pauses the camera, and the whiteboard when shown, sets the play icon and stops the progress
     * tick; calling it while already paused has the same effect.
     */
    private void pausePlayback() {
        LogUtils.logWithTag("recodeplayer", "topause");
        this.cameraVideoView.pausePlay();
        if (this.playMode == 1) {
            this.whiteBoardManager.pause();
        }

        this.bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_play);
        this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        this.isPlaying = false;
    }

    /**
     * Listens for the system connectivity broadcast and for the app's UPDATE_NETLIMIT and
     * CHANGE_TO_PLAY broadcasts.
     */
    private void registerNetworkReceiver() {
        IntentFilter netfilter = new IntentFilter();
        netfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        netfilter.addAction("UPDATE_NETLIMIT");
        netfilter.addAction("CHANGE_TO_PLAY");
        this.registerReceiver(this.networkReceiver, netfilter);
    }

    /**
     * Needs a non-empty videoId and a loaded playMode; under a network limit it only re-runs the
     * camera check. Position 0 loads the video from the start, a finished video replays, and
     * anything else resumes and seeks to currentProgress, so a position restored in onResume is
     * applied.
     */
    private void startPlayback() {
        if (CommonUtils.isNotEmpty(this.videoId)) {
            if (this.playMode != 0) {
                if (!this.isNetLimit) {
                    if (this.currentProgress == 0) {
                        LogUtils.logWithTag("recodeplayer", "restart");
                        this.cameraVideoView.setVedioId(this.videoId);
                        this.cameraVideoView.showLoading();
                        if (this.playMode == 1) {
                            this.whiteBoardManager.restart();
                        }

                        this.isPlayFinished = false;
                    } else if (this.isPlayFinished) {
                        this.cameraVideoView.playerView.getVodController().replay();
                        if (this.playMode == 1) {
                            this.whiteBoardManager.restart();
                        }

                        this.isPlayFinished = false;
                    } else {
                        LogUtils.logWithTag("recodeplayer", "resume");
                        this.cameraVideoView.resumePlay();
                        this.seekTo(this.currentProgress);
                    }

                    // Sets the pause icon, marks playing and starts the 500 ms tick chain.
                    this.bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_pause);
                    this.isPlaying = true;
                    this.progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                } else {
                    this.cameraVideoView.checkNetwork();
                }

            }
        }
    }

    /**
     * Clears the finished flag so that a seek after the end resumes instead of replaying, and
     * resumes the camera player when playback is running.
     */
    private void seekTo(int progress) {
        this.currentProgress = progress;
        LogUtils.logWithTag("recodeplayer", "进度调整seek:" + progress + "ti:" + this.totalDuration);
        this.isPlayFinished = false;
        this.cameraVideoView.seekTo(progress);
        if (this.isPlaying) {
            this.cameraVideoView.resumePlay();
        }
        if (this.playMode == 1) {
            // The whiteboard seeks to the same millisecond position as the camera.
            this.whiteBoardManager.seekTo(progress);
        }

    }

    /**
     * Splits the screen: the left area is 3/4 of the width and full height, and the right column
     * is 1/4 wide. At the top right sits a 16:9 small view with the panel below it. For a width of
     * 1920, the thumb area is 1440 px and the small view is 480 by 270, since 480 * 9 / 16 = 270.
     */
    private void adjustLayoutParams() {
        this.screenWidth = ScreenUtils.getScreenSize(this.selfActivity)[0];
        int screenHeight = ScreenUtils.getScreenSize(this.selfActivity)[1];
        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(this.screenWidth * 3 / 4, screenHeight);
        thumbParams.addRule(RelativeLayout.LEFT_OF, R.id.layoutC);
        thumbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Integer math is done left to right: width / 4, then * 9, then / 16.
        int height = this.screenWidth * 1 / 4 * 9 / 16;
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(this.screenWidth * 1 / 4, height);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(this.screenWidth * 1 / 4, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.BELOW, R.id.changeScreenview);
        this.thumbView.setLayoutParams(thumbParams);
        this.changeScreenView.setLayoutParams(bottomParams);
        this.rightPanelLayout.setLayoutParams(rightParams);
    }

    /**
     * The top bar returns its new visibility and the bottom bar follows it; an open speed panel is
     * closed either way.
     */
    private void toggleControls() {
        boolean isShow = this.topBar.showOrHideTopbar();
        this.bottomBar.showOrHideTopbar(isShow);
        if (this.vodSpeedView != null && this.vodSpeedView.getVisibility() == View.VISIBLE) {
            this.vodSpeedView.setVisibility(View.GONE);
        }

    }

    /**
     * A base-class hook for pausing media that also pauses this screen's players.
     */
    @Override
    public void pauseMedia() {
        super.pauseMedia();
        this.pausePlayback();
    }

    /**
     * Formats milliseconds the same way as setTimeText, but returns the string: 3725000 gives
     * "01:02:05" and 65000 gives "01:05", with the hour shown only when non-zero.
     */
    public String formatMillis(int millisecond) {
        int second = millisecond / 1000;
        int hr = second / 3600;
        int min = second % 3600 / 60;
        int sec = second % 60;
        return hr != 0 ? String.format("%02d:%02d:%02d", hr, min, sec) : String.format("%02d:%02d", min, sec);
    }

    /**
     * Clears the seeking flag and seeks only when the thumb moved off currentProgress. isPlaying
     * is set before seekTo, so seekTo also resumes the camera, and an immediate tick restarts the
     * progress chain.
     */
    @Override
    public void onStopTrackingTouch(TCPointSeekBar seekBar) {
        LogUtils.logWithTag("recodeplayer", "onStopTrackingTouch");
        this.isSeeking = false;
        if (this.currentProgress != seekBar.getProgress()) {
            this.isPlaying = true;
            this.bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_pause);
            this.seekTo(seekBar.getProgress());
            this.progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }

    }

    @Override
    public void onStartTrackingTouch(TCPointSeekBar seekBar) {
        LogUtils.logWithTag("recodeplayer", "onStartTrackingTouch");
        this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        this.isSeeking = true;
    }

    /**
     * A tap on whichever video is currently main toggles the bars, and a tap on the small one is
     * ignored; the swap button flips which video is main.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.board_videoview) {
            if (!this.isCameraMain) {
                this.toggleControls();
            }
        } else if (id == R.id.camera_videoview) {
            if (this.isCameraMain) {
                this.toggleControls();
            }
        } else if (id == R.id.changeScreenview) {
            this.switchScreenLayout(!this.isCameraMain);
        }
    }

    /**
     * Pauses study music, sets the window to no title, full screen, screen on and FLAG_SECURE
     * (which blocks screenshots and screen capture), then builds the views and requests data.
     * requestWindowFeature must run before setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selfActivity = this;
        if (MyApp.isOnStudy) {
            MusicService.pauseMusic(this);
        }

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        this.setContentView(R.layout.activity_liverecode1half);
        this.readIntentExtras();
        this.initViews();
        this.loadLiveInfo();
        // The receiver is registered after the class info request is sent.
        this.registerNetworkReceiver();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE makes the window follow the system brightness.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        this.getWindow().setAttributes(layoutParams);
        this.pageTitle = "直播课回放";
    }

    /**
     * Unregistering a receiver that is not registered throws, so the call is wrapped; both players
     * are stopped and the tick removed.
     */
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logWithTag("recodeplayer", "onDestroy()===============");
        try {
            this.unregisterReceiver(this.networkReceiver);
        } catch (Exception e) {
        }

        if (this.cameraVideoView != null) {
            this.cameraVideoView.stopPlayback();
        }

        if (this.boardVideoView != null) {
            this.boardVideoView.stopPlayback();
        }

        this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    protected void onPause() {
        super.onPause();
        // Marks whether onResume should restart playback, i.e. only if it was playing; the first
        // onResume after onCreate leaves playback to loadRecodeList.
        this.resumePending = this.isPlaying;
        // Pausing also stops the tick, so nothing updates the bars while the screen is hidden.
        this.pausePlayback();
    }

    protected void onResume() {
        super.onResume();
        // Full screen is set again because the system UI flag can be cleared while the screen is
        // away.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (this.videoId != null) {
            // The saved position is stored in seconds and scaled to ms (75 becomes 75000); it is
            // loaded whenever a video id is known, even when playback is not restarted.
            this.currentProgress = PlayHistoryManager.getPlayPosition(this.mContext, this.videoId) * 1000;
        }

        if (this.resumePending) {
            this.startPlayback();
            this.resumePending = false;
        }

    }

    @Override
    public void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
        float progressf = (float)progress * 1.0F / 1000.0F;
        if (progressf > (float)this.totalDuration) {
            LogUtils.logWithTag("recodeplayer", "多大了：" + progress);
        }

        this.setTimeText(this.bottomBar.getCTimeView(), progress);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and shows the hour only when it is
     * non-zero: 3725000 gives "01:02:05" and 65000 gives "01:05".
     */
    public void setTimeText(TextView textView, int millisecond) {
        int second = millisecond / 1000;
        int hr = second / 3600;
        int min = second % 3600 / 60;
        int sec = second % 60;
        textView.setText(hr != 0 ? String.format("%02d:%02d:%02d", hr, min, sec) : String.format("%02d:%02d", min, sec));
    }
}
