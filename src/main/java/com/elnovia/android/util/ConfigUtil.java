package com.elnovia.android.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Settings shared by the older screens.
 */
public class ConfigUtil {
	/** The image cache folder, the same one the screens using StorageUtils directly name. */
	public static final String CACHE_PATH = "ElnoViaNet/imageloader/Cache";

	public static File getCacheDir(Context context) {
		return StorageUtils.getOwnCacheDirectory(context, CACHE_PATH);
	}
}
