/*
 * Binds a list of replies in two layouts and keeps one row in step with a shared AudioPlayer. A
 * tap picks an action from the reply's content_type: it previews a picture, starts or toggles
 * audio, or opens a video. The player's LiveData observers then write loading, playing, duration
 * and progress values into the reply at playingPosition and rebind that row. convert reads those
 * values back to draw the spinner, the selected icon and the progress bar. playingPosition and
 * playStatus are the shared state: taps set the first and read the second, and the index-change
 * observer moves or clears playingPosition.
 */
package com.elnovia.android.adapter.master;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.PreviewScoreActivity;
import com.elnovia.android.activity.VideoPreviewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.master.MasterHuanKeReply;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.event.PlayerStatusEvent;
import com.elnovia.android.media.player.AudioPlayer;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MasterHuanKeReplyAdapter extends BaseMultiItemQuickAdapter<MasterHuanKeReply, BaseViewHolder> {

    private final BaseActivity activity;
    /**
     * Shared with the owner; rows are passed to play by adapter position, and the adapter treats
     * the oid and nid values the player reports back as adapter positions.
     */
    private final AudioPlayer soundPlayer;
    /**
     * Adapter position of the row tied to the player, or -1 for none. The status, duration and
     * progress observers skip their update while it is -1. A tap that starts a new row sets it,
     * and so does the index-change observer.
     */
    private int playingPosition = -1;
    /**
     * Last status code from the player. A tap on the tracked row compares it with the loading,
     * playing, paused and finished statuses to decide between replay, resume and pause.
     */
    private int playStatus;

    /**
     * All observers use the activity as lifecycle owner, so LiveData delivers updates only while
     * the activity is active and drops the observers when it is destroyed.
     */
    public MasterHuanKeReplyAdapter(BaseActivity activity, List<MasterHuanKeReply> data, AudioPlayer soundPlayer) {
        super(data);
        this.activity = activity;
        this.soundPlayer = soundPlayer;

        // Type 1 uses the teacher layout and type 2 the user's own layout; convert switches on the
        // same two numbers.
        addItemType(1, R.layout.adapter_master_comment_teacher);
        addItemType(2, R.layout.adapter_master_comment_me);
        // Reflect the player status on the item that is currently playing
        soundPlayer.getPlayStatusData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                // Stored before the position check, so a later tap can read the latest status even
                // when no row is tracked.
                playStatus = code;
                if (playingPosition >= 0) {
                    MasterHuanKeReply reply = getData().get(playingPosition);
                    switch (code) {
                        case AudioPlayer.STATUS_LOADING:
                            // Loading only raises the spinner flag; audioStatus stays at the value
                            // the tap gave it.
                            reply.setLoadingSound(true);
                            notifyItemChanged(playingPosition);
                            break;
                        // Playing marks the audio as active and clears the loading flag, so the row
                        // shows the selected icon instead of the spinner.
                        case AudioPlayer.STATUS_PLAYING: {
                            reply.setAudioStatus(1);
                            reply.setLoadingSound(false);
                            notifyItemChanged(playingPosition);
                            break;
                        }
                        // Paused, stopped, finished and failed share one reset of the row's audio
                        // status to 0.
                        case AudioPlayer.STATUS_PAUSED:
                        case AudioPlayer.STATUS_STOPPED:
                        case AudioPlayer.STATUS_FINISHED:
                        case AudioPlayer.STATUS_FAILED: {
                            reply.setAudioStatus(0);
                            reply.setLoadingSound(false);
                            notifyItemChanged(playingPosition);
                        }
                        break;
                    }
                }
            }
        });
        // The total length becomes the progress bar's maximum in convert, which ignores values
        // that are not above zero.
        soundPlayer.getDurationData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer duration) {
                if (playingPosition >= 0) {
                    MasterHuanKeReply reply = getData().get(playingPosition);
                    reply.setSoundDuration(duration);
                    notifyItemChanged(playingPosition);
                }
            }
        });
        // Each progress value becomes the bar's current position, and each update rebinds the
        // whole row.
        soundPlayer.getProgressData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer currentSoundDuration) {
                if (playingPosition >= 0) {
                    MasterHuanKeReply reply = getData().get(playingPosition);
                    reply.setCurrentSoundDuration(currentSoundDuration);
                    notifyItemChanged(playingPosition);
                }
            }
        });
        // "oid" is the previously playing position, "nid" the newly playing one
        soundPlayer.getIndexChangeData().observe(activity, new Observer<Map<String, Integer>>() {
            @Override
            public void onChanged(Map<String, Integer> infoMap) {
                Integer oldNum = infoMap.get("oid");
                Integer newNum = infoMap.get("nid");
                // A nid moves tracking to that row; with no nid entry or a null value, tracking
                // stops and later status, duration and progress updates are dropped.
                if (newNum != null) {
                    playingPosition = newNum;
                } else {
                    playingPosition = -1;
                }
                // The old row goes back to zero progress and idle audio. Its loading flag and
                // stored duration are left as they were.
                if (oldNum != null) {
                    MasterHuanKeReply reply = getData().get(oldNum);
                    reply.setCurrentSoundDuration(0);
                    reply.setAudioStatus(0);
                    notifyItemChanged(oldNum);
                }
            }
        });
        // The action depends on content_type, not item type: 2 previews the picture, 3 handles
        // audio, 4 opens the video, and any other value does nothing.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MasterHuanKeReply reply = getData().get(position);
                switch (reply.getContent_type()) {
                    case 2: {
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add(reply.getPicture());
                        // The preview gets a single-element list and starts at index 0.
                        PreviewScoreActivity.start(activity, 0, urls, false);
                    }
                    break;
                    case 3: {
                        String audioStatus = reply.getAudio_status();
                        // The string audio_status from the data is separate from the int
                        // audioStatus that drives the icon. Playback needs it to be "1"; null or
                        // any other value shows a toast instead.
                        if (audioStatus != null && "1".equals(audioStatus)) {
                            if (position != playingPosition) {
                                // The lesson video stops while a reply voice plays.
                                EventBus.getDefault().post(new PlayerStatusEvent(1));
                                // The row is updated before the player reports anything: it gets
                                // the selected icon and the spinner. playingPosition is then set
                                // so the following status callbacks land on this row.
                                soundPlayer.play(position, reply.getAudio());
                                reply.setAudioStatus(1);
                                reply.setLoadingSound(true);
                                notifyItemChanged(position);
                                // Example: tapping row 5 while row 2 plays sends play(5, ...),
                                // shows the spinner on row 5 and sets playingPosition to 5. Row 2
                                // is reset only when the player reports an index change with oid
                                // 2.
                                playingPosition = position;
                            } else {
                                // On the tracked row the last status decides: finished replays,
                                // paused resumes, loading or playing pauses, and any other status
                                // does nothing.
                                if (playStatus == AudioPlayer.STATUS_FINISHED) {
                                    soundPlayer.replay();
                                } else if (playStatus == AudioPlayer.STATUS_PAUSED) {
                                    soundPlayer.resume();
                                } else if (playStatus == AudioPlayer.STATUS_LOADING || playStatus == AudioPlayer.STATUS_PLAYING) {
                                    soundPlayer.pause();
                                }
                            }
                        } else {
                            CommonUtils.showToast(activity, "音频转码中，请稍候再试");
                        }
                    }
                    break;
                    case 4: {
                        // Same rule as audio: video_status must be "1", otherwise a toast is
                        // shown; the file id is handed to the preview.
                        if (reply.getVideo_status() != null && "1".equals(reply.getVideo_status())) {
                            VideoPreviewActivity.start(activity, reply.getVideo_fileid());
                        } else {
                            CommonUtils.showToast(activity, "视频转码中，请稍候再试");
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Each content_type branch sets the visibility of every block its layout has. Rows are
     * recycled, so a block shown for one reply would otherwise stay visible for the next.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterHuanKeReply item) {

        // Bound for both item types. Name and avatar are cleared when the reply has no user.
        helper.setText(R.id.time, item.getInputtime());
        if (item.getUser() != null) {
            helper.setText(R.id.user_name, item.getUser().getUsername());
            ImageLoader.loadWithPlaceholder(activity, item.getUser().getAvatar(), (ImageView) helper.getView(R.id.avatar), R.drawable.default_avatar, null);
        } else {
            helper.setText(R.id.user_name, "");
            helper.setImageResource(R.id.avatar, R.drawable.default_avatar);
        }
        switch (item.getItemType()) {
            case 2: {
                // The type-2 layout has only text and picture blocks, so only content_type 1 and 2
                // change its visibility.
                if (item.getContent_type() == 1) {
                    helper.setText(R.id.text, item.getContent());
                    helper.setGone(R.id.text_content, true);
                    helper.setGone(R.id.picture_content, false);
                } else if (item.getContent_type() == 2) {
                    ImageLoader.load(activity, item.getPicture(), (ImageView) helper.getView(R.id.picture_content));
                    helper.setGone(R.id.text_content, false);
                    helper.setGone(R.id.picture_content, true);
                }
            }
            break;
            case 1: {
                if (item.getContent_type() == 1) {
                    helper.setText(R.id.text, item.getContent());
                    helper.setGone(R.id.text_content, true);
                    helper.setGone(R.id.picture_content, false);
                    helper.setGone(R.id.sound_content, false);
                    helper.setGone(R.id.video_content, false);
                } else if (item.getContent_type() == 2) {
                    ImageLoader.load(activity, item.getPicture(), (ImageView) helper.getView(R.id.picture_content));
                    helper.setGone(R.id.text_content, false);
                    helper.setGone(R.id.picture_content, true);
                    helper.setGone(R.id.sound_content, false);
                    helper.setGone(R.id.video_content, false);
                } else if (item.getContent_type() == 3) {
                    // The spinner and the play icon are exclusive. The loading flag, set by a tap
                    // or by STATUS_LOADING, shows the spinner; otherwise the icon is shown.
                    ImageView soundView = helper.getView(R.id.sound_play_icon);
                    if (item.isLoadingSound()) {
                        helper.getView(R.id.sound_loading).setVisibility(View.VISIBLE);
                        soundView.setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.sound_loading).setVisibility(View.GONE);
                        soundView.setVisibility(View.VISIBLE);
                    }
                    // Only audioStatus values 0 and 1 change the selected state; any other value
                    // keeps the state from the previous binding.
                    if (item.getAudioStatus() == 0) {
                        soundView.setSelected(false);
                    } else if (item.getAudioStatus() == 1) {
                        soundView.setSelected(true);
                    }
                    ProgressBar progressBar = helper.getView(R.id.progress_sound);
                    // The maximum changes only once a positive duration has arrived, while the
                    // current position is always applied. For example, duration 30000 and progress
                    // 12000 fill the bar to 40%.
                    if (item.getSoundDuration() > 0) {
                        progressBar.setMax(item.getSoundDuration());
                    }
                    progressBar.setProgress(item.getCurrentSoundDuration());
                    helper.setGone(R.id.text_content, false);
                    helper.setGone(R.id.picture_content, false);
                    helper.setGone(R.id.sound_content, true);
                    helper.setGone(R.id.video_content, false);
                } else if (item.getContent_type() == 4) {
                    ImageLoader.load(activity, item.getVideo_thumb(), (ImageView) helper.getView(R.id.video_thumb));
                    // video_duration is a numeric string parsed as long; null or non-numeric text
                    // makes parseLong throw before the label is set.
                    helper.setText(R.id.video_time, CommonUtils.formatDuration(Long.parseLong(item.getVideo_duration())));
                    helper.setGone(R.id.text_content, false);
                    helper.setGone(R.id.picture_content, false);
                    helper.setGone(R.id.sound_content, false);
                    helper.setGone(R.id.video_content, true);
                }
            }
            break;
        }
    }
}
