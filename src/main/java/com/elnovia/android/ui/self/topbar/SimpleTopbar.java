package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.SearchIndexActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.app.activity.BaseActivity;

/**
 * 简单的topbar
 */

public class SimpleTopbar extends Topbar {
    ImageView backImg;//返回按钮
    View backView;
    TextView backtext;//返回上一页文案
    TextView titleView;//标题
    ImageView searchBtn;//右侧搜索按钮
    String title;//标题
    boolean isbg_red;//topbar背景是否为红色
    private boolean backToIndex = true;//只剩一个activity时,关闭是否需要回到首页

    public SimpleTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        // Reads the title (topbar_title) and the background flag (isbg_red) of R.styleable.Topbar,
        // with the flag defaulting to true. Both must be read before initView runs, because it
        // uses them to pick colours, icons and text.
        title = ta.getString(R.styleable.Topbar_topbar_title);
        isbg_red = ta.getBoolean(R.styleable.Topbar_isbg_red, true);
        ta.recycle();

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_topbar_simple, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        initView(contentView);
        //背景样式
        if (isbg_red) {
            setBackgroundResource(R.color.theme_red);
        } else {
            setBackgroundResource(R.color.white);
        }
    }

    /**
     * 设置关闭时是否需要跳转到首页
     */
    public void setBackToIndex(boolean backToIndex) {
        this.backToIndex = backToIndex;
    }

    /**
     * 初始化 目前继承自基类BaseActivity的可以使用此方法
     */
    public void init(final BaseActivity activity) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this is the last activity in ActivityStack and backToIndex is set, the index
                // screen is launched first so the app is not left empty. finish() runs in every
                // case.
                if (ActivityStack.activities.size() == 1) {//只剩一个activity时关闭跳转到主界面
                    if (backToIndex) {
                        IndexActivity.launchIndex(activity);
                    }
                }
                activity.finish();
            }
        });

    }

    protected void initView(View v) {
        backImg = (ImageView) v.findViewById(R.id.backimg);
        // A red background gets white arrow, text and music icons; any other background gets the
        // dark variants so they stay visible.
        backImg.setImageResource(isbg_red ? R.drawable.arrow_left_w : R.drawable.arrow_left_b);

        backView = v.findViewById(R.id.back);

        backtext = (TextView) v.findViewById(R.id.backtext);//返回上一页文案
        backtext.setTextColor(isbg_red ? Color.WHITE : 0xff333333);

        titleView = (TextView) v.findViewById(R.id.title);//标题
        titleView.setTextColor(isbg_red ? Color.WHITE : 0xff333333);
        titleView.setText(title);

        searchBtn = (ImageView) v.findViewById(R.id.search_btn);
        mMusicIcon = (ImageView) v.findViewById(R.id.musicicon);

        if (isbg_red) {
            initPlay(mMusicIcon, R.drawable.mw1, R.drawable.mw);
        } else {
            initPlay(mMusicIcon, R.drawable.m1, R.drawable.mr);
        }
    }

    /**
     * 设置搜索按钮
     *
     * @param type 搜索类型
     */
    public void setSearchType(final int type) {
        // Only this call makes the search button visible. Calling it again replaces the click
        // listener, so the last type wins.
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchIndexActivity.launchSearch(getContext(), type);
            }
        });
    }

    /**
     * Overwrites the title read from the layout attributes.
     */
    public void setTitle(String t) {
        this.title = t;
        titleView.setText(title);
    }

}
