package com.elnovia.android.util.image;

/**
 * The image loader under the name ScoreActivity spells out in full.
 */
public class ImageLoader extends com.elnovia.android.util.imageloader.ImageLoader {
}
