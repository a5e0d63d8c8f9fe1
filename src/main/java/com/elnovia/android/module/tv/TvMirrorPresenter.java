package com.elnovia.android.module.tv;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.activity.TvMirrorActivity;
import com.elnovia.android.activity.TvMirrorDeviceActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.tv.program.FileBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBeanV1;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.component.player.VodPlayInfo;
import com.elnovia.android.component.request.vod.VodInfoFetcher;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.databinding.ActivityTvMirrorBinding;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

/**
 * The cast control page's logic (TvMirrorActivity): loads the programme, checks that the chosen
 * file may be watched (free, or bought), asks the VOD service for its qualities and sends the
 * chosen quality to the connected TV; without a connected TV it opens the device page first.
 */
public class TvMirrorPresenter {

    /** What the cast page shows. */
    public interface TvMirrorView {
        void onVideoInfo(String videoId, String fileId, String goodsId, boolean isBought,
                         TCVideoQulity qulity, ArrayList<TCVideoQulity> qualityList);

        void onVideoSelected(String videoId, String fileId, String goodsId, boolean isBought,
                             TCVideoQulity qulity, ArrayList<TCVideoQulity> qualityList);
    }

    private static final int VOD_APP_ID = 1251912395;

    private final TvMirrorActivity activity;
    private final ActivityTvMirrorBinding binding;
    private TvMirrorView view;
    private Handler playerHandler;
    private String requestedVideoId;
    private int requestedIndex;
    private String lastVideoId;
    private String currentFileId;
    private ArrayList<TCVideoQulity> currentQualities;

    public TvMirrorPresenter(TvMirrorActivity activity, ActivityTvMirrorBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public void attachView(TvMirrorView view) {
        this.view = view;
    }

    /** The page's handler, which shows what the TV reports. */
    public void setPlayerHandler(Handler handler) {
        this.playerHandler = handler;
    }

    public void initPlayer() {
        binding.castStatusText.setText("正在连接电视...");
        binding.seekBar.setProgress(0);
    }

    /** Casts file fileIndex of programme videoId. */
    public void playVideo(final String videoId, final int fileIndex) {
        if (!CommonUtils.isNotEmpty(videoId)) {
            return;
        }
        requestedVideoId = videoId;
        requestedIndex = fileIndex;
        currentQualities = null;
        if (!MirrorCast.isConnected()) {
            TvMirrorDeviceActivity.startForResult(activity, videoId, fileIndex, true);
            return;
        }
        final boolean selected = lastVideoId != null && !lastVideoId.equals(videoId);
        lastVideoId = videoId;
        String url = ApiUrls.buildUrl(activity, ApiUrls.getTvProgramUrl() + "&id=" + videoId);
        OkgoUtils.requestGet(activity, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.castStatusText.setText("获取视频信息失败");
            }

            @Override
            public void onResponse(String s) throws Exception {
                Response<ProgramBeanV1> result = new Gson().fromJson(s, new TypeToken<Response<ProgramBeanV1>>() {
                }.getType());
                ProgramBean program = result == null || result.getError() != 0 || result.getData() == null
                        ? null : result.getData().getR();
                if (program == null || program.getFile() == null || program.getFile().isEmpty()) {
                    binding.castStatusText.setText("暂无可投屏的视频");
                    return;
                }
                int index = Math.max(0, Math.min(fileIndex, program.getFile().size() - 1));
                castFile(videoId, program, program.getFile().get(index), selected);
            }
        }, CacheMode.NO_CACHE, null);
    }

    private void castFile(final String videoId, ProgramBean program, final FileBean file, final boolean selected) {
        // The same rule as the programme page: a paid programme's chapters that are not free need
        // the programme to be bought.
        final boolean bought = "1".equals(program.getBought())
                || CommonUtils.toInt(program.getIs_buy()) != 1
                || CommonUtils.toInt(file.getFree()) != 0;
        final String goodsId = program.getVideo() != null ? program.getVideo().getGoodsid() : null;
        if (!bought) {
            if (!selected) {
                showInfo(videoId, file.getId(), goodsId, false, null, new ArrayList<TCVideoQulity>(), false);
            }
            binding.castStatusText.setText("购买后才能投屏观看");
            return;
        }
        if (!CommonUtils.isNotEmpty(file.getId())) {
            ArrayList<TCVideoQulity> list = new ArrayList<>();
            list.add(new TCVideoQulity(0, "SD", "标清", "SD", file.getUrl()));
            play(videoId, file.getId(), goodsId, list, selected);
            return;
        }
        VodPlayInfo info = new VodPlayInfo();
        info.appId = VOD_APP_ID;
        info.fileId = file.getId();
        VodInfoFetcher fetcher = new VodInfoFetcher();
        fetcher.setCallback(new VodInfoFetcher.FetchCallback() {
            @Override
            public void onSuccess(final VodPlayInfo played) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<TCVideoQulity> list = new ArrayList<>(played.qualities);
                        if (list.isEmpty()) {
                            list.add(new TCVideoQulity(0, "SD", "标清", "SD", played.url));
                        }
                        play(videoId, file.getId(), goodsId, list, selected);
                    }
                });
            }

            @Override
            public void onFailure(int reason) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.castStatusText.setText("视频源获取失败");
                    }
                });
            }
        });
        fetcher.fetch(info);
    }

    /**
     * Shows the file's qualities and casts the chosen one; a newly chosen programme is cast once
     * the page has taken it (onVideoSelected reloads).
     */
    private void play(String videoId, String fileId, String goodsId, ArrayList<TCVideoQulity> list, boolean selected) {
        currentFileId = fileId;
        currentQualities = list;
        TCVideoQulity quality = choose(list);
        showInfo(videoId, fileId, goodsId, true, quality, list, selected);
        if (!selected) {
            startCast(quality.url, fileId, activity.getIntent().getBooleanExtra("IsContinuePlay", false));
        }
    }

    /**
     * Sends the current file again, in the quality now chosen, from where it was left (the start
     * after it ended); before a file is known, loads the programme.
     */
    public void recast() {
        if (currentQualities == null || currentQualities.isEmpty()) {
            playVideo(requestedVideoId, requestedIndex);
            return;
        }
        startCast(choose(currentQualities).url, currentFileId, true);
    }

    /** The quality chosen before (ApiUrls.currentQuality) when the file has it, else the first. */
    private static TCVideoQulity choose(ArrayList<TCVideoQulity> list) {
        TCVideoQulity current = ApiUrls.currentQuality;
        if (current != null) {
            for (TCVideoQulity q : list) {
                if (q.name != null && q.name.equals(current.name)) {
                    return q;
                }
            }
        }
        return list.get(0);
    }

    private void showInfo(String videoId, String fileId, String goodsId, boolean bought, TCVideoQulity quality,
                          ArrayList<TCVideoQulity> list, boolean selected) {
        if (view == null) {
            return;
        }
        if (selected) {
            view.onVideoSelected(videoId, fileId, goodsId, bought, quality, list);
        } else {
            if (quality != null) {
                ApiUrls.currentQuality = quality;
            }
            if (ApiUrls.currentQuality != null) {
                view.onVideoInfo(videoId, fileId, goodsId, bought, quality, list);
            }
        }
    }

    private void startCast(String url, String fileId, boolean continuePlay) {
        int start = continuePlay && fileId != null ? PlayHistoryManager.getProgress(activity, fileId) : 0;
        MirrorCast.cast(url, start, playerHandler);
    }

    /** The play button while a video is on the TV: pauses it or lets it go on. */
    public void togglePlay(boolean playing) {
        if (playing) {
            MirrorCast.pause();
        } else {
            MirrorCast.resume();
        }
    }

    /** Touches outside an input close the keyboard. */
    public void handleTouch(boolean outside, View v, MotionEvent ev) {
        if (outside) {
            CommonUtils.hideKeyboard(activity);
        }
    }

    /** The cast page lists no comments, so a new comment needs nothing redrawn here. */
    public void refreshComment() {
    }
}
