/*
 * Shows an entry that opens an ExchangeDialog for a product's exchangeable goods. setData stores
 * the goods list and the product, shows a badge with the number of goods when the list is
 * non-empty, and shows the whole layout only when the product status equals "99". A click that
 * CommonUtils does not report as a repeat builds a new dialog from the stored data; dismissDialog
 * closes the most recently built one.
 */
package com.elnovia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.coupon.ExchangeDialog;

import java.util.ArrayList;

public class ExchangeCodeLayout extends LinearLayout {
    private ViewGroup numLayout;
    private TextView countView;
    private ArrayList<ExchangeGoodsBean> exchangeGoods;
    private ProductBean product;
    /**
     * Most recent dialog built by a click; null until the first click.
     */
    private ExchangeDialog exchangeDialog;
    public ExchangeCodeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so addView below attaches it with full width and wrapped
        // height.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_exchaneglayout, null);
        addView(itemView,new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        numLayout = itemView.findViewById(R.id.num_layout);
        countView = itemView.findViewById(R.id.count);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isRepeatClick(v.getId()))
                    return;
                // A new dialog is built on each click, and this field keeps only the latest one
                // for dismissDialog.
                exchangeDialog = new ExchangeDialog(getContext());
                exchangeDialog.show(exchangeGoods,product);
            }
        });
    }
    public void dismissDialog(){
        if(exchangeDialog!=null){
            exchangeDialog.dismiss();
        }
    }
    public void setData(ArrayList<ExchangeGoodsBean> exchangeGoods, ProductBean product) {
        this.exchangeGoods = exchangeGoods;
        this.product = product;
        if (exchangeGoods != null && exchangeGoods.size() > 0) {
            countView.setText(""+exchangeGoods.size());
            numLayout.setVisibility(View.VISIBLE);
        }else {
            numLayout.setVisibility(View.GONE);
        }
        // The status is compared as a string, so a null status simply hides the layout.
        if("99".equals(product.getStatus())){
            setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.GONE);
        }

    }
}
