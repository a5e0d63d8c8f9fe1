/*
 * A red title bar that holds a TabLayout, the note icon and a search entry. The constructor
 * inflates the layout, styles the tabs, gives the icon to initPlay with the white drawables and
 * wires the search click. The search type is chosen at tap time from state set by later calls:
 * personSearch fixes it to 4, otherwise it comes from the current page of the ViewPager passed to
 * setViewPager.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.R;
import com.elnovia.android.activity.SearchIndexActivity;
import com.elnovia.android.common.utils.TabStyleUtils;
import com.elnovia.android.ui.tablayout.TabLayout;

/**
 * 带TabLayout和搜索入口的topbar
 */

public class SongScoreTopbar extends Topbar {
    TabLayout tabLayout;
    View searchView;
    TabLayout.OnTabSelectedListener mOnTabSelectedListener;
    ViewPager mViewPager;
    /**
     * Once personSearch sets this flag, nothing in this class clears it.
     */
    boolean isPerson = false;

    public SongScoreTopbar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_topbar_songscore, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        tabLayout = (TabLayout) contentView.findViewById(R.id.tablayout_songscore);
        TabStyleUtils.setupStyle(tabLayout);
        mMusicIcon = (ImageView) contentView.findViewById(R.id.musicicon);
        initPlay(mMusicIcon, R.drawable.mw1, R.drawable.mw);
        searchView = contentView.findViewById(R.id.search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPerson) {
                    SearchIndexActivity.launchSearch(context, 4);
                } else {
                    // Page 0 searches with type 2 and every other page with type 3, so page 1
                    // gives 3. setViewPager must have been called before a tap in this branch.
                    int position = mViewPager.getCurrentItem();
                    SearchIndexActivity.launchSearch(context, position == 0 ? 2 : 3);
                }
            }
        });

        setBackgroundResource(R.color.theme_red);
    }

    /**
     * 隐藏搜索入口
     */
    public void hideSearch() {
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * 个人中心搜索入口
     */
    public void personSearch() {
        isPerson = true;
    }

    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener listened) {
        mOnTabSelectedListener = listened;
        // The listener is kept in mOnTabSelectedListener and is also handed to the TabLayout.
        tabLayout.setOnTabSelectedListener(listened);
    }


    public void setViewPager(ViewPager vp) {
        this.mViewPager = vp;
        // This links the tabs to the pages, and the stored pager is also what the search click
        // reads its current page from.
        tabLayout.setupWithViewPager(vp);
    }

}
