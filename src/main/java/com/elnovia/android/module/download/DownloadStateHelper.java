/*
 * Turns a tap on a score or song download button into a download. bind paints icon and label from
 * DownloadStats; on a tap it re-reads the state, asks for storage permission where needed and runs
 * the given start action. For scores, that action either starts DownloadService at once with a
 * fully loaded ScoreBean or first fetches the score detail. For songs, it asks MusicPlayHelper
 * whether the song is free, then fetches the song info and starts the service, or else opens the
 * purchase flow. Each started download is also passed to DownloadApi.addToCloud, and the many
 * extra public methods just forward to a few shared ones.
 */
package com.elnovia.android.module.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.api.DownloadApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.score.content.ScoreDataBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.callback.PlayCheckCallback;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The download buttons of scores and songs: shows the state of an item (download / downloading /
 * downloaded) and starts DownloadService for it. A paid score or song that is not bought is not
 * downloaded; the user is asked to buy it instead. Also names the downloaded files.
 */
public class DownloadStateHelper {

    /** Request code of the storage permission; the score screen repeats the tap when granted. */
    public static final int REQUEST_STORAGE = 10001;

    /**
     * Both storage permissions are requested together under REQUEST_STORAGE.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // ---- file names ----

    /**
     * The file name under which a download is stored: the last part of the URL (or the name
     * itself), prefixed with a short hash of the whole URL so equal names of different items do
     * not clash; music files get ".mp3".
     */
    public static String buildFileName(String dir, String name) {
        // A null name is handled as empty; having no slash, it gets no hash prefix.
        if (name == null) {
            name = "";
        }
        String base = name;
        int query = base.indexOf('?');
        if (query >= 0) {
            base = base.substring(0, query);
        }
        base = base.substring(base.lastIndexOf('/') + 1);
        if (!name.contains("/")) {
            return dir != null && dir.contains("Music") && !base.contains(".") ? base + ".mp3" : base;
        }
        return hash(name) + "_" + base;
    }

    public static String getFileName(String dir, String url) {
        return buildFileName(dir, url);
    }

    public static String getLocalPath(String dir, String url) {
        return buildFileName(dir, url);
    }

    private static String hash(String s) {
        try {
            // Only the first four digest bytes are kept, giving eight lowercase hex digits; if the
            // digest fails, the absolute String hash code in decimal is used instead.
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(Math.abs(s.hashCode()));
        }
    }

    // ---- starting downloads ----

    /** A score locks while it is paid (is_buy 1) and not bought (bought 0). */
    static boolean isLocked(ScoreBean score) {
        return CommonUtils.toInt(score.getIs_buy()) == 1 && CommonUtils.toInt(score.getBought()) == 0;
    }

    /** Fetches the score with its pages and downloads it. */
    public static void downloadScore(final Activity activity, final ContentBean bean) {
        // Without an id nothing happens, not even a toast.
        if (bean == null || !CommonUtils.isNotEmpty(bean.getId())) {
            return;
        }
        String url = ApiUrls.buildUrl(activity, ApiUrls.scoreDetailUrl() + "&id=" + bean.getId());
        OkgoUtils.requestGet(activity, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取曲谱内容失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                ScoreDataBean result = new Gson().fromJson(response, ScoreDataBean.class);
                // Only error "0" with data goes on; otherwise the server's msg is shown when
                // present, else a generic failure toast.
                if (result != null && "0".equals(result.getError()) && result.getData() != null) {
                    startScore(activity, result.getData());
                } else {
                    CommonUtils.showToast(activity, result != null && CommonUtils.isNotEmpty(result.getMsg())
                            ? result.getMsg() : "获取曲谱内容失败~");
                }
            }
        }, CacheMode.NO_CACHE, null);
    }

    static void startScore(Context context, ScoreBean score) {
        // The lock is checked here, so both the direct score-screen path and the fetched-detail
        // path refuse unbought paid scores.
        if (isLocked(score)) {
            CommonUtils.showToast(context, "请先购买曲谱");
            return;
        }
        // A score without page pictures has nothing to fetch, so the service is not started.
        if (score.getPicture() == null || score.getPicture().isEmpty()) {
            CommonUtils.showToast(context, "该曲谱暂无可下载内容");
            return;
        }
        // The service and the cloud call get model id 29, the same id bind uses to read the
        // score's state.
        DownloadService.startScoreDownload(context, "29", score);
        DownloadApi.addToCloud(context, "29", score.getId());
        CommonUtils.showToast(context, "已加入下载");
    }

    /**
     * Downloads a song: lock 1 (known to be paid and not bought) shows the buy prompt at once;
     * otherwise the backend is asked whether the song is free first.
     */
    public static void downloadSong(final Activity activity, final ContentBean bean, int lock, ProductBean goods) {
        if (bean == null || !CommonUtils.isNotEmpty(bean.getId())) {
            return;
        }
        // With lock 1 the goods passed in go straight to the purchase and the backend free check
        // is skipped.
        if (lock == 1) {
            MusicPlayHelper.buyGoods(activity, goods);
            return;
        }
        // Resolves to the private two-argument overload below.
        downloadSong(activity, bean.getId());
    }

    private static void downloadSong(final Context context, final String songId) {
        MusicPlayHelper.checkFree(context, songId, new PlayCheckCallback() {
            @Override
            public void onFree(boolean isDownload) {
                // When onFree reports true the song is only announced as downloaded and no info
                // request is made.
                if (isDownload) {
                    CommonUtils.showToast(context, "已下载");
                    return;
                }
                String url = ApiUrls.buildUrl(context, ApiUrls.HOST + "index.php?op=song_info&id=" + songId);
                OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        CommonUtils.showToast(context, "获取曲信息失败~");
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        JSONObject data = new JSONObject(response).optJSONObject("data");
                        // The song is read from the reply's data object; no data object, or a song
                        // without id, ends in the failure toast.
                        SongBean song = data == null ? null : new Gson().fromJson(data.toString(), SongBean.class);
                        if (song != null && CommonUtils.isNotEmpty(song.getId())) {
                            startSong(context, song);
                        } else {
                            CommonUtils.showToast(context, "获取曲信息失败~");
                        }
                    }
                }, CacheMode.NO_CACHE, null);
            }

            @Override
            public void onBuy(Map<String, ProductBean> payMap) {
                // The product key is songId + "-21", e.g. song 88 looks up 88-21; a null map
                // passes null to buyGoods.
                MusicPlayHelper.buyGoods(context, payMap == null ? null : payMap.get(songId + "-21"));
            }
        });
    }

    static void startSong(Context context, SongBean song) {
        DownloadService.startSongDownload(context, "21", song);
        DownloadApi.addToCloud(context, "21", song.getId());
        CommonUtils.showToast(context, "已加入下载");
    }

    // ---- download buttons ----

    private static void show(ImageView icon, TextView text, int status, int doneRes, int res) {
        if (icon != null) {
            // FINISHED shows the done icon and 已下载; ANY shows the plain icon with 下载; any other
            // status counts as running and shows 下载中.
            icon.setImageResource(status == DownloadStats.FINISHED ? doneRes : res);
        }
        if (text != null) {
            text.setText(status == DownloadStats.FINISHED ? "已下载"
                    : status == DownloadStats.ANY ? "下载" : "下载中");
        }
    }

    /** Storage permission is only asked for before Android 10; the files go to the app's own folder. */
    private static boolean checkStorage(Activity activity) {
        // From Android 10 no permission is asked; before that a missing permission starts the
        // request and the tap ends here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || EasyPermissions.hasPermissions(activity, STORAGE)) {
            return true;
        }
        EasyPermissions.requestPermissions(activity, "下载需要使用存储权限", REQUEST_STORAGE, STORAGE);
        return false;
    }

    /**
     * Shows the state of the item and handles a tap: a finished or running download only says so,
     * otherwise the download starts, the button turns to "downloading" and after is told.
     */
    private static void bind(final ImageView icon, final TextView text, View layout, final Activity activity,
                             final String modelid, final String id, final int doneRes, final int res,
                             final Runnable start, final View.OnClickListener after) {
        // This status paints the button only at bind time; the tap reads it again since the
        // download may have started or finished meanwhile.
        int status = DownloadStats.getStatus(activity, id, modelid);
        show(icon, text, status, doneRes, res);
        // Without a layout the button only displays the state.
        if (layout == null) {
            return;
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int now = DownloadStats.getStatus(activity, id, modelid);
                if (now == DownloadStats.FINISHED) {
                    CommonUtils.showToast(activity, "已下载");
                    return;
                }
                if (now != DownloadStats.ANY) {
                    CommonUtils.showToast(activity, "正在下载中");
                    return;
                }
                if (!checkStorage(activity)) {
                    return;
                }
                // after runs as soon as start returns; for actions that fetch from the network
                // first this is before the reply, so it also runs when the fetch fails or the item
                // turns out locked.
                start.run();
                if (after != null) {
                    after.onClick(v);
                }
            }
        });
    }

    /** The score screen's button, for a score already loaded with its pages. */
    public static void refreshState(ImageView icon, TextView text, View layout, final Activity activity,
                                    final ScoreBean score, View.OnClickListener after) {
        if (score == null) {
            return;
        }
        // Calls startScore directly because this ScoreBean already carries its pages, skipping the
        // detail request.
        bind(icon, text, layout, activity, "29", score.getId(), R.drawable.ic_score_downloaded,
                R.drawable.ic_score_download, new Runnable() {
                    @Override
                    public void run() {
                        startScore(activity, score);
                    }
                }, after);
    }

    public static void bindScoreDownload(ImageView icon, TextView text, View layout, final Activity activity,
                                         final ContentBean bean, View.OnClickListener after) {
        if (bean == null) {
            return;
        }
        // Unlike refreshState, each tap fetches the score detail before anything is downloaded.
        bind(icon, text, layout, activity, "29", bean.getId(), R.drawable.ic_score_downloaded,
                R.drawable.ic_score_download, new Runnable() {
                    @Override
                    public void run() {
                        downloadScore(activity, bean);
                    }
                }, after);
    }

    public static void bindScoreState(ImageView icon, TextView text, View layout, Activity activity,
                                      ContentBean bean, View.OnClickListener after) {
        bindScoreDownload(icon, text, layout, activity, bean, after);
    }

    public static void bindDownloadButtons(ImageView icon, TextView text, View layout, Activity activity,
                                           ContentBean bean, View.OnClickListener after) {
        bindScoreDownload(icon, text, layout, activity, bean, after);
    }

    public static void bindSongDownload(ImageView icon, TextView text, View layout, final Activity activity,
                                        final ContentBean bean, View.OnClickListener after) {
        if (bean == null) {
            return;
        }
        // Songs reuse the score icons; updateDownloadView is the variant that takes its own.
        bind(icon, text, layout, activity, "21", bean.getId(), R.drawable.ic_score_downloaded,
                R.drawable.ic_score_download, new Runnable() {
                    @Override
                    public void run() {
                        downloadSong(activity, bean.getId());
                    }
                }, after);
    }

    public static void bindSongState(ImageView icon, TextView text, View layout, Activity activity,
                                     ContentBean bean, View.OnClickListener after) {
        bindSongDownload(icon, text, layout, activity, bean, after);
    }

    public static void bindDownloadState(ImageView icon, TextView text, View layout, Activity activity,
                                         ContentBean bean, View.OnClickListener after) {
        bindSongDownload(icon, text, layout, activity, bean, after);
    }

    /** The music box button of the playing song, with the music box's own icons. */
    public static void updateDownloadView(ImageView icon, TextView text, View layout, final Activity activity,
                                          final SongBean song, View.OnClickListener after, int doneRes, int res) {
        if (song == null) {
            return;
        }
        // State is keyed by model id 21, the same id startSong gives DownloadService.
        bind(icon, text, layout, activity, "21", song.getId(), doneRes, res, new Runnable() {
            @Override
            public void run() {
                downloadSong(activity, song.getId());
            }
        }, after);
    }
}
