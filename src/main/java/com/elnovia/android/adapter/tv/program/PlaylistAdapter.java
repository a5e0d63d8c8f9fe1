/*
 * Binds a playlist's programmes into rows but reports at most SHOWN of them, so a longer list
 * shows only its first five. setData stores the playing id and replaces the list. A row tap hands
 * the position and the whole item list to PlaylistItemListener, not just the five rows shown.
 */
package com.elnovia.android.adapter.tv.program;

import android.view.View;

import com.elnovia.android.R;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The other programmes of the playlist (the programme's column) on the programme page: the first
 * five, the one playing marked; the dialog behind "more" shows them all.
 */
public class PlaylistAdapter extends ContentRowAdapter<ContentBean> {

    /**
     * Cap on the row count: 8 items give getCount 5, and 3 items give 3.
     */
    private static final int SHOWN = 5;

    public interface PlaylistItemListener {
        void onItemClick(int position, ArrayList<ContentBean> beans);
    }

    private final PlaylistItemListener listener;
    private String currentId;

    public PlaylistAdapter(BaseActivity activity, PlaylistItemListener listener) {
        // Starts with no data until setData fills it.
        super(activity, null);
        this.listener = listener;
    }

    public void setData(String currentId, ArrayList<ContentBean> beans) {
        // The id is stored before the list is replaced, so rows bound from the new list compare
        // against the new id.
        this.currentId = currentId;
        replace(beans);
    }

    @Override
    public int getCount() {
        return Math.min(super.getCount(), SHOWN);
    }

    @Override
    protected void bind(RowHolder holder, ContentBean item, final int position) {
        loadThumb(holder, item.getThumb());
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(context.getResources().getColor(
                item.getId() != null && item.getId().equals(currentId) ? R.color.theme_red : R.color.text_main));
        // Shows getZhengren() when it is not empty, and otherwise the hit count, for example hits
        // "120" gives 120次播放.
        holder.info.setText(CommonUtils.isNotEmpty(item.getZhengren())
                ? item.getZhengren() : CommonUtils.toInt(item.getHits()) + "次播放");
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the full items list, so the listener can reach programmes beyond the
                    // fifth.
                    listener.onItemClick(position, items);
                }
            }
        });
    }
}
