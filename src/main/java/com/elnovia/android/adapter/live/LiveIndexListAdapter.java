/*
 * Fills the adapter_live_index layout for each class and hides the parts this list does not use:
 * the info blocks, tags and count. Two flags change every row. setShowTitle shows or hides the
 * title, and setHorizontal switches the root's orientation; each refreshes the whole list. A tap
 * enters the class through CourseLauncher.enterLive. This happens only when a BaseActivity is
 * found from the context and the tap is not a fast repeat.
 */
package com.elnovia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Rows of live classes: thumbnail, title, state (upcoming with its start time, live, replay) and
 * teacher. A tap enters the live class.
 */
public class LiveIndexListAdapter extends BaseListAdapter<ContentBean> {

    /**
     * Both flags apply to all rows at once; rows start titled and vertical.
     */
    private boolean showTitle = true;
    private boolean horizontal = false;

    public LiveIndexListAdapter(Context context, ArrayList<ContentBean> lives) {
        super(context, lives);
    }

    /** Whether each row shows the class title. */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        notifyDataSetChanged();
    }

    /** Rows side by side (picture over text) instead of one under the other. */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_live_index, parent, false);
        }
        final ContentBean live = beans.get(position);
        // The orientation changes only when the layout's root is a LinearLayout. Any other root
        // keeps its own arrangement.
        if (convertView instanceof android.widget.LinearLayout) {
            ((android.widget.LinearLayout) convertView).setOrientation(
                    horizontal ? android.widget.LinearLayout.HORIZONTAL : android.widget.LinearLayout.VERTICAL);
        }
        // These parts are hidden on every bind, not only at inflation, so fresh and recycled rows
        // look the same.
        convertView.findViewById(R.id.info_live).setVisibility(View.GONE);
        convertView.findViewById(R.id.info_live_package).setVisibility(View.GONE);
        convertView.findViewById(R.id.live_tags).setVisibility(View.GONE);
        convertView.findViewById(R.id.count).setVisibility(View.GONE);
        TextView title = convertView.findViewById(R.id.title);
        title.setText(live.getTitle());
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        ImageLoader.loadWithPlaceholder(context, live.getThumb(), convertView.findViewById(R.id.thumb),
                R.drawable.default_live_thumb, null);
        TextView state = convertView.findViewById(R.id.state);
        GifImageView stateIcon = convertView.findViewById(R.id.state_icon);
        // A null state becomes an empty string, because a switch on a null String throws. An empty
        // state and any unknown code fall into the upcoming case.
        String code = live.getState() == null ? "" : live.getState();
        // For example, state "1" shows 正在直播中 with the living icon, and "2" shows the replay text
        // and icon. State "0" shows 直播即将开始· followed by start_time.
        switch (code) {
            case "1":
                state.setText("正在直播中");
                stateIcon.setImageResource(R.drawable.icon_state_living);
                break;
            case "2":
                state.setText("直播正在回放");
                stateIcon.setImageResource(R.drawable.icon_playback);
                break;
            default:
                state.setText("直播即将开始·" + live.getStart_time());
                stateIcon.setImageResource(R.drawable.icon_coming_soon);
                break;
        }
        PersonBean teacher = live.getTeacher();
        TextView username = convertView.findViewById(R.id.username);
        ImageView avatar = convertView.findViewById(R.id.avatar);
        // Without a teacher, the name is cleared and the avatar is set directly to the default. A
        // recycled row therefore shows no previous teacher.
        if (teacher != null) {
            username.setText(teacher.getUsername());
            ImageLoader.loadWithPlaceholder(context, teacher.getAvatar(), avatar, R.drawable.default_avatar, null);
        } else {
            username.setText("");
            avatar.setImageResource(R.drawable.default_avatar);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no BaseActivity is found and the result is null, the tap does nothing.
                BaseActivity activity = CommonUtils.getActivity(context);
                if (activity != null && !CommonUtils.isFastClick()) {
                    CourseLauncher.enterLive(activity, live.getId(), live.getTeacher_uid(), live.getState(), live.getMode());
                }
            }
        });
        return convertView;
    }
}
