/*
 * Renders purchased column items, each a ContentBean wrapping a goods record, into the
 * adapter_my_buyed_columns row layout. convert fills the title, expiry text, tag image, thumbnail
 * and update line for each row and registers the to_buy button. The constructor installs two
 * listeners, one for the whole row and one for that button. Both open the product screen for the
 * item's goodsid when the item and its goods are non-null.
 */
package com.elnovia.android.adapter.song;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MyBuyedColumnsAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private BaseActivity activity;

    public MyBuyedColumnsAdapter(BaseActivity activity) {
        super(R.layout.adapter_my_buyed_columns);
        this.activity = activity;


        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean c = getData().get(position);
                if (c != null && c.getGoods() != null) {
                    ProductActivityV1.start(activity, c.getGoodsid());
                }
            }
        });


        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean c = getData().get(position);
                if (c != null && c.getGoods() != null) {
                    ProductActivityV1.start(activity, c.getGoodsid());
                }
            }
        });


    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ContentBean item) {

        holder.setText(R.id.title, item.getGoods().getTitle());
        // For the three listed typeids the expiry date is wrapped in a sentence; any other typeid
        // shows the raw overduedate string.
        if ("154".equals(item.getGoods().getTypeid()) || "178".equals(item.getGoods().getTypeid())|| "170".equals(item.getGoods().getTypeid())) {
            holder.setText(R.id.overduedate,"至" + item.getOverduedate() + "到期");
        }else{
            holder.setText(R.id.overduedate, item.getOverduedate());
        }
        // 已过期或已购买的标签
        ImageView tagImage = (ImageView) holder.getView(R.id.tag);
        // Only the exact string "1" counts as expired; null or any other value shows the purchased
        // tag.
        boolean isOverduedate = "1".equals(item.getIsoverduedate());
        if (isOverduedate) {
            tagImage.setImageResource(R.drawable.tag_overduedate);
        } else {
            tagImage.setImageResource(R.drawable.tag_buyed);
        }

        // In this adapter library setGone(id, true) makes the view visible, so the to_buy button
        // appears only on expired rows.
        holder.setGone(R.id.to_buy, isOverduedate);
        ImageLoader.loadImage(activity, item.getGoods().getThumb(), (ImageView) holder.getView(R.id.thumb));

        int quarter = CommonUtils.toInt(item.getGoods().getDiantais());
        int qu = CommonUtils.toInt(item.getGoods().getZhengqus());

        // With diantais 3 and zhengqus 12 the line reads "更新至第 3 季 12  期"; with diantais 0 the
        // season part is dropped, giving "更新至第 12  期".
        holder.setText(R.id.update_info, (quarter > 0 ? "更新至第 " + quarter + " 季" : "更新至第") + " " + qu + "  期");
        // Without this registration the child-click listener set in the constructor never fires
        // for to_buy.
        holder.addOnClickListener(R.id.to_buy);
    }
}
