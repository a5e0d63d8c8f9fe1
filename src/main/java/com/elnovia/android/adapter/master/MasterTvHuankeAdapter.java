package com.elnovia.android.adapter.master;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.VideoPreviewActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.master.MasterTvColumnInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.media.player.AudioPlayer;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class MasterTvHuankeAdapter extends BaseQuickAdapter<MasterTvColumnInfoBean.DataBean.RecordsBean, BaseViewHolder> {
    public BaseActivity activity;
    /**
     * Player shared with the owning screen. This adapter only observes it and never starts or
     * stops playback itself.
     */
    private final AudioPlayer soundPlayer;
    /**
     * Whether the column's homework counts as complete, which decides the tutor status label.
     * Changing it does not redraw rows until they are next bound.
     */
    public boolean complete;
    /**
     * Adapter position of the row whose voice review the player currently owns, or -1 for none.
     * Every observer does nothing while it is negative.
     */
    private int playingIndex = -1;

    public MasterTvHuankeAdapter(BaseActivity activity, AudioPlayer soundPlayer) {
        super(R.layout.adapter_master_tv_huanke);
        this.activity = activity;
        this.soundPlayer = soundPlayer;

        soundPlayer.getPlayStatus().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer playState) {
                // Events that arrive with no playing row are dropped. State reported before the
                // first index change or setPlayingIndex call is therefore recorded nowhere.
                if (playingIndex >= 0) {
                    MasterTvColumnInfoBean.DataBean.RecordsBean item = getData().get(playingIndex);
                    // Paused, stopped, finished and failed set audioStatus 0. Loading sets the
                    // loading flag. Playing sets audioStatus 1 and clears loading. Other states
                    // change nothing.
                    switch (playState) {
                        case AudioPlayer.STATUS_FINISHED:
                        case AudioPlayer.STATUS_STOPPED:
                        case AudioPlayer.STATUS_PAUSED:
                        case AudioPlayer.STATUS_FAILED:
                            item.setAudioStatus(0);
                            item.setLoadingSound(false);
                            notifyItemChanged(playingIndex);
                            break;
                        case AudioPlayer.STATUS_LOADING:
                            item.setLoadingSound(true);
                            notifyItemChanged(playingIndex);
                            break;
                        case AudioPlayer.STATUS_PLAYING:
                            item.setAudioStatus(1);
                            item.setLoadingSound(false);
                            notifyItemChanged(playingIndex);
                            break;
                    }
                }
            }
        });
        soundPlayer.getDuration().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer duration) {
                if (playingIndex >= 0) {
                    MasterTvColumnInfoBean.DataBean.RecordsBean item = getData().get(playingIndex);
                    // The duration is stored per bean so that convert can use it as the progress
                    // bar's maximum.
                    item.setSoundDuration(duration);
                    notifyItemChanged(playingIndex);
                }
            }
        });
        soundPlayer.getCurrentPosition().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                if (playingIndex >= 0) {
                    MasterTvColumnInfoBean.DataBean.RecordsBean item = getData().get(playingIndex);
                    item.setCurrentSoundDuration(position);
                    notifyItemChanged(playingIndex);
                }
            }
        });
        soundPlayer.getIndexChange().observe(activity, new Observer<Map<String, Integer>>() {
            @Override
            public void onChanged(Map<String, Integer> data) {
                Integer oid = data.get("oid"); // old position
                Integer nid = data.get("nid"); // new position

                // The new index is taken before the old row is reset, so any status event that
                // follows lands on the new row.
                if (nid != null) {
                    playingIndex = nid;
                } else {
                    playingIndex = -1;
                }

                // The old row loses its position and play state but keeps its stored duration and
                // loading flag. For example, switching from row 2 to row 5 rewinds row 2's bar to
                // 0 and un-selects its icon.
                if (oid != null) {
                    MasterTvColumnInfoBean.DataBean.RecordsBean item = getData().get(oid);
                    item.setCurrentSoundDuration(0);
                    item.setAudioStatus(0);
                    notifyItemChanged(oid);
                }
            }
        });
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Lets the owner point the observers at a row directly, for example before starting playback.
     * A later index-change event overwrites it.
     */
    public void setPlayingIndex(int playingAudioIndex) {
        this.playingIndex = playingAudioIndex;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterTvColumnInfoBean.DataBean.RecordsBean item) {
        CircleImageView avatar = helper.getView(R.id.avatar);
        TextView name = helper.getView(R.id.name);
        TextView time = helper.getView(R.id.time);
        ImageView thumb = helper.getView(R.id.thumb);
        TextView duration = helper.getView(R.id.duration);
        TextView comment = helper.getView(R.id.comment);
        LinearLayout dianpin = helper.getView(R.id.dianpin);
        TextView dianpinEmpty = helper.getView(R.id.dianpin_empty);

        // teacher
        ImageView teacherAvatar = helper.getView(R.id.teacher_avatar);
        TextView teacherName = helper.getView(R.id.teacher_name);
        TextView teacherTime = helper.getView(R.id.teacher_time);
        TextView teacherComment = helper.getView(R.id.teacher_comment);
        ScaleRatingBar teacherStar = helper.getView(R.id.teacher_star);

        TextView teacherComplete = helper.getView(R.id.teacher_status_complete);
        TextView teacherTodo = helper.getView(R.id.teacher_status_todo);

        // BaseViewHolder.setGone shows the view when its flag is true, so the read_status marker
        // is visible only when unread_status equals 1.
        helper.setGone(R.id.read_status, 1 == item.getUnread_status());
        helper.setText(R.id.reply_count, item.getReply_total() + "条评论");

        name.setText(ApiUrls.getUsername(activity));
        ImageLoader.load(activity, ApiUrls.getAvatar(activity), avatar);
        time.setText(item.getInputtime());

        ImageLoader.loadWithPlaceholder(activity, item.getThumb(), thumb, R.drawable.img_master_video_empty, null);

        // The duration arrives as a string. Long.parseLong throws NumberFormatException if it is
        // null or not a whole number, and the parsed value is then formatted by CommonUtils.
        duration.setText(CommonUtils.formatDuration(Long.parseLong(item.getDuration())));
        if (CommonUtils.isNotEmpty(item.getContent())) {
            comment.setText("#还课说明# " + item.getContent());
        } else {
            comment.setText("#还课说明# 无");
        }

        // star is parsed once and reused for the empty-review check, the rating bar and the
        // status-label rule. A value of exactly 0 means no review yet, which shows dianpin_empty
        // instead of the review block.
        float star = Float.parseFloat(item.getStar());
        dianpinEmpty.setVisibility(star == 0 ? View.VISIBLE : View.GONE);
        dianpin.setVisibility(star == 0 ? View.GONE : View.VISIBLE);

        // teacher
        if (item.getAssistant_user() != null) {
            ImageLoader.load(activity, item.getAssistant_user().getAvatar(), teacherAvatar);
            teacherName.setText(item.getAssistant_user().getUsername());
        }
        // When assistant_user is null, the reviewer avatar and name keep whatever the recycled
        // view last showed, while the review time is written on every bind.
        teacherTime.setText(item.getComment_inputtime());

        // All four review media views are hidden first because rows are recycled. The switch then
        // shows at most one of them, and a content_type outside 1 to 4 leaves all of them hidden.
        helper.setGone(R.id.teacher_comment, false);
        helper.setGone(R.id.teacher_comment_picture, false);
        helper.setGone(R.id.teacher_comment_video, false);
        helper.setGone(R.id.teacher_comment_audio, false);
        switch (item.getContent_type()) {
            case 4: // 视频
                helper.setGone(R.id.teacher_comment_video, true);

                ImageView videoThumb = helper.getView(R.id.comment_video_thumb);
                ImageLoader.load(activity, item.getVideo_thumb(), videoThumb);

                helper.addOnClickListener(R.id.teacher_comment_video);
                break;
            case 3: // 语音
                helper.setGone(R.id.teacher_comment_audio, true);
                helper.addOnClickListener(R.id.teacher_comment_audio);
                ImageView audio = helper.getView(R.id.comment_audio_play_icon);
                if (item.isLoadingSound()) {
                    helper.getView(R.id.comment_audio_loading).setVisibility(View.VISIBLE);
                    audio.setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.comment_audio_loading).setVisibility(View.GONE);
                    audio.setVisibility(View.VISIBLE);
                }
                // audioStatus 0 shows the idle icon and 1 the selected, playing icon. Any other
                // value keeps whatever selection the recycled view had.
                if (item.getAudioStatus() == 0) {
                    audio.setSelected(false);
                } else if (item.getAudioStatus() == 1) {
                    audio.setSelected(true);
                }

                ProgressBar progress = helper.getView(R.id.progress_comment_audio);
                // The maximum is replaced only once a positive duration is known. Until then the
                // bar keeps its existing maximum, while progress is still set from the stored
                // position.
                if (item.getSoundDuration() > 0) {
                    progress.setMax(item.getSoundDuration());
                }
                progress.setProgress(item.getCurrentSoundDuration());
                break;
            case 2: // 图片
                ImageView iv = helper.getView(R.id.teacher_comment_picture);
                ImageLoader.load(activity, item.getPicture(), iv);
                helper.setGone(R.id.teacher_comment_picture, true);
                helper.addOnClickListener(R.id.teacher_comment_picture);
                break;
            case 1: // 文字
                teacherComment.setText(item.getComment());
                // The text view stays hidden from the reset above when the comment is empty.
                if (CommonUtils.isNotEmpty(item.getComment())) {
                    teacherComment.setVisibility(View.VISIBLE);
                }
                break;
        }

        teacherStar.setRating(star);
        // The status label depends on complete and star. When not complete, teacher_status_todo
        // shows. When complete with star 4, teacher_status_complete shows. When complete with star
        // 2.5, both are hidden.
        teacherComplete.setVisibility(complete ? View.VISIBLE : View.GONE);
        teacherTodo.setVisibility(complete ? View.GONE : View.VISIBLE);

        if (star < 3 && complete) {
            teacherComplete.setVisibility(View.GONE);
            teacherTodo.setVisibility(View.GONE);
        }

        // listener
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recording thumbnail opens the preview screen for this item's file id
                // directly, without going through the adapter's child-click listener.
                VideoPreviewActivity.start(activity, item.getFileid());
            }
        });
        // Child-click ids are registered again on every bind. The owner tells rows apart by view
        // id and position in its OnItemChildClickListener.
        helper.addOnClickListener(R.id.teacher_status_todo);
        helper.addOnClickListener(R.id.comment_info);
    }
}
