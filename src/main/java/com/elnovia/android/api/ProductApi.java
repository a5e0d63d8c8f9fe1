/*
 * Sends GET requests for a product's details and for a score or level list, each keyed by modelid
 * and id. Every public method ends in the private get, which adds the session parameters through
 * ApiUrls.buildUrl and sends the request with CacheMode.NO_CACHE, so no answer here comes from the
 * OkGo cache. The rest of the public methods only forward their arguments unchanged to
 * getProductInfo or getScorelist.
 */
package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * Product details (ProductDataBean {error, msg, data}) and the lists that belong to a product
 * (ScoreDataBean).
 */
public class ProductApi {

    /**
     * modelid and id are concatenated without encoding after the endpoint's own op query. They
     * must already be URL-safe, e.g. modelid 27 and id 5 give ...op=product_info&modelid=27&id=5.
     */
    public static void getProductInfo(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.getProductInfoUrl() + "&modelid=" + modelid + "&id=" + id, callback);
    }

    /**
     * getProduct, getGoodsDetail and fetchProduct send exactly the same request as getProductInfo.
     */
    public static void getProduct(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        getProductInfo(context, modelid, id, callback);
    }

    public static void getGoodsDetail(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        getProductInfo(context, modelid, id, callback);
    }

    public static void fetchProduct(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        getProductInfo(context, modelid, id, callback);
    }

    /** A score list (or college level list) with its items. */
    public static void getScorelist(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.API_SCORELIST + "&modelid=" + modelid + "&id=" + id, callback);
    }

    /**
     * This is the same request as getScorelist, so a level list and a score list share one
     * address.
     */
    public static void getLevelList(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        getScorelist(context, modelid, id, callback);
    }

    private static void get(Context context, String url, OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.NO_CACHE, null);
    }
}
