/*
 * Shows at most two coupons inline as SmallCouponView rows, plus a more link that opens
 * ChooseCouponDialog with the full choice. init clears and rebuilds the rows, toggles the link and
 * wires its click. The dialog reads the price and year from fields at click time, so setTprice and
 * setYear called after init still take effect. setStatus can only hide the view, never show it
 * again.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

public class CouponGetView extends RelativeLayout {

    LinearLayout couponLayout;
    View moreView;
    String tprice;
    int year;

    public CouponGetView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_couponget, null);
        couponLayout = (LinearLayout) layout.findViewById(R.id.couponlayout);
        moreView = layout.findViewById(R.id.more);
        addView(layout);
    }

    public void init(final ArrayList<CouponBean> couponBeanArrayList, boolean isNeedBuy, final String id, String price, final String typeid) {
        tprice = price;
        couponLayout.removeAllViews();
        if (isNeedBuy && couponBeanArrayList != null && couponBeanArrayList.size() > 0) {
            setVisibility(VISIBLE);
            // Only the first two coupons are shown inline; the rest are reachable via "more"
            int count = Math.min(2, couponBeanArrayList.size());
            for (int i = 0; i < count; ++i) {
                CouponBean couponBean = couponBeanArrayList.get(i);
                // An entry with an empty id is skipped but still counts toward the two, so with
                // three coupons whose first id is empty, one row appears and the more link is
                // still shown.
                if (CommonUtils.isNotEmpty(couponBean.getId())) {
                    SmallCouponView smallCouponView = new SmallCouponView(getContext());
                    smallCouponView.init(couponBean, couponBean.getGet_status() == 1, id, typeid);
                    couponLayout.addView(smallCouponView);
                }
            }
            moreView.setVisibility(couponBeanArrayList.size() > 2 ? VISIBLE : GONE);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick guards against opening the dialog twice from quick taps;
                    // getContext must be a BaseActivity for the cast.
                    if (!CommonUtils.isFastClick()) {
                        (new ChooseCouponDialog((BaseActivity) getContext(), tprice, id, typeid,year)).show();
                    }
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    public void setStatus(String status) {
        // Any status other than the string "99", including null, hides the view; "99" leaves
        // visibility as init set it.
        if (!"99".equals(status)) {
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
