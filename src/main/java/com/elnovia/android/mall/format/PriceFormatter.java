package com.elnovia.android.mall.format;

import com.elnovia.android.common.utils.CommonUtils;

/**
 * Prices and amounts as shown: at most two decimals, no trailing zeros ("99.50" → "99.5",
 * "30.0" → "30"); a missing value shows as "0".
 */
public class PriceFormatter {

    public static String format(String price) {
        return CommonUtils.formatPrice(price);
    }

    public static String format(double price) {
        return CommonUtils.formatPrice(price);
    }
}
