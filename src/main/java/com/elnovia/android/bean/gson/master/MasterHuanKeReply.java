/*
 * Models one reply in a homework reply list. Through the MultiItemEntity interface of the
 * BaseRecyclerViewAdapterHelper library, getItemType tells a multi-type adapter which row layout
 * to use. Fields from the answer have getters only. The four playback fields have setters, so the
 * list can update a reply while its voice plays.
 */
package com.elnovia.android.bean.gson.master;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A reply on a handed-in homework (getReplyListUrl). itemType 1 is a reply of the teacher side,
 * 2 one of the student; content_type 1 text, 2 picture, 3 voice (audio), 4 video. audioStatus,
 * loadingSound, soundDuration and currentSoundDuration are kept by the list while a voice reply
 * plays.
 */
public class MasterHuanKeReply implements MultiItemEntity {
    private String id;
    private int itemType;
    /**
     * Picks which of content, picture, audio or the video fields holds the reply. It is 0 when
     * absent, which matches none of the four types.
     */
    private int content_type;
    private String content;
    private String picture;
    private String audio;
    private String audio_status;
    private String video_fileid;
    private String video_status;
    private String video_thumb;
    private String video_duration;
    private String inputtime;
    private UserBean user;

    /**
     * Local playback state: each starts at 0 or false on a fresh reply and changes only through
     * the setters below.
     */
    private int audioStatus;
    private boolean loadingSound;
    private int soundDuration;
    private int currentSoundDuration;

    /**
     * Returns itemType as received, so 1 or 2 selects the teacher or student row; an absent value
     * gives 0.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getId() {
        return id;
    }

    public int getContent_type() {
        return content_type;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudio_status() {
        return audio_status;
    }

    public String getVideo_fileid() {
        return video_fileid;
    }

    public String getVideo_status() {
        return video_status;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getInputtime() {
        return inputtime;
    }

    public UserBean getUser() {
        return user;
    }

    public int getAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(int audioStatus) {
        this.audioStatus = audioStatus;
    }

    public boolean isLoadingSound() {
        return loadingSound;
    }

    public void setLoadingSound(boolean loadingSound) {
        this.loadingSound = loadingSound;
    }

    public int getSoundDuration() {
        return soundDuration;
    }

    public void setSoundDuration(int soundDuration) {
        this.soundDuration = soundDuration;
    }

    public int getCurrentSoundDuration() {
        return currentSoundDuration;
    }

    public void setCurrentSoundDuration(int currentSoundDuration) {
        this.currentSoundDuration = currentSoundDuration;
    }

    /**
     * The author of a reply: a nested type with only uid, username and avatar, separate from the
     * app's top-level UserBean.
     */
    public static class UserBean {
        private String uid;
        private String username;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
