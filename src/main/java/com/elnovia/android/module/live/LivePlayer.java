package com.elnovia.android.module.live;

import android.content.Context;
import android.os.Handler;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.component.player.VodPlayInfo;
import com.elnovia.android.component.request.vod.VodInfoFetcher;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.module.tv.MirrorCast;

import java.util.ArrayList;

/**
 * The player of a class recording cast to a TV: asks the VOD service for the recording's
 * qualities (reported with the one chosen before, ApiUrls.currentQuality, or the first) and sends
 * a quality to the connected TV, whose reports go to the recording page's handler.
 */
public class LivePlayer {

    private static final int VOD_APP_ID = 1251912395;

    public interface PlayerListener {
        void onMessage(String msg);

        void onQualityList(TCVideoQulity qulity, ArrayList<TCVideoQulity> qulityList);
    }

    private final Context context;
    private PlayerListener listener;

    public LivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** Looks up the recording's video; the listener hears its qualities, or a message. */
    public void setVideoId(String videoId) {
        if (!CommonUtils.isNotEmpty(videoId)) {
            message("暂无视频信息");
            return;
        }
        VodPlayInfo info = new VodPlayInfo();
        info.appId = VOD_APP_ID;
        info.fileId = videoId;
        VodInfoFetcher fetcher = new VodInfoFetcher();
        fetcher.setCallback(new VodInfoFetcher.FetchCallback() {
            @Override
            public void onSuccess(VodPlayInfo played) {
                final ArrayList<TCVideoQulity> list = new ArrayList<>(played.qualities);
                if (list.isEmpty()) {
                    list.add(new TCVideoQulity(0, "SD", "标清", "SD", played.url));
                }
                TCVideoQulity chosen = list.get(0);
                if (ApiUrls.currentQuality != null) {
                    for (TCVideoQulity q : list) {
                        if (q.name != null && q.name.equals(ApiUrls.currentQuality.name)) {
                            chosen = q;
                        }
                    }
                }
                final TCVideoQulity quality = chosen;
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onQualityList(quality, list);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int reason) {
                message("视频信息获取失败");
            }
        });
        fetcher.fetch(info);
    }

    /** Sends the quality to the connected TV from startSeconds; its reports go to handler. */
    public void cast(TCVideoQulity quality, int startSeconds, Handler handler) {
        if (!MirrorCast.isConnected()) {
            message("请先连接电视");
            return;
        }
        if (quality == null || !CommonUtils.isNotEmpty(quality.url)) {
            message("视频地址为空");
            return;
        }
        MirrorCast.cast(quality.url, startSeconds, handler);
    }

    private void message(String msg) {
        if (listener != null) {
            listener.onMessage(msg);
        }
    }
}
