package com.elnovia.android.module.picture;

import android.app.Activity;

import com.elnovia.android.common.picker.PickImageAdapter;

import java.util.ArrayList;

/**
 * The picture tiles of a score being created: one list, deleted by dragging onto the delete area.
 */
public class PicGridAdapter2 extends PickImageAdapter {

    public PicGridAdapter2(Activity activity, ArrayList<String> pics, int itemWidth, int max, int layoutRes,
                           boolean dragDelete) {
        super(activity, pics, pics, itemWidth, max, layoutRes, dragDelete);
    }
}
