package com.elnovia.android.moudle.music;

import java.io.Serializable;

/**
 * State of the music box, posted by MusicService on the EventBus and sent in its ACTION_MUSIC_INFO
 * broadcast: the player state ("playing", "paused", "idle" ...), position and duration (ms), the
 * song, the play mode and the retries of the current song.
 */
public class MusicEvent implements Serializable {
    private final String state;
    private final int position;
    private final int duration;
    private final String songId;
    private final String playMode;
    private final int retryCount;

    public MusicEvent(String state, int position, int duration, String songId, String playMode, int retryCount) {
        this.state = state;
        this.position = position;
        this.duration = duration;
        this.songId = songId;
        this.playMode = playMode;
        this.retryCount = retryCount;
    }

    public String getState() {
        return state;
    }

    /**
     * The state under the name the top bars read it.
     */
    public String getAction() {
        return state;
    }

    public String getSongId() {
        return songId;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public String getPlayMode() {
        return playMode;
    }
}
