package com.elnovia.android.common.blur;

import android.content.Context;
import android.widget.ImageView;

/**
 * The blurred-image loader under the name some screens use; the same as BlurringUtil.
 */
public class BlurImageLoader extends BlurringUtil {

    public BlurImageLoader(Context context, ImageView view, int radius, int sampling) {
        super(context, view, radius, sampling);
    }
}
