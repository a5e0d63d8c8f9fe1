/*
 * Shows a live room's products to its host, each with a recommend button and a button that
 * switches the sale status. Both buttons open RecommendProductAdminActionActivity with an action
 * name plus the product, the event, the welfare title and the room id. The room id is read once
 * from the hosting activity's intent when the adapter is built. The adapter must therefore be
 * created by an activity started with a "roomid" extra.
 */
package com.elnovia.android.adapter.live;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.RecommendProductAdminActionActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.recommend.RecommendProduct;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The products of a live room for its host: each can be recommended to the room, and put on or
 * taken off sale; both go through the host's confirm screen.
 */
public class AdminProductAdapter extends BaseQuickAdapter<RecommendProduct, BaseViewHolder> {
    private final BaseActivity activity;
    private final String event;
    private final String welfareTitle;
    private final String roomId;

    public AdminProductAdapter(BaseActivity activity, String event, String welfareTitle) {
        super(R.layout.item_live_recommend_product);
        this.activity = activity;
        this.event = event;
        this.welfareTitle = welfareTitle;
        // getStringExtra returns null when the extra is missing, and that null is passed on
        // unchanged.
        this.roomId = activity.getIntent().getStringExtra("roomid");
    }

    public void setData(ArrayList<RecommendProduct> products) {
        setNewData(products);
    }

    /**
     * Both buttons go through this single route, so the confirm screen gets the same product
     * details for every action.
     */
    private void act(String action, RecommendProduct item) {
        RecommendProductAdminActionActivity.startWithDetails(activity, action, event, item.getGoodsid(),
                item.getTypeid(), item.getThumb(), item.getTitle(), welfareTitle, item.getId(), roomId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final RecommendProduct item) {
        // Status "1" means on sale. Any other value, including null, counts as off sale.
        final boolean onSale = "1".equals(item.getStatus());
        ImageLoader.display(activity, item.getThumb(), helper.getView(R.id.product_thumb), R.drawable.default_rec, null);
        helper.setText(R.id.product_title, item.getTitle());
        // For example, an off-sale product reads its formatted price followed by 筝币（已下架）.
        helper.setText(R.id.product_price, CommonUtils.formatPrice(item.getPrice()) + "筝币" + (onSale ? "" : "（已下架）"));
        helper.setText(R.id.product_action, "推荐");
        // BaseViewHolder.setGone shows the view when given true and hides it when given false. So
        // recommend appears only for products on sale, while the second button always shows.
        helper.setGone(R.id.product_action, onSale);
        helper.setGone(R.id.product_action2, true);
        // The label and the action of the second button follow the same onSale value: 下架 sends
        // PullOfSale, and 上架 sends PutOnSale.
        helper.setText(R.id.product_action2, onSale ? "下架" : "上架");
        helper.getView(R.id.product_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act("Recommend", item);
            }
        });
        helper.getView(R.id.product_action2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act(onSale ? "PullOfSale" : "PutOnSale", item);
            }
        });
    }
}
