/*
 * Wraps a PlayerEvents player and a centered loading spinner in one layout, and holds playback
 * back depending on the current network. A source is either a file ID, which is resolved
 * asynchronously through VodInfoFetcher before playing, or a direct URL. Comma-separated values
 * become a source list, and the last entry is played. Each non-empty play request, each resume
 * after a limit pause and each checkNetwork call runs updateNetworkState. That check shows or
 * dismisses the warning dialog, notifies the CheckListener and hands its result to applyLimit. The
 * pendingStart and pausedByLimit flags carry a deferred start or a limit pause from one check to
 * the next.
 */
package com.elnovia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.activity.SettingActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.component.player.VodPlayInfo;
import com.elnovia.android.component.request.vod.VodInfoFetcher;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.module.tcplayer.view.TCVodQualityView;
import com.elnovia.android.ui.self.dialog.WarningDialog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;

/**
 * 视频播放 View，移动网络下按设置限制播放.
 */
public class TCVideoView extends RelativeLayout {
    public com.elnovia.android.component.player.PlayerEvents playerView;
    PlayResultListener playCallback;
    ProgressBar loadingView;
    /**
     * Index into sourceUrls of the entry last chosen by playIndex; setVedioSourse sets it to the
     * last index before playing.
     */
    private int currentIndex = 0;
    private ConnectivityManager connectivityManager;
    WarningDialog warningDialog;
    CheckListener checkListener;
    /**
     * Source that applyLimit passes to startPlay when a limit is lifted; it is set by playIndex
     * and read again on every restart, so it holds a file ID or a URL depending on useFileId.
     */
    String currentUrl;
    boolean pausedByLimit = false;//因为限制而暂停
    boolean pendingStart = false;//初始播放暂停了
    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        destroyed = false;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        warningDialog = new WarningDialog(getContext());
        // The player gets a cache directory under the app cache dir and is added first at full
        // size, so the spinner added after it is drawn on top of it.
        playerView = new com.elnovia.android.component.player.PlayerEvents(getContext(),
                getContext().getCacheDir().getAbsolutePath() + "/ElnoViaNet/cache/txcache/");
        RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(playerView, paramsView);
        loadingView = new ProgressBar(getContext());
        loadingView.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loadding_b));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.p30),
                getResources().getDimensionPixelOffset(R.dimen.p30)
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, params);
        // The spinner starts hidden; only showLoading and hideLoading change it afterwards.
        hideLoading();
    }

    public void destroy(){
        // Set before the reset so that a file-ID lookup finishing later returns without playing.
        destroyed = true;
        if (playerView != null) {
            playerView.resetPlayer();
        }
    }
    /**
     * Returns true when playback must be held back and reports the same value to checkListener. No
     * active network, or one that is not available, shows the no-connection warning. Wi-Fi, or
     * another network type when the mobile-play setting allows it, dismisses the dialog and lifts
     * the limit. Any other case shows a prompt offering the settings screen. Being synchronized,
     * two checks cannot interleave their dialog and limit updates.
     */
    private synchronized boolean updateNetworkState() {
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            warningDialog.show(true, null, "没有有效的网络连接", null);
            applyLimit(true);
            if (checkListener!= null) checkListener.onCheck(true);
            return true;
        }
        else {
            if (!netInfo.isAvailable()) {
                warningDialog.show(true, null, "没有有效的网络连接", null);
                applyLimit(true);
                if (checkListener!= null) checkListener.onCheck(true);
                return true;
            }
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                warningDialog.dismiss();
                applyLimit(false);
                if (checkListener!= null) checkListener.onCheck(false);
                return false;
            } else if (new AppSettings(getContext()).isMobilePlayAllowed()){
                warningDialog.dismiss();
                applyLimit(false);
                if (checkListener!= null) checkListener.onCheck(false);
                return false;
            } else {
                // Confirming only opens SettingActivity; the limit stays until a later network
                // check finds the setting changed.
                warningDialog.show(false, null, "您的当前设置：不允许\"3G/4G/5G播放 \"。更改设置？", new WarningDialog.OnChooseListener() {
                    @Override
                    public void onSure() {
                        SettingActivity.start(getContext());
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                applyLimit(true);
                if (checkListener!= null) checkListener.onCheck(true);
                return true;
            }
        }
    }

    /**
     * Out-of-range indexes are ignored. pendingStart is raised before the check so that
     * applyLimit(false) performs the first start; if the check limits instead, the start stays
     * pending for the next check. An empty entry only shows a toast.
     */
    private void playIndex(int index) {
        if (index < sourceUrls.size()) {
            currentIndex = index;
            currentUrl = sourceUrls.get(index);
            if (CommonUtils.isNotEmpty(currentUrl)) {
                pendingStart = true;
                updateNetworkState();
            }
            else {
                CommonUtils.showToast(getContext(),"视频源获取失败：请联系客服！");
            }
        }
    }

    /**
     * true pauses only when playing. false resumes a limit-paused player that is paused, restarts
     * currentUrl from scratch in any other state, or starts a queued first play.
     */
    private void applyLimit(boolean value) {
        if (value) {
            if (playerView.getPlayState() == PlayerEvents.PLAYSTATE_PLAYING) {
                playerView.pause();
                pausedByLimit = true;
            }
        }
        else {
            if (pausedByLimit) {
                pausedByLimit = false;
                if (playerView.getPlayState() == PlayerEvents.PLAYSTATE_PAUSE) {
                    playerView.resume();
                } else {
                    LogUtils.log("222222222222222");
                    playerView.resetPlayer();
                    if (CommonUtils.isNotEmpty(currentUrl)){
                        startPlay(currentUrl);
                    }
                }
            }
            else if (pendingStart){
                LogUtils.log("初次无限制播放");
                playerView.resetPlayer();
                if (CommonUtils.isNotEmpty(currentUrl)) {
                    pendingStart = false;
                    startPlay(currentUrl);
                }
            }

        }
    }
    ArrayList<String> sourceUrls = new ArrayList<>();
    /**
     * Splits on commas and plays the last entry. For "a,b," split drops the trailing empty string,
     * so the list is [a, b] and b at index 1 plays; "a,,b" keeps an empty middle entry. An empty
     * value leaves the previous list and playback untouched.
     */
    private void setVedioSourse(String value) {
        if (CommonUtils.isNotEmpty(value)) {
            sourceUrls = new ArrayList<>();
            for (String url : value.split(",")) {
                sourceUrls.add(url);
            }
            currentIndex = sourceUrls.size() - 1;
            playIndex(currentIndex);
        }
    }

    /**
     * With useFileId the argument is a file ID whose play info is fetched before playing;
     * otherwise it is played directly as a URL. The fetch callbacks need the context to be an
     * Activity, and the success path needs it to be a BaseActivity.
     */
    private void startPlay(String url) {
        if (useFileId) {
            VodPlayInfo playInfo = new VodPlayInfo();
            playInfo.appId = 1251912395;
            playInfo.fileId = url;
            VodInfoFetcher fetcher = new VodInfoFetcher();
            fetcher.setCallback(new VodInfoFetcher.FetchCallback() {
                @Override
                public void onSuccess(final VodPlayInfo info) {
                    Activity activity = (Activity) getContext();
                    // A result that arrives after the activity or this view has been torn down is
                    // dropped.
                    if (activity == null || activity.isDestroyed() || activity.isFinishing() || destroyed) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A positive app ID in the fetched info is set on TXLiveBase before
                            // play starts.
                            if (info.appId > 0) {
                                TXLiveBase.setAppID(info.appId + "");
                            }
                            playerView.play(info);
                            ((BaseActivity) getContext()).showLoadingForced();
                        }
                    });
                }

                @Override
                public void onFailure(int reason) {
                    Activity activity = (Activity) getContext();
                    if (activity == null || activity.isDestroyed() || activity.isFinishing() || destroyed) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed lookup is reported to the loadVideoId callback and shown as
                            // a toast; no other source is tried.
                            if (playCallback != null) {
                                playCallback.onFailed();
                            }
                            Toast.makeText(getContext(), "fileid请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            fetcher.fetch(playInfo);
        } else {
            VodPlayInfo playInfo = new VodPlayInfo();
            playInfo.url = url;
            playerView.play(playInfo);
        }
    }
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Public entry to the same check; true means playback is currently limited.
     */
    public boolean checkNetwork() {
        return updateNetworkState();
    }

    public void stopPlayback() {
        // The float play mode keeps its player state after release.
        playerView.release();
        if (playerView.getPlayMode() != PlayerEvents.PLAYMODE_FLOAT) {
            playerView.resetPlayer();
        }
    }

    public void pausePlay(){
        // Float mode is left as it is; only the other modes are paused.
        if (playerView.getPlayMode()!=PlayerEvents.PLAYMODE_FLOAT) {
            playerView.pause();
        }
    }

    /**
     * Returns the VOD player's duration, or 0 when no VOD player exists yet.
     */
    public float getDuration(){
        if (playerView.getVodPlayer() != null) {
            return playerView.getVodPlayer().getDuration();
        }
        else {
            LogUtils.log("getDuration:mSuperPlayerView.getVodPlayer() = null");
        }
        return 0;
    }

    public String getFileId(){
        return fileId;
    }

    public WarningDialog getWarningDialog(){
        return warningDialog;
    }
    private String videoId;
    private String fileId;
    private String goodsId;
    private String title;

    private int videoPosition;
    private boolean destroyed = false;

    private boolean useFileId = false;

    public void resumePlay() {
        // Only a limit pause goes through the network check, which resumes it if the limit is
        // lifted; an ordinary pause resumes at once.
        if (!pausedByLimit){
            playerView.resume();
            // The float mode is switched to the window mode after resuming.
            if (playerView.getPlayMode() == PlayerEvents.PLAYMODE_FLOAT) {
                playerView.requestPlayMode(PlayerEvents.PLAYMODE_WINDOW);
            }
        }else {
            updateNetworkState();
        }
    }

    public void pauseController() {
        playerView.getVodController().pause();
    }

    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    public void stop() {
        playerView.resetPlayer();
    }

    public void sendDanmaku(String content) {
        playerView.sendDanmaku(content);
    }

    /**
     * time is in milliseconds and the player seeks in seconds, so 1500 becomes 1.5. Without a VOD
     * player the call only logs.
     */
    public void seekTo(int time) {
        if (playerView.getVodPlayer() != null) {
            float time1 = ((float) time * 1.0f)/1000f;
            LogUtils.log("seek:" + time1);
            playerView.getVodPlayer().seek(time1);
        }
        else {
            LogUtils.log("seek:mSuperPlayerView.getVodPlayer() = null");
        }
    }

    public void sendComment(String str, boolean allowping) {
        playerView.sendComment(str, allowping);
    }

    public void setPurchaseState(boolean isBuy, boolean isFree, com.elnovia.android.component.player.PurchaseListener listener) {
        playerView.setPurchaseState(isBuy, isFree, listener);
    }

    /**
     * Receives the result of every network check; showLimit is true when playback is held back.
     */
    public interface CheckListener {
        void onCheck(boolean showLimit);
    }
    public void setOnCheckListener(CheckListener listener){
        this.checkListener = listener;
    }
    /**
     * An empty ID is ignored and keeps the previous callback.
     */
    public void loadVideoId(String vid, PlayResultListener callback) {
        if (CommonUtils.isNotEmpty(vid)){
            playCallback = callback;
            setVedioId(vid);
        }
    }

    public void setPlayListener(int vieoType, final ITXVodPlayListener playListener) {
        playerView.setPlayListener(vieoType, new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                // The VOD-prepared event resets the activity's loading indicator before the
                // caller's listener sees it.
                if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                    ((BaseActivity) getContext()).resetLoading();
                }
                // Every event, the prepared one included, still reaches the caller's listener.
                playListener.onPlayEvent(player, event, param);
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
                playListener.onNetStatus(player, status);
            }
        });
    }

    public void setCommentId(String commentId) {
        playerView.setCommentId(commentId);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        playerView.setGoodsId(goodsId);
    }

    public void setTitle(String title) {
        playerView.setTitle(title);
    }

    /**
     * Marks the source as a file ID so that startPlay fetches play info. The ID is also passed to
     * the player before the source list is built and played.
     */
    public void setVedioId(String vid) {
        useFileId = true;
        fileId = vid;
        playerView.setFileId(fileId);
        setVedioSourse(vid);
    }

    /**
     * Clears useFileId, so every entry in the list is played as a plain URL.
     */
    public void setVedioUrl(String vurl) {
        useFileId = false;
        setVedioSourse(vurl);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
        playerView.setVideoId(videoId);
    }

    public void setVideoPlayCallback(com.elnovia.android.component.player.PlayerEvents.PlayerCallback videoPlayCallback) {
        playerView.setVideoPlayCallback(videoPlayCallback);
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
        playerView.setVideoPosition(this.videoPosition);
    }

    /**
     * Installs a listener that only reacts to the VOD-prepared event and forwards nothing to a
     * caller.
     */
    public void setViewType(int vieoType) {
        playerView.setPlayListener(vieoType, new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                    ((BaseActivity) getContext()).resetLoading();
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
    }

    public void setVodQualityView(TCVodQualityView view) {
        playerView.setVodQualityView(view);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * onFailed is called when a file-ID lookup fails.
     */
    public interface PlayResultListener {
        void onFailed();
        void onSuccess();
    }
}
