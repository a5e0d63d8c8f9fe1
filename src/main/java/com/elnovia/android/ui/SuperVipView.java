package com.elnovia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * The membership package offer (超级套餐) on a product page: picture, title and description; a tap
 * opens its page. Hidden until it is given an offer.
 */
public class SuperVipView extends LinearLayout {
    private final ImageView thumbView;
    private final TextView titleView;
    private final TextView descriptionView;
    private String url;
    private String title;

    public SuperVipView(Context context) {
        this(context, null);
    }

    public SuperVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(context, 10);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFFFFF6E8);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = DensityUtils.dp2px(context, 48);
        addView(thumbView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF8B5A00);
        titleView.setTextSize(15);
        descriptionView = new TextView(context);
        descriptionView.setTextColor(0xFF999999);
        descriptionView.setTextSize(12);
        texts.addView(titleView);
        texts.addView(descriptionView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNotEmpty(url)) {
                    WebViewActivity.start(getContext(), url, title);
                }
            }
        });
    }

    public void setData(String thumb, String title, String description, String url) {
        this.title = title;
        this.url = url;
        titleView.setText(title);
        descriptionView.setText(description);
        descriptionView.setVisibility(CommonUtils.isNotEmpty(description) ? VISIBLE : GONE);
        ImageLoader.load(getContext(), thumb, thumbView, R.drawable.default_rec, null);
        setVisibility(VISIBLE);
    }

    public void setAdData(String thumb, String title, String description, String url) {
        setData(thumb, title, description, url);
    }
}
