package com.elnovia.android.ui.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * One advertisement of a product page: picture, title and description. Hidden until setAd; a tap
 * opens the advertised page.
 */
public class ProductAdView extends LinearLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView descriptionView;
    private String url;
    private String title;

    public ProductAdView(Context context) {
        this(context, null);
    }

    public ProductAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int height = (int) (120 * getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        titleView = new TextView(context);
        addView(titleView);
        descriptionView = new TextView(context);
        addView(descriptionView);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.start(getContext(), url, title);
                }
            }
        });
    }

    public void setAd(String thumb, String title, String description, String url) {
        this.url = url;
        this.title = title;
        titleView.setText(title);
        descriptionView.setText(description);
        ImageLoader.load(getContext(), thumb, imageView);
        setVisibility(VISIBLE);
    }
}
