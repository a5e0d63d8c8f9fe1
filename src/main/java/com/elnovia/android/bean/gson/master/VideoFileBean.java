/*
 * A flat, serializable record describing one video file: file id, status, homework and user ids,
 * thumbnail and duration. All eight fields are Strings with plain getters and setters, so unset
 * values read as null.
 */
package com.elnovia.android.bean.gson.master;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the computed ID and breaks
 * reading older serialized copies.
 */
public class VideoFileBean  implements Serializable {

    private String fileid;
    private String status;
    private String homework_id;
    private String uid;
    private String thumb;
    /**
     * duration and duration_str are stored independently, and nothing derives one from the other
     * or keeps them in step.
     */
    private String duration;
    private String duration_str;
    private String record_id;

    public String getFileid() {
        return fileid;
    }

    public String getStatus() {
        return status;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public String getUid() {
        return uid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDuration() {
        return duration;
    }

    public String getDuration_str() {
        return duration_str;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDuration_str(String duration_str) {
        this.duration_str = duration_str;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }
}
