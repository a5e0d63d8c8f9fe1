/*
 * Resolves a song's stream address or downloaded file, asks the backend whether a song may be
 * played, and turns SongBean or ContentBean rows into a playlist for MusicService. Single songs
 * are either checked first (checkFree, then FreeSongCallback fetches the song through playById) or
 * trusted by their lock flag. Every playing path ends in start, which drops unusable rows, clamps
 * the index, sets MyApp.title, saves the list in PlayerCache, sends it to the service and may open
 * MusicShowActivity. Many public methods are plain aliases of one another. Network answers arrive
 * in OkGo callbacks, and a failed request only shows a toast and calls no callback.
 */
package com.elnovia.android.moudle.music;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.moudle.music.callback.FreeSongCallback;
import com.elnovia.android.moudle.music.callback.PlayCheckCallback;
import com.elnovia.android.player.PlayerCache;
import com.elnovia.android.ui.self.dialog.WarnBuyDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry to the music box: song addresses, the free/paid check, and the play helpers that hand a
 * playlist to MusicService, remember it in PlayerCache and open the music box. A lock flag of 1
 * means the song is locked (the buy prompt shows), 0 free, and -1 unknown (the service checks).
 */
public class MusicPlayHelper {

    /** Address of a backend op, without the session parameters. */
    private static final String OPS = ApiUrls.HOST + "index.php?op=";

    /**
     * One shared Gson parses the song and goods JSON for every request.
     */
    private static final Gson GSON = new Gson();

    // ---- addresses -------------------------------------------------------------------------

    /**
     * Audio stream of a song. The backend serves it only for a free or bought song.
     */
    public static String getSongUrl(Context context, String songId) {
        // The song id is appended as given, and ApiUrls.buildUrl completes the op address.
        return ApiUrls.buildUrl(context, OPS + "song_play&id=" + songId);
    }

    /**
     * Alias of getSongUrl; it returns the same address.
     */
    public static String getPlayUrl(Context context, String songId) {
        return getSongUrl(context, songId);
    }

    /**
     * Alias of getSongUrl; it returns the same address.
     */
    public static String getMusicUrl(Context context, String songId) {
        return getSongUrl(context, songId);
    }

    /**
     * The downloaded file of a song, or null when it is not fully downloaded.
     */
    public static String getLocalPath(Context context, String songId) {
        // Only a download status of 3 for this song under type "21" counts. Any other status
        // returns null without touching the disk.
        if (DownloadStats.getStatus(context, songId, "21") != 3) {
            return null;
        }
        // The file sits under /ElnoViaNet/Music/ in the app's files dir, with its name built by
        // DownloadStateHelper from ApiUrls.getUserPrefix() plus the song id.
        File file = new File(new File(context.getFilesDir(), "/ElnoViaNet/Music/"),
                DownloadStateHelper.buildFileName("/ElnoViaNet/Music/", ApiUrls.getUserPrefix() + songId));
        // A finished status whose file has since gone still yields null.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    // ---- free / paid check -----------------------------------------------------------------

    /**
     * A downloaded song is free at once; otherwise the backend tells whether the user may play it
     * and, if not, which goods unlock it.
     */
    public static void checkFree(final Context context, final String songId, final PlayCheckCallback callback) {
        // A local file skips the network entirely, and onFree(true) runs before checkFree returns.
        if (getLocalPath(context, songId) != null) {
            callback.onFree(true);
            return;
        }
        String url = ApiUrls.buildUrl(context, OPS + "song_check&id=" + songId);
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // On a network failure the callback is never called, so the caller gets no answer.
                CommonUtils.showToast(context, "获取曲信息失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                // optString turns a numeric 0 into "0" as well, so either form counts as success.
                // Any other value shows the backend's message and calls no callback.
                if (!"0".equals(json.optString("error"))) {
                    CommonUtils.showToast(context, json.optString("msg", "获取曲信息失败~"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // free == 1 reports onFree(false), meaning the song will be streamed rather than
                // read from a file.
                if (data != null && data.optInt("free") == 1) {
                    callback.onFree(false);
                } else {
                    // Every other case, including missing data or a missing free field, is treated
                    // as paid. The map always holds exactly one entry keyed songId + "-21", and
                    // its value is null when no goods object came back. FreeSongCallback looks it
                    // up under the same key.
                    JSONObject goods = data == null ? null : data.optJSONObject("goods");
                    Map<String, ProductBean> map = new HashMap<>();
                    map.put(songId + "-21", goods == null ? null : GSON.fromJson(goods.toString(), ProductBean.class));
                    callback.onBuy(map);
                }
            }
        }, CacheMode.NO_CACHE, null);
    }

    /**
     * FreeSongCallback implements PlayCheckCallback, so the call passes straight through.
     */
    public static void checkFreeSong(Context context, String songId, FreeSongCallback callback) {
        checkFree(context, songId, callback);
    }

    /**
     * Plays the song when it is free, then tells the callback; an unpaid song only goes to onBuy.
     */
    public static void checkPlay(final Context context, final String songId, final PlayCheckCallback callback) {
        // The two-argument constructor sets openMusicBox, so super.onFree fetches the song and
        // opens the music box before the caller is told. onBuy skips super, so no buy prompt shows
        // here and the caller decides.
        checkFree(context, songId, new FreeSongCallback(context, songId) {
            @Override
            public void onFree(boolean fromLocal) {
                super.onFree(fromLocal);
                callback.onFree(fromLocal);
            }

            @Override
            public void onBuy(Map<String, ProductBean> goods) {
                callback.onBuy(goods);
            }
        });
    }

    /**
     * The buy prompt for the goods that unlock a song.
     */
    public static void showPurchase(Context context, ProductBean goods) {
        // The dialog needs goods with an id and an Activity context. Null goods, an empty id or a
        // service or application context fall back to a toast.
        if (goods != null && CommonUtils.isNotEmpty(goods.getId()) && context instanceof Activity) {
            new WarnBuyDialog(context, goods.getThumb(), goods.getTitle() == null ? "" : goods.getTitle(),
                    goods.getId(), goods.getTypeid()).show();
        } else {
            CommonUtils.showToast(context, "该曲需购买后才能收听");
        }
    }

    /**
     * Alias of showPurchase.
     */
    public static void buyGoods(Context context, ProductBean goods) {
        showPurchase(context, goods);
    }

    // ---- single songs ----------------------------------------------------------------------

    /**
     * Fetches the song and plays it alone.
     */
    public static void playById(final Context context, final String songId, final boolean openMusicBox) {
        String url = ApiUrls.buildUrl(context, OPS + "song_info&id=" + songId);
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "获取曲信息失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.optJSONObject("data");
                // A non-"0" error or a missing data object shows the backend's msg, or the default
                // text, and plays nothing.
                if (!"0".equals(json.optString("error")) || data == null) {
                    CommonUtils.showToast(context, json.optString("msg", "获取曲信息失败~"));
                    return;
                }
                ArrayList<SongBean> songs = new ArrayList<>();
                songs.add(GSON.fromJson(data.toString(), SongBean.class));
                // One-song list, not radio, with no list metadata; openMusicBox is passed through.
                start(context, songs, 0, false, null, null, null, null, openMusicBox);
            }
        }, CacheMode.NO_CACHE, null);
    }

    /**
     * Deep link: checks the song, then plays it or shows the buy prompt.
     */
    public static void play(Context context, String songId) {
        // With the default callback, a free song is fetched and played with the music box opened,
        // and a paid one gets the buy prompt with the goods from the check.
        checkFree(context, songId, new FreeSongCallback(context, songId));
    }

    public static void play(Context context, String songId, int lock, ProductBean goods) {
        // Lock 1 shows the prompt with the given goods and makes no request. Lock 0 is trusted as
        // free and only fetches the song. Any other value, e.g. -1, asks the backend first.
        if (lock == 1) {
            showPurchase(context, goods);
        } else if (lock == 0) {
            playById(context, songId, true);
        } else {
            play(context, songId);
        }
    }

    /**
     * Alias of play with a lock flag.
     */
    public static void playMusic(Context context, String songId, int lock, ProductBean goods) {
        play(context, songId, lock, goods);
    }

    /**
     * Alias of play with a lock flag.
     */
    public static void playRelatedSong(Context context, String songId, int lock, ProductBean goods) {
        play(context, songId, lock, goods);
    }

    /**
     * Alias of play with a lock flag.
     */
    public static void playWithProduct(Context context, String songId, int lock, ProductBean goods) {
        play(context, songId, lock, goods);
    }

    /**
     * Alias of playSong.
     */
    public static void play(Context context, ContentBean song, int lock) {
        playSong(context, song, lock);
    }

    public static void playSong(Context context, ContentBean song, int lock) {
        if (song == null) {
            return;
        }
        // Only lock 1 blocks here. Any other value, including -1, plays straight from the row
        // without asking the backend.
        if (lock == 1) {
            showPurchase(context, song.getGoods());
            return;
        }
        ArrayList<ContentBean> list = new ArrayList<>();
        list.add(song);
        start(context, list, 0, false, null, null, null, null, true);
    }

    public static void playSong(Context context, String songId, FreeSongCallback callback) {
        checkFree(context, songId, callback);
    }

    /**
     * A null song is dropped by toSongs, because the instanceof tests fail, and start then returns
     * without playing.
     */
    public static void play(Context context, SongBean song, boolean radio) {
        ArrayList<SongBean> list = new ArrayList<>();
        list.add(song);
        start(context, list, 0, radio, null, null, null, null, true);
    }

    // ---- playlists -------------------------------------------------------------------------

    /**
     * items holds SongBean or ContentBean rows; a negative index plays from the first song. radio
     * marks a song column (电台); title, id, thumb and extra describe the list for PlayerCache.
     */
    public static void play(Context context, List<?> items, int index, boolean radio, String title,
                            String id, String thumb, String extra) {
        // play, playList, playSongList and playAll all forward the same arguments to start with
        // openMusicBox true.
        start(context, items, index, radio, title, id, thumb, extra, true);
    }

    public static void playList(Context context, List<?> items, int index, boolean radio, String title,
                                String id, String thumb, String extra) {
        start(context, items, index, radio, title, id, thumb, extra, true);
    }

    /**
     * Same as the general playList, without id, thumb or extra for PlayerCache.
     */
    public static void playList(Context context, ArrayList<SongBean> songs, int index, boolean radio, String title) {
        start(context, songs, index, radio, title, null, null, null, true);
    }

    public static void playSongList(Context context, List<?> items, int index, boolean radio, String title,
                                    String id, String thumb, String extra) {
        start(context, items, index, radio, title, id, thumb, extra, true);
    }

    public static void playAll(Context context, List<?> items, int index, boolean radio, String title,
                               String id, String thumb, String extra) {
        start(context, items, index, radio, title, id, thumb, extra, true);
    }

    /**
     * Same as playList with a song list: no id, thumb or extra.
     */
    public static void playSongs(Context context, ArrayList<SongBean> songs, int index, boolean radio, String title) {
        start(context, songs, index, radio, title, null, null, null, true);
    }

    private static void start(Context context, List<?> items, int index, boolean radio, String title,
                              String id, String thumb, String extra, boolean openMusicBox) {
        // Rows of any other type, and nulls, are dropped, so the index below refers to the
        // converted list.
        ArrayList<SongBean> songs = toSongs(items);
        // Nothing to play means no state change and no service call.
        if (songs.isEmpty()) {
            return;
        }
        // An out-of-range index falls back to the first song: index 5 with 3 songs, or -1, becomes
        // 0.
        if (index < 0 || index >= songs.size()) {
            index = 0;
        }
        // Without a title, 3 songs give "列表(3)". PlayerCache below still receives the raw title,
        // which may be null.
        MyApp.title = CommonUtils.isNotEmpty(title) ? title : "列表(" + songs.size() + ")";
        new PlayerCache(context).save(songs, songs.get(index), radio, title, id, thumb, extra);
        // The service gets the whole list and the start index, not only the chosen song.
        MusicService.sendPlaySongs(context, songs, index);
        if (openMusicBox) {
            MusicShowActivity.launchMusicShow(context);
        }
    }

    private static ArrayList<SongBean> toSongs(List<?> items) {
        ArrayList<SongBean> songs = new ArrayList<>();
        if (items == null) {
            return songs;
        }
        for (Object item : items) {
            // SongBean rows are added as they are, and ContentBean rows become new SongBeans.
            if (item instanceof SongBean) {
                songs.add((SongBean) item);
            } else if (item instanceof ContentBean) {
                ContentBean c = (ContentBean) item;
                // Only id, title, duration, goods tags, zhengren, qupuid and jiemuid are carried
                // over; other ContentBean fields are not.
                SongBean song = new SongBean(c.getId(), c.getTitle(), c.getDuration(), c.getGoods_tags());
                song.setZhengren(c.getZhengren());
                song.setQupuid(c.getQupuid());
                song.setJiemuid(c.getJiemuid());
                songs.add(song);
            }
        }
        return songs;
    }

    // ---- speed -----------------------------------------------------------------------------

    /**
     * Asks the service for its speed; the answer comes back as a MusicSpeedBean event.
     */
    public static void requestSpeedChange(Context context, boolean isDialog) {
        // isDialog is passed through unchanged to the service's speed request.
        MusicService.requestSpeed(context, isDialog);
    }

    public static void setSpeed(Context context, float speed) {
        MusicService.sendPlaySpeed(context, speed);
    }
}
