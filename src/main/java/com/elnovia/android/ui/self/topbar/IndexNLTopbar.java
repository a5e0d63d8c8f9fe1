/*
 * Builds a theme_red bar with a title from XML, a music icon and a search button. All wiring
 * happens in the constructor, so there are no setters; tapping search calls
 * SearchIndexActivity.start with the context captured at construction and the fixed argument 4.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.SearchIndexActivity;

public class IndexNLTopbar extends Topbar {

    TextView mTitleView;
    View searchView;

    public IndexNLTopbar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_topbar_indexnl, null);
        // Inflated without a parent, so these LayoutParams are what make the layout fill the bar.
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The title comes from the topbar_title attribute of the Topbar styleable. A missing
        // attribute leaves the title empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        String title = typedArray.getString(R.styleable.Topbar_topbar_title);
        typedArray.recycle();
        mTitleView = (TextView) view.findViewById(R.id.title);
        mTitleView.setText(title);
        // The music icon field is inherited from Topbar and handed with two drawables to initPlay.
        mMusicIcon = (ImageView) view.findViewById(R.id.musicicon);
        initPlay(mMusicIcon, R.drawable.mw1, R.drawable.mw);
        searchView = view.findViewById(R.id.search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchIndexActivity.start(context, 4);
            }
        });
        setBackgroundResource(R.color.theme_red);
    }


}
