/*
 * Renders a link entry of a dynamic feed as a thumbnail and title, and opens the link in
 * WebViewActivity when tapped. setData stores the ObjectBean that the click handler reads; taps
 * before binding, or on items with an empty url, do nothing.
 */
package com.elnovia.android.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.bean.gson.dynamic.ObjectBean;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

public class DynamicUrlView extends LinearLayout {

    public Activity context;
    public SelectableRoundedImageView thumb;
    public TextView title;
    /////////////////////////////////

    private ObjectBean data;


    /**
     * The context must be an Activity; any other Context makes the cast throw.
     */
    public DynamicUrlView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        LayoutInflater inflater=LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dynamic_url, null);
        initView(v);
        this.addView(v);
    }

    private void initView(final View view) {
        thumb = view.findViewById(R.id.thumb);
        title = view.findViewById(R.id.title);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data!=null&&CommonUtils.isNotEmpty(data.getUrl())) {
                    // The share info handed to the web page is built from the same item's url,
                    // thumb, title and description.
                    WebViewActivity.start(context, data.getUrl(), data.getTitle(),new ShareHelper.ShareInfo2(data.getUrl(),data.getThumb(),data.getTitle(),data.getDescription()));
                }
            }
        });
    }

    /**
     * data must not be null, as its title is read at once; the thumbnail falls back to the square
     * placeholder.
     */
    public void setData(final ObjectBean data) {
        this.data = data;
        title.setText(data.getTitle());
        ImageLoader.load(context, data.getThumb(), thumb, R.drawable.default_squre, null);

    }
}
