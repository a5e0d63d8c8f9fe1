/*
 * Tracks one upload as a list item: a file id, total size and progress, a status code, the
 * resulting VideoFileBean, and the type that getItemType reports to a multi-type list adapter.
 */
package com.elnovia.android.bean.gson.master;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VideoUploadInfoBean implements MultiItemEntity {
    /**
     * Separate from the fileid inside videoInfo, and setting one does not update the other.
     */
    private String fileId ;
    private long totalSize =0; //文件的大小
    /**
     * A percentage computed from progress and totalSize must guard against a totalSize of 0, which
     * is its default.
     */
    private long progress =0;   //当前上传的进度
    private int status = 0;      //上传的状态
    private VideoFileBean videoInfo;
    /**
     * Readable only through getItemType, and it stays 0 until setType is called.
     */
    private int type = 0 ;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideoInfo(VideoFileBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public VideoFileBean getVideoInfo() {
        return videoInfo;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
