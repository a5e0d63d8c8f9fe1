/*
 * Renders every coupon of a list as a SmallCouponView inside the inflated couponlayout container
 * and forwards a year value to those rows. init rebuilds the rows from scratch each time and hides
 * the whole view when buying is not needed or the list is null or empty. setYear pushes the year
 * only to rows that already exist, so it must follow init to reach them.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

public class CouponGetAllView extends RelativeLayout {

    LinearLayout couponLayout;
    View moreView;
    String tprice;
    int year;

    public CouponGetAllView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and then added as the only child, so couponLayout is ready
        // before init is called.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_couponget_all, null);
        couponLayout = (LinearLayout) layout.findViewById(R.id.couponlayout);
        addView(layout);
    }

    public void init(final ArrayList<CouponBean> couponBeanArrayList, boolean isNeedBuy, final String id, String price, final String typeid,boolean isClosedOnSuccess) {
        tprice = price;
        couponLayout.removeAllViews();
        if (isNeedBuy && couponBeanArrayList != null && couponBeanArrayList.size() > 0) {
            setVisibility(VISIBLE);
            int count = couponBeanArrayList.size();
            for (int i = 0; i < count; ++i) {
                CouponBean couponBean = couponBeanArrayList.get(i);
                // Entries whose id is empty are skipped, so the visible row count can be smaller
                // than the list size.
                if (CommonUtils.isNotEmpty(couponBean.getId())) {
                    SmallCouponView smallCouponView = new SmallCouponView(getContext(),isClosedOnSuccess);
                    // Only a get_status of 1 is passed on as true.
                    smallCouponView.init(couponBean, couponBean.getGet_status() == 1, id, typeid);
                    couponLayout.addView(smallCouponView);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void setTprice(String tprice) {
        this.tprice = tprice;
    }

    public void setYear(int year) {
        this.year = year;
        if(couponLayout.getChildCount()>0) {
            for (int i = 0; i < couponLayout.getChildCount(); ++i) {
                View view = couponLayout.getChildAt(i);
                if (view instanceof SmallCouponView) {
                    SmallCouponView smallCouponView = (SmallCouponView) view;
                    smallCouponView.setYear(year);
                }
            }
        }
    }
}
