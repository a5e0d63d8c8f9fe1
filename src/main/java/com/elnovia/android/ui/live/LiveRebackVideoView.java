/*
 * Hosts a TCVideoView that plays a recorded class by video id, with a warning layout and a
 * LiveBottomBar shown in its place when there is nothing to play. setData stores the room,
 * courseware, share and class data and then calls setState, so every field the state switch reads
 * is set before it runs. State "2" shows this view, wires the player's product, close, share and
 * courseware buttons and loads the video. If the video id is empty or loading fails, the player is
 * hidden and the bottom bar and warning layout are filled and shown instead. States "0" and "1"
 * hide everything, and the pause, resume and destroy hooks reach the player only while the state
 * is "2".
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveClassActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.tcplayer.view.TCVodQualityView;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.expand.ExpandView;
import com.elnovia.android.ui.self.dialog.LiveIntroDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

public class LiveRebackVideoView extends RelativeLayout {

    TCVideoView mRebackVideoView;
    String videoid;
    String roomid;
    String state;
    public LiveBottomBar mBottombar;
    BaseActivity activity;
    View warn2layout;
    String courseware;
    LiveIntroDialog mIntroDialog;
    LiveProductIntroDialog mLiveProductIntroDialog;
    ShareHelper.ShareInfo2 shareBean;
    LiveClassDataBean liveClassDataBean;
    /**
     * Tells a courseware click whether to open the intro dialog at once or ask the server first.
     * It starts from whether the courseware string is non-empty and is updated by the server's
     * answer.
     */
    private boolean hasCourseware = false;

    public LiveRebackVideoView(Context context, AttributeSet attr) {
        super(context, attr);
        // The layout is inflated without a parent, so its root layout params are dropped; addView
        // therefore passes explicit MATCH_PARENT params to make it fill this view.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_live_rebackview, null);
        initView(layout);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.top_black);
    }

    private void initView(View layout) {
        mRebackVideoView = layout.findViewById(R.id.rebackview);
        mRebackVideoView.setViewType(1);
        mRebackVideoView.setVideoPlayCallback(new PlayerEvents.PlayerCallback() {

            @Override
            public void onBack() {

            }

            @Override
            public void onScreenOrientationLand(boolean isLAND) {

            }

            @Override
            public void onUpdatePlayState(boolean isPlay) {
                // Pauses the app's background music when the player starts playing while the
                // app-wide flag says music is on, so the two do not play together.
                if (isPlay && MyApp.isPlaying) {
                    MusicService.pause(getContext());
                }
            }

            @Override
            public void onPlayFinish() {

            }

        });
        warn2layout = layout.findViewById(R.id.warn2layout);
        mBottombar = layout.findViewById(R.id.bottombar);
    }

    /**
     * state must not be null, because switching on a null String throws NullPointerException.
     * Values other than "0", "1" and "2" match no case and leave all visibility as it was.
     */
    private void setState(final String state) {
        this.state = state;
        switch (state) {
            case "2":
                setVisibility(VISIBLE);
                mRebackVideoView.playerView.binding.productButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses any earlier product dialog before making a new one, so
                        // repeated taps never stack dialogs.
                        if (mLiveProductIntroDialog != null) {
                            mLiveProductIntroDialog.dismiss();
                            mLiveProductIntroDialog = null;
                        }
                        mLiveProductIntroDialog = new LiveProductIntroDialog(activity);
                        mLiveProductIntroDialog.show(liveClassDataBean);
                    }
                });
                // A null or empty videoid skips the player and all its button wiring and goes
                // straight to the fallback branch at the end of this case.
                if (CommonUtils.isNotEmpty(videoid)) {
                    mRebackVideoView.setVisibility(VISIBLE);
                    mRebackVideoView.playerView.binding.closeButton.setOnClickListener(new OnClickListener() {//关闭回看按钮
                        @Override
                        public void onClick(View v) {
                            // The close button only exits when the view sits in a
                            // LiveClassActivity; in any other context the tap does nothing.
                            if (getContext() instanceof LiveClassActivity) {
                                ((LiveClassActivity) getContext()).exitClassroom();
                            }
                        }
                    });
                    mRebackVideoView.playerView.binding.shareButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null shareBean from setData makes the share button do nothing.
                            if (shareBean != null) {
                                ShareHelper.share(getContext(), shareBean);
                            }
                        }
                    });
                    // The courseware button is always shown in this branch; hasCourseware only
                    // decides what a tap does.
                    mRebackVideoView.playerView.binding.coursewareButton.setVisibility(VISIBLE);
                    hasCourseware = CommonUtils.isNotEmpty(courseware);
                    mRebackVideoView.playerView.binding.coursewareButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fast-click guard keeps rapid taps from opening several dialogs
                            // or firing several requests.
                            if (!CommonUtils.isFastClick()) {
                                if (hasCourseware) {
                                    if (mIntroDialog != null) {
                                        mIntroDialog.dismiss();
                                        mIntroDialog = null;
                                    }
                                    mIntroDialog = new LiveIntroDialog((BaseActivity) getContext());
                                    mIntroDialog.show(roomid);
                                } else {
                                    // The room id is appended with "&", which relies on
                                    // appendCommonParams returning a URL that already has a query
                                    // string.
                                    String url = ApiUrls.appendCommonParams(getContext(), ApiUrls.getCoursewareUrl()) + "&id=" + roomid;
                                    LogUtils.log("url:" + url);
                                    OkgoUtils.requestGet(getContext(), url, new OkGoHelper.ResponseCallback() {
                                        @Override
                                        public void onResponse(String result) throws Exception {

                                            LogUtils.log("result:" + result);
                                            ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                                            // An error value of "0" counts as success:
                                            // hasCourseware is set so later taps open the dialog
                                            // without asking again. Any other value clears it and
                                            // shows a toast instead.
                                            if ("0".equals(resultBean.getError())) {
                                                hasCourseware = true;
                                                if (mIntroDialog != null) {
                                                    mIntroDialog.dismiss();
                                                    mIntroDialog = null;
                                                }
                                                mIntroDialog = new LiveIntroDialog((BaseActivity) getContext());
                                                mIntroDialog.show(roomid);
                                            } else {
                                                hasCourseware = false;
                                                CommonUtils.showToast(getContext(), "暂无课件");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            LogUtils.log("courseware request failed: " + e);
                                            CommonUtils.showToast(getContext(), "加载失败");
                                        }
                                    }, CacheMode.NO_CACHE, null);
                                }
                            }
                        }
                    });
                    // Only onFailed does anything here; it repeats the no-video fallback, so a
                    // failed load looks the same as a class without a video id.
                    mRebackVideoView.loadVideoId(videoid, new TCVideoView.PlayResultListener() {
                        public void onSuccess() {
                        }

                        public void onFailed() {
                            // liveClassDataBean must be non-null here, since its teacher, title,
                            // welfare title and recommend count are read directly.
                            mBottombar.setData(state, courseware, roomid, liveClassDataBean.getTeacher(), liveClassDataBean.getTitle(), liveClassDataBean.getWelfare_title(), liveClassDataBean.getGoods_recommend_count());
                            warn2layout.setVisibility(VISIBLE);
                            mBottombar.setVisibility(VISIBLE);
                            mRebackVideoView.setVisibility(GONE);

                        }
                    });
                } else {
                    mBottombar.setData(state, courseware, roomid, liveClassDataBean.getTeacher(), liveClassDataBean.getTitle(), liveClassDataBean.getWelfare_title(), liveClassDataBean.getGoods_recommend_count());
                    warn2layout.setVisibility(VISIBLE);
                    mBottombar.setVisibility(VISIBLE);
                    mRebackVideoView.setVisibility(GONE);
                }
                break;
            case "0":
            case "1":
                setVisibility(GONE);
                warn2layout.setVisibility(GONE);
                mBottombar.setVisibility(GONE);
                mRebackVideoView.setVisibility(GONE);
                break;
        }
    }

    public void onConnectChange() {
        mRebackVideoView.checkNetwork();
    }

    public void onPause() {
        // The same state "2" guard is used in onResume and onDestroy, because in the other states
        // the player is never loaded.
        if (mRebackVideoView != null && CommonUtils.isNotEmpty(state) && state.equals("2")) {
            mRebackVideoView.pausePlay();
        }
    }

    public void onResume() {
        if (mRebackVideoView != null && CommonUtils.isNotEmpty(state) && state.equals("2")) {
            mRebackVideoView.resumePlay();
        }
    }

    public void onDestroy() {
        if (mRebackVideoView != null && CommonUtils.isNotEmpty(state) && state.equals("2")) {
            mRebackVideoView.stopPlayback();
        }
    }

    /**
     * All fields are assigned before setState, since setState and the listeners it installs read
     * them.
     */
    public void setData(BaseActivity activity, LiveClassDataBean liveClassDataBean, String state, String roomid, String courseware, String videoid, ShareHelper.ShareInfo2 shareBean) {
        this.activity = activity;
        this.roomid = roomid;
        this.videoid = videoid;
        this.courseware = courseware;
        this.shareBean = shareBean;
        this.liveClassDataBean = liveClassDataBean;
        setState(state);
    }

    public void setVodQualityView(TCVodQualityView vodQualityView) {
        // The quality view is always marked as bought here, whatever the class data holds, before
        // it is handed to the player.
        vodQualityView.setBought(true);
        mRebackVideoView.setVodQualityView(vodQualityView);
    }

    /**
     * Re-runs the state "2" path with whatever setData stored last, which rewires the buttons and
     * loads the video again.
     */
    public void setState2() {
        this.setState("2");
    }

    public void setExpandData(ProductBean data) {
        // Any exception while reaching the expand view through the player's binding is swallowed,
        // so the expand view is then left unchanged.
        try {
            ExpandView view = mRebackVideoView.playerView.binding.expandView;
            if (view != null) {
                view.setData(data);
            }
        } catch (Exception e) {

        }
    }

    public void setTitle(String title) {
        mRebackVideoView.setTitle(title);
    }


}
