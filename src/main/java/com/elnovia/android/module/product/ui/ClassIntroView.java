/*
 * Shows an optional intro text and a banner image from an inflated layout, keeping the whole view
 * hidden until showIntroAndBanner is first called. The banner is fetched as a bitmap through
 * Glide, and its height is set from the bitmap's aspect ratio and the banner view's measured
 * width. If the view has no width yet, the sizing waits for a layout pass. setLabel only sets the
 * label text and never changes visibility.
 */
package com.elnovia.android.module.product.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

public class ClassIntroView extends LinearLayout {
    private TextView introView;
    private TextView labelView;
    private ImageView bannerView;

    public ClassIntroView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so initViews must run afterwards for findViewById to find them.
        LayoutInflater.from(context).inflate(R.layout.view_class_intro, this);
        initViews();
        //默认不显示
        setVisibility(GONE);
    }

    private void initViews(){
        introView = findViewById(R.id.intro);
        bannerView = findViewById(R.id.banner);
        labelView = findViewById(R.id.label);
    }

    /**
     * An empty intro hides only the intro text. An empty banner skips loading altogether, so the
     * banner view keeps whatever image and height it had before.
     */
    public void showIntroAndBanner(String intro, String banner) {
        setVisibility(VISIBLE);
        if (CommonUtils.isNotEmpty(intro)){
            introView.setText(intro);
            introView.setVisibility(VISIBLE);
        }else{
            introView.setVisibility(GONE);
        }

        if (CommonUtils.isNotEmpty(banner)){
            Glide.with(getContext())
                    .asBitmap().load(banner)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // For example, a 1000x500 bitmap in a banner 720 pixels wide gives
                            // 500*720/1000 = 360 pixels of height. Multiplying before dividing
                            // keeps integer precision, and the w>0 check guards the division.
                            if(resource!=null){
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                if(w>0){
                                    if(bannerView.getWidth()>0){
                                        // scale the banner height to keep the image's aspect ratio
                                        int currHeight = h*bannerView.getWidth()/w;
                                        bannerView.getLayoutParams().height = currHeight;

                                        bannerView.setImageBitmap(resource);
                                    }else{
                                        // wait until the view has been measured
                                        bannerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                            @Override
                                            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                                                if (v.getWidth() > 0) {
                                                    v.removeOnLayoutChangeListener(this);
                                                    onResourceReady(resource, null);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // Nothing is released here because the target keeps no reference to the
                        // bitmap beyond handing it to the ImageView.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    public void setLabel(String label){
        labelView.setText(label);
    }
}
