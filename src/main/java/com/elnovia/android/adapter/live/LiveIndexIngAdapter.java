/*
 * Each row shows a class's thumbnail, title and teacher name. A tap goes through open, which
 * chooses between the live room and a sale page. A class counts as bought when either of its two
 * purchase flags is "1". An unbought class that carries its goods goes to
 * CourseLauncher.openProductDetail, with the goods' sales-target data, link flag and the class
 * url. An unbought class without goods goes to ProductActivityV1 by goods id.
 */
package com.elnovia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The live classes running now on the live home: a tap enters the room when the class is bought,
 * otherwise opens the class's product page.
 */
public class LiveIndexIngAdapter extends BaseListAdapter<ContentBean> {

    public LiveIndexIngAdapter(Context context, ArrayList<ContentBean> beans) {
        super(context, beans);
    }

    private void open(ContentBean bean) {
        // Fast repeated taps are dropped before any navigation.
        if (CommonUtils.isFastClick()) {
            return;
        }
        // For example, isbuy null with is_buy "1" still counts as bought.
        boolean isbuy = "1".equals(bean.getIsbuy()) || "1".equals(bean.getIs_buy());
        if (isbuy) {
            CourseLauncher.openLiveRoom(context, bean.getId(), bean.getTeacher_uid(), bean.getState(), bean.getMode());
        } else {
            ProductBean goods = bean.getGoods();
            if (goods != null) {
                CourseLauncher.openProductDetail(context, bean.getGoodsid(), goods.getSales_target_arr(),
                        goods.getSales_target_permission(), goods.getIslink(), bean.getUrl(), goods.getSales_target_notify());
            } else {
                ProductActivityV1.start(context, bean.getGoodsid());
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_index_ing, parent, false);
        }
        final ContentBean bean = beans.get(position);
        ImageLoader.display(context, bean.getThumb(), (ImageView) view.findViewById(R.id.ing_thumb),
                R.drawable.default_live_thumb, null);
        ((TextView) view.findViewById(R.id.ing_title)).setText(bean.getTitle());
        // The teacher object's username is used when that object is present; otherwise the class's
        // own username field is used.
        String teacher = bean.getTeacher() != null ? bean.getTeacher().getUsername() : bean.getUsername();
        ((TextView) view.findViewById(R.id.ing_teacher)).setText(teacher);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(bean);
            }
        });
        return view;
    }
}
