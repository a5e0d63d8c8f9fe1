/*
 * Builds a fixed-look scale button in code: a 1.5 dp padded frame with a background drawable and a
 * single child ImageView showing the scale icon. Every constructor runs the same setup, so the
 * view looks the same whether it is created in code or inflated from XML.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.common.util.DensityUtil;

/**
 * 视图缩放按钮
 */
public class ScaleIconView extends FrameLayout {
    public ScaleIconView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ScaleIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScaleIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The padding is set in dp and converted to pixels, so the gap between the background edge
        // and the icon scales with screen density.
        int padding = DensityUtil.dp2px(context, 1.5f);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.bg_viewport_scale);
        ImageView scaleIconImageView = new ImageView(context);
        scaleIconImageView.setImageResource(R.drawable.icon_viewport_scale);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        addView(scaleIconImageView);
    }
}
