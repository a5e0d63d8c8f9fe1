package com.elnovia.android.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The teacher's video in a live room: the TRTC render view of the teacher, sized to the video's
 * width / height ratio once it is known, and a line telling that the live has not started or has
 * ended.
 */
public class LiveAVView extends RelativeLayout {
    private final TXCloudVideoView videoView;
    private final TextView stateText;
    private String teacherUid;
    /** Width / height of the teacher's video; 0 fills the view. */
    private float whrate = 0;

    public LiveAVView(Context context) {
        this(context, null);
    }

    public LiveAVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new TXCloudVideoView(context);
        videoView.setVisibility(GONE);
        // A RelativeLayout, because the room screens give the render view RelativeLayout params.
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        stateText.setGravity(Gravity.CENTER);
        stateText.setVisibility(GONE);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * State "0" not started, "1" live, "2" ended.
     */
    public void setData(String state, String teacherUid) {
        this.teacherUid = teacherUid;
        if ("0".equals(state)) {
            stateText.setText("主播正在赶来的路上");
            stateText.setVisibility(VISIBLE);
        } else if ("2".equals(state)) {
            setState2();
        } else {
            stateText.setVisibility(GONE);
        }
    }

    /**
     * The render view for the teacher's stream; null for anybody else.
     */
    public TXCloudVideoView onMemberEnter(String userId) {
        if (userId == null || !userId.equals(teacherUid)) {
            return null;
        }
        stateText.setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
        return videoView;
    }

    public void onMemberLeave(String userId) {
        if (userId != null && userId.equals(teacherUid)) {
            videoView.setVisibility(GONE);
        }
    }

    public void setListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setWhrate(float whrate) {
        this.whrate = whrate;
        requestLayout();
    }

    /** The video fills the whole view, whatever its ratio. */
    public void initFullScreen() {
        setWhrate(0);
    }

    public void setState2() {
        videoView.setVisibility(GONE);
        stateText.setText("直播已结束");
        stateText.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (whrate > 0 && width > 0 && height > 0) {
            if (width * 1.0f / height > whrate) {
                lp.height = height;
                lp.width = (int) (height * whrate);
            } else {
                lp.width = width;
                lp.height = (int) (width / whrate);
            }
        } else {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
