package com.elnovia.android.adapter.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.self.dialog.tv.DoProgramDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

public class TvSearchAdapterV2 extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private Context context;


    public TvSearchAdapterV2(Context context) {
        super(R.layout.item_tv_search_v2);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                ContentBean bean = getData().get(i);
                // catId "9" opens the item's id in TvActivity and "203" passes the same id to
                // MasterTvColumnActivity.startByJiemuId.
                if ("9".equals(bean.getCatId())) {
                    TvActivity.launch(context, bean.getId());
                } else if ("203".equals(bean.getCatId())) {
                    MasterTvColumnActivity.startByJiemuId(context, bean.getId());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean item) {
        bindTv(helper, item);
    }

    public void bindTv(BaseViewHolder helper, final ContentBean bean) {
        TvViewHolder viewHolder = new TvViewHolder();
        viewHolder.title = helper.getView(R.id.title);
        viewHolder.thumb = helper.getView(R.id.thumb);
        viewHolder.todo = helper.getView(R.id.todo);
        viewHolder.shadow = helper.getView(R.id.shadow);
        viewHolder.tvVip = helper.getView(R.id.tv_vip);
        viewHolder.chapter = helper.getView(R.id.chapter);
        viewHolder.score = helper.getView(R.id.score);
        viewHolder.artist = helper.getView(R.id.artist);
        viewHolder.labelPre = helper.getView(R.id.label_pre);
        viewHolder.singleInfo = helper.getView(R.id.single_info);
        viewHolder.singlePrice = helper.getView(R.id.single_price);
        viewHolder.goodsInfo = helper.getView(R.id.goods_info);

        viewHolder.des = helper.getView(R.id.des);
        viewHolder.info = helper.getView(R.id.info);

        // Items with an empty id get no binding at all.
        if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
            viewHolder.title.setText(bean.getTitle());
            viewHolder.des.setText(bean.getHits() + "次播放");
            // The duration text is set only when the parsed value is above zero; for any other
            // value the view is hidden and keeps no text from this item.
            if (CommonUtils.parseLong(bean.getDuration()) > 0L) {
                helper.setText(R.id.duration, CommonUtils.formatDuration(CommonUtils.parseLong(bean.getDuration())));
            }
            helper.setGone(R.id.duration, CommonUtils.parseLong(bean.getDuration()) > 0L);


            if (CommonUtils.isNotEmpty(bean.getZhengren())) {
                viewHolder.artist.setText(bean.getZhengren());
                viewHolder.artist.setVisibility(View.VISIBLE);
            } else {
                viewHolder.artist.setVisibility(View.GONE);
            }
            // The chapter count prefers filenum and falls back to files when filenum is empty. For
            // example, filenum "12" gives the 12-chapter text even if files is "0".
            if (CommonUtils.isNotEmpty(bean.getFilenum())) {
                viewHolder.chapter.setText("共" + bean.getFilenum() + "章节");
            } else {
                viewHolder.chapter.setText("共" + bean.getFiles() + "章节");
            }
            viewHolder.score.setVisibility(CommonUtils.parseInt(bean.getQupuid()) > 0 ? View.VISIBLE : View.GONE);
            ImageLoader.load(context, bean.getThumb(), viewHolder.thumb);
            // A files value of exactly "0" switches the row to the pre state. The pre label
            // appears, the play count becomes invisible but keeps its space, and score and chapter
            // are hidden, overriding the score visibility set just above. Any other value restores
            // the normal title color and visibilities.
            if ("0".equals(bean.getFiles())) {
                viewHolder.title.setTextColor(0xff999999);
                viewHolder.labelPre.setVisibility(View.VISIBLE);
                viewHolder.des.setVisibility(View.INVISIBLE);
                viewHolder.score.setVisibility(View.GONE);
                viewHolder.chapter.setVisibility(View.GONE);
            } else {
                viewHolder.title.setTextColor(0xff333333);
                viewHolder.labelPre.setVisibility(View.GONE);
                viewHolder.des.setVisibility(View.VISIBLE);
                viewHolder.score.setVisibility(CommonUtils.parseInt(bean.getQupuid()) > 0 ? View.VISIBLE : View.GONE);
                viewHolder.chapter.setVisibility(View.VISIBLE);
            }

            viewHolder.todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DoProgramDialog((BaseActivity) context, DoProgramDialog.TYPE_NORMAL).show(bean);
                }
            });


            bean.getParent();
            viewHolder.artist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhengrenActivity.start(context, bean.getZhengrenid());
                }
            });

            // Must run before the goodsInfo check below, which reads the tag view's visibility
            // after this call.
            viewHolder.tvVip.loadImage(bean.getGoods_tags());

            // Single-purchase info is shown only when the parsed single goods id is positive. The
            // price is hidden when s_goods_buy is "1", while the info group itself stays visible.
            if (CommonUtils.parseInt(bean.getS_goodsid()) > 0) {
                viewHolder.singleInfo.setVisibility(View.VISIBLE);
                viewHolder.singlePrice.setText(bean.getS_goods_price() + "琴币");
                if ("1".equals(bean.getS_goods_buy()))
                    viewHolder.singlePrice.setVisibility(View.GONE);
                else
                    viewHolder.singlePrice.setVisibility(View.VISIBLE);
            } else {
                viewHolder.singleInfo.setVisibility(View.GONE);
            }
            // goodsInfo is hidden only when both the single-purchase info and the VIP tag view are
            // hidden.
            if (viewHolder.singleInfo.getVisibility() == View.GONE && viewHolder.tvVip.getVisibility() == View.GONE)
                viewHolder.goodsInfo.setVisibility(View.GONE);
            else
                viewHolder.goodsInfo.setVisibility(View.VISIBLE);
            // info is hidden only when the pre label, score and chapter are all gone. For a files
            // value of "0" the pre label is visible, so info is then always shown.
            if (viewHolder.labelPre.getVisibility() == View.GONE && viewHolder.score.getVisibility() == View.GONE && viewHolder.chapter.getVisibility() == View.GONE) {
                viewHolder.info.setVisibility(View.GONE);
            } else {
                viewHolder.info.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Holds one row's views and is created fresh on every bind.
     */
    public class TvViewHolder {
        public TextView title;
        public TextView singlePrice;
        public TextView labelPre;
        public TextView des;
        public SelectableRoundedImageView thumb;
        public ImageView todo;
        public View shadow;
        public View singleInfo;
        public View goodsInfo;
        public View info;
        public TvVipTapView tvVip;
        public TextView chapter;
        public TextView score;
        public TextView artist;
    }

}
