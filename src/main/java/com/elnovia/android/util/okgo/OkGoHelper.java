/*
 * Runs HTTP requests on one shared OkHttpClient and hands every result to a ResponseCallback on
 * the main looper. request sends a GET or form POST and can fall back to a per-request cache file.
 * downloadFile streams a body to disk with progress, and uploadFile posts one file as multipart.
 * Calls sent with a tag stay in TAGGED from enqueue until their callback finishes, so
 * cancelRequest can reach them; uploads are never tagged. Transport failures are wrapped by noNet,
 * so their message begins with the app's no-network text.
 */
package com.elnovia.android.util.okgo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.elnovia.android.R;
import com.lzy.okgo.cache.CacheMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP helper. Requests run on OkHttp's threads and every callback is delivered on the
 * main thread. A request without form parameters is a GET, one with parameters a form POST to the
 * same URL. The JVM proxy settings (http.proxyHost / http.proxyPort) are honoured through the
 * default ProxySelector.
 */
public class OkGoHelper {

    /**
     * Posts every callback to the main thread, so ResponseCallback methods may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Maps each tag to its calls still running. Access is guarded by synchronising on the map
     * itself, because OkHttp threads untrack while callers track and cancel. An emptied list is
     * removed, so every list in the map holds at least one call.
     */
    private static final Map<String, List<Call>> TAGGED = new LinkedHashMap<>();
    /**
     * Created lazily by client(); the synchronized method makes every caller share one instance
     * and its connection pool.
     */
    private static OkHttpClient client;

    /**
     * Result of a request: the raw body on success, the cause on failure, the download progress.
     * A parse error thrown from onResponse is handed to onFailure.
     */
    public static class ResponseCallback {

        public void onFailure(Exception e) {
        }

        /**
         * Runs on the main thread; anything it throws goes to onFailure of the same callback, so
         * one request can reach both methods.
         */
        public void onResponse(String response) throws Exception {
        }

        /**
         * Only downloadFile calls this.
         */
        public void onProgress(float progress, long total) {
        }
    }

    /**
     * Adds nothing to ResponseCallback; either type can be passed.
     */
    public static class ResultCallback extends ResponseCallback {
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            // The client waits 15 s for a connection and 30 s for any single read or write.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Sends a request. params == null gives a GET, otherwise a form POST. With
     * REQUEST_FAILED_READ_CACHE a successful body is stored, and on failure the stored body of the
     * same request is delivered instead.
     */
    static void request(Context context, final String url, final ResponseCallback callback, final CacheMode cacheMode,
                        final String tag, final LinkedHashMap<String, String> params) {
        // The application context is kept because the callbacks run after the request returns.
        // With a null context the network check passes and no cache file is used.
        final Context app = context == null ? null : context.getApplicationContext();
        // The cache file is chosen before the network check, so an offline call can still be
        // answered from it. It is keyed by both url and params.
        final File cacheFile = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? cacheFile(app, url, params) : null;
        if (!isNetworkConnected(app)) {
            failOrCache(app, callback, new IOException("no active network"), cacheFile);
            return;
        }
        Request.Builder builder;
        try {
            // Request.Builder.url throws on a malformed URL; the error is delivered as a failure
            // rather than thrown to the caller.
            builder = new Request.Builder().url(url);
        } catch (RuntimeException e) {
            deliverFailure(callback, e);
            return;
        }
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, since FormBody.add needs non-null
                // values.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.post(form.build());
        }
        final Call call = client().newCall(builder.build());
        // The call is tracked before enqueue, so a cancelRequest issued right after this method
        // returns still finds it.
        track(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Each outcome untracks first, so the tag entry never keeps a finished call.
                untrack(tag, c);
                // A cancelled call reports nothing, neither a failure nor the cached body.
                if (!c.isCanceled()) {
                    failOrCache(app, callback, e, cacheFile);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                untrack(tag, c);
                String body;
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        Exception error = new Exception("HTTP " + response.code() + " " + response.message());
                        // An HTTP error status also falls back to the cache, but without a cache
                        // its error reaches onFailure unwrapped by noNet.
                        if (cacheFile != null && cacheFile.exists()) {
                            deliverCache(callback, cacheFile, error);
                        } else {
                            deliverFailure(callback, error);
                        }
                        return;
                    }
                    // string() reads the whole body here on the OkHttp thread, before the try
                    // block closes it.
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    if (!c.isCanceled()) {
                        failOrCache(app, callback, e, cacheFile);
                    }
                    return;
                }
                if (cacheFile != null) {
                    // Only a successful body is stored; writeFile deletes the file if writing
                    // fails, so a half-written file never serves as cache.
                    writeFile(cacheFile, body);
                }
                deliverResponse(callback, body);
            }
        });
    }

    /**
     * Downloads url into dir/fileName. onProgress gets the fraction 0..1 and the total size in
     * bytes, onResponse the absolute path of the saved file.
     */
    public static void download(Context context, String url, File dir, String fileName, ResponseCallback callback, String tag) {
        // Behaves exactly as downloadFile.
        downloadFile(context, url, dir, fileName, callback, tag);
    }

    public static void downloadFile(Context context, String url, final File dir, final String fileName,
                                    final ResponseCallback callback, final String tag) {
        final Context app = context == null ? null : context.getApplicationContext();
        if (!isNetworkConnected(app)) {
            deliverFailure(callback, noNet(app, new IOException("no active network")));
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            deliverFailure(callback, e);
            return;
        }
        final Call call = client().newCall(request);
        track(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                untrack(tag, c);
                if (!c.isCanceled()) {
                    // Download failures never fall back to a cache; transport errors are only
                    // wrapped by noNet.
                    deliverFailure(callback, noNet(app, e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                // The target is dir/fileName; an existing file there is overwritten.
                File target = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // HttpStatusException is an IOException subtype, so its own handler
                        // catches it first. The error is then neither wrapped by noNet nor
                        // followed by a delete, and no file has been created yet.
                        throw new HttpStatusException("HTTP " + response.code() + " " + response.message());
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length; progress is then
                    // reported once, at the end.
                    final long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Progress is posted only when the whole percent changes. With a
                                // total of 1 000 000 bytes, reads reaching 8 192 and 16 384 bytes
                                // give 0 % and 1 %, each posted once, and later reads within the
                                // same percent post nothing.
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    // The fraction passed is the exact ratio done / total, not the
                                    // rounded percent.
                                    deliverProgress(callback, done / (float) total, total);
                                }
                            }
                        }
                    }
                    if (total <= 0) {
                        // With an unknown length, one final call passes 1 and, as total, the byte
                        // count actually received.
                        deliverProgress(callback, 1f, done);
                    }
                    // The call is untracked only after the file is complete, so cancelRequest can
                    // still stop the copy midway.
                    untrack(tag, c);
                    deliverResponse(callback, target.getAbsolutePath());
                } catch (HttpStatusException e) {
                    untrack(tag, c);
                    deliverFailure(callback, e);
                } catch (IOException e) {
                    untrack(tag, c);
                    // A failed or cancelled copy deletes the partial file; the failure is reported
                    // only when the call was not cancelled.
                    target.delete();
                    if (!c.isCanceled()) {
                        deliverFailure(callback, noNet(app, e));
                    }
                }
            }
        });
    }

    /**
     * Sends file as the multipart field name (with the params as form fields) and delivers the
     * raw answer like request does.
     */
    public static void uploadFile(Context context, String url, String name, File file, ResponseCallback callback) {
        Context app = context == null ? null : context.getApplicationContext();
        if (!isNetworkConnected(app)) {
            deliverFailure(callback, noNet(app, new IOException("no active network")));
            return;
        }
        final Request request;
        try {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            request = new Request.Builder().url(url).post(body).build();
        } catch (RuntimeException e) {
            deliverFailure(callback, e);
            return;
        }
        final Context appContext = app;
        final ResponseCallback cb = callback;
        // This call is not tracked under any tag, so cancelRequest cannot stop an upload.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverFailure(cb, noNet(appContext, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverFailure(cb, new Exception("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    // A success is delivered like a request's body, but nothing is cached.
                    deliverResponse(cb, responseBody == null ? "" : responseBody.string());
                } catch (IOException e) {
                    deliverFailure(cb, noNet(appContext, e));
                }
            }
        });
    }

    /**
     * Cancels every running request sent with this tag; cancelled requests call nothing back. A
     * null tag cancels nothing.
     */
    public static void cancelRequest(String tag) {
        if (tag == null) {
            return;
        }
        List<Call> calls;
        synchronized (TAGGED) {
            // The list is taken out under the lock and cancelled outside it; each cancelled call's
            // own untrack then finds no entry or a newer list, and removes nothing.
            calls = TAGGED.remove(tag);
        }
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    private static void track(String tag, Call call) {
        if (tag == null) {
            return;
        }
        synchronized (TAGGED) {
            List<Call> calls = TAGGED.get(tag);
            if (calls == null) {
                calls = new ArrayList<>();
                TAGGED.put(tag, calls);
            }
            calls.add(call);
        }
    }

    private static void untrack(String tag, Call call) {
        if (tag == null) {
            return;
        }
        synchronized (TAGGED) {
            List<Call> calls = TAGGED.get(tag);
            if (calls != null) {
                calls.remove(call);
                if (calls.isEmpty()) {
                    TAGGED.remove(tag);
                }
            }
        }
    }

    private static boolean isNetworkConnected(Context context) {
        if (context == null) {
            // With no context, or no ConnectivityManager, the request is attempted anyway;
            // otherwise the active network must report connected.
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A transport failure. Its message starts with the noNet string, which the screens look for
     * to offer a retry.
     */
    private static Exception noNet(Context context, IOException cause) {
        // Without a context the fixed English text is used, otherwise R.string.noNet. For example,
        // a cause with the message "timeout" becomes the noNet text followed by " (timeout)".
        String text = context == null ? "network unavailable" : context.getString(R.string.noNet);
        return new IOException(text + " (" + cause.getMessage() + ")", cause);
    }

    /**
     * Used for transport failures; when the cache is read successfully, the error is never
     * delivered.
     */
    private static void failOrCache(Context context, ResponseCallback callback, IOException cause, File cacheFile) {
        Exception error = noNet(context, cause);
        if (cacheFile != null && cacheFile.exists()) {
            deliverCache(callback, cacheFile, error);
        } else {
            deliverFailure(callback, error);
        }
    }

    private static void deliverCache(ResponseCallback callback, File cacheFile, Exception error) {
        String cached = readFile(cacheFile);
        // An unreadable cache file falls back to the original error.
        if (cached != null) {
            deliverResponse(callback, cached);
        } else {
            deliverFailure(callback, error);
        }
    }

    private static void deliverResponse(final ResponseCallback callback, final String body) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(body);
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    private static void deliverFailure(final ResponseCallback callback, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private static void deliverProgress(final ResponseCallback callback, final float progress, final long total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress, total);
            }
        });
    }

    private static File cacheFile(Context context, String url, LinkedHashMap<String, String> params) {
        if (context == null) {
            return null;
        }
        // The key is the url, then one "key=value" line per param in map order, so the same params
        // in another order use a different file.
        StringBuilder key = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                key.append('\n').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            // The MD5 of the UTF-8 key, printed as 32 zero-padded hex digits, names the file
            // inside cacheDir/okgo.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.toString().getBytes(StandardCharsets.UTF_8));
            return new File(new File(context.getCacheDir(), "okgo"), String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeFile(File file, String body) {
        try {
            // Creates the okgo folder on first use.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    private static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Marks a non-success status in downloadFile, so it is told apart from a broken transfer and
     * skips the noNet wrapping and the delete.
     */
    private static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }
}
