/*
 * Inflates the replay control bar and hands its time views, pause button and seek bar to the
 * player code through getters and setters, so the player drives progress. setData decides the
 * courseware and product buttons and stores the ids their taps use. The quality button shows only
 * after hasVedio and setVideoQualityList allow it. setVodQualityView and setSpeedViews wire the
 * quality and speed panels to the camera player and, for speed, the whiteboard player, which are
 * passed in by the owner.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.RecommendProductListActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.module.tcplayer.view.TCPointSeekBar;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.module.tcplayer.view.TCVodQualityView;
import com.elnovia.android.module.tcplayer.view.TCVodSpeedView;
import com.elnovia.android.ui.self.dialog.LiveIntroDialog;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;

/**
 * Control bar of a class replay: play / pause, the position and length, the seek bar, the video
 * quality and play speed of the recordings, the courseware and the recommended products.
 */
public class RecordeBottomBar extends FrameLayout {
    private final ImageView pauseView;
    private final TextView currentTimeView;
    private final TextView totalTimeView;
    private final TCPointSeekBar seekBar;
    private final TextView qualityButton;
    private final TextView speedButton;
    private final TextView coursewareButton;
    private final TextView productButton;
    private String liveId;
    private String welfareTitle;
    /**
     * Starts true, so a replay counts as having video until hasVedio says otherwise.
     */
    private boolean hasVideo = true;
    /**
     * Read when a speed is chosen, not when setSpeedViews runs, so it may be set before or after
     * that call.
     */
    private boolean hasWhiteBoard = false;

    public RecordeBottomBar(Context context) {
        this(context, null);
    }

    public RecordeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.view_recorde_bottombar, this, false);
        addView(root);
        pauseView = root.findViewById(R.id.recorde_pause);
        currentTimeView = root.findViewById(R.id.recorde_current_time);
        totalTimeView = root.findViewById(R.id.recorde_total_time);
        seekBar = root.findViewById(R.id.recorde_seekbar);
        qualityButton = root.findViewById(R.id.recorde_quality);
        speedButton = root.findViewById(R.id.recorde_speed);
        coursewareButton = root.findViewById(R.id.recorde_courseware);
        productButton = root.findViewById(R.id.recorde_product);
        // Hidden until setVideoQualityList finds at least two qualities for a replay with video.
        qualityButton.setVisibility(GONE);
        coursewareButton.setOnClickListener(v -> {
            if (CommonUtils.isNotEmpty(liveId)) {
                // Both buttons cast the context to BaseActivity, so the bar must be created with a
                // BaseActivity as its context.
                new LiveIntroDialog((BaseActivity) getContext()).show(liveId);
            }
        });
        productButton.setOnClickListener(v -> {
            if (!CommonUtils.needLogin()) {
                RecommendProductListActivity.start((BaseActivity) getContext(), liveId, 0, welfareTitle, "1");
            }
        });
    }

    public TextView getCTimeView() {
        return currentTimeView;
    }

    public TextView getTTimeView() {
        return totalTimeView;
    }

    public ImageView getIv_pauseView() {
        return pauseView;
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setOnSeekBarChangeListener(TCPointSeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setOnPauseClickListener(View.OnClickListener listener) {
        pauseView.setOnClickListener(listener);
    }

    public void setData(LiveClassDataBean data) {
        // The bean's id is passed both as recordId and as liveId.
        setData(data.getCourseware(), data.getId(), data.getTeacher(), data.getTitle(), data.getId(),
                data.getWelfare_title(), data.getGoods_recommend_count());
    }

    public void setData(String courseware, String recordId, PersonBean teacher, String title, String liveId,
                        String welfareTitle, int recommendCount) {
        // Kept for the courseware and product taps, which read it when they happen.
        this.liveId = liveId;
        this.welfareTitle = welfareTitle;
        coursewareButton.setVisibility(CommonUtils.isNotEmpty(courseware) ? VISIBLE : GONE);
        // Visibility and text are set independently. A count of 0 hides the button but still sets
        // "商品 0", 5 gives "商品 5", and 120 gives "商品 99+".
        productButton.setVisibility(recommendCount > 0 ? VISIBLE : GONE);
        productButton.setText(recommendCount > 99 ? "商品 99+" : "商品 " + recommendCount);
    }

    public void showOrHideTopbar(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /** Whether the replay has a camera video (its qualities are offered only then). */
    public void hasVedio(boolean hasVideo) {
        this.hasVideo = hasVideo;
        // Only hides the button: hasVedio(true) does not show it again, so call this before
        // setVideoQualityList.
        if (!hasVideo) {
            qualityButton.setVisibility(GONE);
        }
    }

    /** Whether the replay has a whiteboard recording, which then plays at the chosen speed too. */
    public void setHasWhiteBoard(boolean hasWhiteBoard) {
        this.hasWhiteBoard = hasWhiteBoard;
    }

    public void setVideoQualityList(ArrayList<TCVideoQulity> qualities) {
        // The button shows only for a replay with video and two or more qualities; null or a
        // single quality hides it.
        qualityButton.setVisibility(hasVideo && qualities != null && qualities.size() > 1 ? VISIBLE : GONE);
    }

    public void updateVideoQulity(TCVideoQulity quality) {
        if (quality != null) {
            qualityButton.setText(quality.title);
        }
    }

    /**
     * The quality button opens the quality panel; a chosen quality continues the camera video at
     * the same position in that quality.
     */
    public void setVodQualityView(final TCVodQualityView qualityView, final PlayerEvents cameraPlayer) {
        // Each tap toggles the panel between shown and hidden.
        qualityButton.setOnClickListener(v ->
                qualityView.setVisibility(qualityView.getVisibility() == VISIBLE ? GONE : VISIBLE));
        qualityView.setCallback(new TCVodQualityView.QualityListener() {
            @Override
            public void onUnbuyHD() {
                CommonUtils.showToast(getContext(), "购买课程后可观看高清视频");
            }

            @Override
            public void onQualitySelect(TCVideoQulity quality) {
                // The panel closes and the label changes even when the switch below is skipped for
                // a null player or url.
                qualityView.setVisibility(GONE);
                TXVodPlayer player = cameraPlayer.getVodPlayer();
                if (player != null && quality.url != null) {
                    // The new stream starts from the position the current one has reached, so
                    // changing quality continues the replay instead of restarting it.
                    player.setStartTime(player.getCurrentPlaybackTime());
                    player.startPlay(quality.url);
                }
                updateVideoQulity(quality);
            }
        });
    }

    /**
     * The speed button opens the speed panel; the chosen speed applies to the camera video and,
     * when there is one, to the whiteboard video.
     */
    public void setSpeedViews(final PlayerEvents boardPlayer, final PlayerEvents cameraPlayer, final TCVodSpeedView speedView) {
        speedButton.setOnClickListener(v ->
                speedView.setVisibility(speedView.getVisibility() == VISIBLE ? GONE : VISIBLE));
        speedView.setOnSpeedSelectListener(speed -> {
            // 1.0 shows "倍速", and any other speed shows the number with X, so 1.5 becomes "1.5X"
            // and 2.0 becomes "2.0X".
            speedButton.setText(speed == 1.0f ? "倍速" : speed + "X");
            // A player without a TXVodPlayer yet is skipped, so the label can change before any
            // rate is applied.
            if (cameraPlayer.getVodPlayer() != null) {
                cameraPlayer.getVodPlayer().setRate(speed);
            }
            // The whiteboard video only follows the speed when the replay has one and its player
            // exists.
            if (hasWhiteBoard && boardPlayer.getVodPlayer() != null) {
                boardPlayer.getVodPlayer().setRate(speed);
            }
        });
    }
}
