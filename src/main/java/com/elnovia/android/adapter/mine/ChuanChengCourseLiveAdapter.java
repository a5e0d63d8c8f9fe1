/*
 * Binds live-course cards: cover, live tags, title, teacher avatar, name and VIP badge, a state
 * label with icon, and an attendance count. The price and coupon views are always hidden and the
 * enter-room link is always shown. The username gets an explicit width: its measured text width,
 * capped by the space left in the right column, which is derived from the screen width minus fixed
 * dimensions. For this, the context must be an Activity, because it is cast for
 * ScreenUtils.getScreenWidth. Courses of type "176" or "177" replace the reservation count with an
 * "orders/max人" ratio.
 */
package com.elnovia.android.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.person.ChuanChengCourseBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

public class ChuanChengCourseLiveAdapter extends BaseQuickAdapter<ChuanChengCourseBean.DataBean.LiveBean, BaseViewHolder> {

    public Context context;

    public ChuanChengCourseLiveAdapter(Context context) {
        super(R.layout.adapter_chuan_cheng_course_live);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final ChuanChengCourseBean.DataBean.LiveBean item) {
        TextView title = helper.getView(R.id.title);
        ImageView thumb = helper.getView(R.id.thumb);
        TextView state = helper.getView(R.id.state);
        CircleImageView avatar = helper.getView(R.id.avatar);
        TextView username = helper.getView(R.id.username);
        VipView vip = helper.getView(R.id.vip);

        TextView hasCoupon = helper.getView(R.id.hasCoupon);
        TextView priceText = helper.getView(R.id.priceText);
        TvVipTapView vipTags = helper.getView(R.id.tv_vip);
        TextView pre_priceText = helper.getView(R.id.pre_priceText);

        TextView togo = helper.getView(R.id.togo);

        TextView count = helper.getView(R.id.count);
        GifImageView state_icon = helper.getView(R.id.state_icon);


        TvVipTapView live_tags = helper.getView(R.id.live_tags);

        final int margin = context.getResources().getDimensionPixelOffset(R.dimen.p10);
        // The right column's width is the screen width minus four fixed dimensions. For example, a
        // 1080 px screen with those offsets summing to 300 px leaves 780 px.
        int right_layout_width = ScreenUtils.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelOffset(R.dimen.p13) -
                context.getResources().getDimensionPixelOffset(R.dimen.p115) - context.getResources().getDimensionPixelOffset(R.dimen.p12) - margin;


        ImageLoader.loadWithPlaceholder(context, item.getThumb(), thumb, R.drawable.default_live_thumb, null);

        live_tags.loadImage(item.getLive_tags());
        title.setText(item.getTitle());

        ChuanChengCourseBean.DataBean.LiveBean.TeacherInfoBean teacherInfoBean = item.getTeacher_info();
        int username_width = 0;
        if(teacherInfoBean != null) {
            ImageLoader.loadWithPlaceholder(context, teacherInfoBean.getAvatar(), avatar, R.drawable.default_avatar, null);
            username.setText(teacherInfoBean.getUsername());
            vip.init(teacherInfoBean.getModelid());

            // vip.init runs before this, so the visibility check below sees the current badge
            // state and reserves p11 only when the badge is shown.
            int other_width = context.getResources().getDimensionPixelOffset(R.dimen.p16) +
                            context.getResources().getDimensionPixelOffset(R.dimen.p5 )+
                            context.getResources().getDimensionPixelOffset(R.dimen.p2);
            if(vip.getVisibility() == View.VISIBLE) {
                other_width += context.getResources().getDimensionPixelOffset(R.dimen.p11);
            }
            // The name takes the smaller of the free width and its measured text width. For
            // example, with 757 px free, a name measuring 900 px is capped at 757, and one
            // measuring 200 px keeps 200.
            username_width = Math.min(right_layout_width - other_width, (int) username.getPaint().measureText(teacherInfoBean.getUsername()));
        }else {
            avatar.setImageResource(R.drawable.default_avatar);
            username.setText("");
        }

        // Without teacher info, username_width stays 0, so the emptied name view gets zero width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(username_width, LinearLayout.LayoutParams.WRAP_CONTENT);
        int right = context.getResources().getDimensionPixelOffset(R.dimen.p2);
        layoutParams.setMargins(0,0,right,0);

        username.setLayoutParams(layoutParams);

        vipTags.loadImage(item.getGoods_tags());
        // These visibilities are reset on every bind, so recycled cards never show price, original
        // price or coupon views.
        pre_priceText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        hasCoupon.setVisibility(View.GONE);
        togo.setVisibility(View.VISIBLE);


        boolean showbtn = false;
        if ("176".equals(item.getTypeid()) || "177".equals(item.getTypeid())) {
            showbtn = true;
        }

        // Java adds left to right, so the two numbers are summed before the text is appended:
        // bought_total 20 and threshold "5" give "25人预约".
        count.setText(item.getBought_total() + CommonUtils.toInt(item.getThreshold()) + "人预约");
        // States "0" and "3" both show the upcoming label with the start time, and playback ("2")
        // hides the count.
        switch (item.getState()) {
            case "0":
            case "3":
                state.setText("直播即将开始·" + item.getStart_time());
                state_icon.setImageResource(R.drawable.icon_coming_soon);
                count.setVisibility(View.VISIBLE);
                break;
            case "1":
                state.setText("正在直播中");
                state_icon.setImageResource(R.drawable.icon_state_living);
                count.setVisibility(View.VISIBLE);
                break;
            case "2":
                state.setText("直播正在回放");
                state_icon.setImageResource(R.drawable.icon_playback);
                count.setVisibility(View.GONE);
                break;
        }
        // The threshold is added only while the sum stays within max_number. For example, with max
        // 20 and threshold 5, 10 orders give "15/20人", but 18 orders give "18/20人" because 23
        // exceeds 20.
        if(showbtn) {
            int orderCount = item.getBought_total();
            int thr = CommonUtils.toInt(item.getThreshold());
            int max_num = CommonUtils.toInt(item.getMax_number());

            if((thr + orderCount) <= max_num)
                orderCount = thr + orderCount;

            count.setText(orderCount + "/" + max_num + "人");
        }

        togo.setText("进入直播间" + ">");
    }
}
