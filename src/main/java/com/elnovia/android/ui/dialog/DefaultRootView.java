/*
 * Caps a FrameLayout's measured height, and optionally its width, at a fraction of the display
 * size read at construction. The fractions come from the maxHeightScale and maxWidthScale
 * attributes, which default to 0.75 for height and -1 (no cap) for width. onMeasure tightens the
 * incoming specs before FrameLayout measures its children.
 */
package com.elnovia.android.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;

public class DefaultRootView extends FrameLayout {
    /**
     * A scale only applies when it is strictly between 0 and 1. Any other value leaves that
     * dimension as the parent specified it.
     */
    private float maxHeightScale = 0.75f;
    private float maxWidthScale = -1;
    private int windowHeight = -1;
    private int windowWidth = -1;

    public DefaultRootView(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    public DefaultRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public DefaultRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public DefaultRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(@NonNull Context context,@Nullable  AttributeSet attrs){
        // Display size is captured only here, so later onMeasure calls use the display size from
        // construction time.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        windowHeight = displayMetrics.heightPixels;
        windowWidth = displayMetrics.widthPixels;
        if(attrs !=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DefaultRootView);
            maxHeightScale = typedArray.getFloat(R.styleable.DefaultRootView_maxHeightScale,0.75f);
            maxWidthScale = typedArray.getFloat(R.styleable.DefaultRootView_maxWidthScale,-1);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int clipSizeY = MeasureSpec.getSize(heightMeasureSpec);
        int clipSizeX = MeasureSpec.getSize(widthMeasureSpec);
        // With a display height of 2000 and a scale of 0.75, the cap is 1500. An incoming height
        // of 1800 becomes AT_MOST 1500, while 1200 keeps its original spec. The mode switches to
        // AT_MOST even if the parent sent EXACTLY, so content may end up smaller.
        if(maxHeightScale > 0 && maxHeightScale <1 && windowHeight >0 && clipSizeY > windowHeight*maxHeightScale){
            clipSizeY = (int) (windowHeight*maxHeightScale);
            heightMeasureSpec =  MeasureSpec.makeMeasureSpec(clipSizeY,MeasureSpec.AT_MOST);

        }
        if(maxWidthScale > 0 && maxWidthScale <1 && windowWidth >0 && clipSizeX > windowWidth*maxWidthScale){
            clipSizeX = (int) (windowWidth*maxWidthScale);
            widthMeasureSpec =  MeasureSpec.makeMeasureSpec(clipSizeX,MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
