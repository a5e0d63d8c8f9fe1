package com.elnovia.android.module.upload;

/**
 * What a video upload to the VOD service takes and gives back (VideoUploader): the parameters,
 * the listener and the result with the file id the service gave the video.
 */
public final class VideoUploadTypes {

    /** Result codes of VideoUploader.upload and UploadResult.retCode. */
    public static final int RET_OK = 0;
    /** No signature, or no video file at videoPath. */
    public static final int ERR_INVALID_PARAM = 1013;
    /** This uploader is already sending a video. */
    public static final int ERR_BUSY = 1014;
    /** The service could not be reached or refused the video. */
    public static final int ERR_UPLOAD = 1015;

    private VideoUploadTypes() {
    }

    public interface UploadCallback {
        /** Bytes sent so far of the file's size; called on the main thread. */
        void onProgress(long uploadBytes, long totalBytes);

        /** Called once, on the main thread, when the upload ended (retCode RET_OK: fileId is set). */
        void onComplete(UploadResult result);
    }

    public static class UploadParams {
        /** The upload signature the backend issued (getVideoSignUrl). */
        public String signature;
        /** Path of the video file to send. */
        public String videoPath;
    }

    public static class UploadResult {
        public int retCode;
        public String fileId;
    }
}
