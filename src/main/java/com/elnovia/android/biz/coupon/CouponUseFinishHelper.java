package com.elnovia.android.biz.coupon;

import com.elnovia.android.activity.BuyActivity;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.google.gson.Gson;

/**
 * Uses a coupon on a product: loads the product and opens the buy page with the coupon chosen.
 * Live classes (type 161) keep their type, so the poster can follow the purchase; the others are
 * bought for the given number of years (at least one). With finishOnSuccess the buy page only
 * closes after paying.
 */
public class CouponUseFinishHelper {

    public static void use(final BaseActivity activity, String goodsId, final String typeId, final int year,
                           final String couponId, final boolean finishOnSuccess) {
        if (!CommonUtils.isNotEmpty(goodsId)) {
            CommonUtils.showToast(activity, "商品信息失效！");
            return;
        }
        ProductApi.getProductInfo(activity, "37", goodsId, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                ProductDataBean bean = new Gson().fromJson(response, ProductDataBean.class);
                if (bean == null || !"0".equals(bean.getError()) || bean.getData() == null) {
                    if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                        CommonUtils.showToast(activity, bean.getMsg());
                    }
                    return;
                }
                ProductBean product = bean.getData();
                String type = CommonUtils.isNotEmpty(typeId) ? typeId : product.getTypeid();
                int years = Math.max(1, year);
                if ("161".equals(type)) {
                    if (finishOnSuccess) {
                        BuyActivity.startWithTypeFinishOnSuccess(activity, type, product, couponId, true);
                    } else {
                        BuyActivity.startWithType(activity, type, product, couponId);
                    }
                } else if (finishOnSuccess) {
                    BuyActivity.startFinishOnSuccess(activity, product, years, couponId, true);
                } else {
                    BuyActivity.start(activity, product, years, couponId);
                }
            }

            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取商品信息失败");
            }
        });
    }
}
