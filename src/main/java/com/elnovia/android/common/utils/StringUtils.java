package com.elnovia.android.common.utils;

/**
 * String tests, the same as CommonUtils'.
 */
public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return CommonUtils.isNotEmpty(s);
    }
}
