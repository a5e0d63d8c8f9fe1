/*
 * Overlay card for locked content. It inflates a fixed layout and shows a shadow view only if the
 * shadowVisible XML attribute is true. setLockInfo fills a purchase title and points the buy
 * button at ProductActivityV1 with the given url.
 */
package com.elnovia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;

public class LockScoreView extends LinearLayout {
    private View buyButton;
    private TextView titleView;
    private View shadowView;
    private boolean shadowVisible;

    public LockScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LockScoreView);
        // The attribute defaults to false, so the shadow stays hidden unless the XML enables it.
        // It must be read before bindViews, which applies it.
        shadowVisible = ta.getBoolean(R.styleable.LockScoreView_shadowVisible, false);
        ta.recycle();
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_lockscore, null);
        bindViews(itemView);
        addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.title);
        // A click listener makes the card clickable, so taps on it are taken and only logged
        // rather than reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("lockscorelayout click");
            }
        });
        buyButton = itemView.findViewById(R.id.buy);
        shadowView = itemView.findViewById(R.id.shadow);
        shadowView.setVisibility(shadowVisible?View.VISIBLE:View.GONE);
    }

    public void setLockInfo(String title, final String url, final String typeid) {
        // An empty title leaves the layout's own text in place.
        if (CommonUtils.isNotEmpty(title)) {
            titleView.setText("购买" + title + "栏目课程");
        }
        // Each call replaces the earlier listener; an empty url makes the button do nothing.
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNotEmpty(url)) {
                    ProductActivityV1.start(getContext(), url);
                }
            }
        });
    }
}
