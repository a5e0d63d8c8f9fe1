/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): starts file downloads over HTTP (HttpURLConnection,
 * so the JVM's proxy settings apply).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    /**
     * Downloads {@code url} into the file {@code target}; with autoResume a partial file is continued, with
     * autoRename the file takes the name the server gives.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>(url, target, autoResume, autoRename, callback);
        handler.start();
        return handler;
    }
}
