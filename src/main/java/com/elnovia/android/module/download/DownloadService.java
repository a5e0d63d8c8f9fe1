/*
 * Runs score and song downloads inside a started service. Static helpers pack each request into an
 * Intent, and onStartCommand sends it by action to add, cancel, pause or restart. Each outcome is
 * reported through an intent passed to handleIntent. A score downloads one picture at a time: each
 * finished picture posts a message to downloadHandler that starts the next index, so the pictures
 * run in order, while a song is one file. Progress, paths and finished state go to DownloadStats
 * by id and model id, and both download calls tag their request modelid_id so cancel, pause and
 * clearDownloads can stop it by that tag.
 */
package com.elnovia.android.module.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.BaseService;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.io.File;

/**
 * Downloads scores (page by page as images) and songs, and reports add, progress,
 * pause, restart, cancel and success through broadcasts.
 * <p>
 * modelid "29" marks scores, "21" marks songs.
 */

public class DownloadService extends BaseService {

    /**
     * Actions for Intents sent to this service; onStartCommand switches on these exact strings.
     */
    private static final String ACTION_NEW_ONE = "DOWNLOAD_NEW_ONE";
    private static final String ACTION_CANCEL_ONE = "CANCLE_DOWNLOAD_ONE";
    private static final String ACTION_RESTART_ONE = "RESTART_DOWNLOAD_ONE";
    private static final String ACTION_PAUSE_ONE = "PAUSE_DOWNLOAD_ONE";

    /**
     * Actions of the intents handed to handleIntent; each carries id and modelid extras, and
     * progress intents also carry progress, plus total for songs.
     */
    public static final String BROADCAST_SUCCESS = "DOWNLOAD_SUCCESS";
    public static final String BROADCAST_PROGRESS = "DOWNLOAD_PROGRESS";
    public static final String BROADCAST_PAUSE = "DOWNLOAD_PAUSE";
    public static final String BROADCAST_RESTART = "DOWNLOAD_RESTART";
    public static final String BROADCAST_CANCEL = "DOWNLOAD_CANCLE";
    public static final String BROADCAST_ADD = "DOWNLOAD_ADD";

    /**
     * Set to this in onCreate and used as the Context for DownloadStats, OkGoHelper and toasts.
     */
    private Service service;

    /**
     * Only queues the request; cancel runs later from onStartCommand.
     */
    public static void cancelDownload(Context context, String id, String modelid) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_CANCEL_ONE);
        intent.putExtra("id", id);
        intent.putExtra("modelid", modelid);
        context.startService(intent);
    }

    private void cancel(String id, String modelid) {

        // Matches the tag given to downloadFile, e.g. "29_abc" for a score whose id is abc, so
        // only that download stops.
        OkGoHelper.cancelRequest(modelid + "_" + id);
        // The request is stopped before the record is removed, and listeners hear of the cancel
        // last.
        DownloadStats.removeRecord(service, id, modelid);
        broadcast(BROADCAST_CANCEL, id, modelid);
    }

    /**
     * The bean travels as a Serializable extra, and onStartCommand reads it back under key score
     * when modelid equals "29".
     */
    public static void startScoreDownload(Context context, String modelid, ScoreBean bean) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_NEW_ONE);
        intent.putExtra("modelid", modelid);
        intent.putExtra("score", bean);
        context.startService(intent);
    }

    /**
     * onStartCommand treats any modelid other than "29" as a song and reads the song extra.
     */
    public static void startSongDownload(Context context, String modelid, SongBean bean) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_NEW_ONE);
        intent.putExtra("modelid", modelid);
        intent.putExtra("song", bean);
        context.startService(intent);
    }


    /**
     * 下载乐谱图片
     *
     * @param score
     * @param index
     */
    private void downloadPicture(final ScoreBean score, final int index) {
        // Returns quietly when there is no picture at index, which also ends the chain of picture
        // downloads.
        if (score == null
                || score.getPicture() == null
                || score.getPicture().size() <= index) {
            return;
        }

        final String url = score.getPicture().get(index).getUrl();
        // A URL with no "http" anywhere is refused with a toast and no record update.
        if (!url.contains("http") && !url.contains("https")) {
            Toast.makeText(this, "下载地址异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // Pictures go under the image folder of the storage directory, named by
        // DownloadStateHelper from the URL.
        final String s = DownloadStateHelper.buildFileName("/ElnoViaNet/Image/", url);
        OkGoHelper.downloadFile(service,
                url,
                new File(CommonUtils.getStorageDir(getApplicationContext()), "/ElnoViaNet/Image/"),
                s,
                new OkGoHelper.ResponseCallback() {

                    @Override
                    public void onProgress(float progress, long total) {
                        // Pictures share 0-100 evenly: with 4 pictures, index 2 and a current-file
                        // progress of 0.5 give 2*100/4 + 0.5*100/4 = 50 + 12.5, cast to 62.
                        int totalProgress = (int) (index * 100 / score.getPicture().size()
                                + progress * 100 / score.getPicture().size());
                        // A null path stores only progress; scores always pass total as 0.
                        DownloadStats.updateRecord(service, score.getId(), null, totalProgress, 0, "29");
                        broadcastPictureProgress(score.getId(), totalProgress);
                    }

                    @Override
                    public void onResponse(String s) throws Exception {
                        // The saved picture is handed to the media scanner before its path is
                        // recorded.
                        FileOpenUtil.scanMediaFile(getApplicationContext(), new File(s));
                        // Share of pictures done once index finishes: index 1 of 4 gives 100*2/4 =
                        // 50.
                        final int progress = 100 * (index + 1) / score.getPicture().size();
                        // The path s is recorded here; restart splits the stored paths on commas
                        // and resumes at that count.
                        DownloadStats.updateRecord(service, score.getId(), s, progress, 0, "29");
                        broadcastPictureProgress(score.getId(), progress);
                        // The next picture starts through downloadHandler, as a new message, not
                        // as a direct call from inside this callback.
                        if (index < score.getPicture().size() - 1) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = score;
                            msg.arg1 = index + 1;
                            downloadHandler.sendMessage(msg);
                        } else {
                            // The last picture is done, so the whole score is marked finished.
                            finishDownload(score.getTitle(), score.getId(), "29");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        LogUtils.logDebug("url:" + url);
                        // Failure updates no record here, so the stored progress stays at its last
                        // value; only a toast is shown.
                        showMessage("\"" + score.getTitle() + "\"下载失败!");
                    }
                },
                "29_" + score.getId());

    }

    /**
     * 下载音乐文件
     *
     * @param bean
     */
    private void downloadSong(final SongBean bean) {
        // The name comes from the user prefix and song id, not a URL, and the file goes under the
        // app's private files directory, not the storage directory used for pictures.
        String fileName = DownloadStateHelper.buildFileName("/ElnoViaNet/Music/", ApiUrls.getUserPrefix() + bean.getId());
        OkGoHelper.downloadFile(service,
                MusicPlayHelper.getMusicUrl(service, bean.getId()),
                new File(getBaseContext().getFilesDir(), "/ElnoViaNet/Music/"),
                fileName,
                new OkGoHelper.ResponseCallback() {

                    @Override
                    public void onProgress(float progress, long total) {
                        // Scaled by 100 and truncated, so 0.375 becomes 37.
                        int progressInt = (int) (progress * 100);
                        // Songs store the file size with progress; scores pass 0.
                        DownloadStats.updateRecord(service, bean.getId(), null, progressInt, total, "21");
                        broadcastSongProgress(bean.getId(), progressInt, total);
                    }

                    @Override
                    public void onResponse(String s) throws Exception {
                        // One file, so the path is stored at 100 and the song finishes at once.
                        DownloadStats.updateRecord(service, bean.getId(), s, 100, 0, "21");
                        finishDownload(bean.getTitle(), bean.getId(), "21");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        showMessage("\"" + bean.getTitle() + "\"下载失败!");
                    }
                },
                "21_" + bean.getId());
    }

    /**
     * Built with the looper of the thread that creates the service, so showMessage can be called
     * from download callbacks and the toast still runs on that thread.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    CommonUtils.showToast(service, (String) msg.obj);
                    break;
            }
        }

        ;
    };

    /**
     * what 1 carries a ScoreBean in obj and the next picture index in arg1.
     */
    private Handler downloadHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    downloadPicture((ScoreBean) msg.obj, msg.arg1);
                    break;
            }
        }

        ;
    };

    /**
     * 暂停下载
     *
     * @param context
     * @param id
     * @param modelid
     */
    public static void pauseDownload(Context context, String id, String modelid) {
        // Like cancelDownload, but onStartCommand sends it to pause.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE_ONE);
        intent.putExtra("id", id);
        intent.putExtra("modelid", modelid);
        context.startService(intent);
    }

    private void pause(String id, String modelid) {
        // Stops the request by the same tag, but unlike cancel the record goes through
        // pauseRecord, not removeRecord.
        OkGoHelper.cancelRequest(modelid + "_" + id);
        DownloadStats.pauseRecord(service, id, modelid);
        broadcast(BROADCAST_PAUSE, id, modelid);
    }

    /**
     * 乐谱下载进度回传
     *
     * @param id       乐谱id
     * @param progress 进度
     */
    private void broadcastPictureProgress(String id, int progress) {
        Intent update = new Intent(BROADCAST_PROGRESS);
        update.putExtra("modelid", "29");
        update.putExtra("id", id);
        update.putExtra("progress", progress);
        // Delivered through handleIntent like the other outcome intents, with progress in 0-100.
        handleIntent(update);
    }

    /**
     * 乐器音乐下载进度回传
     *
     * @param id       乐器音乐id
     * @param progress 进度
     * @param total    文件大小
     */
    private void broadcastSongProgress(String id, int progress, long total) {
        Intent update = new Intent(BROADCAST_PROGRESS);
        update.putExtra("modelid", "21");
        update.putExtra("id", id);
        update.putExtra("progress", progress);
        update.putExtra("total", total);
        handleIntent(update);
    }

    /**
     * 重新下载
     *
     * @param context
     * @param bean
     */
    public static void restartDownload(Context context, DownloadStats.DownloadRecord bean) {
        // The whole record is passed, but restart reloads it by id and model id, so only those two
        // fields matter.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_RESTART_ONE);
        intent.putExtra("bean", bean);
        context.startService(intent);
    }

    /**
     * 重新下载
     *
     * @param bean
     */
    private void restart(DownloadStats.DownloadRecord bean) {
        if (bean != null) {
            // Re-reads the stored record so paths and data reflect the latest saved progress, not
            // the copy in the Intent.
            bean = DownloadStats.queryRecord(service, bean.getId(), bean.getModelId());
            String[] filePaths = new String[0];
            // An empty paths value counts as zero files done.
            if (CommonUtils.isNotEmpty(bean.getPaths())) {
                filePaths = bean.getPaths().split(",");
            }
            if (bean.getModelId().equals("29")) {
                ScoreBean scorebean = new Gson().fromJson(bean.getData(), ScoreBean.class);
                // Resumes at the first picture without a path: 5 pictures and 3 paths restart at
                // index 3.
                if (scorebean.getPicture().size() > filePaths.length) {
                    downloadPicture(scorebean, filePaths.length);
                    DownloadStats.markRestarted(service, bean.getId(), bean.getModelId());
                } else if (scorebean.getPicture().size() != 0 && filePaths.length == scorebean.getPicture().size()) {
                    finishDownload(scorebean.getTitle(), bean.getId(), "29");
                }
            } else {
                SongBean scorebean = new Gson().fromJson(bean.getData(), SongBean.class);
                // A song is one file, so zero paths means download again and exactly one path
                // means done.
                if (filePaths.length < 1) {
                    downloadSong(scorebean);
                    DownloadStats.markRestarted(service, bean.getId(), bean.getModelId());
                } else if (filePaths.length == 1) {
                    finishDownload(scorebean.getTitle(), bean.getId(), "21");
                }
            }
            // Restart is reported for every non-null record, even when nothing new downloads.
            broadcast(BROADCAST_RESTART, bean.getId(), bean.getModelId());
        }
    }

    private void broadcast(String ACTION, String id, String modelid) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("modelid", modelid);
        intent.putExtra("id", id);
        handleIntent(intent);
    }

    /**
     * 添加新的乐谱
     *
     * @param bean
     */
    private void addScore(ScoreBean bean) {
        // The score is saved and announced before storage is checked, so listeners see it even
        // when the download cannot start.
        ScoreStore.saveScore(service, bean);

        broadcast(BROADCAST_ADD, bean.getId(), "29");

        // A download starts only with mounted external storage and a non-empty id; picture 0
        // begins the chain.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (CommonUtils.isNotEmpty(bean.getId())) {
                downloadPicture(bean, 0);
            }
        } else {
            showMessage("内部存储不存在或失效！");
        }
    }

    /**
     * 添加新的乐器音乐
     *
     * @param bean
     */
    private void addSong(SongBean bean) {
        // Saved and announced before the storage check, as in addScore.
        SongStore.saveSong(service, bean);

        broadcast(BROADCAST_ADD, bean.getId(), "21");

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (CommonUtils.isNotEmpty(bean.getId())) {
                downloadSong(bean);
            }
        } else {
            showMessage("内部存储不存在或失效！");
        }
    }

    /**
     * Posts through toastHandler, so the toast runs on the handler's thread whichever thread calls
     * here.
     */
    private void showMessage(String text) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = text;
        toastHandler.sendMessage(msg);
    }

    /**
     * 下载完成
     *
     * @param text
     * @param Id
     */
    public void finishDownload(String text, String Id, String modelid) {
        // Marks the record finished, then sends success with modelid and id, then toasts the
        // title.
        DownloadStats.finishRecord(service, Id, modelid);

        Intent finished = new Intent(BROADCAST_SUCCESS);
        finished.putExtra("modelid", modelid);
        finished.putExtra("id", Id);
        handleIntent(finished);
        showMessage("\"" + text + "\"下载完成!");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any command runs, since the helpers pass service as their Context.
        service = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        // Running downloads are cancelled by tag before the records are cleared.
        clearDownloads();
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing here but still reaches the super call.
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_NEW_ONE:
                    if (intent.getStringExtra("modelid").equals("29")) {
                        addScore((ScoreBean) intent.getSerializableExtra("score"));
                    } else {
                        addSong((SongBean) intent.getSerializableExtra("song"));
                    }
                    break;
                case ACTION_CANCEL_ONE:
                    cancel(intent.getStringExtra("id"), intent.getStringExtra("modelid"));
                    break;
                case ACTION_RESTART_ONE:
                    restart((DownloadStats.DownloadRecord) intent.getSerializableExtra("bean"));
                    break;
                case ACTION_PAUSE_ONE:
                    pause(intent.getStringExtra("id"), intent.getStringExtra("modelid"));
                    break;
            }
        }
        // Passes START_REDELIVER_INTENT to the base class in place of the flags received.
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    public void clearDownloads() {
        // Cancels the request of each record that loadRecords returns for these arguments, using
        // the same modelid_id tag, before clearAll.
        for (DownloadStats.DownloadRecord bean : DownloadStats.loadRecords(service, 2, null)) {
            OkGoHelper.cancelRequest(bean.getModelId() + "_" + bean.getId());
        }
        DownloadStats.clearAll(service);
    }

}
