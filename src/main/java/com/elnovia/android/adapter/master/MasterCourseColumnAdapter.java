/*
 * Binds a master column card from a MasterIndexBean.DataBean.ListsBean into the same layout that
 * MasterAllColumnAdapter uses. The card shows the cover, the first tutor, counts, prices, coupon
 * and bought markers, and a numbered lesson list. The nested RecyclerView gets a new layout
 * manager and CourseColumnClassItemAdapter on each bind. Its divider is added only once per view.
 * Tapping the current price opens ProductActivityV1 for the item's goodsid.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.bean.gson.master.MasterIndexBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.mall.format.PriceFormatter;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MasterCourseColumnAdapter extends BaseQuickAdapter<MasterIndexBean.DataBean.ListsBean, BaseViewHolder> {
    public Context context;

    public MasterCourseColumnAdapter(Context context) {
        super(R.layout.adapter_master_course_column);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterIndexBean.DataBean.ListsBean item) {
        ImageView coverImage = helper.getView(R.id.thumb);
        CircleImageView avatarImage = helper.getView(R.id.avatar);
        ImageLoader.loadImage(context, item.getThumb(), coverImage);
        // getTutors must not be null. Only the first tutor is shown, and an empty list resets the
        // avatar and name.
        if (!item.getTutors().isEmpty()) {
            MasterIndexBean.DataBean.ListsBean.TutorsBeanX tutorsBeanX = item.getTutors().get(0);
            ImageLoader.loadImageWithPlaceholder(context, tutorsBeanX.getThumb(), avatarImage, R.drawable.default_avatar, null);
            helper.setText(R.id.username, tutorsBeanX.getTitle());
        } else {
            ImageLoader.loadImageWithPlaceholder(context, null, avatarImage, R.drawable.default_avatar, null);
            helper.setText(R.id.username, null);
        }
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.class_count, item.getJiemus() + "课时");
        helper.setText(R.id.study_count, item.getBought_count() + "人学习");

        TextView priceNowView = helper.getView(R.id.price_xianjia);
        TextView priceYuanjiaView = helper.getView(R.id.price_yuanjia);
        TextView couponView = helper.getView(R.id.coupon);
        LinearLayout hasBoughtView = helper.getView(R.id.has_bought);
        TextView joinView = helper.getView(R.id.join);
        //课时列表
        RecyclerView courseListView = helper.getView(R.id.course_list);
        LinearLayout listLayoutView = helper.getView(R.id.list_layout);
        // The layout manager and adapter are replaced on every bind, so lesson labels from an
        // earlier item never carry over to this card.
        courseListView.setLayoutManager(new LinearLayoutManager(context));
        // Decorations survive recycling, so this check keeps a reused view at exactly one divider.
        if (courseListView.getItemDecorationCount() == 0) {
            courseListView.addItemDecoration(new LineItemDecoration(context, 13, false));
        }
        BaseQuickAdapter adapter = new CourseColumnClassItemAdapter(context);
        courseListView.setAdapter(adapter);

        if (item.getGoods() != null) {
            //设置原价
            double yuanjiaPrice = CommonUtils.toDouble(item.getGoods().getPrice2());
            //设置现价
            double xianjiaPrice = CommonUtils.toDouble(item.getGoods().getPrice());
            // There are three outcomes. With equal prices, or an original below the current one, a
            // single "价格" line shows. When price2 is above price, for example 300 against 200, the
            // original is struck through as "原价" and the current one reads "现价". The comparison
            // uses exact double equality.
            if (yuanjiaPrice == xianjiaPrice) {
                priceYuanjiaView.setText(null);
                priceNowView.setText("价格:" + PriceFormatter.format(xianjiaPrice) + "筝币/年");
            } else if (yuanjiaPrice > xianjiaPrice) {
                // The flag is ORed in and never removed. Branches that do not strike set the text
                // to null instead.
                priceYuanjiaView.setPaintFlags(priceYuanjiaView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                priceYuanjiaView.setText("原价:" + PriceFormatter.format(yuanjiaPrice) + "筝币/年");
                priceNowView.setText("现价:" + PriceFormatter.format(xianjiaPrice) + "筝币/年");
            } else {
                priceYuanjiaView.setText(null);
                priceNowView.setText("价格:" + PriceFormatter.format(xianjiaPrice) + "筝币/年");
            }
        } else {
            // With no goods both price texts are empty, but the click listener is still attached
            // below.
            priceYuanjiaView.setText(null);
            priceNowView.setText(null);
        }
        couponView.setVisibility(item.getHas_coupon() > 0 || item.getHas_code_coupon() > 0 ? View.VISIBLE : View.GONE);
        // join and has_bought are shown in turn. A positive parsed bought value shows join, and
        // anything else shows has_bought.
        hasBoughtView.setVisibility(CommonUtils.toInt(item.getBought()) > 0 ? View.GONE : View.VISIBLE);
        joinView.setVisibility(CommonUtils.toInt(item.getBought()) > 0 ? View.VISIBLE : View.GONE);
        // getJiemu_lists must not be null. Only the titles are passed on, and the nested adapter
        // numbers them from 1.
        if (!item.getJiemu_lists().isEmpty()) {
            listLayoutView.setVisibility(View.VISIBLE);
            List<String> classLabels = new ArrayList<>();
            for (MasterIndexBean.DataBean.ListsBean.JiemuListsBean listsBean : item.getJiemu_lists()) {
                classLabels.add(listsBean.getTitle());
            }
            adapter.setNewData(classLabels);
        } else {
            listLayoutView.setVisibility(View.GONE);
        }

        // The listener captures this bind's item, so re-binding a recycled view moves the click to
        // the new goodsid.
        priceNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductActivityV1.start(context, item.getGoodsid());
            }
        });
    }
}
