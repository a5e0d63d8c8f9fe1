/*
 * Shows one video programme in a TCVideoView. start packs the programme and purchase details into
 * an intent, onCreate reads them back, builds the views and calls loadVideo, which either sets the
 * player up for an online programme id or plays a direct URL. Sensor rotation runs through an
 * OrientationEventListener that is gated by autoRotate, refreshed from the system rotation setting
 * by a ContentObserver, and by isRotateLocked, set from the controllers' lock button. Each
 * orientation change resizes playLayout, toggles the top bar and updates the player's request play
 * mode. A full wake lock and the paused state follow onPause and onResume, except while
 * commentPending marks the danmaku input screen as open.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.bean.gson.tv.list.CommentEventBean;
import com.elnovia.android.bean.gson.tv.program.FileBean;
import com.elnovia.android.core.goods.GoodsManager;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.module.tcplayer.controller.BaseVodController;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.live.LiveTopBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频节目内容页
 */
public class TvPreActivity extends ImmesionTransActivity {

    LiveTopBar topbar;
    View playLayout;
    TCVideoView player;
    PowerManager powerManager = null;
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so the screen stays on
     * only while the page is in front.
     */
    PowerManager.WakeLock wakeLock = null;

    // 传入的视频节信息
    private FileBean fileBean;
    private String title;
    private boolean isBought;
    /**
     * Used to query GoodsManager and, when it equals "0", to treat the programme as not needing
     * purchase.
     */
    private String goodsId;
    /**
     * Handed to the player through setGoodsId in loadVideo.
     */
    private String catId;
    /**
     * Also handed to the player as its comment id.
     */
    private String commentId;
    /**
     * OR-ed into the same not-needing-purchase flag that goodsId "0" sets.
     */
    private boolean isNotBuy;

    /**
     * Calls ActivityStack.finishActivity for this class before launching. The extra keys written
     * here must match the keys read back in onCreate, or the values arrive as null or false.
     */
    public static void start(Context context, String title, FileBean fileBean,boolean isBought,String goodsid,boolean isNotBuy,String catId,String commentId) {
        ActivityStack.finishActivity(TvPreActivity.class);
        Intent intent = new Intent(context, TvPreActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("fileBean", fileBean);
        intent.putExtra("isBought", isBought);
        intent.putExtra("goodsid", goodsid);
        intent.putExtra("catid", catId);
        intent.putExtra("commentid", commentId);
        intent.putExtra("isNotBuy", isNotBuy);
        context.startActivity(intent);
    }

    /**
     * Self reference set first in onCreate, so the anonymous listeners and readRotationSetting can
     * reach the activity.
     */
    TvPreActivity activity;

    /** 屏幕变检测 **/
    private ContentObserver settingsObserver;
    /** 传感器变检测-开关 **/
    private OrientationEventListener orientationListener;
    /**
     * Mirrors the controllers' lock button. While it is true, entering full screen leaves the
     * sensor listener off.
     */
    private boolean isRotateLocked = false;
    /**
     * Gates the sensor listener: when true, onOrientationChanged returns at once.
     */
    private boolean autoRotate = false;



    /* 读取屏幕自动旋转设置(横竖屏幕锁定设置) */
    private void readRotationSetting() {
        // Reads 0 when the setting is absent.
        int rotation = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // A value of 0 makes autoRotate true and 1 makes it false. Any other value leaves the
        // previous flag unchanged.
        switch (rotation) {
            case 0:
                autoRotate = true;
                //没有打开自动旋转 0
                break;
            case 1:
                autoRotate = false;
                // 打开自动旋转 1
                break;
            }
        }


    private void initViews() {
        topbar = (LiveTopBar)findViewById(R.id.topbar);
        topbar.titleLayout.setVisibility(View.GONE);
        topbar.setListener(new LiveTopBar.OnActionListener() {
            @Override
            public void onTvMirror() {
                // commentId is the programme's id; the preview plays its first file.
                TvMirrorDeviceActivity.start(activity, commentId, 0);
            }
            @Override
            public void onBack() {
                finish();
            }
        });

        playLayout = findViewById(R.id.playlayout);
        player = (TCVideoView)findViewById(R.id.superplayer);
        player.setVideoPlayCallback(playerCallback);

        // Starts in mode 5. The sensor listener sets the same mode whenever it turns the screen
        // back to portrait, and mode 6 for landscape.
        player.playerView.setRequestPlayMode(5);

        /** 视频旋转锁定状态回调 **/
        BaseVodController.RotateLockListener rotateLockListener = new BaseVodController.RotateLockListener() {
            @Override
            public void onRotateLockChanged(boolean isOn) {
                if (orientationListener != null) {
                    if(isOn == true){
                        // 是-使用锁屏状态,关闭传感监听
                        orientationListener.disable();
                        CommonUtils.showToast(mContext,"已锁屏");
                    }else{
                        // 否 -使用非锁屏状态，打开传感监听
                        int mPlayMode = player.playerView.getRequestPlayMode();
                        // Unlocking re-enables the sensor only in full screen and modes 5 and 6,
                        // the modes that may follow the device.
                        if(mPlayMode == PlayerEvents.PLAYMODE_FULLSCREEN || mPlayMode == 5 || mPlayMode == 6)
                            orientationListener.enable();
                    }
                    // The flag is recorded and both controllers are given the same lock state,
                    // whichever one raised the change.
                    isRotateLocked = isOn;
                    player.playerView.landscapeController.setRotateLockOn(isOn);
                    player.playerView.smallController.setRotateLockOn(isOn);
                }
            }
        };
        // One listener is shared by the landscape and small controllers, so a lock toggled in
        // either mode applies to both.
        player.playerView.landscapeController.setRotateLockListener(rotateLockListener);
        player.playerView.smallController.setRotateLockListener(rotateLockListener);

        /** 传感器变检测对象 **/
        orientationListener = new OrientationEventListener(mContext) {
            // Last band the sensor reading fell into. It keeps its value while the reading lies
            // between bands.
            int targetRotation = 0;     // 目标屏幕要应旋转的角度
            // Rotation already acted on. Starting at 0 means a first upright reading changes
            // nothing.
            int appliedRotation = 0;    // 已应用屏幕纠正角度

            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor only drives the layout while the system setting reads 1, since 0 sets
                // autoRotate true.
                if (autoRotate) return;
                // 0-360度，分为竖（上、下）横（左、右）四个方向状态，每个方向感应范围为20度
                if(orientation > 350 || orientation < 10){
                    // 手机上方朝上时
                    targetRotation = 0;
                }else if(orientation > 80 && orientation < 100){
                    // 手机左侧朝上时
                    targetRotation = 90 ;
                }else if(orientation > 170 && orientation < 190){
                    // 手机底部朝上时
                    targetRotation = 180;
                }else if(orientation > 260 && orientation < 280){
                    // 手机右侧朝上时
                    targetRotation = 270 ;
                }
                // Acts only when the band changes, so small jitter inside one band does not
                // re-request the orientation.
                if (appliedRotation != targetRotation) {
                    appliedRotation = targetRotation;
                    int currentOrientation = getRequestedOrientation();
                    // 0 and 180 map to portrait and reverse portrait with mode 5. 90 maps to
                    // reverse landscape and 270 to landscape, both with mode 6. Each request is
                    // skipped when the activity already asks for that orientation.
                    if (appliedRotation == 0 && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        player.playerView.setRequestPlayMode(5);
                        setPortraitLayout();
                    }else if(appliedRotation == 180 && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        player.playerView.setRequestPlayMode(5);
                        setPortraitLayout();
                    }else if(appliedRotation == 90 && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        player.playerView.setRequestPlayMode(6);
                        setLandscapeLayout();
                    }else if(appliedRotation == 270 && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        player.playerView.setRequestPlayMode(6);
                        setLandscapeLayout();
                    }
                }
            }
        };
        // Listening starts at once. The lock button and onScreenOrientationLand later turn it off
        // and on.
        orientationListener.enable();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("tvonCreate");
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activity = this;
        setContentView(R.layout.activity_tv_pre);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard backlight on while it is held.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // The keys here must match those written in start.
        fileBean = (FileBean)getIntent().getSerializableExtra("fileBean");
        title = getIntent().getStringExtra("title");
        isBought = getIntent().getBooleanExtra("isBought", false);
        goodsId = getIntent().getStringExtra("goodsid");
        catId = getIntent().getStringExtra("catid");
        commentId = getIntent().getStringExtra("commentid");
        isNotBuy = getIntent().getBooleanExtra("isNotBuy", false);

        /** 获取当前设备是否开启了屏幕旋转设置(横竖屏姿态锁定) **/
        readRotationSetting();
        // The Handler is created on the main thread in onCreate, so onChange re-reads the setting
        // there.
        settingsObserver = new ContentObserver( new Handler() ) {
            @Override
            public void onChange(boolean selfChange) {
               readRotationSetting();
            }
        };
        // Registered with notifyForDescendants set to true. It is unregistered first thing after
        // super.onDestroy.
        activity.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, settingsObserver );

        // initViews must run before loadVideo, because loadVideo writes to topbar and player.
        initViews();
        loadVideo();

        pageName = "视频节目内容页";
        // 屏幕亮度跟随系统
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(layoutParams);

        registerReceivers();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the observer, sensor and receiver set up in onCreate. Any exception from
        // unregistering the receiver is ignored.
        getContentResolver().unregisterContentObserver(settingsObserver);
        if (orientationListener != null)
            orientationListener.disable();
        if (player != null)
            player.stopPlayback();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }


    /**
     * Set only by pausePlayer and cleared by resumePlayer, so the page resumes only a video that
     * it paused itself.
     */
    boolean wasPlayingBeforePause = false;
    @Override
    protected void onPause() {
        super.onPause();
        // While the danmaku input is open, the video keeps its state and the wake lock stays held.
        if (!commentPending) {
            wakeLock.release();
            pausePlayer();
        }
    }
    private void pausePlayer() {
        // A video already paused by the user does not set the flag, so it stays paused after a
        // resume.
        if (player.isPlaying()) {
            player.pausePlay();
            wasPlayingBeforePause = true;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a finished input screen clears commentPending
        // first and this branch then runs.
        if (!commentPending) {
            resumePlayer();
            // 避免重复获取导致唤醒锁无法释放
            if (!wakeLock.isHeld())
                wakeLock.acquire();
        }
    }
    private void resumePlayer() {
        if (wasPlayingBeforePause) {
            player.resumePlay();
            wasPlayingBeforePause = false;
        }
    }

    /** 加载与初始化新视频 **/
    private void loadVideo() {

        topbar.titleView.setText(title);
        player.setTitle(title);
        player.setVisibility(View.VISIBLE);
        player.pausePlay();
        if (player == null || fileBean == null) return;

        // Online programme id. When it is empty, the file's URL is played instead.
        String vedioId = fileBean.getId();//网络视频节目Id
        boolean isBuyTrue = false;
        if (CommonUtils.isNotEmpty(goodsId) && goodsId.equals("0")) {
            isBuyTrue = true;
        }
        // Example: with goodsId "0", isBuyTrue becomes true even if isNotBuy is false. With
        // goodsId "12" and isNotBuy false, it stays false.
        isBuyTrue = (isNotBuy||isBuyTrue);
        // The online branch configures the player by id and returns, so the URL branch below runs
        // only when there is no id.
        if (CommonUtils.isNotEmpty(vedioId)) {
            player.setViewType(0);
            player.setPurchaseState(isBought, isBuyTrue, GoodsManager.query(activity, goodsId));
            player.setVedioId(vedioId);//网络视频节目Id
            player.setTitle(title);
            player.setGoodsId(catId);
            player.setCommentId(commentId);
            // Both controllers are put into preview mode for this page.
            player.playerView.landscapeController.initPreview();
            player.playerView.smallController.setPreFullScreenMode(true);
            return;
        }

        // 否则，播放的是本地视频或是其它URL!
        if (CommonUtils.isNotEmpty(fileBean.getUrl())) {
            // An empty URL ends in a toast and nothing is played.
            player.setVedioUrl(fileBean.getUrl());
        }else{
            CommonUtils.showToast(activity, "视频源地址获取失败：请联系客服！");
        }
    }


    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        // Two kinds of action are handled: network changes and the clarity purchase dialog opening
        // or closing.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("UPDATE_NETLIMIT");
        filter.addAction("CHANGE_TO_PLAY");
        filter.addAction("ClarityAskBuyDialog_OPEN");
        filter.addAction("ClarityAskBuyDialog_CLOSE");
        registerReceiver(receiver, filter);
    }
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Falls through, so a connectivity change is handled like UPDATE_NETLIMIT.
                case ConnectivityManager.CONNECTIVITY_ACTION://网络改变

                case "UPDATE_NETLIMIT":
                    player.checkNetwork();
                    break;
                case "ClarityAskBuyDialog_OPEN":
                    // The dialog pause goes through pausePlayer, so CLOSE resumes only a video
                    // that OPEN actually paused.
                    pausePlayer();
                    break;
                case "ClarityAskBuyDialog_CLOSE":
                    resumePlayer();
                    break;
                case "CHANGE_TO_PLAY":
                    // Pauses without recording wasPlayingBeforePause, so a later resume does not
                    // restart it.
                    player.pausePlay();
                    break;
            }
        }
    };


    private PlayerEvents.PlayerCallback playerCallback = new PlayerEvents.PlayerCallback() {

        // Returns to the portrait layout only when the requested orientation is exactly LANDSCAPE.
        // In any other orientation, reverse landscape included, it finishes the activity.
        @Override
        public void onBack() {
            // 处理播放的返回键
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                setPortraitLayout();
            else
                finish();
        }

        @Override
        public void onPlayFinish() {
            // 播放完毕
            CommonUtils.showToast(activity, "播放结束");
        }

        @Override
        public void onScreenOrientationLand(boolean isFull) {

            // The mode is read before the layout changes and decides whether sensor listening
            // stays on.
            int mPlayMode = player.playerView.getRequestPlayMode();
            // 满屏与窗口模状态处理
            if (isFull) {
                setLandscapeLayout();
            } else {
                setPortraitLayout();
            }

            // 更换动态旋转方向
            if (mPlayMode == PlayerEvents.PLAYMODE_FULLSCREEN) {
                // In full screen the sensor is re-enabled unless the lock is on.
                if(isRotateLocked != true){
                    orientationListener.enable();
                }
            }
            // Modes other than full screen, 5 and 6 always stop sensor listening. Those three
            // modes leave it as it is.
            if (mPlayMode == PlayerEvents.PLAYMODE_FULLSCREEN || mPlayMode == 5 || mPlayMode == 6) {
                // 可随传感器旋转的模式
            }else{
                // 其它模式关闭传感监听
                orientationListener.disable();
            }
        }

        @Override
        public void onUpdatePlayState(boolean isstart) {
            if( isstart ){
                // When the app's music is playing, starting the video pauses it through
                // MusicService.
                if( MyApp.isPlaying ){
                    MusicService.pauseMusic( activity );
                }
            }
        }

    };


    /**
     * The longer screen side becomes the width whatever the current orientation. A 1080 by 2340
     * screen gives a 2340 by 1080 playLayout.
     */
    private void setLandscapeLayout() {
        topbar.setBackgroundResource(R.color.black_unt_60);
        topbar.setVisibility(View.GONE);
        int[] outsize = ScreenUtils.getScreenSize(activity);
        int sheight = outsize[1] > outsize[0] ? outsize[1] : outsize[0];
        int swidth = outsize[0] < outsize[1] ? outsize[0] : outsize[1];
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(sheight, swidth);
        param.setMargins(0, 0, 0, 0);
        playLayout.setLayoutParams(param);
    }
    /**
     * The shorter side becomes the width. A 2340 by 1080 reading gives a 1080 by 2340 playLayout.
     */
    private void setPortraitLayout() {
        topbar.setBackgroundResource(R.color.translate);
        topbar.setVisibility(View.VISIBLE);
        int[] outsize = ScreenUtils.getScreenSize(activity);
        int width = outsize[0] < outsize[1] ? outsize[0] : outsize[1];
        int height = outsize[0] > outsize[1] ? outsize[0] : outsize[1];
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.setMargins(0, 0, 0, 0);
        playLayout.setLayoutParams(param);
    }

    /**
     * In either landscape orientation, Back asks the small controller for full-screen mode instead
     * of leaving. Otherwise it goes through playerCallback.onBack.
     */
    @Override
    public void onBackPressed() {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            player.playerView.smallController.modeListener.onRequestPlayMode(PlayerEvents.PLAYMODE_FULLSCREEN);

        else
            playerCallback.onBack();
    }

    /**
     * Draft danmaku text. It is kept when the input screen is closed and passed back in when the
     * screen reopens, so the draft is prefilled.
     */
    private String commentText = "";
    /**
     * True from opening the danmaku input until a result with request code 1 arrives. It makes
     * onPause and onResume skip the player and the wake lock.
     */
    private boolean commentPending = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the result code check, so a cancelled input also restores normal pause
        // and resume handling.
        if (requestCode == 1) commentPending = false;

        if(resultCode != Activity.RESULT_OK){
            return;
        }

        switch (requestCode){
            case 1:
                commentPending = false;
                boolean isSengBtnClicked = data.getBooleanExtra("isSend",false);
                commentText = data.getStringExtra("text");
                // The returned text is first handed to sendDanmaku as it stands, whether it is
                // sent or not.
                player.sendDanmaku(commentText);
                // With send pressed and text present, the text goes out as a comment, then the
                // draft and the danmaku are cleared. Empty text only shows a toast. With close
                // pressed, an empty comment is sent with false.
                if(isSengBtnClicked == true){
                    // 发布评论按钮被点击
                    if(!commentText.equals("")){
                        player.sendComment(commentText,true);
                        commentText = "";
                        player.sendDanmaku("");
                    }else{
                        CommonUtils.showToast(this,"请输入内容~");
                    }
                }else{
                    // 关闭键被点击
                    player.sendComment("",false);
                }
                break;
        }
    }

    /**
     * EventBus delivers on the main thread. Only flag 2 is handled and any other flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean event) {
        int flag = event.getFlag() ;
        switch (flag){
            case 2:
                // 视频播放器-发布弹幕
                commentPending = true;
                // commentPending is set before launching, because this activity's onPause runs as
                // the input screen opens.
                KeyboardVerticalActivity.startForResult(this, commentText, "发一条友善的弹幕吧~", false, 25);
                break;
        }
    }

}
