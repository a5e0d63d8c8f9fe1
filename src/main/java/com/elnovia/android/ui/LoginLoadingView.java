/*
 * Full-area loading overlay for login screens, built with data binding from view_login_loading and
 * attached to this frame. It starts hidden. showMessage sets the title text and shows the overlay,
 * hide hides it, and the other show and dismiss methods only forward to these two.
 * setLoadingVisible toggles only the title text and leaves the overlay's own visibility alone.
 */
package com.elnovia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.databinding.LoginLoadingBinding;

public class LoginLoadingView extends FrameLayout {
    private LoginLoadingBinding binding;

    public LoginLoadingView(@NonNull Context context) {
        super(context);
        initBinding(context);
    }

    private void initBinding(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot set to true puts the inflated layout inside this view, which is why every
        // constructor calls initBinding.
        binding = DataBindingUtil.inflate(inflater, R.layout.view_login_loading,
                this, true);
        // An empty listener still makes the content clickable, so taps stop here.
        binding.contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks so they don't reach the views underneath.
            }
        });
        setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setLoadingVisible(boolean show) {
        if (binding != null)
            binding.titleView.setVisibility(show ? VISIBLE : GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        // The text is set before showing, so the overlay doesn't appear with an older message.
        if(binding != null)
            binding.titleView.setText(message);
        setVisibility(View.VISIBLE);
    }

    /** The login screens call the two methods above under these names as well. */
    public void show(String message) {
        showMessage(message);
    }

    public void showLoading(String message) {
        showMessage(message);
    }

    public void dismiss() {
        hide();
    }

    public void hideLoading() {
        hide();
    }

    public LoginLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    public LoginLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding(context);
    }

    public LoginLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBinding(context);
    }
}
