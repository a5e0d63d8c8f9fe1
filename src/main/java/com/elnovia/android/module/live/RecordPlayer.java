/*
 * Plays one track of a recording as a row of videos placed on a shared timeline, moving between
 * three states: a video is loaded (current ≥ 0), the timeline is in a gap between videos, or
 * playback has finished. Player events from the view go through onEvent, which applies a deferred
 * seek, tracks progress and chains to the next video or into a gap at each video's end. In a gap
 * no video plays, so the position comes from the wall clock, and a main-thread tick polls until
 * the clock reaches a video or the end. All methods and ticks run on the main looper and share the
 * state fields unsynchronised.
 */
package com.elnovia.android.module.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elnovia.android.bean.gson.live.recode.RecodeVideoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.TCVideoView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Plays one track of a class recording (the camera or the whiteboard) on the recording's
 * timeline: the track is a row of videos, each starting at its video_play_time (ms) on the
 * timeline; between two videos the timeline runs on without video. Positions are timeline
 * milliseconds.
 */
public class RecordPlayer {
    private static final int TRACK_VIEW_TYPE = 2;
    /**
     * Polling interval in a gap, so a following video is loaded at most about 200 ms late and with
     * that much offset into it.
     */
    private static final long GAP_TICK_MS = 200;

    public interface PlayerListener {
        void onNetLimit(boolean isLimit);

        void onPlayFinish();
    }

    private final String tag;
    private final TCVideoView view;
    private final PlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<RecodeVideoBean> videos = new ArrayList<>();
    /**
     * Timeline length in ms; setVideos stretches it so that it is never shorter than the end of
     * the last video.
     */
    private long totalDuration;
    /** Index of the loaded video, -1 while the timeline is between videos. */
    private int current = -1;
    /**
     * Offset in ms inside the loaded video, updated from the player's progress events.
     */
    private long segmentPosition;
    /**
     * Offset still to be applied once the newly loaded video reports it is prepared; 0 means no
     * seek is needed.
     */
    private long pendingSeek;
    /**
     * Timeline position when the gap was entered or last frozen by pause.
     */
    private long gapPosition;
    /**
     * Elapsed-realtime stamp paired with gapPosition; while playing, the gap position is
     * gapPosition plus the time since this stamp.
     */
    private long gapClock;
    private boolean playing;
    private boolean buffering;
    private boolean finished;

    private final Runnable gapTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops itself once paused or once a video has been loaded, so a stale post
            // does nothing.
            if (!playing || current >= 0) {
                return;
            }
            long position = getCurrentPosition();
            int index = indexAt(position);
            if (index >= 0) {
                // Joins the video part way in, e.g. a clock at 90150 against a video starting at
                // 90000 loads it at offset 150.
                load(index, position - startOf(index));
            } else if (position >= totalDuration) {
                finish();
            } else {
                handler.postDelayed(this, GAP_TICK_MS);
            }
        }
    };

    public RecordPlayer(Context context, String tag, TCVideoView view, PlayerListener listener) {
        this.tag = tag;
        this.view = view;
        this.listener = listener;
        view.setOnCheckListener(new TCVideoView.CheckListener() {
            @Override
            public void onCheck(boolean showLimit) {
                RecordPlayer.this.listener.onNetLimit(showLimit);
            }
        });
        view.setPlayListener(TRACK_VIEW_TYPE, new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                onEvent(event, param);
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
    }

    private long startOf(int index) {
        // The start of a video on the timeline, in ms.
        return CommonUtils.parseLong(videos.get(index).getVideo_play_time());
    }

    private long endOf(int index) {
        // Example: videos at 0 (duration 60000) and 90000 (no duration) with totalDuration 150000
        // end at 60000 and 150000; without a duration a video runs to the next one's start, or to
        // the timeline end if it is last.
        long duration = CommonUtils.parseLong(videos.get(index).getVideo_duration());
        if (duration > 0) {
            return startOf(index) + duration;
        }
        return index + 1 < videos.size() ? startOf(index + 1) : totalDuration;
    }

    /**
     * Linear scan over half-open spans [start, end); returns the first match, or -1 for a gap or a
     * position at or past the last end.
     */
    private int indexAt(long position) {
        for (int i = 0; i < videos.size(); i++) {
            if (position >= startOf(i) && position < endOf(i)) {
                return i;
            }
        }
        return -1;
    }

    public void setVideos(ArrayList<RecodeVideoBean> list, long totalDuration) {
        videos.clear();
        videos.addAll(list);
        // Sorting by start time keeps indexAt and the "next video" step in onEvent in timeline
        // order.
        Collections.sort(videos, new Comparator<RecodeVideoBean>() {
            @Override
            public int compare(RecodeVideoBean a, RecodeVideoBean b) {
                return Long.compare(CommonUtils.parseLong(a.getVideo_play_time()), CommonUtils.parseLong(b.getVideo_play_time()));
            }
        });
        // Assigned before endOf is called, because a last video without a duration ends at
        // totalDuration.
        this.totalDuration = totalDuration;
        if (!videos.isEmpty() && endOf(videos.size() - 1) > this.totalDuration) {
            this.totalDuration = endOf(videos.size() - 1);
        }
        // Starts out as if in a gap at 0, so the first seekTo or start loads whichever video
        // covers the target position.
        current = -1;
        gapPosition = 0;
    }

    private void load(int index, long offset) {
        current = index;
        segmentPosition = offset;
        // The view is only given a URL here; the offset is applied in onEvent once the player is
        // prepared, and buffering stays true until then.
        pendingSeek = offset;
        buffering = true;
        LogUtils.log(tag + "加载第" + (index + 1) + "段，偏移" + offset);
        view.setVedioUrl(videos.get(index).getVideo_url());
    }

    private void enterGap(long position) {
        // Only a loaded video needs pausing; the view is left as it is when already in a gap.
        if (current >= 0) {
            view.pausePlay();
        }
        current = -1;
        buffering = false;
        gapPosition = position;
        gapClock = SystemClock.elapsedRealtime();
        // Removing first ensures at most one tick is queued, however often the gap is entered.
        handler.removeCallbacks(gapTick);
        if (playing) {
            handler.postDelayed(gapTick, GAP_TICK_MS);
        }
    }

    private void finish() {
        playing = false;
        // Marks the end so resume() restarts from the beginning instead of leaving the timeline at
        // its end.
        finished = true;
        handler.removeCallbacks(gapTick);
        listener.onPlayFinish();
    }

    private void onEvent(int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                buffering = false;
                // An offset of 0 needs no seek, since the video starts there anyway.
                if (pendingSeek > 0) {
                    view.seekTo((int) pendingSeek);
                    pendingSeek = 0;
                }
                // A video that became ready while the player is paused is held here, so loading
                // never overrides a pause.
                if (!playing) {
                    view.pausePlay();
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                // Progress is ignored in a gap, where the position comes from the clock.
                if (current >= 0 && param != null) {
                    segmentPosition = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                buffering = true;
                break;
            case TXLiveConstants.PLAY_EVT_VOD_LOADING_END:
                buffering = false;
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                if (current < 0) {
                    break;
                }
                long end = endOf(current);
                // A next video starting at or before this one's end is loaded at once at offset 0;
                // otherwise it is the end of the timeline or a gap, e.g. an end at 60000 before a
                // start at 90000 enters a 30 s gap.
                if (current + 1 < videos.size() && startOf(current + 1) <= end) {
                    load(current + 1, 0);
                } else if (end >= totalDuration) {
                    current = -1;
                    gapPosition = end;
                    finish();
                } else {
                    enterGap(end);
                }
                break;
            default:
                break;
        }
    }

    /** Plays from the start of the timeline. */
    public void start() {
        finished = false;
        playing = true;
        seekTo(0);
        // If position 0 lies in a gap, seekTo already set up the gap tick because playing was set
        // first.
        if (current >= 0) {
            view.resumePlay();
        }
    }

    public void pause() {
        if (current < 0) {
            // Freezes the clock-based position before playing is cleared, since getCurrentPosition
            // only counts the clock while playing.
            gapPosition = getCurrentPosition();
        } else {
            view.pausePlay();
        }
        playing = false;
        handler.removeCallbacks(gapTick);
    }

    public void resume() {
        if (finished) {
            start();
            return;
        }
        playing = true;
        if (current < 0) {
            // A fresh stamp keeps the paused time out of the gap position; the tick is posted at
            // once, not after 200 ms.
            gapClock = SystemClock.elapsedRealtime();
            handler.removeCallbacks(gapTick);
            handler.post(gapTick);
        } else {
            view.resumePlay();
        }
    }

    public void seekTo(long position) {
        finished = false;
        int index = indexAt(position);
        // Three cases: a gap, a different video (reloaded with a deferred seek), or the loaded
        // video (seeked directly in the view).
        if (index < 0) {
            enterGap(position);
        } else if (index != current) {
            load(index, position - startOf(index));
        } else {
            segmentPosition = position - startOf(index);
            view.seekTo((int) segmentPosition);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public long getCurrentPosition() {
        if (current >= 0) {
            return startOf(current) + segmentPosition;
        }
        if (playing) {
            // Capped so a gap running past the end never reports more than totalDuration.
            return Math.min(totalDuration, gapPosition + SystemClock.elapsedRealtime() - gapClock);
        }
        return gapPosition;
    }

    /**
     * The network changed: the view checks whether playback is still allowed.
     */
    public boolean onNetChanged() {
        return view.checkNetwork();
    }
}
