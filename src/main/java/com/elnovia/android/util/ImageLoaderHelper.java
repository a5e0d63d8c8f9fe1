package com.elnovia.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Shows network images through Universal Image Loader, cached in the given folder.
 */
public class ImageLoaderHelper {

	/**
	 * Loads uri into imageView. defaultImage (0 for none) is shown while loading, for an empty uri
	 * and when loading fails; listener may be null. Without an imageView (a search result's header
	 * has no picture) nothing is shown.
	 */
	public void showImage(Context context, File cacheDir, String uri, ImageView imageView,
			ImageLoadingListener listener, int defaultImage) {
		if (imageView == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext());
			if (cacheDir != null) {
				builder.diskCache(new UnlimitedDiskCache(cacheDir));
			}
			loader.init(builder.build());
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (defaultImage != 0) {
			options.showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
					.showImageOnFail(defaultImage);
		}
		loader.displayImage(uri, imageView, options.build(), listener);
	}

	/** Decodes a picture file, or null when it can't be read. */
	public static Bitmap getLoacalBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
