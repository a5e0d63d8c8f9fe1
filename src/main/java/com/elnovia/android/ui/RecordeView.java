/*
 * Summary card for play history. setType inflates a layout for either recently played videos or
 * recently played songs, sets its icon, title and a click into RecordlistActivity, then fills a
 * count line. For a signed-in user the count arrives through an OnRecordCountListener callback
 * from PlayHistoryManager or HistoryStats; otherwise it is read locally right away. The view
 * starts hidden and is shown only for TYPE_VIDEO or TYPE_SONG.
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
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.RecordlistActivity;
import com.elnovia.android.bean.gson.record.OnRecordCountListener;
import com.elnovia.android.data.record.HistoryStats;
import com.elnovia.android.data.record.PlayHistoryManager;

public class RecordeView extends FrameLayout {
    Context mContext;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_SONG = 1;
    public static final int TYPE_EXTRA = 2;
    /**
     * countView, itemView and count are replaced on each setType call, and the count callbacks
     * write into them.
     */
    TextView countView;
    View itemView;
    int count;

    public RecordeView(@NonNull Context context, @Nullable AttributeSet attrs) {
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
        // Clearing first keeps layouts from piling up across repeated setType calls.
        removeAllViews();
        String title = "";
        switch (type) {
            case TYPE_VIDEO: {
                // Videos and songs use different item layouts and icons, and only the song thumb
                // gets a white background.
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tv_small, this);
                ImageView thumb = itemView.findViewById(R.id.thumb);
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumb.setImageResource(R.drawable.icon_recorde_tv);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag passed to RecordlistActivity.start tells the lists apart: true
                        // for videos, false for songs.
                        RecordlistActivity.start(mContext, true);
                    }
                });
                title = "最近播放的视频";
                break;
            }

            case TYPE_SONG: {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_scorelist_small, this);
                ImageView thumb = itemView.findViewById(R.id.thumb);
                thumb.setBackgroundResource(R.color.white);
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumb.setImageResource(R.drawable.icon_recorde_song);
                // This local value is only a start; the count step below assigns count again for
                // every song card.
                count = HistoryStats.getLocalCount(mContext);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordlistActivity.start(mContext, false);
                    }
                });
                title = "最近播放的古筝曲";
                break;
            }

            default: {
                setVisibility(GONE);
                // Returns with the view cleared and hidden.
                return;
            }
        }

        TextView titleView = findTitleView(itemView);
        countView = findCountView(itemView);

        titleView.setText(title);
        // Counts get a unit suffix; for example, 5 videos show as "5个节目" and 5 songs as "5首曲".
        if (type == TYPE_VIDEO) {
            if (UserManager.getUser(mContext) != null) {
                PlayHistoryManager.fetchCount(mContext, new OnRecordCountListener() {
                    @Override
                    public void onRecordCount(String num) {
                        // The remote count arrives as a string and is parsed here. Because the
                        // text is set inside the callback, it can arrive after the card is already
                        // visible.
                        count = Integer.parseInt(num);
                        countView.setText(count + "个节目");
                    }
                });
            } else {
                count = PlayHistoryManager.getLocalCount(mContext);
                countView.setText(count + "个节目");
            }
        } else {
            if (UserManager.getUser(mContext) != null) {
                HistoryStats.fetchCount(mContext, new OnRecordCountListener() {
                    @Override
                    public void onRecordCount(String num) {
                        count = Integer.parseInt(num);
                        countView.setText(count + "首曲");
                    }
                });
            } else {
                count = HistoryStats.getLocalCount(mContext);
                countView.setText(count + "首曲");
            }
        }


        // The card is shown even before a remote count has arrived.
        setVisibility(VISIBLE);
    }



}
