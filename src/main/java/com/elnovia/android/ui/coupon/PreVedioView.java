/*
 * Shows a preview cover that, when tapped, reveals an embedded TCVideoView and starts playing the
 * given video id. The hosting activity must call setData before any back press or player callback,
 * since both use the stored activity. Afterwards the activity forwards onPause, onResume,
 * onDestroy and connectivity changes, which reach the player only while a tap has started
 * playback. Orientation requests from the player go out through OnScreenOrientationListerner, and
 * the start of playback pauses the app's music.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.core.goods.GoodsManager;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

public class PreVedioView extends RelativeLayout {
    ImageView thumbView;
    View thumbLayout;
    TCVideoView mTCVideoView;
    
    BaseActivity activity;
    OnScreenOrientationListerner listerner;
    /**
     * Set by a cover tap, cleared by setData and by the play-end event; the lifecycle methods use
     * it so a player that was never started is left alone.
     */
    boolean isToplay = false;
    
    public PreVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_prevedio, null);
        initView(view);
        addView(view);
    }
    
    private void initView(View view) {
        thumbView = (ImageView) view.findViewById(R.id.thumb);
        thumbLayout = view.findViewById(R.id.thumblayout);
        mTCVideoView = (TCVideoView) view.findViewById(R.id.prevedio);
        
    }
    
    public TCVideoView getTCVideoView() {
        return mTCVideoView;
    }
    
    PlayerEvents.PlayerCallback mVideoPlayCallback = new PlayerEvents.PlayerCallback() {
        @Override
        public void onBack() {
            // In landscape a back request asks the listener to return to portrait instead of
            // finishing; without a listener it does nothing.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (listerner != null)
                    listerner.screenPortrait();
            } else {
                activity.finish();
            }
        }
        
        @Override
        public void onPlayFinish() {
            CommonUtils.showToast(activity, "播放结束");
            
        }
        
        @Override
        public void onScreenOrientationLand(boolean isLand) {
            if (listerner != null) {
                if (isLand) {
                    listerner.screenLandspace();
                } else {
                    listerner.screenPortrait();
                }
            }
        }
        
        @Override
        public void onUpdatePlayState(boolean isPlay) {
            
            if (isPlay) {
                // Playback starting while MyApp reports music playing pauses the music service, so
                // the two never sound together.
                if (MyApp.isPlaying) {
                    MusicService.pauseMusic(activity);
                }
            }
        }
    };
    
    public void onBackPressed() {
        // In landscape the request goes to the controller's helper with PLAYMODE_FULLSCREEN; in
        // portrait it falls to onBack, which finishes the activity.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            mTCVideoView.playerView.controller.helper.setOrientation(PlayerEvents.PLAYMODE_FULLSCREEN);
        else
            mVideoPlayCallback.onBack();
    }
    
    public void onConnectChange() {
        if (isToplay)
            mTCVideoView.checkNetwork();
    }
    
    public void onDestroy() {
        if (isToplay)
            mTCVideoView.stopPlayback();
    }
    
    public void onPause() {
        if (isToplay)
            mTCVideoView.pausePlay();
    }
    
    public void onResume() {
        if (isToplay)
            mTCVideoView.resumePlay();
    }
    
    public void setData(final BaseActivity activity, String coursename, String imageUrl,
                        final String vid,
                        final String goodsid,
                        final OnScreenOrientationListerner listerner) {
        
        this.activity = activity;
        this.listerner = listerner;
        ImageLoader.load(getContext(), imageUrl, thumbView);
        // Rebinding returns to the cover: the flag is cleared and the player is hidden and paused,
        // so a new video only starts on the next tap.
        isToplay = false;
        mTCVideoView.setVisibility(View.GONE);
        mTCVideoView.pausePlay();
        mTCVideoView.setPlayListener(-1, new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                // player prepared
                if (i == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                    ((BaseActivity) getContext()).resetLoading();
                }
                // playback ended
                if (i == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    // Hides the player and clears the flag so the cover is shown again and a later
                    // tap replays from the start.
                    mTCVideoView.setVisibility(View.GONE);
                    isToplay = false;
                    
                }
            }
            
            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
            
            }
        });
        mTCVideoView.setPurchaseState(false, false, GoodsManager.createScrollerListener(activity, goodsid));
        mTCVideoView.setTitle(coursename);
        mTCVideoView.setVideoPlayCallback(mVideoPlayCallback);
        thumbLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps during playback are ignored so the video id is not set again.
                if (isToplay)
                    return;
                isToplay = true;
                mTCVideoView.setVisibility(View.VISIBLE);
                
                mTCVideoView.setVedioId(vid);
            }
        });
    }
    
    public interface OnScreenOrientationListerner {
        public void screenLandspace();
        
        public void screenPortrait();
    }
}
