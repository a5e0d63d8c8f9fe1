/*
 * Binds the live classes inside a package, one ContentBean per row, showing the state text and
 * icon, thumb, tags and teacher. The buyMode flag, set through setBuyMode, controls both binding
 * and clicks. In buy mode, each row shows an action label chosen by state, and a tap enters the
 * live through CourseLauncher. Otherwise the action row is hidden and taps do nothing.
 */
package com.elnovia.android.adapter.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

public class LivePackageLiveClassAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    /**
     * Starts false until setBuyMode is called; it is read on every bind and every click.
     */
    private boolean buyMode = false;
    private final BaseActivity activity;

    public LivePackageLiveClassAdapter(BaseActivity activity) {
        super(R.layout.adapter_live_package_live_class);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                if (buyMode) {
                    ContentBean bean = getData().get(position);
                    CourseLauncher.enterLive(activity, bean.getId(), bean.getTeacher_uid(), bean.getState(), bean.getMode());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean liveBean) {
        TextView stateText = helper.getView(R.id.state);
        GifImageView stateIcon = helper.getView(R.id.state_icon);
        TvVipTapView liveTags = helper.getView(R.id.live_tags);
        helper.setText(R.id.title, liveBean.getTitle());
        liveTags.loadImage(liveBean.getLive_tags());
        ImageView thumb = helper.getView(R.id.thumb);
        TextView togo = helper.getView(R.id.togo);
        ViewGroup actions = helper.getView(R.id.actions);

        String state = liveBean.getState();
        // States "0" and "3" share the upcoming label with the start time; any other value leaves
        // the previous text and icon.
        switch (state) {
            case "2":      //有回放
                stateText.setText("直播正在回放");
                stateIcon.setImageResource(R.drawable.icon_playback);
                break;
            case "1":       //正在直播
                stateText.setText("正在直播中");
                stateIcon.setImageResource(R.drawable.icon_state_living);
                break;
            case "0":
            case "3":
                stateText.setText("直播即将开始·" + liveBean.getStart_time());
                stateIcon.setImageResource(R.drawable.icon_coming_soon);
                break;
        }
        ImageLoader.loadImage(activity, liveBean.getThumb(), thumb);
        // The teacher is taken from getTeacher_info() only, with no getTeacher() fallback as in
        // LiveListAdapter.
        PersonBean teacher_info = liveBean.getTeacher_info();
        // Without teacher_info, the avatar and name are cleared and the vip is hidden.
        CircleImageView avatar = helper.getView(R.id.avatar);
        TextView username = helper.getView(R.id.username);
        VipView vip = helper.getView(R.id.vip);
        if (teacher_info != null) {
            // The vip badge is made visible explicitly because the else branch hides it and the
            // holder may be reused.
            vip.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, teacher_info.getAvatar(), avatar);
            username.setText(teacher_info.getUsername());
            vip.init(teacher_info.getModelid());
        } else {
            avatar.setImageDrawable(null);
            username.setText("");
            vip.setVisibility(View.GONE);
        }

        boolean isRec = liveBean.hasRecorde();
        state = liveBean.getState();
        // In buy mode the action row is shown with a grey label. The replay state shows
        // view-replay or a no-replay notice depending on hasRecorde(), live and upcoming states
        // offer entering the room, and any other state clears the label.
        if (buyMode) {
            togo.setTextColor(0xff666666);
            actions.setVisibility(View.VISIBLE);
            switch (state) {
                case "2":
                    togo.setText(isRec ? "查看回放>" : "暂无回放");
                    break;
                case "0":
                case "3":
                case "1":
                    togo.setText("进入直播间>");
                    break;
                default:
                    togo.setText("");
            }
        } else {
            actions.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flag. Clicks see it at once, but rows already on screen keep their action
     * row until rebound, so the adapter needs a refresh such as notifyDataSetChanged for the
     * change to show.
     */
    public void setBuyMode(boolean buy) {
        buyMode = buy;
    }

}
