/*
 * Binds a live room's products for its members in the shared recommend product row. Only the first
 * button, labelled 去看看, is visible. The item click listener set in the constructor sends each
 * tapped product through open. open chooses the sale screen by type id and passes on the goods id,
 * the welfare title and the list's display type.
 */
package com.elnovia.android.adapter.live;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.RecommendProductActivity;
import com.elnovia.android.activity.RecommendProductLiveActivity;
import com.elnovia.android.activity.RecommendProductSuperVIPActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.recommend.RecommendProduct;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.List;

/**
 * The products of a live room for its members: a tap opens the product's sale page by its type
 * (154 / 162 course, 161 live course, 170 super VIP), shown the way the list is (type 1
 * portrait, 0 landscape).
 */
public class ProductListAdapter extends BaseQuickAdapter<RecommendProduct, BaseViewHolder> {
    private final BaseActivity activity;
    private final int type;
    private final String welfareTitle;

    public ProductListAdapter(BaseActivity activity, int type, String welfareTitle) {
        super(R.layout.item_live_recommend_product);
        this.activity = activity;
        this.type = type;
        this.welfareTitle = welfareTitle;
        // The listener is registered once here and reads the clicked position from the current
        // data. Replacing the list with setData therefore needs no new listener.
        setOnItemClickListener((adapter, view, position) -> open(getData().get(position)));
    }

    private void open(RecommendProduct product) {
        // Fast repeated taps and products without a type id are ignored. The null check also stops
        // the switch on a String from throwing.
        if (CommonUtils.isFastClick() || product.getTypeid() == null) {
            return;
        }
        switch (product.getTypeid()) {
            case "154":
            case "162":
                RecommendProductActivity.launch(activity, product.getGoodsid(), product.getTypeid(), welfareTitle, type);
                break;
            case "161":
                RecommendProductLiveActivity.start(activity, product.getGoodsid(), welfareTitle, type);
                break;
            case "170":
                RecommendProductSuperVIPActivity.start(activity, product.getGoodsid(), welfareTitle, type);
                break;
            // Any other type id, for example "155", does nothing.
            default:
                break;
        }
    }

    public void setData(List<RecommendProduct> products) {
        setNewData(products);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecommendProduct item) {
        ImageLoader.display(activity, item.getThumb(), helper.getView(R.id.product_thumb), R.drawable.default_rec, null);
        helper.setText(R.id.product_title, item.getTitle());
        helper.setText(R.id.product_price, CommonUtils.formatPrice(item.getPrice()) + "筝币");
        helper.setText(R.id.product_action, "去看看");
        // Passing false hides the second button of the shared row.
        helper.setGone(R.id.product_action2, false);
    }
}
