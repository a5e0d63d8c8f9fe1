/*
 * A full-screen video area for one event that switches between the live audio/video view (state 1)
 * and a replay player for a recorded video (state 2), with warning overlays. setData stores the
 * room, video id and remark before calling setState, because the replay branch reads videoid and
 * remark. onPause, onResume and onDestroy forward to the replay player only while in state 2. A
 * tap on the refresh button hides the third warning and calls the listener registered through
 * init.
 */
package com.elnovia.android.ui.self.live;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.support.util.DrawableUtils;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.live.LiveAVView;

public class LiveEventVideoView extends RelativeLayout {
    ImageView thumbView;
    public LiveAVView mAVRootView;
    public LiveIntroView mIntroView;
    TextView refreshView;
    View warn2layout;
    View warn3layout;
    LiveEventIntroDialog mIntroDialog;
    TCVideoView mRebackVideoView;
    /**
     * 1 means live and 2 means replay. Other values leave every view's visibility unchanged.
     */
    int state;
    String videoid;

    /**
     * Parsed to an int in setData, and turned back into a string when the intro dialog opens.
     */
    int roomid;
    String teacher_uid;
    private BlurringUtil mBlurringUtil;
    String remark;

    public interface OnUiClickListener{
         void onRefreh();
    }

    public LiveEventVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view= LayoutInflater.from(context).inflate(R.layout.view_live_event, null);
        initView(view);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.black);
    }

    private void initView(View view){
        thumbView=view.findViewById(R.id.thumb);
        mBlurringUtil=new BlurringUtil(getContext(),thumbView,15,2);
        mAVRootView=view.findViewById(R.id.av_root_view);
        mAVRootView.initFullScreen();
        mRebackVideoView=view.findViewById(R.id.rebackview);
        mRebackVideoView.setViewType(2);
        warn2layout=view.findViewById(R.id.warn2layout);
        warn3layout=view.findViewById(R.id.warn3layout);
        refreshView=view.findViewById(R.id.refresh);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                warn3layout.setVisibility(GONE);
            }
        });
        // Hides the third warning and asks the host to reconnect. Nothing else happens if init has
        // not been called.
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                warn3layout.setVisibility(GONE);
                if(onUiClickListener!=null){
                    onUiClickListener.onRefreh();
                }
            }
        });
        mIntroView=view.findViewById(R.id.liveintro);
    }

    /**
     * The replay player is touched only in state 2. In the live state it is not playing.
     */
    public void onPause() {
        if(mRebackVideoView!=null&&state==2) {
            mRebackVideoView.pausePlay();
        }
    }

    public void onResume() {
        if(mRebackVideoView!=null&&state==2) {
            mRebackVideoView.resumePlay();
        }
    }

    /**
     * Stops the replay only in state 2. onDestory, further down, stops it whatever the state is.
     */
    public void onDestroy(){
        if(mRebackVideoView!=null&&state==2) {
            mRebackVideoView.stopPlayback();
        }
    }

    /**
     * Showing replay hides the live view and the third warning. The second warning and the intro
     * view are shown only when there is no video id or loading fails.
     */
    private void setState(String state){
        this.state= CommonUtils.toInt(state);
        switch (this.state){
            case 2:
                mAVRootView.setVisibility(GONE);
                warn3layout.setVisibility(GONE);
                if(CommonUtils.isNotEmpty(videoid)){
                    mRebackVideoView.setVisibility(VISIBLE);
                    // The play button is clickable and fully opaque only when a remark exists.
                    // Otherwise it is dimmed to 0.4 alpha.
                    boolean remarkready=CommonUtils.isNotEmpty(remark);
                    mRebackVideoView.playerView.controlView.playButton.setClickable(CommonUtils.isNotEmpty(remark));
                    mRebackVideoView.playerView.controlView.playButton.setAlpha(remarkready?1.0f:0.4f);
                    if(remarkready){
                        // With a remark, tapping play opens the intro dialog for the room. Any
                        // earlier dialog is dismissed first so only one is open, and fast double
                        // taps are ignored.
                        mRebackVideoView.playerView.controlView.playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!CommonUtils.isFastDoubleClick()){
                                    if(mIntroDialog!=null){
                                        mIntroDialog.dismiss();
                                        mIntroDialog=null;
                                    }
                                    mIntroDialog=new LiveEventIntroDialog((BaseActivity) getContext());
                                    mIntroDialog.show(String.valueOf(roomid));
                                }
                            }
                        });
                    }
                    // A load failure falls back to the same layout as a missing video id: the
                    // second warning and the intro view are shown, and the player is hidden.
                    mRebackVideoView.loadVideoId(videoid, new TCVideoView.PlayResultListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {
                            warn2layout.setVisibility(VISIBLE);
                            mIntroView.setVisibility(VISIBLE);
                            mRebackVideoView.setVisibility(GONE);
                        }
                    });
                }else{
                    warn2layout.setVisibility(VISIBLE);
                    mIntroView.setVisibility(VISIBLE);
                    mRebackVideoView.setVisibility(GONE);
                }
                break;
            // Live mode shows the audio/video view and hides all warnings and the intro view. The
            // replay player's visibility is left as it was.
            case 1:
                mAVRootView.setVisibility(VISIBLE);
                warn2layout.setVisibility(GONE);
                mIntroView.setVisibility(GONE);
                warn3layout.setVisibility(GONE);
                break;
        }
    }

    OnUiClickListener onUiClickListener;
    public void init(OnUiClickListener onUiClickListener) {
        this.onUiClickListener=onUiClickListener;
    }

    public void setState2() {
        setState("2");
    }

    /**
     * Hides the live view behind the third warning. The refresh button on that warning clears it
     * again.
     */
    public void warn3() {
        warn3layout.setVisibility(VISIBLE);
        mAVRootView.setVisibility(GONE);
    }

    /**
     * The fields must be set before setState reads videoid and remark. A thumbnail is loaded only
     * when it starts with "http", otherwise the default drawable is used. The live view receives
     * the raw state string.
     */
    public void setData(String state, String thumb, String teacher_uid, String roomid,String remark,String videoid) {
        this.roomid=CommonUtils.toInt(roomid);
        this.teacher_uid=teacher_uid;
        this.videoid=videoid;
        this.remark=remark;
        setState(state);
        mIntroView.setData(remark,roomid);
        if(CommonUtils.isNotEmpty(thumb)&&thumb.startsWith("http")){
            mBlurringUtil.setImageUrl(thumb);
        }else{
            mBlurringUtil.setDrawable(DrawableUtils.getDrawable(getContext(), R.drawable.default_live_thumb));
        }
        mAVRootView.setData(state,teacher_uid);
    }

    /**
     * Finishes the host screen, so the context must be an Activity.
     */
    public void onBackPress(){
        ((Activity)getContext()).finish();
    }

    public void onDestory(){
        if(mRebackVideoView!=null){
            mRebackVideoView.stopPlayback();
        }
    }
}
