/*
 * Shows one tappable summary card for downloads. setType inflates a small item layout into this
 * frame, fills an icon, a title and a count read from DownloadStats, and wires a click that opens
 * DownloadActivity. The view starts hidden and becomes visible only after setType is called with
 * TYPE_ANCIENT or TYPE_SCORE; any other value keeps it hidden.
 */
package com.elnovia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.DownloadActivity;
import com.elnovia.android.module.download.DownloadStats;

public class DownloadView extends FrameLayout {
    Context mContext;
    /**
     * Values accepted by setType; TYPE_DEFAULT, like any unlisted value, keeps the card hidden.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ANCIENT = 1;
    public static final int TYPE_SCORE = 2;
    public DownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setVisibility(GONE);
    }

    public TextView findCountView(View itemView) {
        return (TextView) itemView.findViewById(R.id.count);
    }

    public TextView findTitleView(View itemView) {
        return (TextView) itemView.findViewById(R.id.title);
    }

    public void setType(int type) {
        // Clears the previous card so repeated setType calls don't stack inflated layouts.
        removeAllViews();
        // Inflating with this frame as root attaches the layout here and returns the frame itself,
        // so the click listeners below cover the whole card.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_scorelist_small, this);
        ImageView thumb = itemView.findViewById(R.id.thumb);
        thumb.setBackgroundResource(R.color.white);
        thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        thumb.setImageResource(R.drawable.ic_user_fun_download);
        String title = "";
        int count = 0;
        // The two shown types differ only in the arguments passed to
        // DownloadStats.getDownloadCount, the flag passed to DownloadActivity.launch and the title
        // text.
        switch (type) {
            case TYPE_ANCIENT: {
                count = DownloadStats.getDownloadCount(mContext, 3, "21");
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadActivity.launch(mContext, false);
                    }
                });
                title = "我下载的古筝曲";
                break;

            }

            case TYPE_SCORE: {
                count = DownloadStats.getDownloadCount(mContext, 3, "29");
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadActivity.launch(mContext, true);
                    }
                });
                title = "我下载的曲谱";
                break;
            }

            default: {
                // Returns before the title and count are filled, so the inflated card stays
                // hidden.
                setVisibility(GONE);
                return;
            }
        }
        TextView titleView = findTitleView(itemView);
        TextView countView = findCountView(itemView);
        titleView.setText(title);
        countView.setText(String.valueOf(count));
        setVisibility(VISIBLE);
    }

}
