/*
 * Builds a back/title bar on a theme_red background whose initial title comes from the
 * topbar_title XML attribute. The attribute is read before inflation because initView copies the
 * title field into the title view straight away; setTitle later updates both field and view. init
 * wires the back area to finish the given activity.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.manager.ActivityStack;

public class BackTitleTopbar extends Topbar {

    View backView;
    TextView titleView;

    String title;


    public BackTitleTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        title = typedArray.getString(R.styleable.Topbar_topbar_title);
        typedArray.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_backtitle, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(view);
        setBackgroundResource(R.color.theme_red);

    }

    public void init(final BaseActivity activity) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ActivityStack holds exactly one activity, IndexActivity is started before
                // this one finishes; with more, only finish runs.
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                activity.finish();
            }
        });
    }

    protected void initView(View view) {
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }


}
