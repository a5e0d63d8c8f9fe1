/*
 * Shows and controls a video being cast to a TV. onCreate reads the video id, start position and
 * continue flag from the intent, then builds a TvMirrorPresenter around the binding and a
 * PlayerHandler before starting playback. Cast status reaches the page as Messages to that
 * handler, with a state code in arg1. The handler updates the play button, status text and seek
 * bar, and the flags isPlaying and showRefresh, which refresh() reads to choose between pausing or
 * resuming and casting again. Play history is switched off while the page lives and switched back
 * on in onDestroy, where the handler is released from MirrorCast.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.tv.list.CommentEventBean;
import com.elnovia.android.databinding.ActivityTvMirrorBinding;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.module.tcplayer.view.TCPointSeekBar;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.module.tv.MirrorCast;
import com.elnovia.android.module.tv.TvMirrorPresenter;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.self.dialog.tv.VideoDefinitionDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view: the presenter reports the current video through onVideoInfo and a
 * newly picked one through onVideoSelected.
 */
public class TvMirrorActivity extends ImmesionTransActivity implements TvMirrorPresenter.TvMirrorView {
    /**
     * 页面视图绑定
     */
    private ActivityTvMirrorBinding binding;

    /**
     * 正在播放
     */
    private boolean isPlaying;
    /**
     * 刷新
     */
    private boolean showRefresh = true;

    /**
     * Presenter
     */
    private TvMirrorPresenter presenter;

    /**
     * 视频ID
     */
    private String videoId;

    private String fileId;

    private String goodsId;

    private boolean isBought;
    /**
     * Video Position
     */
    private int videoPosition;

    /**
     * Is Continue Play
     */
    private boolean continuePlay;

    /**
     * 清晰度列表
     */
    private ArrayList<TCVideoQulity> qualityList;

    /**
     * Self reference used from the inner handler and callbacks, and passed to the presenter and
     * PlayHistoryManager as the Context.
     */
    private TvMirrorActivity activity;

    /**
     * 空的进度条触点监听
     */
    private TCPointSeekBar.OnSeekBarTouchListener emptySeekListener = new TCPointSeekBar.OnSeekBarTouchListener() {
        @Override
        public void onPointTouch(View view, int pos) {

        }
    };

    /**
     * 进度条改变监听
     */
    private TCPointSeekBar.OnSeekBarChangeListener seekBarListener = new TCPointSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
            // Shows the time while the bar moves; progress is multiplied by 1000 before
            // formatting, the same scaling case 11 applies, so a progress of 90 is formatted as
            // 90000.
            binding.currentTimeText.setText(CommonUtils.formatTime(progress * 1000));
        }

        @Override
        public void onStartTrackingTouch(TCPointSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(TCPointSeekBar seekBar) {

        }
    };

    /**
     * Player Handler
     */
    private PlayerHandler playerHandler;

    /**
     * 展示投屏失败
     */
    private void showCastFailed() {
        // Setting showRefresh to true makes the next press of the play button cast the video again
        // instead of toggling pause.
        isPlaying = false;
        showRefresh = true;
        binding.playStateImage.setImageResource(R.drawable.icon_tv_refresh);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_warning_r);
        binding.castErrorText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        binding.castErrorText.setText("投屏失败");
        binding.castStatusText.setVisibility(View.GONE);
        binding.castErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * UI Handler
     */
    class PlayerHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each message first hides the error layout and shows the status text, so any later
            // state clears a shown failure; arg1 codes outside the cases below do only this.
            binding.castErrorLayout.setVisibility(View.GONE);
            binding.castStatusText.setVisibility(View.VISIBLE);
            switch (msg.arg1) {
                case 1://=已连接,投屏中
                    binding.castStatusText.setText("投屏中...");
                    break;
                case 2://=播放中
                    binding.castStatusText.setText("正在播放");
                    binding.playStateImage.setImageResource(R.drawable.icon_tv_pause);
                    binding.castErrorText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    isPlaying = true;
                    showRefresh = false;
                    break;
                case 3://=已暂停
                    binding.playStateImage.setImageResource(R.drawable.icon_tv_play);
                    isPlaying = false;
                    break;
                case 4://=已结束
                    binding.playStateImage.setImageResource(R.drawable.icon_tv_refresh);
                    isPlaying = false;
                    showRefresh = true;
                    // Stores position 0 and duration 0 for the finished file.
                    if (fileId != null) {
                        PlayHistoryManager.savePosition(activity, fileId, 0, 0);
                    }
                    break;
                case 9://=播放失败
                    onPlayerError(msg.arg2, msg.what);
                    break;
                case 11://=监听进度
                    // The progress message carries a map with "Duration" and "Position" keys; the
                    // same numbers set the bar's max and progress and, times 1000, the two time
                    // labels.
                    HashMap<String, Long> param = (HashMap<String, Long>) msg.obj;
                    long duration = param.get("Duration");
                    long position = param.get("Position");
                    LogUtils.i("乐播云投屏进度监听", "播放进度：" + position + "," +"总进度：" + duration + "");
                    binding.seekBar.setMax((int) duration);
                    binding.seekBar.setProgress((int) position);
                    binding.currentTimeText.setText(CommonUtils.formatTime((int) position * 1000));
                    binding.durationText.setText(CommonUtils.formatTime((int) duration * 1000));
                    // 只要当前进度变了，就将状态改为“正在播放”
                    if(lastPosition != position) {
                        binding.castStatusText.setText("正在播放");
                        binding.playStateImage.setImageResource(R.drawable.icon_tv_pause);
                        isPlaying = true;
                        showRefresh = false;
                        if (fileId != null) {
                            // History is written only when the position has moved, so repeated
                            // reports of the same second cause no extra writes.
                            PlayHistoryManager.savePosition(activity, fileId, (int) position, (int) duration);
                        }
                    }
                    // For example, reports of 30 then 30 leave the state alone on the second,
                    // while 30 then 31 marks the page as playing; a pause shown by case 3
                    // therefore stays until the position moves.
                    lastPosition = position;
                    break;
            }
        }
    }

    /**
     * Last reported position; it starts at 0, so a first report of position 0 does not switch the
     * page to playing.
     */
    long lastPosition = 0l;

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static void start(Context context, String vid, int videoPosition, boolean isContinuePlay) {
        Intent intent = new Intent(context, TvMirrorActivity.class);
        intent.putExtra("VideoId", vid);
        intent.putExtra("VideoPosition", videoPosition);
        intent.putExtra("IsContinuePlay", isContinuePlay);
        context.startActivity(intent);
    }


    /**
     * Logs the error code from arg2 and switches the page to the failed state.
     */
    private void onPlayerError(int code, int arg) {
        LogUtils.e("乐播云错误事件回调","发生错误，错误代码：" + code);
        showCastFailed();
    }

    public void refresh() {
        // While a video is on the TV the button pauses or resumes it; after an end or a failure
        // it sends the video again.
        if (!showRefresh) {
            // Passes the current flag so the presenter can tell whether to pause or resume.
            presenter.togglePlay(isPlaying);
            return;
        }
        reloadVideo();
    }

    public void onPlayStart() {

    }

    public void onPlayStop() {

    }

    private void reloadVideo() {
        // One route for casting again, shared by the play button, a quality change, a newly
        // selected video and the device picker's result.
        presenter.recast();
    }

    public void onPlayEnd() {

    }

    @Override
    public void onVideoInfo(String videoId, String fileId, String goodsId, boolean isBought,  TCVideoQulity qulity, ArrayList<TCVideoQulity> qualityList) {
        // Keeps the ids for later casts and copies file and video id into ApiUrls' static fields;
        // the quality label is read from ApiUrls.currentQuality.
        this.videoId = videoId;
        this.fileId = fileId;
        this.goodsId = goodsId;
        this.isBought = isBought;
        this.qualityList = qualityList;
        binding.definitionText.setText(ApiUrls.currentQuality.title);
        ApiUrls.currentFileId = fileId;
        ApiUrls.currentVideoId = videoId;
    }

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        boolean outside = super.isTouchOutsideEditText(v, ev);
        // Forwards each touch and its outside result to the presenter; the result is returned
        // unchanged.
        presenter.handleTouch(outside, v , ev);
        return outside;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 plays the returned video from the start; code 210 is the device picker's
        // request code and casts again once a device is returned.
        if (requestCode == 200) {
            if (data != null) {
                String videoId = data.getStringExtra("VideoId");
                presenter.playVideo(videoId, 0);
            }
        } else if (requestCode == 210) {
            if (data != null) {
                reloadVideo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean bean) {
        // Delivered on the main thread by EventBus; only flag 1 reloads the comments.
        if (bean.getFlag() == 1) {
            presenter.refreshComment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tv_mirror);
        binding.setLifecycleOwner(this);
        activity = this;
        playerHandler = new PlayerHandler();
        videoId = getIntent().getStringExtra("VideoId");
        videoPosition = getIntent().getIntExtra("VideoPosition", 0);
        continuePlay = getIntent().getBooleanExtra("IsContinuePlay", false);

        // Stops play history being recorded elsewhere while the cast page is open; onDestroy turns
        // it back on.
        PlayHistoryManager.setEnabled(false);

        binding.seekBar.setOnSeekBarChangeListener(seekBarListener);

        presenter = new TvMirrorPresenter(activity, binding);
        presenter.attachView(this);
        // The handler is attached before initPlayer and playVideo run.
        presenter.setPlayerHandler(playerHandler);

        presenter.initPlayer();
        presenter.playVideo(videoId, videoPosition);

        // Closes the page held in TvActivity.instance, if there is one.
        BaseActivity tvActivity = TvActivity.instance;
        if(tvActivity != null) {
            tvActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        PlayHistoryManager.setEnabled(true);
        // Detaches the handler from MirrorCast, then drops queued messages so none reaches the
        // binding after the page is gone.
        MirrorCast.release(playerHandler);
        playerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Volume keys are consumed before super sees them, so they do not change the phone's
            // volume on this page.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onVideoSelected(String videoId, String fileId, String goodsId, boolean isBought,  TCVideoQulity qulity, ArrayList<TCVideoQulity> qualityList) {
        this.videoId = videoId;
        this.fileId = fileId;
        this.goodsId = goodsId;
        this.isBought = isBought;
        // Unlike onVideoInfo, takes the quality from the argument and casts the new video straight
        // away.
        ApiUrls.currentQuality = qulity;
        this.qualityList = qualityList;
        reloadVideo();
    }

    /**
     * 展示清晰度对话框
     */
    public void showDefinitionDialog() {
        //选择清晰度
        VideoDefinitionDialog definitionDialog =
                new VideoDefinitionDialog(ApiUrls.currentQuality, qualityList, this);
        definitionDialog.setCallBack(new VideoDefinitionDialog.OnVideoDefinitionChangeCallBack() {
            @Override
            public void definitionChange(TCVideoQulity qulity) {
                // A null choice is ignored; signed-in users switch and recast, while guests
                // picking HD or FHD are sent to login and other choices by guests change nothing.
                if (qulity != null) {
                    if (UserManager.getUserInfo(context) != null) {
                        ApiUrls.currentQuality = qulity;
                        binding.definitionText.setText(qulity.title);
                        reloadVideo();
                    } else {
                        if (qulity.name.equals("HD") || qulity.name.equals("FHD")) {
                            LoginActivityV1.start((BaseActivity) context);
                        }
                    }

                }
            }
        });
        definitionDialog.show();
    }

}
