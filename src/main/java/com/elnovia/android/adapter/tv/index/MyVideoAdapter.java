/*
 * Shows the user's ScoreIndexBean.MyVideo items in four layouts chosen by item type. Types 0 and 3
 * show the item's total as the latest issue or chapter. Type 1 is a live card, and type 2 lists
 * guests and a lesson count. convert fills the shared goods fields first and then the
 * type-specific ones, and binds nothing when an item has no goods. A click opens the goods'
 * content_url in WebViewActivity.
 */
package com.elnovia.android.adapter.tv.index;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.index.ScoreIndexBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class MyVideoAdapter extends BaseMultiItemQuickAdapter<ScoreIndexBean.MyVideo, BaseViewHolder> {

    private final BaseActivity activity;

    public MyVideoAdapter(BaseActivity activity) {
        super(new ArrayList<>());
        this.activity = activity;

        // Each MyVideo's getItemType picks one of these four layouts, and convert's switch uses
        // the same numbers.
        addItemType(0, R.layout.adapter_my_video_column);
        addItemType(1, R.layout.adapter_my_video_live);
        addItemType(2, R.layout.adapter_my_video_live_column);
        addItemType(3, R.layout.adapter_my_video_program);


        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items with no goods or an empty content_url ignore the click.
                ScoreIndexBean.MyVideo myVideo = getData().get(position);
                if (myVideo.getGoods() != null && CommonUtils.isNotEmpty(myVideo.getGoods().getContent_url())) {
                    WebViewActivity.start(activity, myVideo.getGoods().getContent_url(), myVideo.getGoods().getTitle());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ScoreIndexBean.MyVideo item) {
        // Both tag views are looked up for every type, but live_tags is used only by types 1 and
        // 2.
        TvVipTapView goodsTagView = holder.getView(R.id.tv_vip);
        TvVipTapView live_tags = holder.getView(R.id.live_tags);
        if (item.getGoods() != null) {
            ProductBean goods = item.getGoods();
            // An empty goods thumb leaves the image view as it was. For type 1 with a live entry,
            // this thumbnail is later replaced by the live one.
            if (CommonUtils.isNotEmpty(goods.getThumb())) {
                ImageLoader.loadImage(activity, goods.getThumb(), holder.getView(R.id.thumb));
            }
            holder.setText(R.id.title, goods.getTitle());
            goodsTagView.loadImage(goods.getGoods_tags());

            switch (item.getItemType()) {
                case 0:
                    holder.setText(R.id.des, "更新至第 " + item.getTotal() + " 期");
                    break;
                case 1:
                    live_tags.loadImage(goods.getLive_tags());

                    GifImageView iv_live_state = holder.getView(R.id.state_icon);
                    TextView tv_live_state = holder.getView(R.id.state);
                    ContentBean live = item.getLive();
                    // A live entry counts only when it is non-null and has a non-empty id. In that
                    // case its title and thumbnail replace the goods ones set above.
                    holder.setGone(R.id.live_state, live != null && CommonUtils.isNotEmpty(live.getId()));
                    if (live != null && CommonUtils.isNotEmpty(live.getId())) {

                        holder.setText(R.id.title, live.getTitle());
                        ImageLoader.loadImageWithPlaceholder(activity, live.getThumb(), holder.getView(R.id.thumb), R.drawable.default_live_thumb, null);

                        // Falls back to teacher_info when teacher is null; the user row is hidden
                        // only when both are null.
                        PersonBean teacher = live.getTeacher();
                        if (teacher == null) {
                            teacher = live.getTeacher_info();
                        }
                        if (teacher != null) {
                            VipView vip = holder.getView(R.id.vip);
                            vip.init(teacher.getModelid());

                            holder.setText(R.id.username, teacher.getUsername());
                            ImageLoader.loadImage(activity, teacher.getAvatar(), holder.getView(R.id.avatar));
                        }
                        holder.setGone(R.id.user_layout, teacher != null);

                        TextView tv_live_count = holder.getView(R.id.count);
                        // The shown count adds the two values; for example, bought_total 12 and
                        // threshold 30 give 42, used as the booked or watching figure below.
                        int bought_total = CommonUtils.toInt(live.getBought_total());
                        int threshold = CommonUtils.toInt(live.getThreshold());
                        int count = bought_total + threshold;

                        String state = live.getState();
                        if (state != null) {
                            // States "0" and "3" render the same start time, icon and booked
                            // count, and "2" hides the count. Any other value, or a null state,
                            // sets none of these three views.
                            switch (state) {
                                case "0": {// 直播即将开始
                                    tv_live_state.setText("直播即将开始·" + live.getStart_time());
                                    iv_live_state.setImageResource(R.drawable.icon_coming_soon);
                                    tv_live_count.setText(count + "人预约");
                                    tv_live_count.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case "1": {// 直播正在进行
                                    tv_live_state.setText("正在直播中");
                                    iv_live_state.setImageResource(R.drawable.icon_state_living);
                                    tv_live_count.setText(count + "人收看");
                                    tv_live_count.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case "2": {// 直播正在回放
                                    tv_live_state.setText("直播正在回放");
                                    iv_live_state.setImageResource(R.drawable.icon_playback);
                                    tv_live_count.setVisibility(View.GONE);
                                    break;
                                }
                                case "3":
                                {
                                    tv_live_state.setText("直播即将开始·" + live.getStart_time());
                                    iv_live_state.setImageResource(R.drawable.icon_coming_soon);
                                    tv_live_count.setText(count + "人预约");
                                    tv_live_count.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                        // Types 176 and 177 show the booked count against the maximum
                        if ("176".equals(live.getTypeid()) || "177".equals(live.getTypeid())) {
                            int boughtTotal = CommonUtils.toInt(live.getBought_total());
                            int thresholdCount = CommonUtils.toInt(live.getThreshold());
                            int maxNumber = CommonUtils.toInt(live.getMax_number());
                            // The sum falls back to bought_total when it exceeds max_number. For
                            // example, bought 8, threshold 5 and max 10 give 13 > 10, so the text
                            // is "8/10人"; bought 2 with the same values gives "7/10人". This
                            // overrides the text from the state switch but not its visibility, so
                            // in state "2" the count stays hidden.
                            int total = boughtTotal + thresholdCount;
                            if (total > maxNumber) {
                                total = boughtTotal;
                            }
                            tv_live_count.setText(total + "/" + maxNumber + "人");
                        }
                    }
                    break;
                case 2:
                    live_tags.loadImage(goods.getLive_tags());
                    // Guests come from the goods' zhengrens_str and the lesson count from the
                    // item's total.
                    holder.setText(R.id.teachers, "嘉宾：" + goods.getZhengrens_str());
                    holder.setText(R.id.count, "共" + item.getTotal() + "课时");
                    break;
                case 3:
                    holder.setText(R.id.des, "更新至第 " + item.getTotal() + " 章");
                    break;
            }
        }
    }
}
