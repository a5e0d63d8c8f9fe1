/*
 * Inflates the bar's layout into itself, wires its two buttons and starts hidden. setData stores
 * the values the click handlers read at tap time and decides which buttons show and what count is
 * written. The whole bar's visibility then follows the state passed to setData, or setState1,
 * setState2 and showOrHideTopbar, whichever runs last.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.RecommendProductListActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.live.interaction.LiveInteractWebDialog;

/**
 * Bottom bar of a live class room: the courseware button (when the class has courseware) and
 * the recommended products button with its count. It shows while the class is live and hides
 * once it has ended.
 */
public class LiveBottomBar extends FrameLayout {
    private View coursewareButton;
    private View productButton;
    private TextView productNumText;
    private String courseware;
    private String liveId;
    private String title;
    private String welfareTitle;

    public LiveBottomBar(Context context) {
        this(context, null);
    }

    public LiveBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false and then added, so the layout's root becomes this bar's
        // single child.
        View root = LayoutInflater.from(context).inflate(R.layout.view_live_bottombar_v2, this, false);
        addView(root);
        coursewareButton = root.findViewById(R.id.btn_course_ware);
        productButton = root.findViewById(R.id.recommendProductBtn);
        productNumText = root.findViewById(R.id.recommend_product_num);
        // The layout's "more" button never shows in this bar.
        root.findViewById(R.id.btn_course_more).setVisibility(GONE);
        coursewareButton.setOnClickListener(v -> {
            // The button is also hidden when courseware is empty, but the check still covers a tap
            // before setData has stored anything.
            if (!CommonUtils.needLogin() && CommonUtils.isNotEmpty(courseware)) {
                LiveInteractWebDialog.startWithShare(getContext(), ApiUrls.buildCoursewareUrl(getContext(), courseware), title, null);
            }
        });
        productButton.setOnClickListener(v -> {
            if (!CommonUtils.needLogin()) {
                // The context is cast to BaseActivity, so the bar must be created with a
                // BaseActivity as its context or the tap throws.
                RecommendProductListActivity.start((BaseActivity) getContext(), liveId, 0, welfareTitle, "1");
            }
        });
        // Hidden until setData gets state "1", or setState1 or showOrHideTopbar(true) runs.
        setVisibility(GONE);
    }

    public void setData(String state, String courseware, String liveId, PersonBean teacher, String title,
                        String welfareTitle, int recommendCount) {
        this.courseware = courseware;
        this.liveId = liveId;
        this.title = title;
        this.welfareTitle = welfareTitle;
        // The courseware and product buttons are decided on every call, even when the state below
        // changes nothing.
        coursewareButton.setVisibility(CommonUtils.isNotEmpty(courseware) ? VISIBLE : GONE);
        // The count shows as at most three characters: 7 shows "7" and 150 shows "99+". A zero or
        // negative count hides the button.
        if (recommendCount > 0) {
            productButton.setVisibility(VISIBLE);
            productNumText.setText(recommendCount > 99 ? "99+" : String.valueOf(recommendCount));
        } else {
            productButton.setVisibility(GONE);
        }
        // Any other state, such as "0", leaves the bar's current visibility as it is.
        if ("1".equals(state)) {
            setState1();
        } else if ("2".equals(state)) {
            setState2();
        }
    }

    public void showOrHideTopbar(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setState1() {
        setVisibility(VISIBLE);
    }

    public void setState2() {
        setVisibility(GONE);
    }
}
