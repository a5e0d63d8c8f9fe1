/*
 * Builds a back/title/save bar whose title and save label can come from XML attributes. The
 * constructor reads topbar_title and savetitle into fields before initView, because initView
 * copies them into the text views; a null or empty value keeps the layout's own text. Screens then
 * call init or initBack to wire the back and save areas, and setSaveClickable, setTitle and
 * setSaveTitle to update state.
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
import com.elnovia.android.common.utils.CommonUtils;

public class BackTitleSaveTopbar extends Topbar {

    public View backView;
    public View saveView;
    public TextView titleView;
    public TextView savetextView;
    public String title;
    public String savetitle;

    public BackTitleSaveTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_bts, null);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        title = typedArray.getString(R.styleable.Topbar_topbar_title);
        savetitle = typedArray.getString(R.styleable.Topbar_savetitle);
        typedArray.recycle();
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView(view);
        setBackgroundResource(R.color.theme_red);
    }


    public void init(final BaseActivity activity, final SaveListener mListener) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                activity.finish();
            }
        });
        // Without a listener this method leaves the save view's click handling alone. With one,
        // taps for which CommonUtils.isFastClick returns true are dropped instead of calling save.
        if (mListener != null) {
            saveView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastClick()) {
                        mListener.save();
                    }
                }
            });
        }
    }

    /**
     * Like init, except the back tap never finishes the activity here: after the single-activity
     * IndexActivity check it hands control to mBackListener, and with a null mBackListener the tap
     * does nothing more.
     */
    public void initBack(final BaseActivity activity, final SaveListener mListener, final BackListener mBackListener) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                if (mBackListener != null) {
                    mBackListener.back();
                }
            }
        });
        if (mListener != null) {
            saveView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastClick()) {
                        mListener.save();
                    }
                }
            });
        }
    }

    protected void initView(View view) {
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        if (CommonUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }
        saveView = view.findViewById(R.id.save);
        savetextView = (TextView) view.findViewById(R.id.savetext);
        if (CommonUtils.isNotEmpty(savetitle)) {
            savetextView.setText(savetitle);
        }
    }

    /**
     * 0xFFFFFFFF is opaque white, while 0x80FFFFFF keeps white with alpha 0x80, 128 of 255, about
     * half opacity. Call this after init or initBack, since setting a click listener makes a view
     * clickable again.
     */
    public void setSaveClickable(boolean isClickable) {
        if (isClickable) {
            savetextView.setTextColor(0xFFFFFFFF);
        } else {
            savetextView.setTextColor(0x80FFFFFF);
        }
        saveView.setClickable(isClickable);
    }

    /**
     * Unlike setTitle, this does not update the savetitle field.
     */
    public void setSaveTitle(String title) {
        ((TextView) findViewById(R.id.savetext)).setText(title);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Run from the save click handler installed by init or initBack.
     */
    public interface SaveListener {
        void save();
    }


    public interface BackListener {
        void back();
    }

}
