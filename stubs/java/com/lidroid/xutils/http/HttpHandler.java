/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler): a running download on its own thread; it
 * resumes a partly downloaded file with a Range request, reports progress, and can be cancelled.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike xUtils, which queues downloads on a small shared executor, this stub gives every download
 * its own daemon thread, so any number can run at once.
 */
public class HttpHandler<T> {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "xutils-download");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * In this stub, cancel only sets a flag. The download loop checks it after each read, stops
     * and leaves the partial file in place, and no callback follows. xUtils also aborts the
     * request and calls onCancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @SuppressWarnings("unchecked")
    private void download() {
        HttpURLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long existing = autoResume && target.isFile() ? target.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416) {
                fail(new HttpException(code, "maybe the file has downloaded completely"));
                return;
            }
            if (code >= 300) {
                fail(new HttpException(code, connection.getResponseMessage()));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : (append ? existing + length : length);
            long current = append ? existing : 0;
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target, append)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        loading(total, current);
                    }
                }
            }
            loading(total, current);
            File result = target;
            String disposition = connection.getHeaderField("Content-Disposition");
            if (autoRename && disposition != null) {
                Matcher m = FILE_NAME.matcher(disposition);
                if (m.find()) {
                    File renamed = new File(target.getParentFile(), m.group(1));
                    if (target.renameTo(renamed)) {
                        result = renamed;
                    }
                }
            }
            final ResponseInfo<T> info = new ResponseInfo<>((T) result, code);
            post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onSuccess(info);
                    }
                }
            });
        } catch (IOException e) {
            fail(new HttpException(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void fail(final HttpException error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
