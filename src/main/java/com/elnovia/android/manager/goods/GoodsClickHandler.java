package com.elnovia.android.manager.goods;

import android.view.View;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.pay.core.CourseLauncher;

/**
 * A tap on a product card: opens the product's page (or, for goods sold to some buyers only, its
 * link or notice).
 */
public class GoodsClickHandler {

    public static void onGoodsClick(View view, BaseActivity activity, ProductBean product) {
        if (product == null) {
            return;
        }
        CourseLauncher.openProduct(activity, product.getId(), product.getSales_target_arr(),
                product.getSales_target_permission(), product.getIslink(), product.getUrl(),
                product.getSales_target_notify());
    }
}
