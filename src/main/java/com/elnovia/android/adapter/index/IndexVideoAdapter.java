/*
 * Binds a video entry into a grid cell: title, cover, goods tag images and duration. It then shows
 * one of two info blocks chosen by the teaching flag given at construction. Teaching cells show a
 * chapter count, a score label and a pre label driven by filenum and qupuid. Other cells show the
 * author name, with "--" when it is empty. IndexVideoModelAdapter creates this adapter for each
 * grid section it binds.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.index.VideoModelBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.List;

public class IndexVideoAdapter extends BaseQuickAdapter<VideoModelBean.DataBean.ListsBean, BaseViewHolder> {
    public Context context;
    /**
     * Fixed per adapter; it decides which info block every cell shows.
     */
    public boolean teaching;
    public IndexVideoAdapter(Context mContext, boolean teaching,@Nullable List<VideoModelBean.DataBean.ListsBean> data) {
        super(R.layout.adapter_index_video_model, data);
        this.teaching = teaching;
        context = mContext;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoModelBean.DataBean.ListsBean item) {
        TvVipTapView goodsTagView = (TvVipTapView) helper.getView(R.id.iv_model_vip);
        ImageView thumb = (ImageView) helper.getView(R.id.iv_model_cover);
        helper.setText(R.id.tv_model_title, item.getTitle());
        ImageLoader.load(context, item.getThumb(), thumb);
        goodsTagView.loadImage(item.getGoods_tags());
        // Any duration that parses to zero or less shows the "--:--" placeholder. For example,
        // "95" is passed to formatDuration as 95, while "0" gives the placeholder.
        if(CommonUtils.parseLong(item.getDuration()) > 0){
            helper.setText(R.id.v_duration, CommonUtils.formatDuration(CommonUtils.parseLong(item.getDuration())));
        }else{
            helper.setText(R.id.v_duration, "--:--");
        }
        // Both blocks are toggled in each branch so that a recycled cell from the other mode does
        // not keep the wrong block visible.
        if(teaching){
            helper.setGone(R.id.ll_teacher_yes,true);
            helper.setGone(R.id.ll_teacher_not,false);
            helper.setText(R.id.tv_model_chapter, "共"+ item.getFilenum() + "章节");
            // The score text is set only when qupuid is non-empty and not "0"; its final
            // visibility is decided again below.
            if(CommonUtils.isNotEmpty(item.getQupuid()) && !item.getQupuid().equals("0")){
                helper.setText(R.id.tv_model_score, "含曲谱");
            }else{
                helper.setGone(R.id.tv_model_score, false);
            }
            // A filenum of "0" greys the title (0xff999999); any other value, including null, uses
            // 0xff333333.
            if("0".equals(item.getFilenum())){
                helper.setTextColor(R.id.tv_model_title, 0xff999999);
            }else{
                helper.setTextColor(R.id.tv_model_title, 0xff333333);
            }
            // With filenum "0" the pre label shows and the chapter label hides; with "12" the
            // chapter label shows the 12 and the pre label hides.
            helper.setGone(R.id.tv_model_pre,"0".equals(item.getFilenum())?true:false);
            helper.setGone(R.id.tv_model_chapter,"0".equals(item.getFilenum())?false:true);
            // Final score visibility: filenum must not be "0", and qupuid must be non-empty and
            // not "0". This overrides whatever the earlier qupuid branch left.
            helper.setGone(R.id.tv_model_score,!"0".equals(item.getFilenum()) && CommonUtils.isNotEmpty(item.getQupuid()) && !item.getQupuid().equals("0"));
        }else{
            helper.setGone(R.id.ll_teacher_yes,false);
            helper.setGone(R.id.ll_teacher_not,true);
            // The zhengren value is shown when non-empty, otherwise "--".
            helper.setText(R.id.tv_model_name, CommonUtils.isNotEmpty(item.getZhengren())? item.getZhengren():"--");
        }
    }
}
