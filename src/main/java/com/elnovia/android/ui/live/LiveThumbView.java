/*
 * Shows a live session's thumbnail through a BlurringUtil bound to the inflated ImageView. The
 * constructor inflates and wires the view, then setData either loads a remote image with a default
 * placeholder or applies the default drawable directly.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovia.android.R;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.support.util.DrawableUtils;

public class LiveThumbView extends RelativeLayout {
    ImageView mThumbView;
    private BlurringUtil mBlurringUtil;

    public LiveThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_livethumb, null);
        initView(v);
        addView(v);
    }

    private void initView(View v) {
        mThumbView = (ImageView) v.findViewById(R.id.thumb);
        mBlurringUtil = new BlurringUtil(getContext(), mThumbView, 15, 2);
    }

    public void setData(String thumb) {
        // Only strings starting with "http" are loaded remotely; null, empty or any other value,
        // e.g. a local file path, falls back to the default thumbnail drawable.
        if (CommonUtils.isNotEmpty(thumb) && thumb.startsWith("http"))
            mBlurringUtil.load(thumb, R.drawable.default_live_thumb);
        else
            mBlurringUtil.setBlurredDrawable(DrawableUtils.getDrawable(getContext(), R.drawable.default_live_thumb));
    }
}
