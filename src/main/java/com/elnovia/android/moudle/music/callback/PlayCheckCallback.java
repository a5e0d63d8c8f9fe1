package com.elnovia.android.moudle.music.callback;

import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.Map;

/**
 * Result of the free/paid check of one song. onBuy gets the goods that unlock it, keyed
 * "<songId>-21".
 */
public interface PlayCheckCallback {

    void onFree(boolean isDownload);

    void onBuy(Map<String, ProductBean> payMap);
}
