/*
 * Shows coupons through reused CouponView cards. The two-argument constructor sets wallet mode
 * (fromMy) with no listener and no goods. The seven-argument one sets choose mode, the listener
 * and the goods id, type and years. Every setting is pushed to the card on each bind, before its
 * data.
 */
package com.elnovia.android.adapter.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.ui.coupon.CouponView;

import java.util.ArrayList;

/**
 * Coupon cards. In the card wallet (two-argument constructor) a usable coupon opens the goods it
 * fits; for a product the cards are either picked (choose) or used on that product (goods id,
 * type and years).
 */
public class CouponAdapter extends BaseListAdapter<CouponBean> {

    /**
     * True only when built through the two-argument constructor.
     */
    private final boolean fromMy;
    private final boolean choose;
    private final CouponView.OnActionListener listener;
    private final String goodsid;
    private final String typeid;
    private final int year;

    /**
     * Wallet mode: no listener, null goods id and type, and a year of 0.
     */
    public CouponAdapter(Context context, ArrayList<CouponBean> beans) {
        super(context, beans);
        fromMy = true;
        choose = false;
        listener = null;
        goodsid = null;
        typeid = null;
        year = 0;
    }

    public CouponAdapter(Context context, ArrayList<CouponBean> beans, boolean choose,
                         CouponView.OnActionListener listener, String goodsid, String typeid, int year) {
        super(context, beans);
        fromMy = false;
        this.choose = choose;
        this.listener = listener;
        this.goodsid = goodsid;
        this.typeid = typeid;
        this.year = year;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a CouponView; otherwise a new card is built.
        CouponView view = convertView instanceof CouponView ? (CouponView) convertView : new CouponView(context);
        // All settings are reapplied because a recycled card still holds those of its previous
        // row.
        view.setFromMy(fromMy);
        view.setChoose(choose);
        view.setGoodsid(goodsid);
        view.setTypeid(typeid);
        view.setYear(year);
        view.setOnActionListener(listener);
        view.setData(beans.get(position));
        return view;
    }
}
