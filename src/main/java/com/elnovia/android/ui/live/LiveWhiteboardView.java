/*
 * Hosts a whiteboard area with a loading overlay: showLoadding inflates a fresh overlay each time,
 * replacing any earlier one, while hideLoadding only hides the current overlay.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;

public class LiveWhiteboardView extends FrameLayout {
    /**
     * Null until the first showLoadding call, so hideLoadding does nothing before then.
     */
    View loaddingView;

    public LiveWhiteboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideLoadding() {
        if (loaddingView != null)
            loaddingView.setVisibility(GONE);
    }

    public void showLoadding() {
        if (loaddingView != null) {
            removeView(loaddingView);
            loaddingView = null;
        }
        addView(loaddingView = LayoutInflater.from(getContext()).inflate(R.layout.view_loadding, null));
        loaddingView.setVisibility(VISIBLE);
    }
}
