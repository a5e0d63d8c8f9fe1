/*
 * Builds a back/title/share bar from view_topbar_btshare, switching to a transparent background
 * when the istrans attribute is true. init must run before a share tap, because it stores the
 * activity that the handler set by setShare passes to ShareHelper.share; setShare also sets the
 * title text. The back area uses either the built-in finish behaviour or a caller's listener,
 * which replaces it entirely.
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
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.module.share.ShareHelper;

public class BackTitleShareTopbar extends Topbar {

    View backView;
    TextView titleView;
    ImageView mShareIcon;
    BaseActivity activity;


    public BackTitleShareTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_topbar_btshare, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(view);

        // Read after initView. Only the istrans boolean is used, defaulting to false. When it
        // is true, the background becomes R.color.translate; otherwise it is left as it was.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        boolean istrans = typedArray.getBoolean(R.styleable.Topbar_istrans, false);
        typedArray.recycle();
        LogUtils.d("dy", "istrans:" + istrans);
        if (istrans) {
            setBackgroundResource(R.color.translate);
        }
    }


    /**
     * INVISIBLE rather than GONE keeps the space the icon occupies in the layout.
     */
    public void hideShare() {
        mShareIcon.setVisibility(INVISIBLE);
    }

    public void init(final BaseActivity activity, final View.OnClickListener listener) {
        this.activity = activity;
        // A null listener selects the built-in back action; a non-null one is used alone, so it
        // must finish the activity itself if that is wanted.
        if (listener == null) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityStack.activities.size() == 1) {
                        IndexActivity.start(activity);
                    }
                    activity.finish();
                }
            });
        } else {
            backView.setOnClickListener(listener);
        }
    }

    protected void initView(View view) {
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        mShareIcon = (ImageView) view.findViewById(R.id.shareicon);
    }

    public void setShare(String title, final ShareHelper.ShareInfo2 toShareBean) {
        titleView.setText(title);
        // The activity field is read at tap time, not when setShare runs, so init may also come
        // after setShare as long as it precedes the tap.
        mShareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share(activity, toShareBean);
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


}
