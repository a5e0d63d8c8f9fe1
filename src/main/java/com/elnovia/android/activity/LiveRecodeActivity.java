/*
 * Plays back a recorded live class as two time-aligned video tracks, a camera feed and a
 * whiteboard feed, under one shared seek bar. onCreate reads the record id and sends two requests.
 * The segment-list response joins every task's segments into one timeline, splits them by type
 * into camera and board lists, gives them to two RecordPlayer instances and starts playback. The
 * class-detail response either sets up the bars and picks the main screen, or opens the product
 * page and closes. A main-thread Handler runs a sync loop, which keeps the two players aligned and
 * stores the slower position in currentProgress, and a 500 ms loop that copies that progress into
 * the bottom bar; pausePlayback and resumePlayback stop or restart both loops and keep isPlaying
 * in step.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.NormalActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.bean.gson.live.LiveClassBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.recode.RecodeBean;
import com.elnovia.android.bean.gson.live.recode.RecodeTaskBean;
import com.elnovia.android.bean.gson.live.recode.RecodeVideoBean;
import com.elnovia.android.module.live.RecordPlayer;
import com.elnovia.android.module.tcplayer.view.TCPointSeekBar;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.live.LiveCView;
import com.elnovia.android.ui.live.LiveChangeScreenView;
import com.elnovia.android.ui.live.LiveTopBar;
import com.elnovia.android.ui.live.RecordeBottomBar;
import com.elnovia.android.ui.self.dialog.WarningDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Listens for clicks on the swap button and on both video views, and for drags on the bottom bar's
 * seek bar.
 */
public class LiveRecodeActivity extends NormalActivity implements View.OnClickListener, TCPointSeekBar.OnSeekBarChangeListener {
    /**
     * Handler message that refreshes both time texts and the seek bar, then posts itself again
     * after 500 ms while no net-limit warning is active.
     */
    public static final int MSG_UPDATE_UI = 1;
    /**
     * Handler message that runs syncPlayers and posts itself again after 1 ms until pausePlayback,
     * a drag start or onDestroy removes it.
     */
    private static final int MSG_SYNC =2;
    LiveRecodeActivity context;
    RecordeBottomBar bottomBar;
    LiveTopBar topBar;
    String recordId;
    LiveChangeScreenView changeScreenView;
    TCVideoView cameraView, boardView;
    RecordPlayer cameraPlayer, boardPlayer;

    boolean isPlaying; //记录player是否在播放
    /**
     * Both values are in the unit that setTimeText divides by 1000, i.e. milliseconds;
     * totalDuration is the sum of total_time over tasks that have videos.
     */
    long currentProgress, totalDuration; //当前进度,基于此progress来同步两路视频的播放
    boolean hasCameraVideo; //是否有摄像头视频
    boolean hasBoardVideo; //是否有白板视频
    ArrayList<RecodeVideoBean> cameraVideos = new ArrayList<>(); //摄像头视频列表
    ArrayList<RecodeVideoBean> boardVideos = new ArrayList<>(); //白板视频列表
    /**
     * Set by each player's onPlayFinish callback; checkBothFinished acts only once both are true,
     * and seekTo or a restart from 0 or the end clears them.
     */
    boolean cameraFinished, boardFinished; //是否播完
    /**
     * True while the camera view sits in the large left container; onClick uses it so that only a
     * tap on the main video toggles the bars.
     */
    boolean isCameraMain = true;
    /**
     * True while either player reports a net limit; it keeps playback from starting after the list
     * loads or in onResume, and makes the UI tick pause instead of repeating.
     */
    private boolean isLimitWarning;
    /**
     * The one player-owned warning dialog kept on screen; the other view's dialog is dismissed
     * while this one shows.
     */
    private WarningDialog warningDialog;
    /**
     * Set by syncPlayers when it pauses the track that is ahead.
     */
    boolean cameraAutoPaused, boardAutoPaused;
    LiveCView liveCView;
    RelativeLayout leftContainer,rightContainer,sideContainer;
    /**
     * True from the start of a seek-bar drag until its end; syncPlayers does nothing while it is
     * set.
     */
    private boolean isSeeking;
    /**
     * Swaps the two video views between the left and right containers by replacing the first
     * TCVideoView child of each at the same index, so other children keep their order; the main
     * container gets the black background and the side one white. If either container has no
     * TCVideoView it logs both indexes and changes nothing in the layout.
     */
    private void switchScreen(boolean isCameraMain) {
        this.isCameraMain = isCameraMain;
        int aIndex = -1,bIndex = -1;
        for(int i=0;i<leftContainer.getChildCount();i++){
            if(leftContainer.getChildAt(i) instanceof TCVideoView){
                aIndex = i;
                break;
            }
        }
        for(int i=0;i<rightContainer.getChildCount();i++){
            if(rightContainer.getChildAt(i) instanceof TCVideoView){
                bIndex = i;
                break;
            }
        }
        if(aIndex==-1||bIndex==-1){
            LogUtils.log("view index获取异常!aIndex:"+aIndex+"bIndex:"+bIndex);
            return;
        }
        // Both views are removed before either is added because Android throws when a view that
        // still has a parent is added to another container.
        leftContainer.removeViewAt(aIndex);
        rightContainer.removeViewAt(bIndex);
        leftContainer.addView(isCameraMain?cameraView:boardView,aIndex);
        rightContainer.addView(isCameraMain?boardView:cameraView,bIndex);
        leftContainer.setBackgroundResource(isCameraMain?R.color.top_black:R.color.white);
        rightContainer.setBackgroundResource(isCameraMain?R.color.white:R.color.top_black);
    }

    /**
     * Reads the same "id" extra that start() puts on the intent.
     */
    private void readRecordId() {
        Intent intent = getIntent();
        recordId = intent.getStringExtra("id");
    }

    /**
     * Looks up the bars, containers and video views, sizes the containers and builds both players;
     * adjustLayout must run after the three containers are found.
     */
    private void initViews() {
        topBar = (LiveTopBar) findViewById(R.id.topbar);
        topBar.setListener(new LiveTopBar.OnActionListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onTvMirror() {
                startActivity(new Intent(context, LiveRecodeMirrorDeviceActivity.class).putExtra("RecordId", recordId));
            }
        });
        bottomBar = (RecordeBottomBar) findViewById(R.id.bottombar);
        changeScreenView = (LiveChangeScreenView) findViewById(R.id.changeScreenview);
        liveCView = findViewById(R.id.livecView);
        leftContainer = (RelativeLayout) findViewById(R.id.layoutA);
        rightContainer = (RelativeLayout) findViewById(R.id.layoutB);
        sideContainer = (RelativeLayout) findViewById(R.id.layoutC);
        adjustLayout();
        changeScreenView.setOnClickListener(this);
        cameraView = (TCVideoView) findViewById(R.id.camera_videoview);
        boardView = (TCVideoView) findViewById(R.id.board_videoview);
        cameraView.setOnClickListener(this);
        boardView.setOnClickListener(this);
        bottomBar.setOnSeekBarChangeListener(this);
        bottomBar.setOnPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // On a limit report: if a shared dialog is already showing, this view's own dialog is
        // dismissed when it is a different one, so only one stays visible; otherwise this view's
        // showing dialog becomes the shared one. Either way playback pauses.
        cameraPlayer = new RecordPlayer(context, "摄像头：", cameraView, new RecordPlayer.PlayerListener() {
            @Override
            public void onNetLimit(boolean isLimit) {
                LogUtils.log("cameraislimit:" + isLimit + "==netWarningDialog:" + warningDialog + "==isshowing:" + (warningDialog != null && warningDialog.isShowing()));
                if (isLimit) {
                    //此时另一个是否存在
                    if (warningDialog != null && warningDialog.isShowing()) {
                        if (cameraView.getWarningDialog() != null) {
                            if (cameraView.getWarningDialog().isShowing()) {
                                if (warningDialog != cameraView.getWarningDialog()) {
                                    cameraView.getWarningDialog().dismiss();
                                }
                            }
                        }
                    } else {
                        if (cameraView.getWarningDialog() != null) {
                            if (cameraView.getWarningDialog().isShowing()) {
                                warningDialog = cameraView.getWarningDialog();
                            }
                        }
                    }
                    isLimitWarning = true;
                    pausePlayback();
                } else {
                    // The clear report only resumes if a warning was active, so a clear without an
                    // earlier limit does nothing; the argument 1 is only logged.
                    if (isLimitWarning) {
                        isLimitWarning = false;
                        warningDialog = null;
                        resumePlayback(1);
                    }
                }

            }

            @Override
            public void onPlayFinish() {
                // Marks the camera track done; playback stops only once the board track has
                // finished too.
                cameraFinished = true;
                checkBothFinished();
            }
        });
        // Same dialog handling as the camera listener, with the board view's dialog and a logged
        // source of 2.
        boardPlayer = new RecordPlayer(context, "白板：", boardView, new RecordPlayer.PlayerListener() {
            @Override
            public void onNetLimit(boolean isLimit) {
                LogUtils.log("boardislimit:" + isLimit + "==netWarningDialog:" + warningDialog + "==isshowing:" + (warningDialog != null && warningDialog.isShowing()));
                if (isLimit) {
                    //此时另一个是否存在
                    if (warningDialog != null && warningDialog.isShowing()) {
                        if (boardView.getWarningDialog() != null) {
                            if (boardView.getWarningDialog().isShowing()) {
                                if (warningDialog != boardView.getWarningDialog()) {
                                    boardView.getWarningDialog().dismiss();
                                }
                            }
                        }
                    } else {
                        if (boardView.getWarningDialog() != null) {
                            if (boardView.getWarningDialog().isShowing()) {
                                warningDialog = boardView.getWarningDialog();
                            }
                        }
                    }
                    isLimitWarning = true;
                    pausePlayback();
                } else {
                    if (isLimitWarning) {
                        isLimitWarning = false;
                        warningDialog = null;
                        resumePlayback(2);
                    }

                }
            }

            @Override
            public void onPlayFinish() {
                boardFinished = true;
                checkBothFinished();
            }
        });
    }

    /**
     * Opens the player for the given record id, passed as the "id" extra.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, LiveRecodeActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so the listeners and requests below can use the activity as their context.
        context = this;
        // Background music is stopped so it does not play over the recording.
        if (MyApp.isPlaying) {
            MusicService.stopMusic(this);
        }
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes first; FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);        // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_liverecode);
        readRecordId();
        // Both requests are sent before initViews; their callbacks use the bars and players that
        // initViews assigns.
        loadRecordList();
        loadLiveInfo();
        initViews();
        registerNetworkReceiver();
        //屏幕亮度自动调节
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting instead of a fixed
        // value.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    /**
     * Fetches class details; the response is acted on only when it parses and its error field is
     * exactly "0". An isbuy of "1" fills the bars and chat view and chooses the main screen; any
     * other isbuy opens the product page for the class's goods id and closes this screen.
     */
    private void loadLiveInfo() {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getLiveDetailURL()) + "&id=" + recordId;
        LogUtils.log("url:"+url);
        getRequestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String s) throws Exception {
                LiveClassBean liveBean = new Gson().fromJson(s, LiveClassBean.class);
                if (liveBean == null) return;
                // The emptiness check comes first so that equals is never called on a missing
                // error value.
                if (!CommonUtils.isNotEmpty(liveBean.getError())) return;
                if (!liveBean.getError().equals("0")) return;
                LiveClassDataBean liveDetail = liveBean.getData();
                if (CommonUtils.isNotEmpty(liveDetail.getIsbuy()) && liveDetail.getIsbuy().equals("1")) {//已经购买
                    bottomBar.setData(liveDetail.getCourseware(),recordId,liveDetail.getTeacher(),liveDetail.getTitle(),liveDetail.getId(),liveDetail.getWelfare_title(),liveDetail.getGoods_recommend_count());
                    ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(liveDetail.getUrl(), liveDetail.getThumb(), liveDetail.getTitle(), liveDetail.getDescription());
                    topBar.setData(context, liveDetail,shareInfo);
                    // Whether the bars end up shown or hidden depends on the top bar's state at
                    // this moment; the bottom bar follows it.
                    toggleTopBar();
                    liveCView.setData("2", 0, recordId, liveDetail.getAdmin_uid(), liveDetail.getTeacher_uid(), liveDetail.getWelfare_title(), liveDetail.getGoods_recommend_count(), liveDetail.getStart_timestamp(),true);
                    // A home_screen of "1" puts the whiteboard in the main container and "0" the
                    // camera; any other value leaves the current layout.
                    if ("1".equals(liveDetail.getHome_screen())) {//白板
                        switchScreen(false);
                    } else if ("0".equals(liveDetail.getHome_screen())) {//摄像头
                        switchScreen(true);
                    }
                } else {//跳转商详
                    ProductActivityV1.start(context, liveDetail.getGoodsid());
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    /**
     * Fetches the recorded segments; an error other than "0" or an empty task list leaves the
     * players untouched.
     */
    private void loadRecordList() {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getRecodeListUrl()) + "&id=" + recordId;
        LogUtils.log("url:"+url);
        getRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String s) throws Exception {
                RecodeBean recodeList = new Gson().fromJson(s, RecodeBean.class);
                if (recodeList == null) return;
                if (!"0".equals(recodeList.getError())) return;
                ArrayList<RecodeTaskBean> data = recodeList.getData();
                if (data == null || data.size() == 0) {
                    return;
                }
                // Lists and total are reset so a repeated response does not add segments or
                // duration twice.
                cameraVideos.clear();
                boardVideos.clear();
                totalDuration = 0;
                //都按时间排序，
                ArrayList<RecodeTaskBean> tasks = new ArrayList<>(data);
                // Tasks are ordered by the natural order of start_time, with a null start time
                // placed first.
                Collections.sort(tasks, new Comparator<RecodeTaskBean>() {
                    @Override
                    public int compare(RecodeTaskBean o1, RecodeTaskBean o2) {
                        if (o1.getStart_time() == null) return -1;
                        if (o2.getStart_time() == null) return 1;
                        return o1.getStart_time().compareTo(o2.getStart_time());
                    }
                });
                ArrayList<RecodeVideoBean> list = new ArrayList<>();
                //将每一个task排序后拼起来
                long preTaskDuration = 0;
                for (RecodeTaskBean task : tasks) {
                    ArrayList<RecodeVideoBean> video_info = task.getVideo_info();
                    // A task without videos is skipped whole: its total_time counts neither in
                    // totalDuration nor in the offset.
                    if (video_info != null && video_info.size() > 0) {
                        totalDuration += CommonUtils.parseLong(task.getTotal_time());
                        //需要加上之前task的持续时长
                        for (RecodeVideoBean video:video_info){
                            // The shifted time is written back into the bean itself, so the
                            // players receive timeline positions, not per-task ones.
                            video.setVideo_play_time(String.valueOf(preTaskDuration+
                                    CommonUtils.parseLong(video.getVideo_play_time())));
                        }
                        ArrayList<RecodeVideoBean> _video = new ArrayList<>(video_info);
                        // Within a task, segments are ordered by numeric play time, with a null
                        // time placed first.
                        Collections.sort(_video, new Comparator<RecodeVideoBean>() {
                            @Override
                            public int compare(RecodeVideoBean o1, RecodeVideoBean o2) {
                                if (o1.getVideo_play_time() == null) return -1;
                                if (o2.getVideo_play_time() == null) return 1;
                                return (int) (CommonUtils.parseLong(o1.getVideo_play_time()) - CommonUtils.parseLong(o2.getVideo_play_time()));

                            }
                        });
                        list.addAll(_video);
                        preTaskDuration+=CommonUtils.parseLong(task.getTotal_time());
                    }
                }
                if (list.size() > 0) {
                    for (RecodeVideoBean video : list) {
                        // Type 0 goes to the camera track and type 2 to the whiteboard track; any
                        // other type is dropped.
                        switch (video.getVideo_type()) {
                            case 0:
                                cameraVideos.add(video);
                                break;
                            case 2:
                                boardVideos.add(video);
                                break;
                        }
                    }
                    // Progress 0 makes resumePlayback take the start path rather than resume.
                    currentProgress = 0;
                    hasCameraVideo = cameraVideos.size() > 0;
                    hasBoardVideo = boardVideos.size() > 0;
                    // A player is given videos only if its track has any; the has-flags decide
                    // which players resumePlayback and syncPlayers touch.
                    if (hasCameraVideo) {
                        cameraPlayer.setVideos(cameraVideos, totalDuration);
                    }
                    if (hasBoardVideo) {
                        boardPlayer.setVideos(boardVideos, totalDuration);
                    }
                    // While isPlaying is still false this starts playback, which resumePlayback
                    // logs as source 4.
                    if (!isLimitWarning) togglePlay();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Bound to the bottom bar's pause button: pauses if playing, otherwise resumes.
     */
    private void togglePlay() {
        LogUtils.log("c:" + cameraPlayer.isPlaying() + "b:" + boardPlayer.isPlaying());
        if (isPlaying) {//暂停
            pausePlayback();
        } else {//开启播放
            resumePlayback(4);
        }
    }

    /**
     * Stops both players and both handler loops and shows the play icon; calling it while already
     * paused repeats the same calls.
     */
    private void pausePlayback() {
        LogUtils.log("topause");
        cameraPlayer.pause();
        boardPlayer.pause();
        bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_play);
        handler.removeMessages(MSG_UPDATE_UI);
        handler.removeMessages(MSG_SYNC);
        isPlaying = false;
    }

    /**
     * Listens for connectivity changes plus the app's own "UPDATE_NETLIMIT" and "CHANGE_TO_PLAY"
     * actions; onDestroy unregisters it.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("UPDATE_NETLIMIT");
        intentFilter.addAction("CHANGE_TO_PLAY");
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * The src argument is only logged: 1 and 2 for a cleared limit on camera or board, 3 from
     * onResume, 4 from togglePlay. At progress 0 or exactly totalDuration the existing players are
     * started from scratch and the finished flags cleared; otherwise they are resumed. It then
     * shows the pause icon and restarts the UI tick after 500 ms and the sync loop after 1 ms.
     */
    private void resumePlayback(int src) {
        LogUtils.log("toStart");
        LogUtils.log("resumePlay():" + src);
        if (currentProgress == 0 || currentProgress == totalDuration) {
            cameraFinished = false;
            boardFinished = false;
        }

        if (hasCameraVideo && hasBoardVideo) {
            if (currentProgress == 0 || currentProgress == totalDuration) {
                cameraPlayer.start();
                boardPlayer.start();
            } else {
                cameraPlayer.resume();
                boardPlayer.resume();
            }
        } else if (hasCameraVideo) {
            if (currentProgress == 0 || currentProgress == totalDuration) {
                cameraPlayer.start();
            } else {
                cameraPlayer.resume();
            }
        } else if (hasBoardVideo) {
            if (currentProgress == 0 || currentProgress == totalDuration) {
                boardPlayer.start();
            } else {
                boardPlayer.resume();
            }
        }
        bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_pause);
        isPlaying = true;
        handler.sendEmptyMessageDelayed(MSG_UPDATE_UI, 500);
        handler.sendEmptyMessageDelayed(MSG_SYNC,1);
    }
    /**
     * The target is stored in currentProgress right away so the UI shows it before the players
     * report back; finished flags are cleared so the end can be detected again. Both players are
     * asked to seek, whether or not their track has videos.
     */
    private void seekTo(int progress){
        currentProgress = progress;
        cameraFinished = false;
        boardFinished = false;
        LogUtils.log("进度调整seek:"+progress);
        cameraPlayer.seekTo(progress);
        boardPlayer.seekTo(progress);
    }
    /**
     * Splits the screen into a main area three quarters wide and a right column. Example with
     * 1920x1080: left 1440x1080, right 480 by 1920*3/4/4 = 360, a 4:3 box, and the side container
     * 480 wide below it, filling the rest of the height.
     */
    private void adjustLayout() {
        int screenWidth = ScreenUtils.getScreenSize(context)[0];
        int screenHeight = ScreenUtils.getScreenSize(context)[1];
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                screenWidth *3/4, screenHeight);
        params1.addRule(RelativeLayout.LEFT_OF, R.id.layoutC);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                screenWidth *1/4, screenWidth*3/4/4);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                screenWidth *1/4, RelativeLayout.LayoutParams.MATCH_PARENT);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.addRule(RelativeLayout.BELOW, R.id.layoutB);
        leftContainer.setLayoutParams(params1);
        rightContainer.setLayoutParams(params2);
        sideContainer.setLayoutParams(params3);
    }

    /**
     * Flips the top bar and makes the bottom bar match the top bar's new visibility.
     */
    private void toggleTopBar() {
        boolean isShow = topBar.showOrHideTopbar();
        bottomBar.showOrHideTopbar(isShow);

    }

    /**
     * Only a tap on whichever video is in the main container toggles the bars; taps on the small
     * view do nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeScreenview:
                switchScreen(!isCameraMain);
                break;
            case R.id.camera_videoview:
                if (isCameraMain) {
                    toggleTopBar();
                }
                break;
            case R.id.board_videoview:
                if (!isCameraMain) {
                    toggleTopBar();
                }
                break;
        }
    }

    /**
     * Runs every 1 ms while playing. When both tracks exist and neither is buffering, it compares
     * their positions: a gap under 500 keeps both running and takes the smaller as progress; a
     * larger gap pauses the one ahead until the other catches up. Example: camera 12000, board
     * 10000 gives a gap of 2000, so camera pauses and progress becomes 10000.
     */
    private void syncPlayers() {
        //需要同步的时候开始同步
        if (!isPlaying || isSeeking){
            return;
        }
        if (hasCameraVideo && hasBoardVideo) {
            if (!boardPlayer.isBuffering() && !cameraPlayer.isBuffering()) {
                long cp = cameraPlayer.getCurrentPosition();
                long bp = boardPlayer.getCurrentPosition();
                //相差小于500ms时以较慢的一路为当前进度
                if (Math.abs(cp - bp) < 500) {
                    currentProgress = Math.min(cp, bp);
                    // The track behind, or the board when both are level, is restarted if it had
                    // stopped, so a track paused earlier for leading runs again once the gap
                    // closes.
                    if (cp > bp) {
                        if (!boardPlayer.isPlaying()) {
                            boardPlayer.resume();
                        }
                    } else {
                        if (!cameraPlayer.isPlaying()) {
                            cameraPlayer.resume();
                        }
                    }
                } else {
                    //相差较大时暂停领先的一路，等待另一路追上
                    if (cp > bp) {
                        if (cameraPlayer.isPlaying()) {
                            LogUtils.log("ConPausePlayer");
                            cameraPlayer.pause();
                            cameraAutoPaused = true;
                        }
                        currentProgress = bp;
                        if (!boardPlayer.isPlaying()) {
                            boardPlayer.resume();
                        }

                    } else {
                        if (boardPlayer.isPlaying()) {
                            LogUtils.log("BonPausePlayer");
                            boardPlayer.pause();
                            boardAutoPaused = true;
                        }
                        currentProgress = cp;
                        if (!cameraPlayer.isPlaying()) {
                            cameraPlayer.resume();
                        }
                    }
                }
            } else {
                // If exactly one track is buffering, the other is paused so it does not run ahead;
                // when both are buffering neither is touched.
                if (boardPlayer.isBuffering()) {
                    if (!cameraPlayer.isBuffering()) {
                        cameraPlayer.pause();
                    }
                } else {
                    if (cameraPlayer.isBuffering()) {
                        boardPlayer.pause();
                    }
                }
            }
        } else {
            // With a single track its own position is the progress; if both flags were set this
            // branch is not reached.
            if (hasBoardVideo) {
                currentProgress = boardPlayer.getCurrentPosition();
            }
            if (hasCameraVideo) {
                currentProgress = cameraPlayer.getCurrentPosition();
            }
        }
    }

    /**
     * Runs when either player reports its end; once both have, progress is pinned to totalDuration
     * so the next play goes through the start path in resumePlayback.
     */
    public void checkBothFinished() {
        if (cameraFinished && boardFinished) {
            currentProgress = totalDuration;
            setTimeText(bottomBar.getCTimeView(), (int) currentProgress);
            pausePlayback();
        }
    }

    /**
     * Built without an explicit Looper while the activity is created on the main thread, so both
     * loops run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    setTimeText(bottomBar.getCTimeView(), (int) currentProgress);
                    setTimeText(bottomBar.getTTimeView(), (int) totalDuration);
                    bottomBar.setMax((int) totalDuration);
                    bottomBar.setProgress((int) currentProgress);
                    LogUtils.log("当前进度：" + currentProgress);
                    // A net-limit warning ends this loop: the shared dialog is shown again if
                    // hidden, and the tick is not re-posted until resumePlayback runs.
                    if (isLimitWarning) {
                        if (warningDialog != null && !warningDialog.isShowing()) {
                            warningDialog.show();
                        }
                        pausePlayback();
                        handler.removeMessages(MSG_UPDATE_UI);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_UI, 500);
                    }
                    break;
                case MSG_SYNC:
                    syncPlayers();
                    // Re-posted on every tick; syncPlayers itself returns at once while paused or
                    // seeking.
                    handler.sendEmptyMessageDelayed(MSG_SYNC,1);
                    break;
            }

        }
    };

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when there is at least one hour. Example: 3725000
     * gives 3725 s, so 01:02:05; 125000 gives 02:05.
     */
    public String formatTime(int time) {

        int seconds = time / 1000;
        int h, m, s;
        h = seconds / 3600;
        m = seconds % 3600 / 60;
        s = seconds % 60;


        String str;

        if (h != 0) {

            str = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            str = String.format("%02d:%02d", m, s);
        }
        return str;

    }

    /**
     * Same formatting as formatTime, written straight into the given TextView; fractions of a
     * second are dropped.
     */
    public void setTimeText(TextView timeText, int time) {

        int seconds = time / 1000;
        int h, m, s;

        h = seconds / 3600;

        m = seconds % 3600 / 60;

        s = seconds % 60;

        String str = null;
        if (h != 0) {

            str = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            str = String.format("%02d:%02d", m, s);
        }

        timeText.setText(str);

    }

    @Override
    public void onStopPlayers() {
        // Pauses both tracks when the base activity asks its players to stop.
        super.onStopPlayers();
        pausePlayback();
    }

    /**
     * Set in onPause when playback was running, and consumed by the next onResume.
     */
    boolean resumeNeeded = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("onDestroy()===============");
        try {
            // Wrapped because unregisterReceiver throws if the receiver is not registered; the
            // error is ignored.
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
        if (cameraView != null) {
            cameraView.destroy();
        }
        if (boardView != null) {
            boardView.destroy();
        }
        // Pending messages are removed so neither loop runs against destroyed views.
        handler.removeMessages(MSG_UPDATE_UI);
        handler.removeMessages(MSG_SYNC);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("onPause()");
        // Marks whether onResume should restart playback, i.e. only if it was playing before this lifecycle pause.
        resumeNeeded = isPlaying;
        pausePlayback();
        LogUtils.log("liveactivity.onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("onResume()");
        // The fullscreen flag is applied again each time the screen comes back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);        // 隐藏状态栏

        if (resumeNeeded) {
            // An active net-limit warning keeps playback paused, but resumeNeeded is still
            // cleared, so it will not auto-resume later.
            if (!isLimitWarning) resumePlayback(3);
            resumeNeeded = false;
        }
        LogUtils.log("Liveactivity.onResume()");
    }

    @Override
    public void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
        // The current-time text follows every progress change, whether or not it came from the
        // user.
        setTimeText(bottomBar.getCTimeView(), progress);
    }

    @Override
    public void onStopTrackingTouch(TCPointSeekBar seekBar) {
        LogUtils.log("onStopTrackingTouch");
        // Ending a drag always sets the playing state and pause icon, even if playback was paused
        // before, then seeks both players and restarts both loops at once.
        isSeeking = false;
        isPlaying = true;
        bottomBar.getIv_pauseView().setImageResource(R.drawable.icon_live_pause);
        seekTo(seekBar.getProgress());
        handler.sendEmptyMessage(MSG_UPDATE_UI);
        handler.sendEmptyMessage(MSG_SYNC);

    }

    @Override
    public void onStartTrackingTouch(TCPointSeekBar seekBar) {
        LogUtils.log("onStartTrackingTouch");
        // Both loops stop so that the UI tick does not move the thumb back under the user's
        // finger.
        handler.removeMessages(MSG_UPDATE_UI);
        handler.removeMessages(MSG_SYNC);
        isSeeking = true;

    }

    /**
     * Connectivity changes and "UPDATE_NETLIMIT" make both players check the network again;
     * "CHANGE_TO_PLAY" pauses playback; any other action is ignored.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent phoneIntent) {
            String action = phoneIntent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case "UPDATE_NETLIMIT":
                    cameraPlayer.onNetChanged();
                    boardPlayer.onNetChanged();
                    break;
                case "CHANGE_TO_PLAY":
                    pausePlayback();
                    break;
                default:
                    break;
            }

        }

    };
}
