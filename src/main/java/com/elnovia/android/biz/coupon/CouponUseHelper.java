package com.elnovia.android.biz.coupon;

import com.elnovia.android.app.activity.BaseActivity;

/**
 * Uses a coupon on a product: opens its buy page with the coupon chosen.
 */
public class CouponUseHelper {

    public static void useCoupon(BaseActivity activity, String goodsId, String typeId, int year, String couponId) {
        CouponUseFinishHelper.use(activity, goodsId, typeId, year, couponId, false);
    }

    public static void use(BaseActivity activity, String goodsId, String typeId, int year, String couponId) {
        useCoupon(activity, goodsId, typeId, year, couponId);
    }
}
