/*
 * Shows image URLs from the intent full screen in a ViewPager, starting at a clamped index, with
 * an "n/total" indicator under them when asked. Every public start method ends in start(context,
 * index, urls, showIndicator), with the indicator on by default. Each page is a new ImageView
 * filled through ImageLoader, and a tap on it closes the screen.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Shows pictures (the pages of a score, photos of an organisation...) full screen, swiping from
 * one to the next, starting at the given one; "n/total" is shown under them unless turned off.
 * A tap closes the viewer.
 */
public class PreviewScoreActivity extends BaseActivity {

    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_INDICATOR = "indicator";

    public static void start(Context context, int index, ArrayList<String> urls) {
        start(context, index, urls, true);
    }

    public static void start(Context context, int index, ArrayList<String> urls, boolean showIndicator) {
        Intent intent = new Intent(context, PreviewScoreActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDICATOR, showIndicator);
        context.startActivity(intent);
    }

    /**
     * preview, open, previewImages, startPreview and launch only forward to start with the same
     * arguments.
     */
    public static void preview(Context context, int index, ArrayList<String> urls) {
        start(context, index, urls);
    }

    public static void open(Context context, int index, ArrayList<String> urls) {
        start(context, index, urls);
    }

    public static void previewImages(Context context, int index, ArrayList<String> urls, boolean showIndicator) {
        start(context, index, urls, showIndicator);
    }

    public static void startPreview(Context context, int index, ArrayList<String> urls, boolean showIndicator) {
        start(context, index, urls, showIndicator);
    }

    public static void launch(Context context, int index, ArrayList<String> urls, boolean showIndicator) {
        start(context, index, urls, showIndicator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_score);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // A missing list is treated as empty, so the pager then has no pages.
        final ArrayList<String> pictures = urls == null ? new ArrayList<String>() : urls;
        final boolean showIndicator = getIntent().getBooleanExtra(EXTRA_INDICATOR, true);
        final TextView indicator = findViewById(R.id.preview_indicator);
        ViewPager pager = findViewById(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check matches view and key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are not reused: each is built when the pager asks for it and removed from
                // the container in destroyItem.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.load(PreviewScoreActivity.this, pictures.get(position), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first page reads 1/total.
                indicator.setText((position + 1) + "/" + pictures.size());
            }
        });
        // Clamps the start index into range, e.g. 7 with 3 pictures becomes 2 and -1 becomes 0;
        // with no pictures min gives -1 and max lifts it to 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), pictures.size() - 1));
        pager.setCurrentItem(index, false);
        // Hidden when turned off or when there are no pictures, where the text would read 1/0.
        indicator.setVisibility(showIndicator && pictures.size() > 0 ? View.VISIBLE : View.GONE);
        // The first text is set here as well, so the indicator is filled even when no page change
        // is reported, as for index 0.
        indicator.setText((index + 1) + "/" + pictures.size());
    }
}
