/*
 * Lists the products a coupon fits. Each row shows the product, its original price, its price
 * after the coupon and a "去使用" button. The button ignores fast repeat taps and passes the product
 * and coupon id to CouponUseHelper. The context must be a BaseActivity, because the click casts
 * it.
 */
package com.elnovia.android.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.biz.coupon.CouponUseHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.mall.format.PriceFormatter;
import com.elnovia.android.ui.coupon.GoodsView;

import java.util.ArrayList;

/**
 * The products a coupon can be used on, each with its price after the coupon and a button that
 * opens its buy page with the coupon chosen.
 */
public class CouponGoodsAdapter extends BaseListAdapter<ProductBean> {

    private final String couponPrice;
    private final String couponId;

    public CouponGoodsAdapter(Context context, ArrayList<ProductBean> beans, String couponPrice, String couponId) {
        super(context, beans);
        this.couponPrice = couponPrice;
        this.couponId = couponId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_goods, parent, false);
        }
        final ProductBean product = beans.get(position);
        GoodsView goodsView = convertView.findViewById(R.id.shop_goods);
        TextView info = convertView.findViewById(R.id.shop_goods_info);
        TextView action = convertView.findViewById(R.id.shop_goods_action);
        goodsView.setData(product);
        // Price minus coupon, floored at zero: 100 minus 20 gives 80, and 30 minus 50 gives 0.
        double left = Math.max(0, CommonUtils.toDouble(product.getPrice()) - CommonUtils.toDouble(couponPrice));
        info.setText("原价" + PriceFormatter.format(product.getPrice()) + "筝币，券后" + PriceFormatter.format(left) + "筝币");
        action.setText("去使用");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps, so a quick double tap starts the purchase only
                // once.
                if (!CommonUtils.isFastClick()) {
                    // Passes the product id, its type id, 1 and the coupon id; the cast fails
                    // unless the adapter was built with a BaseActivity.
                    CouponUseHelper.useCoupon((BaseActivity) context, product.getId(), product.getTypeid(), 1, couponId);
                }
            }
        });
        return convertView;
    }
}
