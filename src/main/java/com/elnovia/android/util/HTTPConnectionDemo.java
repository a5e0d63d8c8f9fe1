/*
 * Wraps HttpURLConnection for text requests and file downloads. Every connection comes from open,
 * with fixed timeouts and no caching. Text replies pass through readBody, which turns any non-2xx
 * status into an IOException naming the URL. getUrl and getUrlDataByPost throw to their caller,
 * while downloadImage runs on its own thread and reports only through the handler.
 */
package com.elnovia.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP for the older screens: GET and form POST of the api.php?op=... URLs, returning the
 * body as text; avatar download; deleting downloaded files. Callers run it off the main thread.
 */
public class HTTPConnectionDemo {
	/**
	 * In milliseconds: 10 s to connect and 20 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	Context context;

	public HTTPConnectionDemo(Context context) {
		this.context = context;
	}

	/**
	 * False when there is no connectivity service, no active network, or the network is not
	 * connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** GETs the url; a status other than 2xx throws. */
	public String getUrl(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** POSTs the params as an url-encoded form. */
	public String getUrlDataByPost(String url, HashMap<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined with & in HashMap order, which is unspecified, and a null value
				// is sent as empty. For example, {catid=49, del=null} gives catid=49&del= in some
				// order.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known up front, so it is streamed with a fixed Content-Length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readBody(conn);
		} finally {
			// Disconnects whether the read succeeds or throws.
			conn.disconnect();
		}
	}

	/** Deletes dir/filename under the external storage root. */
	public void deleteFile(String dir, String filename) {
		// The path is the external storage root, then dir, then filename; a failed delete is only
		// logged.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + dir, filename);
		if (file.exists() && !file.delete()) {
			Log.d("dy", "could not delete " + file.getPath());
		}
	}

	/**
	 * Downloads url to the file path on a background thread; the handler gets what 1 when the file
	 * is written and what 0 when it is not.
	 */
	public static void downloadImage(final String url, final String path, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				int what = 0;
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					// A non-2xx status counts as a failure, as in readBody, and no file is opened.
					if (conn.getResponseCode() / 100 != 2) {
						throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
					}
					File file = new File(path);
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						// Missing parent folders are created. The result is not checked, so a
						// failure shows up when the file is opened.
						parent.mkdirs();
					}
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					}
					// Set only after both streams close without error, so what 1 means the whole
					// body was written.
					what = 1;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// A null handler is allowed; the download then reports nothing.
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, what));
				}
			}
		}.start();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + " for " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The body is decoded as UTF-8 whatever charset the server names.
		return out.toString("UTF-8");
	}
}
