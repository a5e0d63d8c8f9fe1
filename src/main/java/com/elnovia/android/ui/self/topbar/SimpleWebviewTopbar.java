/*
 * A white title bar for web pages. The constructor reads the title attribute, inflates its own
 * layout, looks up the views in initView and gives the note icon to the base class's initPlay with
 * the dark drawables. init must be called with the hosting activity: it wires the back button and
 * stores the activity that both share handlers pass to ShareHelper. setShareData and
 * setShareFullScreenData each set the click handler of the same more button, so whichever is
 * called last decides what a tap does.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.share.ShareConstants;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * webview页面的topbar
 */

public class SimpleWebviewTopbar extends Topbar {
    private View backView;
    private TextView titleView;
    private String title;
    private View moreView;
    private BaseActivity mActivity;

    public SimpleWebviewTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        // The title comes from the topbar_title attribute and stays null when the attribute is
        // absent; setTitle replaces it later.
        title = ta.getString(R.styleable.Topbar_topbar_title);
        ta.recycle();
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_topbar_simplewebview, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        initView(contentView);
        setBackgroundResource(R.color.white);
    }

    public void init(final BaseActivity activity) {
        mActivity = activity;
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no backToIndex flag here, so leaving the last activity in ActivityStack
                // always opens the index screen before finish() runs.
                if (ActivityStack.activities.size() == 1) {//只剩一个activity时关闭跳转到主界面
                    IndexActivity.launchIndex(activity);
                }
                activity.finish();
            }
        });
    }

    protected void initView(View v) {
        backView = v.findViewById(R.id.back);
        titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText(title);
        mMusicIcon = (ImageView) v.findViewById(R.id.musicicon);
        initPlay(mMusicIcon, R.drawable.m1, R.drawable.mr);
        // This looks the view up on the topbar itself rather than on v. It works because the
        // constructor adds the inflated layout before it calls initView.
        moreView = findViewById(R.id.more);
    }

    public void setShareData(final ShareHelper.ShareInfo2 data) {
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A share starts only when CommonUtils.isFastClick returns false for this view's
                // id.
                if (!CommonUtils.isFastClick(v.getId())) {
                    ShareHelper.share(mActivity, data);
                }
            }
        });
    }

    /**
     * 设置全屏分享
     */
    public void setShareFullScreenData(final ShareHelper.ShareInfo2 data) {
        // This replaces any handler set by setShareData. The share opens full screen in horizontal
        // orientation.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick(v.getId())) {
                    ShareHelper.shareFullScreen(mActivity, data, ShareConstants.Orientation.HORIZONTAL);
                }
            }
        });
    }

    public void setTitle(String t) {
        this.title = t;
        titleView.setText(title);
    }

}
