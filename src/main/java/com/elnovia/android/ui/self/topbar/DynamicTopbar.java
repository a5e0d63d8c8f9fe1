/*
 * Builds a white top bar holding a three-tab ChooseTabView and a music icon, and links the tabs to
 * a ViewPager. Tab taps move the pager through the listener set in setViewPager, while page
 * changes from the pager must be pushed back with setIndex.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.R;
import com.elnovia.android.ui.self.ChooseTabView;

public class DynamicTopbar extends Topbar {
    private ChooseTabView mChooseTabView;
    ViewPager mViewPager;

    public DynamicTopbar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_topbar_dynamic, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Searched through the bar itself, which finds the tab view only because the layout was
        // added on the line above.
        mChooseTabView = (ChooseTabView) findViewById(R.id.choosetab);
        mMusicIcon = (ImageView) view.findViewById(R.id.musicicon);
        initPlay(mMusicIcon, R.drawable.m1, R.drawable.mr);
        setBackgroundResource(R.color.white);

    }

    public void setIndex(int n) {
        mChooseTabView.update(n);

    }

    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
        mChooseTabView.init(new String[]{"推荐", "关注", "我的动态"}, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int i) {
                // Skips setCurrentItem when the tapped tab already matches the page, e.g. tapping
                // tab 1 while page 1 is showing.
                if (i != mViewPager.getCurrentItem()) {
                    mViewPager.setCurrentItem(i);
                }
            }
        });
    }

}
