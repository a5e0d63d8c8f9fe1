/*
 * Binds each coupon row from its ExchangeGoodsBean: the product card, a text line built from
 * day_length and validity_time, and an action button whose label, colour and click depend on
 * d_status. Only a status "1" coupon that carries a product gets a click, which opens
 * AskExchangeDialog with the coupon code and the product and live details. Rows are recycled, so
 * every bind resets the card's visibility, the text, the colour and the listener.
 */
package com.elnovia.android.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.GoodsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The user's activation coupons: the product each unlocks, how long and until when it is valid;
 * an unused one (d_status 1) can be exchanged from here, used and expired ones only show their
 * state.
 */
public class ExchangeGoodsAdapter extends BaseListAdapter<ExchangeGoodsBean> {

    public ExchangeGoodsAdapter(Context context, ArrayList<ExchangeGoodsBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_goods, parent, false);
        }
        final ExchangeGoodsBean bean = beans.get(position);
        final ProductBean goods = bean.getGoods();
        GoodsView goodsView = convertView.findViewById(R.id.shop_goods);
        TextView info = convertView.findViewById(R.id.shop_goods_info);
        TextView action = convertView.findViewById(R.id.shop_goods_action);
        // The card is hidden when the coupon carries no product, so a recycled row never shows the
        // previous coupon's product.
        goodsView.setVisibility(goods == null ? View.GONE : View.VISIBLE);
        if (goods != null) {
            goodsView.setData(goods);
        }
        // For day_length "30" the line starts with "兑换时长:30天  "; an empty day_length leaves that
        // part out, and only the date part may follow.
        String text = CommonUtils.isNotEmpty(bean.getDay_length()) ? "兑换时长:" + bean.getDay_length() + "天  " : "";
        // validity_time is read as seconds and multiplied by 1000 to give the formatter
        // milliseconds; zero or less adds no date.
        if (CommonUtils.toLong(bean.getValidity_time()) > 0) {
            text += "有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(CommonUtils.toLong(bean.getValidity_time()) * 1000L);
        }
        info.setText(text);
        // Cleared first because a recycled row may still hold the exchange listener of an earlier
        // coupon, and the else branch sets none.
        action.setOnClickListener(null);
        // A status "1" coupon without a product falls to the else branch and reads 已过期.
        if ("1".equals(bean.getD_status()) && goods != null) {
            action.setText("立即兑换");
            action.setBackgroundResource(R.color.red);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without live content the dialog gets a null state, no recording and a null
                    // start time.
                    ContentBean live = goods.getLive();
                    new AskExchangeDialog(context, goods.getTitle(), bean.getDay_length(),
                            live != null ? live.getState() : null, live != null && live.hasRecorde(),
                            live != null ? live.getStart_time() : null, bean.getCode(), goods.getTypeid(),
                            goods.getId(), goods.getOverduedate()).show();
                }
            });
        } else {
            // Any status other than "2", including an empty or null one, shows 已过期.
            action.setText("2".equals(bean.getD_status()) ? "已兑换" : "已过期");
            action.setBackgroundResource(R.color.light_gray2);
        }
        return convertView;
    }
}
