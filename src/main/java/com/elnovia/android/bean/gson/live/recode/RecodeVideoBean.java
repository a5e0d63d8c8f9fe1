package com.elnovia.android.bean.gson.live.recode;

/**
 * A recorded video: its offset on the timeline (ms), its type (2 = whiteboard), its url and length (ms).
 */
public class RecodeVideoBean {
    private String video_play_time;
    private int video_type;
    private String video_url;
    private String video_duration;

    public String getVideo_play_time() {
        return video_play_time;
    }

    public void setVideo_play_time(String video_play_time) {
        this.video_play_time = video_play_time;
    }

    public int getVideo_type() {
        return video_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_duration() {
        return video_duration;
    }
}
