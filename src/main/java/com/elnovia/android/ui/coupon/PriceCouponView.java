/*
 * Offers a one-year and an optional two-year price, each with a per-day average, and keeps the
 * chosen option's price and year count in step with the embedded CouponGetView. The multi-argument
 * init fills both rows and selects the first option. Taps on either row reach changeState through
 * onClick, and changeState is the only place cPrice and cYear change. Callers read the selection
 * back through getcPrice and getcYear.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.SuperVipView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PriceCouponView extends RelativeLayout implements View.OnClickListener {
    View yearLayout1;
    View yearLayout2;
    View priceInfoLayout;
    TextView priceView1;
    TextView priceView2;
    TextView desView1;
    TextView desView2;
    CouponGetView mCouponGetView;
    SuperVipView mSuperVipView;
    String price;
    String price2;
    
    String cPrice;
    int cYear;
    
    public PriceCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_price_coupon, null);
        addView(view);
        initView(view);
    }
    
    /**
     * Selects one row and pushes its price and year count (1 or 2) to the coupon view, so coupons
     * are checked against the option on screen.
     */
    private void changeState(boolean isYearLayout1) {
        cPrice = isYearLayout1 ? price : price2;
        cYear = isYearLayout1 ? 1 : 2;
        yearLayout1.setSelected(isYearLayout1);
        yearLayout2.setSelected(!isYearLayout1);
        mCouponGetView.setTprice(cPrice);
        mCouponGetView.setYear(cYear);
    }
    
    private void initView(View view) {
        yearLayout1 = view.findViewById(R.id.yearlayout1);
        yearLayout2 = view.findViewById(R.id.yearlayout2);
        priceView1 = (TextView) view.findViewById(R.id.price1);
        priceView2 = (TextView) view.findViewById(R.id.price2);
        desView1 = (TextView) view.findViewById(R.id.des1);
        desView2 = (TextView) view.findViewById(R.id.des2);
        mCouponGetView = (CouponGetView) view.findViewById(R.id.getcoupon);
        mSuperVipView = (SuperVipView) view.findViewById(R.id.supervip);
        priceInfoLayout = view.findViewById(R.id.price_info_layout);
    }
    
    /**
     * Divides the price by the days in the period and keeps two decimals with at least one integer
     * digit. For example, "730" over 2 years gives 730 / 730 = "1.00", and "365" over 1 year also
     * gives "1.00".
     */
    private String lowas(String price, int year) {
        double w = CommonUtils.parsePrice(price) / (365 * year);
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(w);
    }
    
    public SuperVipView getSuperVipView() {
        return mSuperVipView;
    }
    
    public String getcPrice() {
        return cPrice;
    }
    
    public int getcYear() {
        return cYear;
    }
    
    /**
     * Only "178" changes anything: it hides the price block and the coupon getter. Other ids do
     * not show them again.
     */
    public void init(String typeid) {
        if ("178".equals(typeid)) {
            priceInfoLayout.setVisibility(View.GONE);
            mCouponGetView.setVisibility(View.GONE);
        }
    }
    
    public void init(String price, String price2,
                     ArrayList<CouponBean> coupons, final String goodsid,
                     final String typeid, boolean useNextCoupon,
                     boolean isOneYear) {
        this.price = price;
        this.price2 = price2;
        // With an empty first price nothing is bound and no option is selected, so getcPrice keeps
        // its previous value, null if never set.
        if (CommonUtils.isNotEmpty(price)) {
            yearLayout1.setVisibility(VISIBLE);
            priceView1.setText(CommonUtils.formatPrice(price));
            desView1.setText("平均每天仅需" + lowas(price, 1) + "元");
            yearLayout1.setOnClickListener(this);
            // The second row appears only when price2 parses to more than zero; otherwise it stays
            // hidden and has no listener.
            if (CommonUtils.parsePrice(price2) > 0) {
                yearLayout2.setVisibility(VISIBLE);
                priceView2.setText(CommonUtils.formatPrice(price2));
                desView2.setText("平均每天仅需" + lowas(price2, 2) + "元");
                yearLayout2.setOnClickListener(this);
            } else {
                yearLayout2.setVisibility(GONE);
            }
            // The coupon getter is set up only when useNextCoupon is set, and always against the
            // one-year price.
            if (useNextCoupon)
                mCouponGetView.init(coupons, true, goodsid, price, typeid);
            
            // isOneYear picks the starting row; this runs after the coupon getter is set up so
            // that its price and year are applied last.
            changeState(isOneYear);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yearlayout1:
                changeState(true);
                break;
            case R.id.yearlayout2:
                changeState(false);
                break;
        }
        
    }
    
}
