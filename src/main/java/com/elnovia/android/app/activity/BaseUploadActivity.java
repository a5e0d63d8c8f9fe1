/*
 * Adds a second loading overlay for uploads on top of ImmesionThemeActivity, separate from the
 * inherited loading view. showUploadLoading inflates the R.id.uploadloadding stub on first use and
 * keeps the view, because a ViewStub inflates only once; later calls and hideUploadLoading just
 * toggle its visibility.
 */
package com.elnovia.android.app.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.elnovia.android.R;

public class BaseUploadActivity extends ImmesionThemeActivity {
    View uploadLoadingView;
    public void hideUploadLoading() {
        if (uploadLoadingView != null) {
            uploadLoadingView.setVisibility(View.GONE);
        }

    }

    public void showUploadLoading() {
        if (uploadLoadingView != null) {
            uploadLoadingView.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = findViewById(R.id.uploadloadding);
            if (stub != null) {
                uploadLoadingView = stub.inflate();
                View loadingLayout = uploadLoadingView.findViewById(R.id.loadinglayout);
                if (loadingLayout != null) {
                    loadingLayout.setBackgroundResource(R.color.translate_un);
                }
                // Consuming every touch keeps the screen beneath the overlay from reacting while
                // an upload runs.
                loadingLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }


}
