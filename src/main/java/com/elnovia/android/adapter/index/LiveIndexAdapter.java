/*
 * Shows purchasable live products of two kinds: a single live session (item type 0) and a live
 * package (type 1). convert shows the info block for the item's type and fills it from the live
 * info, falling back to the product's own fields. A tap first passes a fast-click check, then a
 * sales-target gate that either opens a link or shows a notice. Otherwise a bought single live
 * with live info enters the live session through CourseLauncher, and every other case opens the
 * product page.
 */
package com.elnovia.android.adapter.index;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.util.imageloader.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class LiveIndexAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {
    /**
     * Used both as the launch context for clicks and as the image-loading context in convert.
     */
    private final BaseActivity activity;

    public LiveIndexAdapter(BaseActivity activity) {
        super(R.layout.adapter_live_index);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (!CommonUtils.isFastClick()) {
                    ProductBean item = getData().get(position);
                    if (item == null) {
                        return;
                    }

                    // Only an is_buy value of exactly 1 counts as bought.
                    boolean is_buy = item.getIs_buy() == 1;

                    // The gate applies only when the sales target list is non-empty, the item is
                    // not bought and sales_target_permission is 0. A bought item skips it even
                    // when targets are present.
                    if (item.getSales_target_arr() != null && item.getSales_target_arr().size() > 0 && !is_buy
                            && item.getSales_target_permission() == 0) {
                        // A link-type item with a non-empty URL opens in WebViewActivity;
                        // otherwise the item's notice text is toasted. Either way the tap stops
                        // here.
                        if (item.getIslink() == 1 && CommonUtils.isNotEmpty(item.getUrl())) {
                            WebViewActivity.start(activity, item.getUrl(), item.getTitle());
                        } else {
                            CommonUtils.showToast(activity, item.getSales_target_notify());
                        }
                        return;
                    }
                    // Item types other than 0 and 1 match no case, so the tap does nothing.
                    switch (item.getItemType()) {
                        // 单场直播
                        case 0:
                            ContentBean liveInfo = item.getLive();
                            // Entering the live session needs both a purchase and live info;
                            // either one missing falls through to the product page.
                            if (is_buy && liveInfo != null) {
                                CourseLauncher.enterLive(activity, liveInfo.getId(), liveInfo.getTeacher_uid(),
                                        liveInfo.getState(), liveInfo.getMode());
                            } else {
                                ProductActivityV1.start(activity, item.getId());
                            }
                            break;
                        // 直播套餐
                        case 1:
                            ProductActivityV1.start(activity, item.getId());
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProductBean item) {
        // True shows the view, so type 0 shows only the live block and type 1 only the package
        // block; any other type hides both.
        holder.setGone(R.id.info_live, item.getItemType() == 0);
        holder.setGone(R.id.info_live_package, item.getItemType() == 1);
        ImageView thumb = holder.getView(R.id.thumb);
        switch (item.getItemType()) {
            case 0:
                ContentBean liveInfo = item.getLive();
                // Without live info, the product's own title and thumb are shown and the state is
                // cleared.
                if (liveInfo == null) {
                    holder.setText(R.id.title, item.getTitle());
                    ImageLoader.loadWithPlaceholder(activity, item.getThumb(), thumb, R.drawable.default_live_thumb, null);
                    holder.setText(R.id.state, "");
                    return;
                }
                holder.setText(R.id.title, liveInfo.getTitle());
                ImageLoader.loadWithPlaceholder(activity, liveInfo.getThumb(), thumb, R.drawable.default_live_thumb, null);
                GifImageView stateIcon = holder.getView(R.id.state_icon);
                // State strings are compared exactly. "0" and "3" both use the coming-soon icon,
                // with the start time appended to the text.
                switch (liveInfo.getState()) {
                    case "0":
                    case "3":
                        holder.setText(R.id.state, "直播即将开始·" + liveInfo.getStart_time());
                        stateIcon.setImageResource(R.drawable.icon_coming_soon);
                        break;
                    case "1":
                        holder.setText(R.id.state, "正在直播中");
                        stateIcon.setImageResource(R.drawable.icon_state_living);
                        break;
                    case "2":
                        holder.setText(R.id.state, "直播正在回放");
                        stateIcon.setImageResource(R.drawable.icon_playback);
                        break;
                }
                // teacher_info is the fallback when teacher is null. If both are null, the default
                // avatar and an empty name are shown.
                PersonBean person = liveInfo.getTeacher();
                if (person == null) {
                    person = liveInfo.getTeacher_info();
                }
                if (person != null) {
                    ImageLoader.loadWithPlaceholder(activity, person.getAvatar(),
                            (ImageView) holder.getView(R.id.avatar), R.drawable.default_avatar, null);
                    holder.setText(R.id.username, person.getUsername());
                } else {
                    holder.setImageResource(R.id.avatar, R.drawable.default_avatar);
                    holder.setText(R.id.username, "");
                }
                break;
            case 1:
                holder.setText(R.id.title, item.getTitle());
                // Package thumbnails fall back to default_avatar, not default_live_thumb.
                ImageLoader.loadWithPlaceholder(activity, item.getThumb(), thumb, R.drawable.default_avatar, null);
                TvVipTapView liveTagsView = holder.getView(R.id.live_tags);
                liveTagsView.loadImage(item.getLive_tags());
                // The lives_total value is inserted into the count text as is.
                holder.setText(R.id.count, "共" + item.getLives_total() + "课时");
                break;
        }
    }

}
