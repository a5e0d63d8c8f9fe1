/*
 * Binds live rooms: a thumbnail with a placeholder, live tags, the title, and a state line whose
 * text, icon and dimming come from the item's state string.
 */
package com.elnovia.android.adapter.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.util.imageloader.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class LiveAnchorRoomListAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;

    public LiveAnchorRoomListAdapter(BaseActivity activity) {
        super(R.layout.adapter_live_anchor_room_list);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean item) {
        ImageLoader.loadWithPlaceholder(activity, item.getThumb(),
                (ImageView) helper.getView(R.id.thumb), R.drawable.default_live_thumb, null);
        TvVipTapView liveTags = helper.getView(R.id.live_tags);
        liveTags.loadImage(item.getLive_tags());
        helper.setText(R.id.title, item.getTitle());

        String state = item.getState();
        TextView txtState = helper.getView(R.id.state);
        GifImageView ivState = helper.getView(R.id.state_icon);
        View content = helper.getView(R.id.content_layout);

        // Alpha is reset first because only the playback case dims the row, and a recycled row
        // would otherwise stay at 0.6.
        content.setAlpha(1f);
        // Switching on a String throws NullPointerException if getState() returns null. Any value
        // other than "0", "1", "2" or "3" sets neither text nor icon, so the view keeps what it
        // held before.
        switch (state) {
            case "0":
            case "3":
                // 直播即将开始，附开始时间
                txtState.setText("直播即将开始·" + item.getStart_time());
                ivState.setImageResource(R.drawable.icon_coming_soon);
                break;
            case "1":
                // 正在直播中
                txtState.setText("正在直播中");
                ivState.setImageResource(R.drawable.icon_state_living);
                break;
            case "2":
                // 直播正在回放
                txtState.setText("直播正在回放");
                ivState.setImageResource(R.drawable.icon_playback);
                // Only playback rows are dimmed, to 60% opacity.
                content.setAlpha(0.6f);
                break;
        }
    }
}
