/*
 * Builds each top-up option as a bare centred TextView. It shows the coin amount on one line and
 * the price on the next. The chosen bean is drawn with red text, a pale red fill and a red
 * outline; other options get dark text on white with a grey outline.
 */
package com.elnovia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.bean.gson.recharge.RechargeBean;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The top-up options: the coins an option gives over its price; the chosen one is outlined red.
 */
public class RechargeAdapter extends BaseListAdapter<RechargeBean> {

    public RechargeAdapter(Context context, ArrayList<RechargeBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new cell is created in
        // code, with no layout file.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        RechargeBean bean = beans.get(position);
        int padding = DensityUtils.dp2px(context, 12);
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        // The text is two lines, "amount筝币" and "¥price", each formatted by CommonUtils.
        cell.setText(CommonUtils.formatAmount(bean.getAmount()) + "筝币\n¥" + CommonUtils.formatPrice(bean.getPrice()));
        // Every style is set on each bind, so a recycled cell never keeps the chosen look of
        // another option.
        cell.setTextColor(bean.isChoose() ? 0xFFC53423 : 0xFF333333);
        // Each bind builds a new drawable, so cells never share one background.
        GradientDrawable background = new GradientDrawable();
        background.setColor(bean.isChoose() ? 0xFFFFF1EF : Color.WHITE);
        background.setStroke(DensityUtils.dp2px(context, 1), bean.isChoose() ? 0xFFC53423 : 0xFFDDDDDD);
        background.setCornerRadius(DensityUtils.dp2px(context, 4));
        cell.setBackground(background);
        return cell;
    }
}
