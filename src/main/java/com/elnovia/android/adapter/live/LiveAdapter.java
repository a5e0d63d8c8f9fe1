/*
 * Each row draws the product card with GoodsView and shows the product's overdue-date text. One
 * click handler serves both the action label and the whole row. The handler checks whether the
 * product carries a live ContentBean. With one, it launches the class through
 * CourseLauncher.openLive; without one, it opens ProductActivityV1 by product id.
 */
package com.elnovia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.ui.coupon.GoodsView;

import java.util.ArrayList;

/**
 * The live classes the user bought: the product card and until when it runs; a tap enters the
 * class (or opens the product page when it has no class).
 */
public class LiveAdapter extends BaseListAdapter<ProductBean> {

    public LiveAdapter(Context context, ArrayList<ProductBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_goods, parent, false);
        }
        final ProductBean product = beans.get(position);
        GoodsView goodsView = convertView.findViewById(R.id.shop_goods);
        TextView info = convertView.findViewById(R.id.shop_goods_info);
        TextView action = convertView.findViewById(R.id.shop_goods_action);
        goodsView.setData(product);
        // The text is set to empty when the product has none, so a recycled row drops the previous
        // date.
        info.setText(CommonUtils.isNotEmpty(product.getOverduedate_txt()) ? product.getOverduedate_txt() : "");
        // The label uses the same null test as the click: 进入课堂 when there is a class, 查看 when
        // there is not.
        action.setText(product.getLive() != null ? "进入课堂" : "查看");
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class is read at tap time from the product captured for this bind.
                ContentBean live = product.getLive();
                if (live != null) {
                    CourseLauncher.openLive(context, live.getId(), live.getTeacher_uid(), live.getState(), live.getMode());
                } else {
                    ProductActivityV1.start(context, product.getId());
                }
            }
        };
        action.setOnClickListener(open);
        convertView.setOnClickListener(open);
        return convertView;
    }
}
