/*
 * Sends a single video file as a multipart POST carrying the signature and custom key, and turns
 * the service's JSON answer into a VideoUploadTypes result. upload builds the request and enqueues
 * it on a shared OkHttp client. The network thread's callbacks pass through finish, which lets
 * only the call still stored in call report. complete and progress then post to the main thread,
 * where the cancelled flag and the listener are checked. One upload per instance runs at a time,
 * and cancel clears call so a late answer is dropped.
 */
package com.elnovia.android.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnovia.android.common.utils.CommonUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Sends one video to the VOD service with the signature the backend issued (a homework video of a
 * master-class lesson). The service answers the id it keeps the video under (fileId), which the
 * homework form then carries. Progress and the end are reported to the listener on the main
 * thread.
 */
public class VideoUploader {

    /** The VOD service's upload entry. */
    private static final String UPLOAD_URL = "http://vod2.qcloud.com/v3/index.php?op=vod_upload";

    /**
     * Created lazily by client() and shared by every uploader instance, so all uploads use the
     * same timeouts and connection pool.
     */
    private static OkHttpClient client;

    private final Context context;
    private final String customKey;
    /**
     * Both progress and completion are posted here, so the listener runs on the main thread even
     * though OkHttp's callbacks and the body writer run on other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoUploadTypes.UploadCallback listener;
    /**
     * The upload in flight, or null when idle; it is both the busy marker for upload and the token
     * finish compares against.
     */
    private Call call;
    /**
     * Read on the main thread before each report; set by cancel and reset when a new upload
     * starts.
     */
    private boolean cancelled;

    /**
     * @param customKey names the uploading app to the service
     */
    public VideoUploader(Context context, String customKey) {
        this.context = context.getApplicationContext();
        this.customKey = customKey;
    }

    public void setListener(VideoUploadTypes.UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * Starts sending params.videoPath; returns RET_OK when the upload started, else the reason
     * (nothing is reported to the listener then).
     */
    public synchronized int upload(VideoUploadTypes.UploadParams params) {
        // A second upload while one runs is refused rather than queued, so the listener never
        // hears two files at once.
        if (call != null) {
            return VideoUploadTypes.ERR_BUSY;
        }
        if (params == null || !CommonUtils.isNotEmpty(params.signature) || !CommonUtils.isNotEmpty(params.videoPath)) {
            return VideoUploadTypes.ERR_INVALID_PARAM;
        }
        File file = new File(params.videoPath);
        // isFile is false both for a missing path and for a directory, so either counts as a bad
        // parameter.
        if (!file.isFile()) {
            return VideoUploadTypes.ERR_INVALID_PARAM;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("signature", params.signature)
                .addFormDataPart("custom_key", customKey == null ? "" : customKey)
                .addFormDataPart("file", file.getName(),
                        new ProgressBody(RequestBody.create(MediaType.parse("video/*"), file)))
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        // Cleared before enqueueing, so an earlier cancel does not silence this new upload.
        cancelled = false;
        call = client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A cancelled or superseded call gets false from finish here, so cancelling
                // produces no ERR_UPLOAD report.
                if (finish(c)) {
                    complete(VideoUploadTypes.ERR_UPLOAD, null);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                // Starts as ERR_UPLOAD, so an HTTP error, a missing body, unreadable JSON, a
                // nonzero code or an empty fileId all end as a failed upload.
                int code = VideoUploadTypes.ERR_UPLOAD;
                String fileId = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject json = new JSONObject(response.body().string());
                        JSONObject data = json.optJSONObject("data");
                        // The null default keeps a missing fileId null instead of an empty string.
                        fileId = data == null ? null : data.optString("fileId", null);
                        if (json.optInt("code", -1) == 0 && CommonUtils.isNotEmpty(fileId)) {
                            code = VideoUploadTypes.RET_OK;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    // Closes the response on every path, including a parse exception, so the
                    // connection is released.
                    response.close();
                }
                if (finish(c)) {
                    // fileId is passed only with RET_OK, so a failed result never carries an id.
                    complete(code, code == VideoUploadTypes.RET_OK ? fileId : null);
                }
            }
        });
        return VideoUploadTypes.RET_OK;
    }

    /**
     * Stops a running upload; the listener hears nothing more from it.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (call != null) {
            // Nulling call at once lets upload accept a new file right away and makes finish
            // reject any callback the cancelled call still delivers.
            call.cancel();
            call = null;
        }
    }

    /**
     * Claims the end of call c: true exactly once for the current call, false after cancel or for
     * any other call, so each upload reports completion at most once.
     */
    private synchronized boolean finish(Call c) {
        if (call != c) {
            return false;
        }
        call = null;
        return true;
    }

    private void complete(final int retCode, final String fileId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || listener == null) {
                    return;
                }
                VideoUploadTypes.UploadResult result = new VideoUploadTypes.UploadResult();
                result.retCode = retCode;
                result.fileId = fileId;
                listener.onComplete(result);
            }
        });
    }

    private void progress(final long sent, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onProgress(sent, total);
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** The file's body, reporting each whole percent sent. */
    private class ProgressBody extends RequestBody {
        private final RequestBody delegate;

        ProgressBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is the video file's length alone, not the whole multipart body, so the
            // reported bytes refer to the file.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long sent;
                long lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    sent += byteCount;
                    // Whole percent by integer division: with total 200000 and a first write of
                    // 8192 bytes, 819200 / 200000 gives 4; when total is not above zero, percent
                    // stays 0.
                    long percent = total > 0 ? sent * 100 / total : 0;
                    // lastPercent starts at -1, so the first write always reports; after that only
                    // a change of whole percent posts, which keeps reports to at most 101 per
                    // pass.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(sent, total);
                    }
                }
            };
            // The counting sink sees bytes as the buffer hands them on; the flush pushes the last
            // bytes through so the final percent is counted before writeTo returns.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
