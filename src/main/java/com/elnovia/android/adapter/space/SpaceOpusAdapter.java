/*
 * Shows mixed ContentBean entries in one list, drawing each with the layout and data binding that
 * match its item type, and sends a tap to a different screen for each type. The base class picks
 * the layout from getItemType, and both convert and the click listener switch on that same value.
 * A new type therefore needs a matching addItemType call and a case in both switches. The context
 * and live parameter captured here are reused for every later tap.
 */
package com.elnovia.android.adapter.space;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveColumnActivity;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.databinding.ArticleItemBinding;
import com.elnovia.android.databinding.ScoreItemBinding;
import com.elnovia.android.databinding.SongItemBinding;
import com.elnovia.android.databinding.VideoItemBinding;
import com.elnovia.android.module.share.ShareHelper;

import java.util.List;

public class SpaceOpusAdapter extends BaseMultiItemQuickAdapter<ContentBean, BaseViewHolder> {

    /**
     * data is the initial list given to the base class; liveParam is used only when a video
     * entry's goods type is "-1".
     */
    public SpaceOpusAdapter(List<ContentBean> data, final Context context, final String liveParam) {
        super(data);
        // item types: 0 video, 1 score, 2 song, 3 article
        addItemType(0, R.layout.item_space_opus_video);
        addItemType(1, R.layout.item_space_opus_score);
        addItemType(2, R.layout.item_space_opus_song);
        addItemType(3, R.layout.item_space_opus_article);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean contentBean = getData().get(position);
                if (contentBean != null) {
                    // A type outside 0 to 3 matches no case, so the tap does nothing.
                    switch (contentBean.getItemType()) {
                        case 0:
                            // Goods type "-1" is checked before the category. For example, an
                            // entry with goods type "-1" and category "3" opens the live column,
                            // not the TV column.
                            if ("-1".equals(contentBean.getGoods_typeid())) {
                                LiveColumnActivity.start(context, liveParam);
                            } else if ("3".equals(contentBean.getCatId())) {
                                TvcolumnActivity.start(context, contentBean.getTitle(), contentBean.getId());
                            } else if ("202".equals(contentBean.getCatId())) {
                                MasterTvColumnActivity.start(context, contentBean.getId());
                            }
                            // A video entry whose goods type is not "-1" and whose category is
                            // neither "3" nor "202" reaches here without opening anything.
                            break;
                        case 1:
                            // Score and song lists are opened with the fixed codes "28" and "20"
                            // plus the entry's title and id, the same codes the single-type score
                            // and song adapters pass.
                            ScorelistActivity.launch(context, "28", contentBean.getTitle(), contentBean.getId());
                            break;
                        case 2:
                            SonglistActivity.start(context, "20", contentBean.getTitle(), contentBean.getId());
                            break;
                        case 3:
                            WebViewActivity.start(context,
                                    contentBean.getUrl(),
                                    contentBean.getTitle(),
                                    new ShareHelper.ShareInfo2(contentBean.getUrl(), contentBean.getThumb(),
                                            contentBean.getTitle(), contentBean.getDescription()));
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean item) {
        // Each case uses the generated binding class for the layout registered under the same
        // type, so the cases here must stay in step with the addItemType calls; types other than 0
        // to 3 get no binding.
        switch (item.getItemType()) {
            case 0:
                VideoItemBinding videoItemBinding = DataBindingUtil.bind(helper.itemView);
                videoItemBinding.setBean(item);
                break;
            case 1:
                ScoreItemBinding scoreItemBinding = DataBindingUtil.bind(helper.itemView);
                scoreItemBinding.setBean(item);
                break;
            case 2:
                SongItemBinding songItemBinding = DataBindingUtil.bind(helper.itemView);
                songItemBinding.setBean(item);
                break;
            case 3:
                ArticleItemBinding articleItemBinding = DataBindingUtil.bind(helper.itemView);
                articleItemBinding.setBean(item);
                break;
        }

    }

}
