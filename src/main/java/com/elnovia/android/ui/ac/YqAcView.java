/*
 * Shows one clickable row built from an AcBean, and stays hidden until setData is called with a
 * non-null bean. setData fills the title and a ticket line, sets a click that opens the bean's URL
 * in WebViewActivity, and shows or hides a top divider.
 */
package com.elnovia.android.ui.ac;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.bean.gson.ac.AcBean;

public class YqAcView extends LinearLayout {
    private TextView titleView;
    private TextView title2View;
    private View line_top;

    public YqAcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View layout = LayoutInflater.from(context).inflate(R.layout.view_yq, null);
        addView(layout);
        initView(layout);
        // Hidden from the start, so the row takes no space until setData supplies a bean.
        setVisibility(GONE);
    }

    private void initView(View layout) {
        titleView = layout.findViewById(R.id.title);
        title2View = layout.findViewById(R.id.title2);
        line_top = layout.findViewById(R.id.linetop);
    }

    public void setData(final AcBean bean, boolean hastop) {
        if (bean != null) {
            setVisibility(VISIBLE);
            titleView.setText(bean.getTitle());
            // The ticket value is compared as the exact string "0", which shows a fixed prompt;
            // any other value, such as "12", is put inside bold, coloured HTML and rendered with
            // Html.fromHtml.
            if ("0".equals(bean.getZheng_ticket())) {
                title2View.setText("购买直播课获取购筝券");
            } else {
                title2View.setText(Html.fromHtml("已累计获得购筝券<font color='#FF6842'><b><tt>" + bean.getZheng_ticket() + "</tt></b></font>元"));
            }
            // Each call replaces the listener, and the new one captures this bean, so a click
            // always opens the latest bean's URL with its title.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(getContext(), bean.getUrl(), bean.getTitle());
                }
            });
            // The caller decides whether the divider line above the row is shown.
            line_top.setVisibility(hastop ? VISIBLE : GONE);
        } else {
            setVisibility(GONE);
        }
    }
}
