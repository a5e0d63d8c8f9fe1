package com.elnovia.android.common.util;

/**
 * The same helper under the name some views use.
 */
public class DensityUtil extends DensityUtils {
}
