/*
 * Shows one membership badge picked by a user model code, or hides itself.
 */
package com.elnovia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

public class VipView extends LinearLayout {
    ImageView vip;

    public VipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        vip = new ImageView(context);
        addView(vip);
    }

    /**
     * Hides the view at the start of every call. An empty code, or any code other than "56", "34"
     * or "22", leaves it gone, and a later call with such a code hides a badge shown earlier.
     */
    public void init(String user_model) {
        setVisibility(GONE);
        if (CommonUtils.isNotEmpty(user_model)) {
            switch (user_model) {
                case "56":
                    vip.setImageResource(R.drawable.icon_vip_zhengtong);
                    setVisibility(VISIBLE);
                    break;
                case "34":
                    vip.setImageResource(R.drawable.icon_vip_music);
                    setVisibility(VISIBLE);
                    break;
                case "22"://企业会员
                    vip.setImageResource(R.drawable.icon_vip_company);
                    setVisibility(VISIBLE);
                    break;
            }
        }
    }
}
