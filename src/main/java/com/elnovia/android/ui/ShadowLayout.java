package com.elnovia.android.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's card with a shadow (homework task cards); the ShadowLayout library view under the
 * app's own name.
 */
public class ShadowLayout extends com.lihang.ShadowLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
