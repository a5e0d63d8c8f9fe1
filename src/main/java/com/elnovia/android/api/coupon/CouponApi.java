package com.elnovia.android.api.coupon;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * Coupons and activation coupons of the logged-in user: the card wallet lists (state 1 unused,
 * 2 used), receiving a coupon, the coupons that fit a product at a price, and telling the open
 * product pages that a coupon was received (ACTION_GET_COUPON with the goods id).
 */
public class CouponApi {

    public static final String ACTION_GET_COUPON = "ACTION_GET_COUPON";

    /** CouponListBean {lists, s1, s3} of the coupons not used yet. */
    public static void getUnusedCoupons(Context context, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.getCouponListUrl(), "&status=1&page=1&num=100", callback);
    }

    public static void getUsedCoupons(Context context, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.getCouponListUrl(), "&status=2&page=1&num=100", callback);
    }

    /** ExchangeGoodsListBean {lists, c1, c3} of the activation coupons not used yet. */
    public static void getUnusedExchangeGoods(Context context, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.getExchangeGoodsListUrl(), "&status=1&page=1&num=100", callback);
    }

    public static void getUsedExchangeGoods(Context context, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.getExchangeGoodsListUrl(), "&status=2&page=1&num=100", callback);
    }

    /** Receives a coupon; ResultBean {error "0", msg}. */
    public static void getCoupon(Context context, String couponId, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.HOST + "index.php?op=coupon_receive", "&id=" + couponId, callback);
    }

    public static void receive(Context context, String couponId, OkGoHelper.ResponseCallback callback) {
        getCoupon(context, couponId, callback);
    }

    /** CouponsForGoodsBean {data:{all, available}} of a product at the price to pay. */
    public static void getCouponsForGoods(Context context, String price, String goodsId, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.HOST + "index.php?op=coupons_for_goods", "&goodsid=" + goodsId + "&price=" + price, callback);
    }

    public static void loadCouponsForGoods(Context context, String price, String goodsId, OkGoHelper.ResponseCallback callback) {
        getCouponsForGoods(context, price, goodsId, callback);
    }

    /** A coupon of the goods was received: its pages reload. */
    public static void refreshGoods(Context context, String goodsId) {
        Intent intent = new Intent(ACTION_GET_COUPON);
        intent.putExtra("goodsid", goodsId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Intent global = new Intent(intent);
        global.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(global);
    }

    public static void refreshCouponState(Context context, String goodsId) {
        refreshGoods(context, goodsId);
    }

    private static void get(Context context, String url, String query, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url) + query, callback, CacheMode.NO_CACHE, null);
    }
}
