/*
 * Shows one music score as a column of page images, loaded either from the server by id or from a
 * downloaded record's stored JSON. It also drives a try-listen MediaPlayer with seek and speed
 * controls, timed auto-scrolling, a tuning-mode panel and comments, and passes top-bar metronome
 * commands to a bound MetronomeService. onCreate runs readArguments, initViews, registerReceivers
 * and loadScore in that order. A network load resets the player in onRefresh and then hands the
 * bean to showScore, which fills every panel and prepares the audio. scoreBean, needBuy and the
 * player flags (prepared, playing, seeking, resumePlay) are shared by the listeners, and
 * releaseResources tears the service, player and scroller down when the screen finishes or is
 * destroyed.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.SpeedCache;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ValueItem;
import com.elnovia.android.bean.gson.score.content.PicBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.score.content.ScoreDataBean;
import com.elnovia.android.bean.gson.tuner.DiaoShi;
import com.elnovia.android.bean.gson.tv.list.CommentEventBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.dialog.ValuePickerDialog;
import com.elnovia.android.helper.action.ActionPressListener;
import com.elnovia.android.helper.comment.CommentLoader;
import com.elnovia.android.helper.history.HistoryRecorder;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.beat.MetronomeService;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.ui.LockScoreView;
import com.elnovia.android.ui.ad.ContentAdView;
import com.elnovia.android.ui.comment.CommentLayout;
import com.elnovia.android.ui.self.MyScrollView;
import com.elnovia.android.ui.self.action.ScoreActionView;
import com.elnovia.android.ui.self.topbar.ScoreTopbar;
import com.elnovia.android.ui.tuner.TopTip;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own ServiceConnection so it receives the metronome binder, as the metronome listener
 * for countdown and play-state callbacks, and as the EasyPermissions callback target.
 */
public class ScoreActivity extends ImmesionThemeActivity implements ServiceConnection, MetronomeService.MetronomeListener,
        EasyPermissions.PermissionCallbacks{

    LinearLayout contentLayout;
    /**
     * Read from the "id" extra; when it is empty, loadScore switches to local mode and reads the
     * "data" extra instead.
     */
    String scoreId;
    /**
     * Set to this in onCreate and used as the Context inside anonymous listeners, so it must be
     * assigned before initViews runs.
     */
    ScoreActivity activity;
    /**
     * Null until showScore runs; listeners check it before touching its fields.
     */
    ScoreBean scoreBean;
    /**
     * Only set in local mode, where it identifies the downloaded record that the DELETE_LOCAL
     * broadcast compares against.
     */
    DownloadStats.DownloadRecord downloadData;
    /**
     * True when the score came from a download; refresh and reload-on-upload are then disabled.
     */
    boolean isLocal = false;
    SmartRefreshLayout refreshLayout;
    CommentLayout commentLayout;
    LockScoreView lockScoreView;
    ScoreTopbar scoreTopbar;
    ScoreActionView actionView;
    View loadingLayout;
    /**
     * Mirrors the last on/off state reported by the top bar's metronome toggle.
     */
    public boolean isBeating = false;

    private ContentAdView contentAdView;
    private MetronomeService metronomeService;
    /**
     * Set in onServiceConnected and cleared on disconnect or release; isMetronomeBound needs both
     * this and a non-null service.
     */
    private boolean serviceBound;

    private MyScrollView scrollView;
    private SeekBar scrollSpeedBar;
    private TextView scrollSpeedText;
    private View autoScrollBar;
    private View quitAutoScrollButton;

    private SeekBar playProgressBar;
    private TextView progressText;
    private TextView durationText;
    /**
     * Becomes true in onPrepared; seeking and starting the player are ignored until then.
     */
    private boolean prepared = false;
    /**
     * Tracks whether this activity has the player running; updateProgress keeps re-posting itself
     * only while it is true.
     */
    private boolean playing = false;
    /**
     * True while the user drags the progress bar, so the polling loop does not move the thumb
     * under their finger.
     */
    private boolean seeking = false;
    /**
     * Set by onPause when it had to pause live audio, so onResume knows to start it again.
     */
    private boolean resumePlay = false;
    /**
     * Runs the 250 ms progress polling on the main thread.
     */
    private Handler handler = new Handler();
    private TextView speedText;
    private View subButton;
    private View plusButton;
    /**
     * Index into speeds; 6 is the 1.0 entry, but initViews replaces it with the value SpeedCache
     * stored for this score.
     */
    int speedindex = 6;
    /**
     * Must stay in the same order as getSpeedOptions, because the dialog's selected index is
     * stored in speedindex and looked up here.
     */
    private final float[] speeds = {
            0.5F, 0.55F,0.6F,0.65F,0.7F, 0.75F, 1.0F, 1.25F, 1.5F, 1.75F , 2.0F};
    private View closeTryListenButton;
    private View tryListenBar, speedLayout;
    private MediaPlayer mediaPlayer;
    private ValuePickerDialog speedDialog;
    private View playPauseButton;

    private View dsLayout;
    private View ddCloseButton;
    private TextView dsTitle;
    private View cyDsTag;
    private ImageView dsImage;
    private View toTunerButton;
    private View dsDescrButton;
    private ViewGroup rootView;
    private ProgressBar tryListenLoading;

    /**
     * Reacts to app-wide actions while the screen is alive; every case acts on this screen's own
     * state only.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "USER_EXIST":
                case "LOGIN_SUCCESS": //登录成功
                    // Login state changed, so the score is fetched again; in local mode onRefresh
                    // only stops the refresh indicator.
                    onRefresh();
                    break;
                case "REFRESH_PRODUCT":
                case "ACTION_EXCHANGE_SUCCESS":
                case "PAY_SUCCESS": //购买成功
                    // Ownership may have changed after a purchase or exchange, so the whole load
                    // path runs again, including the history record.
                    loadScore();
                    break;
                case "DELETE_LOCAL":
                    // Closes the screen only when it is showing a download and the deleted record
                    // has model id "29" and this record's id.
                    if (isLocal) {
                        if (downloadData != null) {
                            String idd = intent.getStringExtra("id");
                            String modelId = intent.getStringExtra("modelid");
                            if ("29".equals(modelId)) {
                                if (idd != null && idd.equals(downloadData.getId())) {
                                    finish();
                                }
                            }
                        }
                    }
                    break;
                case "UPLOAD_SCORE":
                case "MODIFY_SCORE":
                    if (!isLocal && refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                    break;

                case "CHANGE_TO_PLAY":
                    // Another player asked to play, so the try-listen audio pauses and the buttons
                    // return to their paused look.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playing = false;
                        scoreTopbar.setTryListenState(false);
                        playPauseButton.setSelected(false);
                    }
                    if(scoreTopbar!=null){
                        // Also tells the top bar to shut down whatever it is running, the same
                        // call onPause makes.
                        scoreTopbar.onDestory();
                    }
                    break;

                case "DOWNLOAD_SUCCESS":
                case "DOWNLOAD_ADD":
                    String idd = intent.getStringExtra("id");
                    String modelId = intent.getStringExtra("modelid");
                    if (modelId != null && idd != null) {
                        // Only a download of this same score (model id "29" and matching id)
                        // refreshes the action view, and not after onDestroy.
                        if (modelId.equals("29") && idd.equals(scoreId)) {
                            if (!destroyed) {
                                actionView.resfresh();
                            }
                        }
                    }
                    break;
                case "COMMENT_ZAN":
                    // Passes the like broadcast to the comment list, which reads the details from
                    // the intent.
                    commentLayout.onSupport(intent);
                    break;
                case "CHANGE_FAVORITE_STATUS":
                    String status = intent.getStringExtra("status");
                    String id = intent.getStringExtra("id");
                    // The favorite state was changed on another screen; the bean is updated and
                    // rebound only when its id matches.
                    if (id != null && scoreBean != null && id.equals(scoreBean.getId())) {
                        scoreBean.setFavorite_status(CommonUtils.toInt(status));
                        actionView.setBean(activity, scoreBean);
                    }
                    break;
            }

        }
    };

    /**
     * Turns a speed in dp per second into a step in pixels and a delay in ms, raising the step
     * until the delay is at least 25 ms. Example with dpScale 3 and speed 25: 1000 / 75 gives 13
     * ms, too short, so step 2 gives 2000 / 75 = 26 ms, scrolling 2 px every 26 ms. Integer
     * division truncates, so the real rate is slightly above the requested one.
     */
    private void updateScrollSpeed( int speed){
        int delay = 1000 / (dpScale * speed);
        int step = 1;
        while(delay < 25){
            step +=1;
            delay = step * 1000 / (dpScale * speed);
        }
        scrollStep = step;
        scrollDelay = delay;
    }

    /**
     * Labels shown in the speed dialog, where the 1.0 entry uses a text label instead of "1.0X";
     * values and order match speeds.
     */
    private List<ValueItem<Float>> getSpeedOptions(){
        List<ValueItem<Float>> options = new ArrayList<>();
        options.add(new ValueItem<Float>("0.5X", 0.5f));
        options.add(new ValueItem<Float>("0.55X", 0.55f));
        options.add(new ValueItem<Float>("0.60X", 0.6f));
        options.add(new ValueItem<Float>("0.65X", 0.65f));
        options.add(new ValueItem<Float>("0.7X", 0.7f));
        options.add(new ValueItem<Float>("0.75X", 0.75f));
        options.add(new ValueItem<Float>("正常倍速", 1.0f));
        options.add(new ValueItem<Float>("1.25X", 1.25f));
        options.add(new ValueItem<Float>("1.5X", 1.5f));
        options.add(new ValueItem<Float>("1.75X", 1.75f));
        options.add(new ValueItem<Float>("2.0X", 2.0f));
        return options;
    }

    /**
     * Keeps the server's page order, which is also the order shown and passed to the previewer.
     */
    private ArrayList<String> getPictureUrls(ArrayList<PicBean> pictureBeans) {
        ArrayList<String> urls = new ArrayList<>();
        for (PicBean picBean : pictureBeans) {
            urls.add(picBean.getUrl());
        }
        return urls;
    }

    /**
     * Chooses the mode. In network mode, autoRefresh triggers the refresh listener, which calls
     * onRefresh and fetches the score. In local mode the "data" record is parsed and shown, and
     * pull-to-refresh is turned off. If the record is missing or has no id, nothing is shown.
     */
    private void loadScore() {
        if (CommonUtils.isNotEmpty(this.scoreId)) {
            isLocal = false;
            refreshLayout.setEnableRefresh(true);
            refreshLayout.autoRefresh();
            HistoryRecorder.record(activity, "29",scoreId);
        } else {
            isLocal = true;
            DownloadStats.DownloadRecord downloadData = (DownloadStats.DownloadRecord) getIntent().getSerializableExtra("data");
            this.downloadData = downloadData;
            if (downloadData != null) {
                if (CommonUtils.isNotEmpty(downloadData.getId())) {
                    showDownloadedScore(this.downloadData);
                    refreshLayout.setEnableRefresh(false);
                }
            }
        }
    }

    private void readArguments() {
        scoreId = getIntent().getStringExtra("id");
        // pageName is inherited and gives this screen its label.
        pageName = "曲谱页";
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        scoreTopbar = findViewById(R.id.topbar);
        // Every top-bar callback talks to the metronome only while it is bound; commands sent
        // before onServiceConnected are dropped, not queued.
        scoreTopbar.init(activity, new ScoreTopbar.OnBeatStatusListener() {
            @Override
            public void onBeat(int beat) {
                if(metronomeService!=null && isMetronomeBound()){
                    metronomeService.setBeat(beat);
                }
            }

            @Override
            public void onClearCountdown() {
                if(metronomeService!=null && isMetronomeBound()){
                    metronomeService.clearCountdown();
                    metronomeService.stop();
                }
            }

            @Override
            public void onData(int i, int i1) {
                if(isMetronomeBound()){
                    metronomeService.setSpeed(i);
                    metronomeService.setBeat(i1);
                }
            }

            @Override
            public void onSetCountdown(int i) {
                if(metronomeService!=null && isMetronomeBound()){
                    metronomeService.setCountdown(i);
                }
            }

            @Override
            public void onShow() {
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    playing = false;
                    playPauseButton.setSelected(false);
                    scoreTopbar.setTryListenState(false);
                }
                tryListenBar.setVisibility(View.GONE);
                dsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSpeed(int i) {
                if(isMetronomeBound()){
                    metronomeService.setSpeed(i);
                }
            }

            @Override
            public void onState(boolean b) {
                isBeating = b;
                if(isMetronomeBound()){
                    if(b && !metronomeService.isPlaying()){
                        metronomeService.start();
                    }
                    if(!b && metronomeService.isPlaying()){
                        metronomeService.stop();
                    }
                }
            }

            @Override
            public void setSoundKey(String s) {
                if(metronomeService!=null && isMetronomeBound()){
                    metronomeService.setSoundKey(s);
                }
            }
        });
        scoreTopbar.setRootView(rootView);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Delegates to the activity's onRefresh; the qualified call is needed because this
            // listener has its own onRefresh method.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ScoreActivity.this.onRefresh();
            }
        });
        contentLayout = findViewById(R.id.contentlayout);
        actionView = findViewById(R.id.actionview);
        actionView.setOnActionPressListener(new ActionPressListener() {
            @Override
            public void onCommentPress() {
                // Opens comments only after loadComments has reported them enabled and the bean
                // has both a category id and an id.
                if(commentEnabled && scoreBean!=null && CommonUtils.isNotEmpty(scoreBean.getCatid()) && CommonUtils.isNotEmpty(scoreBean.getId())){
                    commentLayout.show();
                }else{
                    LogUtils.log("数据未加载完成....");
                }
            }
        });
        lockScoreView = findViewById(R.id.locklayout);
        commentLayout = findViewById(R.id.clayout);
        loadingLayout = findViewById(R.id.loadlayout);
        contentAdView = findViewById(R.id.content_ad);
        contentAdView.setType(1);

        this.scrollView = this.findViewById(R.id.scroll_layout);
        this.scrollSpeedBar = this.findViewById(R.id.scroll_speed_bar);
        this.autoScrollBar = this.findViewById(R.id.auto_scroll_bar);
        this.quitAutoScrollButton = this.findViewById(R.id.quit_auto_scroll);
        this.scrollSpeedText = this.findViewById(R.id.scroll_speed_text);
        tryListenLoading = findViewById(R.id.try_listen_loading);
        // A click listener makes the loading view clickable, so taps on it are consumed and don't
        // reach the views underneath.
        tryListenLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        this.scrollView.setOnScrollChangeListener(new MyScrollView.OnScrollChangeListener() {
            @Override
            public void onChange(int l, int t, int oldl, int oldt) {
                scrollY = t;
            }
        });
        this.actionView.setCallback(new ScoreActionView.Callback() {
            @Override
            public void onAutoScroll() {
                startAutoScroll();
                autoScrollBar.setVisibility(View.VISIBLE);
            }
        });
        this.scrollSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    int speed = i+5;
                    scrollSpeedText.setText(""+speed / 5);
                    updateScrollSpeed(speed);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.quitAutoScrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.setKeepScreenOn(false);
                autoScrollHandler.removeCallbacks(autoScrollRunnable);
                autoScrollBar.setVisibility(View.GONE);
            }
        });
        this.ddCloseButton = this.findViewById(R.id.dd_close_btn);
        this.dsTitle = this.findViewById(R.id.ds_title);
        this.dsLayout = this.findViewById(R.id.ds_layout);
        this.cyDsTag = this.findViewById(R.id.cy_ds_tag);
        this.dsImage = this.findViewById(R.id.ds_img);
        this.toTunerButton = this.findViewById(R.id.to_tuner_btn);
        this.dsDescrButton = this.findViewById(R.id.ds_descr_btn);

        // The empty listener consumes taps on the tuning panel so they don't fall through to the
        // score below.
        this.dsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.toTunerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the tuner only when the bean has a music mode with an id.
                if(scoreBean!=null && scoreBean.getMusic_mode()!=null && CommonUtils.isNotEmpty(scoreBean.getMusic_mode().getId())){
                    TunerActivity.startWithDsId(activity,scoreBean.getMusic_mode().getId());
                }
            }
        });
        final TopTip topTip = new TopTip(this, this.dsLayout);
        this.dsDescrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(scoreBean!=null && scoreBean.getMusic_mode()!=null){
                    topTip.show(dsDescrButton, scoreBean.getMusic_mode().getDescription());
                }
            }
        });
        final NestedScrollView dsScrollView = findViewById(R.id.ds_scroll_v);
        this.ddCloseButton.setOnClickListener(new View.OnClickListener() {
            // Resets the panel's scroll so it opens at the top next time.
            @Override
            public void onClick(View view) {
                dsScrollView.scrollTo(0, 0);
                dsLayout.setVisibility(View.GONE);
            }
        });
        this.scoreTopbar.getTunerIcon().setOnClickListener(new View.OnClickListener() {
            // Blocked while the score is unpaid. Opening the tuning panel pauses the audio and
            // hides the try-listen bar, so only one of the two panels is visible; the SVG is
            // reloaded each time the panel opens.
            @Override
            public void onClick(View view) {
            if(needBuy){
                CommonUtils.showToast(activity, "请先购买曲谱");
                return;
            }
                if (dsLayout.getVisibility() == View.GONE) {
                    dsLayout.setVisibility(View.VISIBLE);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playing = false;
                        playPauseButton.setSelected(false);
                        scoreTopbar.setTryListenState(false);
                    }
                    tryListenBar.setVisibility(View.GONE);
                    if (scoreBean != null && scoreBean.getMusic_mode()!=null) {
                        DiaoShi dsBean = scoreBean.getMusic_mode();
                        if (CommonUtils.isNotEmpty(dsBean.getSvg())) {
                            com.elnovia.android.util.image.ImageLoader.loadSvg(dsBean.getSvg(), dsImage);
                        }
                    }
                } else {
                    dsLayout.setVisibility(View.GONE);
                }
            }
        });
        // Pixels per dp; it must be set before the first updateScrollSpeed call, which divides by
        // it.
        this.dpScale = DensityUtils.dp2px(activity, 1f);
        //初始速度
        updateScrollSpeed(25);
        this.playPauseButton = this.findViewById(R.id.play_pause_btn);
        this.plusButton = this.findViewById(R.id.plus_but);
        this.subButton = this.findViewById(R.id.sub_btn);
        this.playProgressBar = this.findViewById(R.id.progress);
        this.progressText = this.findViewById(R.id.progress_text);
        this.durationText = this.findViewById(R.id.duration);
        this.speedText = this.findViewById(R.id.speed);
        this.closeTryListenButton = this.findViewById(R.id.close_try_listen_btn);
        this.tryListenBar = this.findViewById(R.id.try_listen_bar);
        this.speedLayout = this.findViewById(R.id.speed_layout);

        // Needs scoreId from readArguments, so the restored speed is per score.
        this.speedindex = SpeedCache.getSpeedIndex(scoreId);
        this.speedText.setText(""+speeds[speedindex]);
        // Dimmed buttons mark the ends of the speed range; the click handlers below stop there.
        if (this.speedindex == 0) {
            this.subButton.setAlpha(0.4F);
        }

        if (this.speedindex == this.speeds.length - 1) {
            this.plusButton.setAlpha(0.4F);
        }
        this.closeTryListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryListenBar.setVisibility(View.GONE);
            }
        });
        this.scoreTopbar.setTryListenBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(needBuy){
                    CommonUtils.showToast(activity, "请先购买曲谱");
                    return;
                }
                if (tryListenBar.getVisibility() == View.GONE) {
                    tryListenBar.setVisibility(View.VISIBLE);
                    dsLayout.setVisibility(View.GONE);
                } else {
                    tryListenBar.setVisibility(View.GONE);
                }
            }
        });

        // One player for the activity's lifetime; onRefresh resets it and showScore sets a new
        // source and prepares it again.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                playProgressBar.setMax(mediaPlayer.getDuration());
                progressText.setText(CommonUtils.formatDuration( mediaPlayer.getCurrentPosition() / 1000));
                durationText.setText(CommonUtils.formatDuration( mediaPlayer.getDuration() / 1000));
                prepared = true;
                tryListenLoading.setVisibility(View.GONE);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playing = false;
                playPauseButton.setSelected(false);
                scoreTopbar.setTryListenState(false);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                updateProgress();
            }
        });
        this.playProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    if (prepared) {
                        mediaPlayer.seekTo(i);
                        progressText.setText(CommonUtils.formatDuration( i / 1000));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (playPauseButton.isSelected()) {
                    mediaPlayer.pause();
                    playing = false;
                    playPauseButton.setSelected(false);
                    scoreTopbar.setTryListenState(false);
                } else {
                    if (prepared) {
                        if (MyApp.isPlaying) {
                            MusicService.pausePlay(activity);
                        }
                        scoreTopbar.onDestory();
                        mediaPlayer.start();
                        playing = true;
                        // A newly prepared player runs at 1.0x, so the chosen speed is set on each
                        // start.
                        setPlaybackSpeed(speeds[speedindex]);
                        playPauseButton.setSelected(true);
                        scoreTopbar.setTryListenState(true);
                        updateProgress();
                    }
                }
            }
        });

        // Picking an item applies the speed, stores its index, updates which end buttons are
        // dimmed and saves the index for this score; nothing changes if the player has been
        // released.
        speedDialog = new ValuePickerDialog<>(this, getSpeedOptions(), speedindex, "播放速度", false, new ValuePickerDialog.OnItemSelectedListener<Float>() {
            @Override
            public void onItemSelected(ValueItem<Float> item, int index) {
                if(mediaPlayer!=null){
                    setPlaybackSpeed(item.getValue());
                    speedindex = index;
                    speedText.setText(""+speeds[speedindex]);
                    if (speedindex == 0) {
                        subButton.setAlpha(0.4F);
                    } else {
                        subButton.setAlpha(1);
                    }
                    if (speedindex == speeds.length - 1) {
                        plusButton.setAlpha(0.4F);
                    } else {
                        plusButton.setAlpha(1);
                    }
                    SpeedCache.saveSpeedIndex(scoreId,speedindex);
                }
            }
        });
        this.speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preselects the current speed before the dialog opens.
                if(speedindex < speeds.length){
                    speedDialog.setSelectedValue(speeds[speedindex]);
                }
                speedDialog.show();
            }
        });
        this.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down one entry, applies it and saves it; at index 0 the button dims and
                // the tap does nothing.
                if (speedindex > 0) {
                    speedindex--;
                    speedText.setText(""+speeds[speedindex]);
                    setPlaybackSpeed(speeds[speedindex]);
                    SpeedCache.saveSpeedIndex(scoreId,speedindex);

                    if (speedindex == 0) {
                        subButton.setAlpha(0.4F);
                    }
                    if (speedindex < speeds.length - 1) {
                        plusButton.setAlpha(1);
                    }

                }
            }
        });
        this.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps up one entry; at the last index (2.0) the button dims and further taps do
                // nothing.
                if (speedindex < speeds.length - 1) {
                    speedindex++;
                    speedText.setText(""+speeds[speedindex]);
                    SpeedCache.saveSpeedIndex(scoreId,speedindex);

                    setPlaybackSpeed(speeds[speedindex]);
                    if (speedindex == speeds.length - 1) {
                        plusButton.setAlpha(0.4F);
                    }
                    if (speedindex > 0) {
                        subButton.setAlpha(1);
                    }
                }
            }
        });
    }

    /**
     * Set when a page opens in the previewer, so onPause leaves the top bar running; onResume
     * clears it.
     */
    private boolean previewing = false;
    private boolean isMetronomeBound(){
         return serviceBound && metronomeService!=null;
    }
    /**
     * Any message hides the loading overlay if it is still showing; showPictures uses it as a 500
     * ms fallback.
     */
    Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(loadingLayout.getVisibility() == View.VISIBLE){
                loadingLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Clears earlier pictures so a refresh doesn't stack duplicates. The loading overlay hides
     * when every image has loaded, or after 500 ms via loadingHandler, whichever comes first.
     * Failed loads are never counted, so after a failure only the timer hides it. The one-element
     * array gives the listeners a shared counter they can change.
     */
    private void showPictures(final ArrayList<String> pictures){
        contentLayout.removeAllViews();
        final int[] loadedCount = new int[]{0};
        loadingHandler.sendEmptyMessageDelayed(1,500);
        for(int i=0;i<pictures.size();i++){
            // Copied into a final local so each page's click handler opens the previewer at its
            // own position.
            final int index = i;
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            imageParams.setMargins(0,0,0,getResources().getDimensionPixelOffset(R.dimen.p5));
            ImageLoader.loadWithListener(activity, pictures.get(i), imageView, 0, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning false lets the image library go on with its default failure
                    // handling.
                    return false;
                }
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    loadedCount[0] +=1;
                    if(loadedCount[0] == pictures.size()){
                        loadingLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewing = true;
                    // The previewer gets the full list and the tapped index.
                    PreviewScoreActivity.start(activity, index, pictures);
                }
            });
            contentLayout.addView(imageView,imageParams);
        }
    }

    /**
     * Passes no "id", so the new screen runs in local mode with this record.
     */
    public static void startWithData(Context context, DownloadStats.DownloadRecord data){
        Intent intent = new Intent(context, ScoreActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    /**
     * Opens the network mode for the given score id.
     */
    public static void startWithId(Context context, String id){
        Intent intent = new Intent(context, ScoreActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    /**
     * Called from both onFinishing and onDestroy. The metronome and player parts run once, since
     * serviceBound and mediaPlayer are cleared. onStart both starts and binds the service, so it is
     * unbound and also told to stopSelf.
     */
    private void releaseResources(){
        if(isMetronomeBound()){
            metronomeService.stop();
            unbindService(this);
            serviceBound = false;
            metronomeService.stopSelf();
            metronomeService = null;
        }
        if(mediaPlayer!=null){
            playPauseButton.setSelected(false);
            scoreTopbar.setTryListenState(false);
            playing = false;
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Also cancels any pending auto-scroll tick, whether or not auto-scroll was showing.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    private void registerReceivers(){
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("DELETE_LOCAL");
        actionFilter.addAction("DOWNLOAD_SUCCESS");
        actionFilter.addAction("DOWNLOAD_ADD");
        actionFilter.addAction("MODIFY_SCORE");
        actionFilter.addAction("UPLOAD_SCORE");
        actionFilter.addAction("musicservice.change_play_state");
        actionFilter.addAction("CHANGE_TO_PLAY");
        actionFilter.addAction("PAY_SUCCESS");
        actionFilter.addAction("REFRESH_PRODUCT");
        actionFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        actionFilter.addAction("LOGIN_SUCCESS");
        actionFilter.addAction("USER_EXIST");
        actionFilter.addAction("COMMENT_ZAN");
        actionFilter.addAction("CHANGE_FAVORITE_STATUS");
        // Goes through BaseActivity.registerReceiver (local broadcasts), where the app sends these actions.
        registerReceiver(this.actionReceiver, actionFilter);
    }

    /**
     * Polls every 250 ms while playing: the bar gets the position in ms (skipped while the user
     * drags) and the label gets it in seconds. The loop ends by itself once playing is false or
     * the player has been released.
     */
    private void updateProgress() {
        if (mediaPlayer != null) {
            if (playing) {
                if (!seeking) {
                    playProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                }
                progressText.setText(CommonUtils.formatDuration( mediaPlayer.getCurrentPosition() / 1000));
                handler.postDelayed(() -> updateProgress(), 250);
            }
        }
    }

    private void setPlaybackSpeed(float speed) {
        // PlaybackParams needs API 23, so on older devices the speed is stored and shown but
        // playback stays at 1.0x.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return;
        }
        PlaybackParams playbackParams = new PlaybackParams();
        playbackParams.setSpeed(speed);
        mediaPlayer.setPlaybackParams(playbackParams);
        // Setting a non-zero speed on a paused MediaPlayer starts it again, so it is paused at
        // once unless this activity is playing.
        if (!playing) {
            mediaPlayer.pause();
        }
    }

    /**
     * Pixels moved per auto-scroll tick, computed by updateScrollSpeed.
     */
    private int scrollStep = 1;
    /**
     * Milliseconds between ticks, also computed by updateScrollSpeed.
     */
    private int scrollDelay = 100;
    /**
     * Replaced in initViews by the device's pixels per dp.
     */
    private int dpScale = 2;
    private int scrollY;
    /**
     * Content height minus viewport height, measured when auto-scroll starts.
     */
    private int maxScrollY;
    private Handler autoScrollHandler = new Handler();
    private Runnable autoScrollRunnable = new Runnable() {
        public void run() {
            // Moves by scrollStep each tick until maxScrollY, then keeps rescheduling without
            // moving. Only the quit button and releaseResources() stop it.
            if (scrollY < maxScrollY) {
                scrollView.scrollTo(0, scrollY + scrollStep);
            }
            autoScrollHandler.postDelayed(this, scrollDelay);
        }
    };
    /**
     * Keeps the screen on while scrolling. If the view is already at or past the bottom, it jumps
     * to the top so the run has room. The first tick comes after 20 ms; later ticks use
     * scrollDelay.
     */
    public void startAutoScroll(){
        rootView.setKeepScreenOn(true);
        maxScrollY = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
        scrollY = scrollView.getScrollY();
        if (scrollY >= maxScrollY) {
            scrollView.scrollTo(0, 0);
            scrollY = 0;
        }
        this.autoScrollHandler.postDelayed(this.autoScrollRunnable, 20);
    }
    /**
     * Ends the pull-to-refresh animation after any outcome of a load.
     */
    public void stopRefreshing(){
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
        }
    }

    /**
     * True when the score is sold (is_buy 1) and not yet bought (bought 0); for example, is_buy
     * "1" with bought "0" locks it.
     */
    private boolean needBuy = false;
    /**
     * Fills every panel from one bean. downloadData null means network mode, where pictures come
     * from URLs or the lock view. Otherwise pictures come from the record's local paths and
     * comments are read-only. Finally the action view is bound and comments are loaded.
     */
    public void showScore(ScoreBean scoreBean,DownloadStats.DownloadRecord downloadData){
        this.scoreBean = scoreBean;
        if(scoreBean!=null){
            if(CommonUtils.toInt(scoreBean.getIs_buy()) == 1 && CommonUtils.toInt(scoreBean.getBought()) == 0){
                needBuy = true;
            }else{
                needBuy = false;
            }
            scoreTopbar.setNeedBuy(needBuy);
            contentAdView.setData(scoreBean.getAds(),scoreBean.getAds_timeout());
            //古筝调式类
            DiaoShi dsBean = scoreBean.getMusic_mode();
            // The tuning icon shows only for a music mode with an id. typeid "1" shows the tag and
            // "2" hides it; any other value leaves the tag as it was.
            if(dsBean!=null && CommonUtils.isNotEmpty(dsBean.getId())){
                if ("1".equals(dsBean.getTypeid())) {
                    this.cyDsTag.setVisibility(View.VISIBLE);
                } else if ("2".equals(dsBean.getTypeid())) {
                    this.cyDsTag.setVisibility(View.GONE);
                }
                this.dsTitle.setText(dsBean.getTitle());
                if (CommonUtils.isNotEmpty(dsBean.getDescription())) {
                    this.dsDescrButton.setVisibility(View.VISIBLE);
                } else {
                    this.dsDescrButton.setVisibility(View.GONE);
                }
                scoreTopbar.getTunerIcon().setVisibility(View.VISIBLE);
            }else{
                scoreTopbar.getTunerIcon().setVisibility(View.GONE);
            }
            // A positive zhengquid enables try-listen. prepareAsync returns at once and onPrepared
            // later enables playback. The source can only be set on a reset player, and any
            // exception here shows a toast and leaves the player unprepared.
            if (CommonUtils.toInt(scoreBean.getZhengquid()) > 0) {
                scoreTopbar.showTryListenBtn(true);
                try {
                    mediaPlayer.setDataSource( MusicPlayHelper.getPlayUrl( activity,scoreBean.getZhengquid()));
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    CommonUtils.showToast(this, "加载试听失败");
                }
            } else {
                scoreTopbar.showTryListenBtn(false);
            }
        }

        scoreTopbar.setTitle(scoreBean.getTitle());
        // For an unpaid score, tempo and time signature go to the top bar as "0" instead of the
        // real values.
        scoreTopbar.setBean(activity, needBuy?"0":scoreBean.getSpeed(),needBuy?"0":scoreBean.getTime_signature(),new ShareHelper.ShareInfo2(scoreBean.getUrl(),scoreBean.getThumb(),scoreBean.getTitle(),scoreBean.getContent()));
        if(downloadData == null){
            // In network mode comments can be posted only once the score is owned.
            commentLayout.checkCanSay(!needBuy);
            if(needBuy){
                lockScoreView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // Purchase details are shown only when the column has a goods id; title and type
                // stay null when the goods object is missing.
                if(CommonUtils.isNotEmpty(scoreBean.getZhuanlan().getGoodsid())){
                    ProductBean pd = scoreBean.getZhuanlan().getGoods();
                    String title = null;
                    String typeId = null;
                    if(pd!=null){
                        title = pd.getTitle();
                        typeId = pd.getTypeid();
                    }
                    lockScoreView.setLockInfo(title, scoreBean.getZhuanlan().getGoodsid(), typeId);
                }
            }else{
                lockScoreView.setVisibility(View.GONE);
                showPictures(getPictureUrls(scoreBean.getPicture()));
            }
        }else{
            commentLayout.checkCanSay(false);
            // Local page paths are stored as one comma-separated string and split in order; an
            // empty string shows no pages.
            String imgsLocal = downloadData.getLocalImages();
            if(CommonUtils.isNotEmpty(imgsLocal)){
                String[] urls = imgsLocal.split(",");
                ArrayList<String> localPaths = new ArrayList<>();
                if(urls!=null && urls.length > 0){
                    for(String url:urls){
                        localPaths.add(url);
                    }
                }
                showPictures(localPaths);
            }
        }

        actionView.setBean(activity, scoreBean);

        loadComments();
    }

    /**
     * Rebuilds the bean from the JSON saved with the download; a null JSON or a null parse result
     * shows nothing.
     */
    public void showDownloadedScore(DownloadStats.DownloadRecord downloadData){
        String dataJson = downloadData.getJson();
        if(dataJson!=null){
            ScoreBean scoreBean = new Gson().fromJson(dataJson, ScoreBean.class);
            if(scoreBean!=null){
               showScore(scoreBean,downloadData);
            }
        }
    }

    @Override
    public void onCountdown(int i) {
        this.scoreTopbar.showCountdown(i);
    }

    @Override
    public void onEmphasisChanged(boolean b, int i) {
    }

    @Override
    public void onPlayStart() {
        this.scoreTopbar.setPlay(true);
    }

    @Override
    public void onPlayStop() {
        this.scoreTopbar.setPlay(false);
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        // Only request code 10001 is handled, by passing the result to the action view.
        if(i == 10001){
            this.actionView.onPermissionsGranted();
        }
    }

    @Override
    public boolean dispatchTouchEvent(View view, MotionEvent motionEvent) {
        boolean isInPop = super.dispatchTouchEvent(view,motionEvent);
        commentLayout.isShouldHideInput(isInPop,view,motionEvent);
        return isInPop;
    }

    @Override
    public void onFinishing() {
        // Releases the metronome and player as soon as finishing begins, before onDestroy.
        super.onFinishing();
        releaseResources();
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        // A permanent denial shows a dialog naming the storage permission; otherwise a short tip
        // is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            PermissionHelper.showPermanentlyDeniedDialog(this,"存储权限");
        } else {
            PermissionHelper.showDeniedTip(this);
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes an open comment layout first and leaves the screen only when it is hidden.
        if(commentLayout.getVisibility() == View.VISIBLE){
            commentLayout.finish();
        }else{
            finish();
        }
    }

    /**
     * Delivered on the main thread; only flag 1 reloads the comment list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean commentEventBean) {
        if(commentEventBean.getFlag() == 1) {
            //刷新评论
            commentLayout.onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        activity = this;
        readArguments();
        initViews();
        registerReceivers();
        loadScore();
    }

    /**
     * Checked by the download broadcast so it doesn't touch views after onDestroy.
     */
    private boolean destroyed = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        destroyed = true;
        // Any exception from unregistering is ignored so teardown can finish.
        try {
            unregisterReceiver(this.actionReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!previewing){
            scoreTopbar.onDestory();
        }
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            playPauseButton.setSelected(false);
            playing = false;
            resumePlay = true;
            scoreTopbar.setTryListenState(false);
        }
    }

    public void onRefresh(){
        // Network mode only. It shows the loading overlay, resets the player so showScore can set
        // a new source, clears the play state and fetches the score detail for scoreId. A reply
        // counts only when error is "0" and the data has an id; a server message is shown when
        // present, and every other case falls back to the failure toast.
        if(!isLocal){
            loadingLayout.setVisibility(View.VISIBLE);
            String url = ApiUrls.appendCommonParams(activity, ApiUrls.scoreDetailUrl() + "&id=" + scoreId);
            tryListenLoading.setVisibility(View.VISIBLE);
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.reset();
            }
            playing = false;
            playPauseButton.setSelected(false);
            scoreTopbar.setTryListenState(false);
            LogUtils.log("url:"+url);
            httpGet(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    CommonUtils.showToast(activity, "获取曲谱内容失败~");
                    stopRefreshing();
                }

                @Override
                public void onResponse(String json) throws Exception {
                    stopRefreshing();
                    ScoreDataBean bean = new Gson().fromJson(json,ScoreDataBean.class);
                    if (bean!=null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0") ) {
                        ScoreBean scoreBean = bean.getData();
                        if(scoreBean !=null && CommonUtils.isNotEmpty(scoreBean.getId())){
                            showScore(scoreBean,null);
                        }else{
                            onFailure(new Exception());
                        }

                    } else {
                        if(bean!=null && CommonUtils.isNotEmpty(bean.getMsg())){
                            CommonUtils.showToast(activity, "获取曲谱内容失败:" + bean.getMsg());
                            loadingLayout.setVisibility(View.GONE);
                        }else{
                            onFailure(new Exception());
                        }
                    }
                }
            });
        }else{
            stopRefreshing();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
        EasyPermissions.onRequestPermissionsResult(i, strings, ints, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the previewer or any other screen ends the previewing state.
        previewing = false;
        // Restarts only audio that onPause paused, then restarts the progress polling.
        if(resumePlay){
            resumePlay = false;
            if(mediaPlayer!=null){
                mediaPlayer.start();
            }
            playPauseButton.setSelected(true);
            playing = true;
            scoreTopbar.setTryListenState(true);
            updateProgress();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        MetronomeService.MetronomeBinder binder = (MetronomeService.MetronomeBinder) iBinder;
        metronomeService = binder.getService();
        metronomeService.setListener(this);
        metronomeService.setShowNotification(false);
        serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        serviceBound = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MetronomeService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("isForeground",true);
            startForegroundService(intent);
        }else {
            intent.putExtra("isForeground",false);
            startService(intent);
        }
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }
    /**
     * Set from the comment loader's callback; the comment button stays inert until it is true.
     */
    private boolean commentEnabled = false;
    /**
     * Needs scoreBean, so it is only called at the end of showScore. The loader fills
     * commentLayout and reports whether comments are enabled and the total, which the action view
     * shows as text.
     */
    public void loadComments(){
        String catid = scoreBean.getCatid();
        String id = scoreBean.getId();
        CommentLoader.load(this,catid,id,commentLayout,new CommentLoader.Callback() {
            @Override
            public void onCommentEnabled(boolean b) {
                commentEnabled = b;
            }

            @Override
            public void onCommentTotal(long l) {
                actionView.setComments(String.valueOf(l));
            }
        });
    }
}
