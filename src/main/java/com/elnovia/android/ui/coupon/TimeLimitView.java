/*
 * Counts down to a target time in days, hours, minutes and seconds, ticking once per second
 * through a Handler message. setData parses the target as a timestamp in seconds and schedules the
 * first tick only if it lies in the future. Each tick schedules the next one until the remaining
 * time reaches zero or stop has been called; then it zeroes the fields and hides the view.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

public class TimeLimitView extends RelativeLayout {
    TextView t1View, t2View, t3View, t4View;
    long start_time;
    private boolean isStop = false;
    
    public TimeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_timelimit1, null);
        addView(view);
        initView(view);
        
        
    }
    
    /**
     * Pads to at least two digits, for example 7 becomes "07" while 125 stays "125".
     */
    private String getText(long t) {
        return t >= 10 ? String.valueOf(t) : "0" + t;
    }
    
    private void initView(View view) {
        t1View = (TextView) view.findViewById(R.id.t1);
        t2View = (TextView) view.findViewById(R.id.t2);
        t3View = (TextView) view.findViewById(R.id.t3);
        t4View = (TextView) view.findViewById(R.id.t4);
    }
    
    public static final int TIME = 1;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME:
                    long now = System.currentTimeMillis();
                    // Remaining seconds: the target is in seconds, so the current milliseconds are
                    // divided by 1000 first.
                    long t = start_time - now / 1000;
                    
                    if (t <= 0||isStop) {
                        t1View.setText("00");
                        t2View.setText("00");
                        t3View.setText("00");
                        t4View.setText("00");
                        TimeLimitView.this.setVisibility(View.GONE);
                        return;
                    }
                    // The next tick is queued before the text is updated, so each tick replaces
                    // the previous display one second later.
                    mHandler.sendEmptyMessageDelayed(TIME, 1000);
                    // For example, t = 90061 shows 01 days, 01 hours, 01 minutes and 01 seconds.
                    t1View.setText(TimeLimitView.this.getText(t / 86400));
                    t2View.setText(TimeLimitView.this.getText(t % 86400 / 3600));
                    t3View.setText(TimeLimitView.this.getText(t % 3600 / 60));
                    t4View.setText(TimeLimitView.this.getText(t % 60));
            }
        }
    };
    
    public void setData(String start_time) {
        
        this.start_time = CommonUtils.parseTimestamp(start_time);
        long now = System.currentTimeMillis();
        long t = this.start_time - now / 1000;
        // A target already past hides the view at once and schedules no tick.
        if (t <= 0) {
            setVisibility(View.GONE);
            return;
        } else {
            mHandler.sendEmptyMessageDelayed(TIME, 1000);
        }
        
        
    }
    
    /**
     * Takes effect at the next tick, within a second. isStop is never cleared, so any later
     * countdown on this view ends at its first tick.
     */
    public void stop(){
        isStop = true;
    }
    
}
