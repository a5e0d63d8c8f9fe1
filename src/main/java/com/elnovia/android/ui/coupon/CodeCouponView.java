package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;

import java.util.ArrayList;

/**
 * Entry to the exchange codes a product accepts: shows how many there are and opens the exchange
 * dialog on a tap. Hidden while the product has none.
 */
public class CodeCouponView extends AppCompatTextView {
    private ArrayList<ExchangeGoodsBean> codeCoupons;
    private ProductBean productBean;

    public CodeCouponView(Context context) {
        this(context, null);
    }

    public CodeCouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeCoupons != null && !codeCoupons.isEmpty()) {
                    new ExchangeDialog(getContext()).show(codeCoupons, productBean);
                }
            }
        });
    }

    public void setData(ArrayList<ExchangeGoodsBean> codeCoupons, ProductBean productBean) {
        this.codeCoupons = codeCoupons;
        this.productBean = productBean;
        if (codeCoupons == null || codeCoupons.isEmpty()) {
            setVisibility(GONE);
        } else {
            setText("兑换码兑换（" + codeCoupons.size() + "）");
            setVisibility(VISIBLE);
        }
    }

    public void reset() {
        codeCoupons = null;
        productBean = null;
        setVisibility(GONE);
    }
}
