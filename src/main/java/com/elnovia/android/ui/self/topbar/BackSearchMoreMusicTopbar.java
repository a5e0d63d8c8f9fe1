/*
 * Builds a top bar from view_topbar_bsmm with back, title, search, more and music controls. The
 * constructor clears existing children, adds the inflated layout at full size and binds every
 * control in initView before any setter can run. Screens attach behaviour afterwards: back
 * finishes the given activity, while setOnMoreListener and setOnSearchListener forward a caller's
 * listener to the matching view.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.manager.ActivityStack;

/**
 * 左返回键，中搜索按钮，右两个点击区域分别为更多和音乐
 */

public class BackSearchMoreMusicTopbar extends Topbar {

    View backView;
    View searchBtn;
    TextView backText;
    TextView titleView;
    ImageView mMoreIcon;
    ImageView mMusicIcon;
    ImageView mArrow;


    public BackSearchMoreMusicTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_bsmm, null);
        // Clearing children first leaves the inflated layout as the bar's sole child.
        removeAllViews();
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(view);
    }

    private void setArrowleft() {
        mArrow.setRotation(90);
    }

    public void back(final BaseActivity activity) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With exactly one activity in ActivityStack, IndexActivity is started before this
                // one finishes; otherwise the tap only finishes the activity.
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                activity.finish();
            }
        });
    }


    public void hideMore() {
        mMoreIcon.setVisibility(View.GONE);
    }

    protected void initView(View view) {
        backView = view.findViewById(R.id.back);
        backText = (TextView)view.findViewById(R.id.backtext);
        titleView = (TextView) view.findViewById(R.id.title);

        mMoreIcon = (ImageView) view.findViewById(R.id.moreicon);
        mMusicIcon = (ImageView) view.findViewById(R.id.musicicon);
        searchBtn = view.findViewById(R.id.search_btn);
        initPlay(mMusicIcon, R.drawable.mw1, R.drawable.mw);
        mArrow =(ImageView)view.findViewById(R.id.arrow);
    }

    public void setOnMoreListener(OnClickListener listener) {
        mMoreIcon.setOnClickListener(listener);
    }

    public void setOnSearchListener(OnClickListener listener) {
        searchBtn.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
