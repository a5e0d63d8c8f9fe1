/*
 * Wraps one TXVodPlayer and keeps two control bars in step with it: each state change goes through
 * setPlayState or the end event, and both bars are updated every time, whichever one is showing.
 * SDK events arrive in the private vodListener, which moves the seek bars, seeks to the remembered
 * position, saves progress and calls the screen's PlayerCallback, then hands the event to every
 * listener registered with setPlayListener. Mode changes from the bars, the OrientationHelper or
 * the host all end in requestPlayMode, which swaps the bars' visibility. The file id must be set
 * before play, so the start-position lookup and the saves use that file.
 */
package com.elnovia.android.component.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnovia.android.bean.gson.tv.list.CommentEventBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.module.tcplayer.controller.BaseVodController;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.module.tcplayer.view.TCVodQualityView;
import com.elnovia.android.ui.expand.ExpandView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The app's video player view: a vod player drawing into a video view, a portrait (window) and a
 * landscape (full screen) control bar, the replay buttons of a live recording and a danmaku line.
 * Play modes: 1 window, 2 full screen, 3 floating; the screens also request 5 (portrait) and 6
 * (landscape) from the orientation sensor. Play states: 0 idle, 1 playing, 2 paused, 3 ended.
 * While history recording is on (PlayHistoryManager), the position in each file is kept; a file
 * starts where it was left.
 */
public class PlayerEvents extends FrameLayout {

    /**
     * Values of playMode and requestPlayMode; requestPlayMode also stores other numbers as they
     * are, but only these three change playMode.
     */
    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;
    public static final int PLAYMODE_FLOAT = 3;

    /**
     * Values of playState, which only setPlayState and the end event write.
     */
    public static final int PLAYSTATE_IDLE = 0;
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_PAUSE = 2;
    public static final int PLAYSTATE_END = 3;

    // vod events of the player SDK
    private static final int EVT_PLAY_BEGIN = 2004;
    private static final int EVT_PLAY_PROGRESS = 2005;
    private static final int EVT_PLAY_END = 2006;
    private static final int EVT_VOD_PREPARED = 2013;

    private final TXCloudVideoView videoView;
    private final TXVodPlayer vodPlayer;
    /**
     * Extra SDK listeners keyed by view type. onPlayEvent and onNetStatus walk them in ascending
     * key order, which SparseArray keeps, after the view's own handling.
     */
    private final SparseArray<ITXVodPlayListener> playListeners = new SparseArray<>();

    /**
     * What the bars currently show; changed only by requestPlayMode.
     */
    private int playMode = PLAYMODE_WINDOW;
    /**
     * Last mode asked for, including 5 and 6 from the sensor; it is kept even when it changes
     * nothing on screen.
     */
    private int requestPlayMode = PLAYMODE_WINDOW;
    private int playState = PLAYSTATE_IDLE;
    private int videoPosition;
    /**
     * Set by play and cleared by the first prepared or begin event, so the saved position is
     * sought once per file even though both events arrive.
     */
    private boolean resumePending;
    /**
     * Last position in seconds that triggered a save. It is -1 after play, so positions 0 to 4
     * share its five-second bucket (-1 / 5 is 0 in Java) and the first save comes at 5 s.
     */
    private int lastSavedSecond = -1;

    private String title, fileId, videoId, goodsId, commentId;
    private boolean bought = true, free = true;
    private PurchaseListener purchaseListener;
    private PlayerCallback playerCallback;
    private VideoQualityCallback qualityCallback;
    private TCVodQualityView qualityView;

    /**
     * smallController and fullScreenController name the same objects as portraitController and
     * landscapeController, so a change through either name affects the same bar.
     */
    public final VodController portraitController;
    public final VodController smallController;
    public final VodController landscapeController;
    public final VodController fullScreenController;
    public final ControlView controlView;
    public final ReplayBinding binding;
    public final PlayerController controller;

    private final TextView danmakuView;

    public PlayerEvents(Context context, String cacheDir) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new TXCloudVideoView(context);
        // Added first, so the bars, replay buttons and danmaku line added after it are drawn above
        // the video.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setPlayerView(videoView);
        // Every SDK event passes through vodListener before any listener from setPlayListener sees
        // it.
        vodPlayer.setVodListener(vodListener);

        ModeSwitch modeSwitch = new ModeSwitch();
        portraitController = new VodController(context, false, modeSwitch);
        smallController = portraitController;
        landscapeController = new VodController(context, true, modeSwitch);
        fullScreenController = landscapeController;
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(portraitController, bottom);
        addView(landscapeController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The window bar shows first, matching the initial PLAYMODE_WINDOW; requestPlayMode swaps
        // the two.
        landscapeController.setVisibility(GONE);
        // Exposes the window bar's play button only; the full-screen bar's button is not reachable
        // through controlView.
        controlView = new ControlView(portraitController.playButton);

        binding = new ReplayBinding(context);
        addView(binding.bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        controller = new PlayerController();

        danmakuView = new TextView(context);
        danmakuView.setTextColor(Color.WHITE);
        danmakuView.setShadowLayer(2, 1, 1, Color.BLACK);
        danmakuView.setVisibility(GONE);
        // Added last, so the line sits above everything else; it stays hidden until sendDanmaku.
        addView(danmakuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    // ---- playback ------------------------------------------------------------------------------

    public void play(VodPlayInfo info) {
        // A null info or an empty url gets a toast and leaves the current playback running.
        if (info == null || !CommonUtils.isNotEmpty(info.url)) {
            CommonUtils.showToast(getContext(), "视频地址为空");
            return;
        }
        // The previous file stops without its position being saved here, so callers that want it
        // kept call resetPlayer or release first.
        vodPlayer.stopPlay(true);
        lastSavedSecond = -1;
        resumePending = true;
        vodPlayer.startPlay(info.url);
        // The state becomes playing at once, before the SDK reports the start, so the bars show
        // pause and the callback hears true immediately.
        setPlayState(PLAYSTATE_PLAYING);
    }

    public void pause() {
        // Only a playing file can pause; in any other state the call does nothing, so a repeated
        // call changes nothing.
        if (playState == PLAYSTATE_PLAYING) {
            vodPlayer.pause();
            // The position is saved on each pause, not only on the five-second ticks.
            savePosition();
            setPlayState(PLAYSTATE_PAUSE);
        }
    }

    public void resume() {
        // Works only from paused; an ended file goes through replay and an idle one through play.
        if (playState == PLAYSTATE_PAUSE) {
            vodPlayer.resume();
            setPlayState(PLAYSTATE_PLAYING);
        }
    }

    /**
     * Plays the file again from its start after it ended.
     */
    private void replay() {
        if (playState == PLAYSTATE_END) {
            // Rewinds to 0 s and resumes the same loaded file rather than loading it again.
            vodPlayer.seek(0f);
            vodPlayer.resume();
            setPlayState(PLAYSTATE_PLAYING);
        }
    }

    public void resetPlayer() {
        // Saves before the state turns idle, because savePosition skips the idle state; the
        // reverse order would lose the position.
        savePosition();
        vodPlayer.stopPlay(true);
        setPlayState(PLAYSTATE_IDLE);
        // Both bars are cleared to 0/0, so no stale time remains after the stop.
        portraitController.showProgress(0, 0);
        landscapeController.showProgress(0, 0);
    }

    /**
     * Keeps where the file was left; the player itself stays for resetPlayer.
     */
    public void release() {
        savePosition();
    }

    public boolean isPlaying() {
        return vodPlayer.isPlaying();
    }

    public TXVodPlayer getVodPlayer() {
        return vodPlayer;
    }

    public VodController getVodController() {
        // Floating mode uses the window bar too; only full screen returns the landscape one.
        return playMode == PLAYMODE_FULLSCREEN ? landscapeController : portraitController;
    }

    public int getPlayState() {
        return playState;
    }

    private void setPlayState(int state) {
        playState = state;
        // Both bars follow the state whether shown or not, so a mode switch never reveals a stale
        // icon.
        portraitController.showPlaying(state == PLAYSTATE_PLAYING);
        landscapeController.showPlaying(state == PLAYSTATE_PLAYING);
        // The host hears only playing and paused. Idle and ended are not reported here; the end
        // arrives through onPlayFinish instead.
        if (playerCallback != null && (state == PLAYSTATE_PLAYING || state == PLAYSTATE_PAUSE)) {
            playerCallback.onUpdatePlayState(state == PLAYSTATE_PLAYING);
        }
    }

    private void savePosition() {
        // Writes nothing while recording is off, before a file id is set, or while idle. Position
        // and duration are cut to whole seconds.
        if (PlayHistoryManager.isRecordEnabled() && fileId != null && playState != PLAYSTATE_IDLE) {
            PlayHistoryManager.savePosition(getContext(), fileId, (int) vodPlayer.getCurrentPlaybackTime(),
                    (int) vodPlayer.getDuration());
        }
    }

    private final ITXVodPlayListener vodListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
            switch (event) {
                case EVT_VOD_PREPARED:
                case EVT_PLAY_BEGIN:
                    // A file starts where it was left (the server's history or the saved position).
                    if (resumePending) {
                        resumePending = false;
                        // A missing file id counts as no saved progress.
                        int left = fileId == null ? 0 : PlayHistoryManager.getProgress(getContext(), fileId);
                        // Seeks only when the saved point is more than 3 s before the end, or when
                        // the length is not known yet. With a 120 s file, a saved 100 seeks to 100
                        // s, while 118 is not below 117, so the file starts from 0.
                        if (left > 0 && (player.getDuration() <= 0 || left < player.getDuration() - 3)) {
                            player.seek((float) left);
                        }
                    }
                    break;
                case EVT_PLAY_PROGRESS: {
                    // Whole-second positions drive both bars and the save rhythm.
                    int position = (int) player.getCurrentPlaybackTime();
                    int duration = (int) player.getDuration();
                    portraitController.showProgress(position, duration);
                    landscapeController.showProgress(position, duration);
                    // The position is written every five seconds while recording is on.
                    if (position / 5 != lastSavedSecond / 5) {
                        // Saves when the position moves into another five-second bucket: 4 to 5 or
                        // 9 to 10 saves, 6 to 9 does not, and a backward seek from 12 to 3 also
                        // saves because 0 differs from 2.
                        lastSavedSecond = position;
                        savePosition();
                    }
                    break;
                }
                case EVT_PLAY_END:
                    // Saved while the state is still playing, so the idle check does not skip it.
                    savePosition();
                    // Set directly rather than through setPlayState, so onUpdatePlayState is not
                    // called; the host learns of the end through onPlayFinish, and the play button
                    // then replays.
                    playState = PLAYSTATE_END;
                    portraitController.showPlaying(false);
                    landscapeController.showPlaying(false);
                    if (playerCallback != null) {
                        playerCallback.onPlayFinish();
                    }
                    break;
                default:
                    // Negative event codes show a toast, and the event still reaches the
                    // registered listeners below.
                    if (event < 0) {
                        CommonUtils.showToast(getContext(), "视频播放失败");
                    }
                    break;
            }
            // Runs for every event after the view's own handling, so listeners see the already
            // updated state.
            for (int i = 0; i < playListeners.size(); i++) {
                playListeners.valueAt(i).onPlayEvent(player, event, param);
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {
            // Network status is only forwarded; the view itself does not use it.
            for (int i = 0; i < playListeners.size(); i++) {
                playListeners.valueAt(i).onNetStatus(player, status);
            }
        }
    };

    /**
     * One listener per kind of video (the screens' view types); a new one replaces the old.
     */
    public void setPlayListener(int type, ITXVodPlayListener listener) {
        // put overwrites any listener of the same type; nothing here removes one.
        playListeners.put(type, listener);
    }

    // ---- play modes ----------------------------------------------------------------------------

    public int getPlayMode() {
        return playMode;
    }

    public int getRequestPlayMode() {
        return requestPlayMode;
    }

    public void setRequestPlayMode(int mode) {
        // Only records the value; unlike requestPlayMode, it changes no bar and calls no callback.
        requestPlayMode = mode;
    }

    /**
     * Switches between window and full screen (the host turns the screen on
     * onScreenOrientationLand) or marks the floating mode.
     */
    public void requestPlayMode(int mode) {
        requestPlayMode = mode;
        // Window and full screen swap which bar is visible and tell the host whether to turn the
        // screen. Floating only changes playMode, and any other value, such as 5 or 6, stays only
        // in requestPlayMode.
        if (mode == PLAYMODE_FULLSCREEN || mode == PLAYMODE_WINDOW) {
            boolean land = mode == PLAYMODE_FULLSCREEN;
            playMode = mode;
            portraitController.setVisibility(land ? GONE : VISIBLE);
            landscapeController.setVisibility(land ? VISIBLE : GONE);
            if (playerCallback != null) {
                playerCallback.onScreenOrientationLand(land);
            }
        } else if (mode == PLAYMODE_FLOAT) {
            playMode = mode;
        }
    }

    // ---- what the screens hand over -------------------------------------------------------------

    public void setVideoPlayCallback(PlayerCallback callback) {
        playerCallback = callback;
    }

    public void setVideoQualityCallback(VideoQualityCallback callback) {
        qualityCallback = callback;
    }

    public void setVodQualityView(TCVodQualityView view) {
        qualityView = view;
    }

    public void setTitle(String title) {
        this.title = title;
        // Both bars get the title, though the window bar shows it only after
        // setPreFullScreenMode(true).
        landscapeController.titleView.setText(title);
        portraitController.titleView.setText(title);
    }

    public void setFileId(String fileId) {
        // Read when the start position is looked up and at every save. Set it before play and,
        // when changing files, only after the previous file's position was saved, or that position
        // is stored under the new id.
        this.fileId = fileId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * The position of the file in its programme's file list.
     */
    public void setVideoPosition(int position) {
        videoPosition = position;
    }

    public void setPurchaseState(boolean bought, boolean free, PurchaseListener listener) {
        this.bought = bought;
        this.free = free;
        purchaseListener = listener;
    }

    /** The bars carry no share button and no more-menu, so there is nothing to switch off. */
    public void setShareEnabled(boolean enabled) {
    }

    public void setMoreMenuEnabled(boolean enabled) {
    }

    public void setSettingVisible(boolean visible) {
        // Only the full-screen bar's lock view is affected.
        landscapeController.lockView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows a line of text across the top of the video for a few seconds.
     */
    public void sendDanmaku(String content) {
        if (!CommonUtils.isNotEmpty(content)) {
            return;
        }
        danmakuView.setText(content);
        danmakuView.setVisibility(VISIBLE);
        // Removing the pending hide first lets a new line restart the four-second window, instead
        // of being hidden by the previous line's timer.
        danmakuView.removeCallbacks(hideDanmaku);
        danmakuView.postDelayed(hideDanmaku, 4000);
    }

    public void sendComment(String content, boolean allowPing) {
        // allowPing has no effect; the content only goes to the danmaku line.
        sendDanmaku(content);
    }

    private final Runnable hideDanmaku = new Runnable() {
        @Override
        public void run() {
            danmakuView.setVisibility(GONE);
        }
    };

    // ---- parts -----------------------------------------------------------------------------------

    /**
     * Asks for a play mode from the control bars.
     */
    public class ModeSwitch {
        /**
         * Both entries do the same thing; the bars hold this one object under two field names.
         */
        public void onSwitchPlayMode(int mode) {
            requestPlayMode(mode);
        }

        public void onRequestPlayMode(int mode) {
            requestPlayMode(mode);
        }
    }

    /**
     * A control bar: play/pause, position, seek bar, and full screen (window bar) or back and
     * rotation lock (full-screen bar).
     */
    public class VodController extends LinearLayout {
        /**
         * controllerCallback and modeListener are the same ModeSwitch, shared by both bars.
         */
        public final ModeSwitch controllerCallback;
        public final ModeSwitch modeListener;
        /** How long the bar stays after a touch, ms; -1 = it never hides (these bars stay shown). */
        public int autoHideDelay = -1;
        final ImageView playButton;
        final TextView timeView;
        final TextView titleView;
        final ImageView lockView;
        final ImageView backView;
        final TextView danmakuButton;
        final SeekBar seekBar;
        private boolean rotateLockOn;
        private BaseVodController.RotateLockListener rotateLockListener;

        /**
         * landscape picks which buttons are visible: back, title, lock and danmaku for the
         * full-screen bar, and the full-screen button for the window bar. Everything else is the
         * same in both.
         */
        VodController(Context context, final boolean landscape, ModeSwitch modeSwitch) {
            super(context);
            controllerCallback = modeSwitch;
            modeListener = modeSwitch;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0x66000000);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);

            ImageView back = new ImageView(context);
            backView = back;
            back.setImageResource(android.R.drawable.ic_menu_revert);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In full screen, back returns to the window; in the other modes it is passed
                    // to the host's onBack.
                    if (playMode == PLAYMODE_FULLSCREEN) {
                        requestPlayMode(PLAYMODE_WINDOW);
                    } else if (playerCallback != null) {
                        playerCallback.onBack();
                    }
                }
            });
            back.setVisibility(landscape ? VISIBLE : GONE);
            addView(back);

            playButton = new ImageView(context);
            playButton.setImageResource(android.R.drawable.ic_media_play);
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles by the shared playState; when idle the click does nothing, since
                    // only play starts a file.
                    if (playState == PLAYSTATE_PLAYING) {
                        PlayerEvents.this.pause();
                    } else if (playState == PLAYSTATE_PAUSE) {
                        resume();
                    } else if (playState == PLAYSTATE_END) {
                        PlayerEvents.this.replay();
                    }
                }
            });
            addView(playButton);

            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            titleView.setVisibility(landscape ? VISIBLE : GONE);
            addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            seekBar = new SeekBar(context);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    // Seeks once when the finger lifts, not while dragging. Progress is in
                    // seconds, because showProgress sets the maximum to the length in seconds.
                    vodPlayer.seek((float) bar.getProgress());
                }
            });
            // Width 0 with weight 1 lets the seek bar take whatever width the other children
            // leave.
            addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            timeView = new TextView(context);
            timeView.setTextColor(Color.WHITE);
            timeView.setTextSize(11);
            addView(timeView);

            lockView = new ImageView(context);
            lockView.setImageResource(android.R.drawable.ic_lock_lock);
            lockView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the opposite of the current state but does not flip it; the icon
                    // changes only when setRotateLockOn is called back.
                    if (rotateLockListener != null) {
                        rotateLockListener.onRotateLockChanged(!rotateLockOn);
                    }
                }
            });
            lockView.setVisibility(landscape ? VISIBLE : GONE);
            addView(lockView);

            // Danmaku (弹幕): asks the page for the text input, when the video takes comments.
            danmakuButton = new TextView(context);
            danmakuButton.setText("弹幕");
            danmakuButton.setTextColor(Color.WHITE);
            danmakuButton.setPadding(pad, 0, pad, 0);
            danmakuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a comment id the click does nothing; with one, a CommentEventBean is
                    // posted on the default EventBus for the page to handle.
                    if (CommonUtils.isNotEmpty(commentId)) {
                        EventBus.getDefault().post(new CommentEventBean(2));
                    }
                }
            });
            danmakuButton.setVisibility(landscape ? VISIBLE : GONE);
            addView(danmakuButton);

            ImageView fullScreen = new ImageView(context);
            fullScreen.setImageResource(android.R.drawable.ic_menu_crop);
            fullScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the window bar shows this button, so the click always goes from window
                    // to full screen.
                    requestPlayMode(PLAYMODE_FULLSCREEN);
                }
            });
            fullScreen.setVisibility(landscape ? GONE : VISIBLE);
            addView(fullScreen);
        }

        public void setRotateLockOn(boolean on) {
            rotateLockOn = on;
            // A dimmed icon means the lock is off; the next lock click reads this state again.
            lockView.setAlpha(on ? 1f : 0.5f);
        }

        public void setRotateLockListener(BaseVodController.RotateLockListener listener) {
            rotateLockListener = listener;
        }

        public void pause() {
            PlayerEvents.this.pause();
        }

        /**
         * The bar of a video that fills its page (a post's video): it has the back button and the
         * title like the full-screen bar.
         */
        public void setPreFullScreenMode(boolean on) {
            // Passing false hides back and title even on the full-screen bar.
            backView.setVisibility(on ? VISIBLE : GONE);
            titleView.setVisibility(on ? VISIBLE : GONE);
        }

        /** The full-screen bar of a preview: back, title, danmaku and rotation lock. */
        public void initPreview() {
            // Also shows the danmaku button and the lock, which the window bar hides at first, so
            // the window bar can be made to look like the full-screen one.
            setPreFullScreenMode(true);
            danmakuButton.setVisibility(VISIBLE);
            lockView.setVisibility(VISIBLE);
        }

        public void replay() {
            PlayerEvents.this.replay();
        }

        void showPlaying(boolean playing) {
            // Shows pause while playing and play otherwise, including when idle or ended.
            playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }

        /**
         * Position and length in seconds.
         */
        void showProgress(int position, int duration) {
            // A negative length becomes 0, so the seek bar gets a valid maximum.
            seekBar.setMax(Math.max(duration, 0));
            seekBar.setProgress(position);
            // formatTime takes milliseconds, hence the factor 1000: 75 s of 300 s is passed as
            // 75000 and 300000.
            timeView.setText(CommonUtils.formatTime(position * 1000) + "/" + CommonUtils.formatTime(duration * 1000));
        }
    }

    /**
     * The play button of the window bar.
     */
    public static class ControlView {
        public final View playButton;

        ControlView(View playButton) {
            this.playButton = playButton;
        }
    }

    /**
     * Buttons of a live recording's replay (product, courseware, share, close) and the product
     * panel. A button shows once the replay view gives it a click listener.
     */
    public static class ReplayBinding {
        public final LinearLayout bar;
        public final TextView productButton;
        public final TextView coursewareButton;
        public final TextView shareButton;
        public final TextView closeButton;
        public final ExpandView expandView;

        ReplayBinding(Context context) {
            bar = new LinearLayout(context);
            // Buttons gather at the end of the top strip, with the product panel first and hidden.
            bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            expandView = new ExpandView(context, null);
            expandView.setVisibility(GONE);
            bar.addView(expandView);
            productButton = button(context, "商品");
            coursewareButton = button(context, "课件");
            shareButton = button(context, "分享");
            closeButton = button(context, "关闭");
        }

        private TextView button(Context context, String text) {
            // BarButton ties visibility to the click listener, so all four buttons start hidden
            // and appear only when given one.
            TextView button = new BarButton(context);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setVisibility(GONE);
            bar.addView(button);
            return button;
        }
    }

    private static class BarButton extends TextView {
        BarButton(Context context) {
            super(context);
        }

        @Override
        public void setOnClickListener(OnClickListener listener) {
            super.setOnClickListener(listener);
            // Passing null hides the button again.
            setVisibility(listener != null ? VISIBLE : GONE);
        }
    }

    /**
     * Holds the helper that turns the screen for a play mode.
     */
    public class PlayerController {
        /**
         * One helper per view, created together with the controller.
         */
        public final OrientationHelper helper = new OrientationHelper();
    }

    /**
     * setOrientation(PLAYMODE_WINDOW) window (portrait), (PLAYMODE_FULLSCREEN) full screen
     * (landscape).
     */
    public class OrientationHelper {
        public void setOrientation(int playMode) {
            // Turns the screen only when the view was created with an activity context; the mode
            // switch below happens either way.
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(playMode == PLAYMODE_FULLSCREEN
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Every value other than full screen, including floating, 5 or 6, falls back to the
            // window mode.
            requestPlayMode(playMode == PLAYMODE_FULLSCREEN ? PLAYMODE_FULLSCREEN : PLAYMODE_WINDOW);
        }
    }

    /**
     * Called from this view: onScreenOrientationLand from requestPlayMode for window and full
     * screen, onBack from the back button outside full screen, onPlayFinish on the end event, and
     * onUpdatePlayState for playing and paused.
     */
    public interface PlayerCallback {
        void onScreenOrientationLand(boolean landscape);

        void onBack();

        void onPlayFinish();

        void onUpdatePlayState(boolean isPlay);
    }

    public interface VideoQualityCallback {
        void onQualityListUpdate(ArrayList<TCVideoQulity> qualities);

        void onQualityUpdate(TCVideoQulity quality);
    }
}
