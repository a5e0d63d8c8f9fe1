package com.elnovia.android.module.live;

import com.elnovia.android.bean.gson.live.recode.RecodeVideoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.TCVideoView;

import java.util.ArrayList;

/**
 * The whiteboard track of a class replay, following the camera video: it plays the whiteboard
 * recordings at the camera's position on the timeline and holds while the camera loads.
 */
public class WhiteboardPlayer {

    public interface WhiteboardListener {
        void onPlayFinish();

        void onCheck(boolean isLimit);
    }

    private final RecordPlayer player;
    private boolean playing;

    public WhiteboardPlayer(String tag, TCVideoView view, final WhiteboardListener listener) {
        player = new RecordPlayer(view.getContext(), tag, view, new RecordPlayer.PlayerListener() {
            @Override
            public void onNetLimit(boolean isLimit) {
                listener.onCheck(isLimit);
            }

            @Override
            public void onPlayFinish() {
                listener.onPlayFinish();
            }
        });
    }

    public void setVideoList(ArrayList<RecodeVideoBean> list) {
        long end = 0;
        for (RecodeVideoBean video : list) {
            end = Math.max(end, CommonUtils.parseLong(video.getVideo_play_time())
                    + CommonUtils.parseLong(video.getVideo_duration()));
        }
        player.setVideos(list, end);
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void pause() {
        playing = false;
        player.pause();
    }

    public void restart() {
        playing = true;
        player.resume();
    }

    /**
     * The camera is loading (ready false: the board holds) or ready again at position (the board
     * goes to that position and plays on if the replay is playing).
     */
    public void syncLoadState(boolean ready, int position) {
        if (!ready) {
            player.pause();
            return;
        }
        player.seekTo(position);
        if (playing && !player.isPlaying()) {
            player.resume();
        }
    }

    public boolean checkNetwork() {
        return player.onNetChanged();
    }
}
