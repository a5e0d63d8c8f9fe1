/*
 * A placeholder shown before an event starts: a thumbnail behind a countdown. setData loads the
 * thumbnail from its URL when it starts with "http", and falls back to a default drawable
 * otherwise. It then hands the start time to the countdown view. The thumbnail helper is built
 * once in initView, so setData can be called again to replace the image.
 */
package com.elnovia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovia.android.R;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.support.util.DrawableUtils;
import com.elnovia.android.ui.coupon.TimeLimitView;

public class LiveUnstartView extends RelativeLayout {
    ImageView mThumbView;
    private BlurringUtil mBlurringUtil;
    TimeLimitView mTimeLimitView;
    public LiveUnstartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view= LayoutInflater.from(context).inflate(R.layout.view_liveunstart,null);
        initView(view);
        addView(view);
    }

    private void initView(View view){
        mTimeLimitView = view.findViewById(R.id.timelayout);
        mThumbView=view.findViewById(R.id.thumb);
        mBlurringUtil=new BlurringUtil(getContext(),mThumbView,15,2);
    }

    public void setData(String thumb,String start_time,String start_timeStr) {
        // An empty or non-http thumbnail falls back to the default drawable, the same rule the
        // video view uses.
        if(CommonUtils.isNotEmpty(thumb)&&thumb.startsWith("http")){
            mBlurringUtil.setImageUrl(thumb);
        }else{
            mBlurringUtil.setDrawable(DrawableUtils.getDrawable(getContext(), R.drawable.default_live_thumb));
        }
        // Counts down to the start time.
        mTimeLimitView.setData(start_time);
    }
}
