/*
 * Builds a theme_red bar with a settings button, a new-item marker and a music icon. The settings
 * tap opens SettingActivity and hides the marker; hasNew shows or hides it from outside.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.SettingActivity;

public class IconMusicTopbar extends Topbar {

    Context context;
    View newTip;

    public IconMusicTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setBackgroundResource(R.color.theme_red);
    }

    private void initView(Context context) {
        // Stored before the view is bound so the settings click handler, which reads this field,
        // has a context to start SettingActivity with.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_im, null);
        // Controls are found through the inflated view itself, so binding works before the view is
        // added to the bar.
        initView(view);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hasNew(boolean b) {
        newTip.setVisibility(b ? View.VISIBLE : View.GONE);
    }


    private void initView(View view) {
        View setting = view.findViewById(R.id.setting);
        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(context);
                newTip.setVisibility(View.GONE);
            }
        });
        mMusicIcon = (ImageView) view.findViewById(R.id.musicicon);
        initPlay(mMusicIcon, R.drawable.mw1, R.drawable.mw);
        newTip = view.findViewById(R.id.newtip);
    }


}
