/*
 * Binds one course card per VideoListsBean: cover image, the first tutor's avatar and name, lesson
 * and learner counts, a price line built from the goods prices, coupon and bought-state badges,
 * and a nested list of lesson titles. The nested RecyclerView gets a new layout manager and
 * CourseColumnClassItemAdapter on every bind and is filled with plain title strings. Its divider
 * decoration is added only once per view. Tapping the current-price text opens ProductActivityV1
 * for the item's goodsid. The context passed to the constructor serves image loading, the nested
 * list and navigation.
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
import com.elnovia.android.bean.gson.master.MasterTeacherBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.mall.format.PriceFormatter;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MasterZhengrenCourseAdapter  extends BaseQuickAdapter<MasterTeacherBean.DataBean.VideoListsBean, BaseViewHolder> {

    public Context context;

    public MasterZhengrenCourseAdapter(Context context) {
        // The layout id is handed to BaseQuickAdapter, which inflates it for every view holder
        // this adapter creates.
        super(R.layout.adapter_master_course_column);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final MasterTeacherBean.DataBean.VideoListsBean item) {
        ImageView thumb = helper.getView(R.id.thumb);
        CircleImageView avatar = helper.getView(R.id.avatar);
        ImageLoader.load(context, item.getThumb(), thumb);
        // Both branches set the avatar and name explicitly, so a recycled card with no tutors
        // shows the default avatar and an empty name instead of the previous card's tutor.
        if(!item.getTutors().isEmpty()) {
            MasterTeacherBean.DataBean.VideoListsBean.TutorsBean bean = item.getTutors().get(0);
            ImageLoader.loadWithPlaceholder(context, bean.getThumb(), avatar , R.drawable.default_avatar, null);
            helper.setText(R.id.username, bean.getTitle());
        } else {
            ImageLoader.loadWithPlaceholder(context, null, avatar, R.drawable.default_avatar, null);
            helper.setText(R.id.username, null);
        }
        helper.setText(R.id.title, item.getTitle());
        // Counts are appended to their unit text, so for example getJiemus 12 becomes "12课时" and
        // getBought_count 340 becomes "340人学习".
        helper.setText(R.id.class_count, item.getJiemus() + "课时");
        helper.setText(R.id.study_count, item.getBought_count() + "人学习");

        TextView price_xianjia = helper.getView(R.id.price_xianjia);
        TextView price_yuanjia = helper.getView(R.id.price_yuanjia);

        TextView coupon = helper.getView(R.id.coupon);
        LinearLayout has_bought = helper.getView(R.id.has_bought);
        TextView join = helper.getView(R.id.join);

        RecyclerView course_list = helper.getView(R.id.course_list);
        LinearLayout list_layout = helper.getView(R.id.list_layout);

        // A fresh layout manager and adapter on every bind mean the nested list never shows rows
        // left over from the item previously bound to this view.
        course_list.setLayoutManager(new LinearLayoutManager(context));
        // Recycled views keep their decorations, so without this count check every rebind would
        // stack one more LineItemDecoration and the dividers would grow.
        if(course_list.getItemDecorationCount() == 0)
            course_list.addItemDecoration(new LineItemDecoration(context, 13, false));
        CourseColumnClassItemAdapter groupAdapter = new CourseColumnClassItemAdapter(context);
        course_list.setAdapter(groupAdapter);



        if(item.getGoods() != null) {
            double price2 = CommonUtils.toDouble(item.getGoods().getPrice2());
            double price = CommonUtils.toDouble(item.getGoods().getPrice());

            // Equal prices show a single "价格" line. When price2 is higher, for example price2 199
            // and price 99, price2 is shown struck through as "原价" and price as "现价". Cards with
            // no goods have the price views cleared.
            if(price2 == price) {
                price_yuanjia.setText(null);
                price_xianjia.setText("价格:" + PriceFormatter.format(price) + "筝币/年");
            }else if(price2 > price){
                // The strike-through flag is OR-ed into the existing paint flags, so the other
                // text flags on the view are kept.
                price_yuanjia.setPaintFlags(price_yuanjia.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

                price_yuanjia.setText("原价:" + PriceFormatter.format(price2) + "筝币/年");
                price_xianjia.setText("现价:" + PriceFormatter.format(price) + "筝币/年");
            }else {
                price_yuanjia.setText(null);
                price_xianjia.setText("价格:" + PriceFormatter.format(price) + "筝币/年");
            }
        } else {
            price_yuanjia.setText(null);
            price_xianjia.setText(null);
        }

        // The coupon badge appears when either the normal or the code coupon count is positive,
        // for example has_coupon 0 and has_code_coupon 1.
        coupon.setVisibility(item.getHas_coupon() > 0 || item.getHas_code_coupon() > 0 ? View.VISIBLE :  View.GONE);
        // has_bought and join are always opposite: a bought value of "1" hides has_bought and
        // shows join, and "0" does the reverse.
        has_bought.setVisibility(CommonUtils.toInt(item.getBought()) > 0 ? View.GONE : View.VISIBLE);
        join.setVisibility(CommonUtils.toInt(item.getBought()) > 0 ? View.VISIBLE : View.GONE);

        // With no lesson entries the whole list_layout is hidden, and the new groupAdapter is left
        // without data.
        if(!item.getJiemu_lists().isEmpty()) {
            list_layout.setVisibility(View.VISIBLE);

            // Only the titles are copied, because the nested adapter is fed a List of String.
            List<String> mListData = new ArrayList<>();
            for (MasterTeacherBean.DataBean.VideoListsBean.JiemuListsBean bean : item.getJiemu_lists()) {
                mListData.add(bean.getTitle());
            }
            groupAdapter.setNewData(mListData);
        }else {
            list_layout.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind so that it captures the current item, and a
        // recycled card opens the goods of the item it now shows.
        price_xianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductActivityV1.start(context,item.getGoodsid());
            }
        });
    }
}
