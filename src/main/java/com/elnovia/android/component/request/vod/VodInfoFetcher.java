/*
 * Looks up where a VOD file can be played and what it contains, and hands the answer back on a
 * background thread. Each fetch call starts its own thread, which builds the getplayinfo address
 * from appId and fileId, reads the body with get and checks the answer's code. On code 0, parse
 * writes url, name, cover, duration and qualities into the same VodPlayInfo that was passed in,
 * and that object goes to onSuccess. Callbacks run on that worker thread, so a caller that touches
 * views must switch to the main thread itself.
 */
package com.elnovia.android.component.request.vod;

import com.elnovia.android.component.player.VodPlayInfo;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the VOD service for the play information of a file (getplayinfo v2: the addresses of the
 * file and of its transcoded qualities) and hands the result back on a worker thread.
 */
public class VodInfoFetcher {

    /** No answer from the service (network or parse failure). */
    public static final int REASON_NETWORK = -1;

    /**
     * appId and fileId are added as two path segments, so appId 125 with fileId "abc" asks for
     * .../v2/125/abc.
     */
    private static final String PLAY_INFO_URL = "http://playvideo.qcloud.com/getplayinfo/v2/";

    public interface FetchCallback {
        void onSuccess(VodPlayInfo info);

        /** reason: REASON_NETWORK or the service's error code. */
        void onFailure(int reason);
    }

    /**
     * Read only when the answer arrives, not when fetch is called; while it is null, results are
     * dropped.
     */
    private FetchCallback callback;

    public void setCallback(FetchCallback callback) {
        this.callback = callback;
    }

    public void fetch(final VodPlayInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays REASON_NETWORK when the request or the JSON fails before the code is read.
                // Once the code is read, failure reports that code, which is 0 when the service
                // answered 0 but parse found no address.
                int reason = REASON_NETWORK;
                try {
                    JSONObject answer = new JSONObject(get(PLAY_INFO_URL + info.appId + "/" + info.fileId));
                    // An answer without "code" counts as a network failure.
                    reason = answer.optInt("code", REASON_NETWORK);
                    // parse runs only for code 0, because the condition stops early otherwise.
                    if (reason == 0 && parse(answer.optJSONObject("videoInfo"), info)) {
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                        // Returning here keeps a success from also reaching onFailure below.
                        return;
                    }
                } catch (Exception ignored) {
                }
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        }).start();
    }

    /**
     * Allows 10 seconds to connect and 10 to read, and decodes the body as UTF-8. A status other
     * than 200 throws, and fetch's catch turns that into REASON_NETWORK.
     */
    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * Fills the address (the adaptive play list, else the best transcoded file, else the source),
     * name, cover, duration and the qualities; false when the answer holds no address.
     */
    private static boolean parse(JSONObject videoInfo, VodPlayInfo info) {
        // A missing videoInfo means no address, so fetch reports failure with code 0.
        if (videoInfo == null) {
            return false;
        }
        JSONObject basic = videoInfo.optJSONObject("basicInfo");
        if (basic != null) {
            // When basicInfo has no key, optString gives the null fallback. When basicInfo is
            // missing entirely, the old values on info are left in place.
            info.name = basic.optString("name", null);
            info.coverUrl = basic.optString("coverUrl", null);
            info.duration = basic.optInt("duration", 0);
        }
        // Cleared first so that fetching the same info again does not add its qualities twice.
        info.qualities.clear();
        String best = null;
        int bestHeight = -1;
        JSONArray transcodes = videoInfo.optJSONArray("transcodeList");
        if (transcodes != null) {
            for (int i = 0; i < transcodes.length(); i++) {
                JSONObject t = transcodes.optJSONObject(i);
                // An entry without a url is left out of the qualities and can never become the
                // best file.
                if (t == null || t.optString("url", "").isEmpty()) {
                    continue;
                }
                int height = t.optInt("height", 0);
                info.qualities.add(quality(height, t.optString("url")));
                // The comparison is strict, so among equal heights the first wins: for heights
                // 720, 1080, 1080 the first 1080 entry is best. A missing height counts as 0.
                if (height > bestHeight) {
                    bestHeight = height;
                    best = t.optString("url");
                }
            }
        }
        // Sorts to SD, HD, FHD order. Collections.sort is stable, so entries of the same class
        // keep the service's order.
        sortByIndex(info);
        JSONObject master = videoInfo.optJSONObject("masterPlayList");
        JSONObject source = videoInfo.optJSONObject("sourceVideo");
        // Order of choice: the master play list, then the tallest transcode, then the source file.
        // When none has an address, info.url keeps whatever it held before.
        if (master != null && !master.optString("url", "").isEmpty()) {
            info.url = master.optString("url");
        } else if (best != null) {
            info.url = best;
        } else if (source != null && !source.optString("url", "").isEmpty()) {
            info.url = source.optString("url");
            // The source's duration is used only when basicInfo gave none or 0.
            if (info.duration == 0) {
                info.duration = source.optInt("duration", 0);
            }
        }
        return info.url != null && !info.url.isEmpty();
    }

    /** Heights up to 480 are SD (标清), up to 720 HD (高清), above FHD (超清). */
    private static TCVideoQulity quality(int height, String url) {
        // A missing height reads as 0 and so falls into SD, index 0.
        if (height <= 480) {
            return new TCVideoQulity(0, "SD", "标清", "SD", url);
        } else if (height <= 720) {
            return new TCVideoQulity(1, "HD", "高清", "HD", url);
        }
        return new TCVideoQulity(2, "FHD", "超清", "FHD", url);
    }

    private static void sortByIndex(VodPlayInfo info) {
        java.util.Collections.sort(info.qualities, new java.util.Comparator<TCVideoQulity>() {
            @Override
            public int compare(TCVideoQulity a, TCVideoQulity b) {
                // Subtraction cannot overflow because the indexes are only 0 to 2.
                return a.index - b.index;
            }
        });
    }
}
