/*
 * Binds a list of ContentBean package rows that all use one layout, and opens the product page for
 * the tapped row's id. Each bind fills the title, tag images, thumb, lesson total and guest names.
 * It then chooses between a bought state with a view-live label and an unbought state with a buy
 * label, prices and coupon marker.
 */
package com.elnovia.android.adapter.live;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.common.utils.CommonUtils;

public class LivePackageListAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;

    /**
     * Clicks do no purchase or sales-target checks; every row goes to ProductActivityV1 with the
     * tapped bean's id.
     */
    public LivePackageListAdapter(BaseActivity activity) {
        super(R.layout.adapter_live_package_list);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                ContentBean bean = getData().get(position);
                ProductActivityV1.start(activity, bean.getId());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean liveBean) {
        TvVipTapView liveTags = helper.getView(R.id.live_tags);
        TvVipTapView tv_vip = helper.getView(R.id.tv_vip);
        helper.setText(R.id.title, liveBean.getTitle());
        liveTags.loadImage(liveBean.getLive_tags());
        tv_vip.loadImage(liveBean.getGoods_tags());

        ImageView thumb = helper.getView(R.id.thumb);
        TextView togo = helper.getView(R.id.togo);
        ViewGroup actions = helper.getView(R.id.actions);

        helper.setText(R.id.count, "共" + liveBean.getLives_total() + "课时");
        ImageLoader.loadImage(activity, liveBean.getThumb(), thumb);
        helper.setText(R.id.teachers, "嘉宾："+liveBean.getZhengrens_str());

        TextView hasCoupon = helper.getView(R.id.hasCoupon);
        TextView price_tv = helper.getView(R.id.pre_priceText);
        TextView priceText = helper.getView(R.id.priceText);
        // Purchase is read only from getIsbuy() equal to the string "1"; any other value,
        // including null, counts as unbought.
        boolean isbuy = "1".equals(liveBean.getIsbuy());
        if (isbuy) {
            price_tv.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            hasCoupon.setVisibility(View.GONE);

            togo.setTextColor(0xff666666);
            togo.setText("查看直播>");
        } else {
            togo.setTextColor(0xffff6602);
            togo.setText("购买>");


            //价格处理
            price_tv.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            hasCoupon.setVisibility(View.VISIBLE);
            double price = CommonUtils.parseDouble(liveBean.getPrice());
            double prePrice = CommonUtils.parseDouble(liveBean.getPrice2());
            // Prices are parsed only for this comparison; e.g. price "80" with price2 "100" shows
            // a struck-through original, while price2 "0" hides it. setFlags drops anti-aliasing,
            // which the next line restores.
            if (prePrice > 0 && prePrice > price) {
                price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                price_tv.getPaint().setAntiAlias(true);
                // Unlike the comparison, the labels use the raw price strings from the bean, so
                // they appear exactly as received and are not formatted.
                price_tv.setText("原价"+ liveBean.getPrice2() +"筝币");
                price_tv.setVisibility(View.VISIBLE);
            } else {
                price_tv.setVisibility(View.GONE);
            }
            priceText.setText("现价"+ liveBean.getPrice() +"筝币");
            // has_coupon is compared as the string "1" here.
            hasCoupon.setVisibility("1".equals(liveBean.getHas_coupon()) ? View.VISIBLE : View.GONE);
        }
    }
}
