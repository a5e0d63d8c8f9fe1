/*
 * Lays out a column module as a multi-type list. Type 1 is a header with author, cover, blurred
 * background, episode count and an optional horizontal song strip. Type 2 is a two-column grid of
 * videos backed by a nested IndexVideoAdapter. Type 3 is a footer that opens the full column. The
 * teaching flag picks the unit word after each count and is passed to every nested
 * IndexVideoAdapter. The song strip's "all" button is handled by the adapter-level child click
 * listener; convert registers that child only when more than five songs exist. Grid rows show at
 * most 4 entries for "more" type items and 11 otherwise.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.QuMuListActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.adapter.tv.column.QuMuAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.index.VideoModelBean;
import com.elnovia.android.bean.gson.index.VideoModelMultiBean;
import com.elnovia.android.bean.gson.tv.column.QuMu;
import com.elnovia.android.common.blur.BlurImageLoader;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexVideoModelAdapter extends BaseMultiItemQuickAdapter<VideoModelMultiBean, BaseViewHolder> {
    private Context context;
    /**
     * Chooses the unit word in header and footer counts and is forwarded to the nested grid
     * adapters.
     */
    private boolean teaching;

    public IndexVideoModelAdapter(Context context, List<VideoModelMultiBean> list, boolean teaching) {
        super(list);
        // The numbers passed here must match the values VideoModelMultiBean.getItemType returns,
        // since the library picks each row's layout by that value. The same numbers are tested in
        // convert.
        addItemType(1, R.layout.adapter_index_video_model_headers);
        addItemType(2, R.layout.adapter_index_video_model_list);
        addItemType(3, R.layout.adapter_index_video_model_footer);
        this.context = context;
        this.teaching = teaching;

        // Reached only for qu_mu_more, which convert registers when a header's song total is above
        // 5.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.qu_mu_more) {
                    // 曲目点击【全部】按钮
                    VideoModelMultiBean data = getData().get(i);
                    // Silently ignores taps whose row is missing, isn't a header, or has no head
                    // data, so QuMuListActivity always gets a real column id.
                    if (data == null || data.getItemType() != 1 || data.getHeadData() == null) {
                        return;
                    }
                    QuMuListActivity.start(context, data.getHeadData().getId());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final VideoModelMultiBean item) {
        if (helper.getItemViewType() == 1) {
            LinearLayoutCompat authorInfo = (LinearLayoutCompat) helper.getView(R.id.ll_video_model_header_author_info);
            ImageView author = (ImageView) helper.getView(R.id.iv_video_model_header_author_img);
            ImageView headerBg = (ImageView) helper.getView(R.id.iv_video_model_header_cover);
            VipView vipImg = (VipView) helper.getView(R.id.iv_video_model_header_author_vip);
            ImageView bg = (ImageView) helper.getView(R.id.iv_video_model_header_bg);

            // Header rows assume getHeadData() and its user are non-null; nothing here checks
            // them.
            ImageLoader.loadWithPlaceholder(context, item.getHeadData().getUser().getAvatar(), author, R.drawable.default_avatar, null);

            ImageLoader.loadWithPlaceholder(context, item.getHeadData().getThumb(), headerBg, R.drawable.default_rec, null);

            vipImg.init(item.getHeadData().getUser().getModelid());
            helper.setText(R.id.tv_video_model_header_author_name, item.getHeadData().getUsername());

            if (teaching) {
                helper.setText(R.id.tv_video_model_header_count, "共" + item.getHeadData().getJiemus() + "课 >");
            } else {
                helper.setText(R.id.tv_video_model_header_count, "共" + item.getHeadData().getJiemus() + "期 >");
            }

            helper.setText(R.id.tv_video_model_header_title, item.getHeadData().getTitle());

            // Draws a blurred copy of the same header thumb into the background view, with
            // default_rec as fallback.
            BlurImageLoader blurTransformation = new BlurImageLoader(context, bg, 15, 5);
            blurTransformation.load(item.getHeadData().getThumb(), R.drawable.default_rec);
            // Listeners are replaced on every bind, so each one captures the item currently bound
            // rather than an earlier one.
            bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TvcolumnActivity.start(context, item.getHeadData().getTitle(), item.getHeadData().getId());
                }
            });

            authorInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the headData field directly; it is the same object getHeadData()
                    // returns elsewhere in this method.
                    PersonActivity.start(context, item.headData.getUid());
                }
            });

            // 模块上方-【曲目】
            View quMuLayout = helper.getView(R.id.qu_mu_layout);
            RecyclerView quMuList = helper.getView(R.id.qu_mu_list);
            TextView quMuMoreText = helper.getView(R.id.qu_mu_more_text);
            View quMuMore = helper.getView(R.id.qu_mu_more);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            quMuList.setLayoutManager(layoutManager);
            // The recycled list keeps its decorations between binds. Adding one each time would
            // stack the spacing, so it is added only once.
            if (quMuList.getItemDecorationCount() == 0) {
                quMuList.addItemDecoration(new HLineItemDecoration(context, 10, 10, 10));
            }
            // A new strip adapter is made per bind. getBaseActivity may return null, which is why
            // the top height is only set when an activity is found.
            QuMuAdapter quMuAdapter = new QuMuAdapter(CommonUtils.getBaseActivity(context));
            BaseActivity activity = CommonUtils.getBaseActivity(context);
            if (activity != null) {
                quMuAdapter.setTopHeight(activity.getStatusBarHeight());
            }
            quMuList.setAdapter(quMuAdapter);
            // The song section shows only when a song list exists and its total is positive;
            // otherwise the whole block is hidden.
            if (item.getHeadData().getSonglist() != null && item.getHeadData().getSonglist().getSonglist_total() > 0) {
                List<QuMu> quMuItems = new ArrayList<>();
                // A blank entry of type 0 is put ahead of the song rows. For example, 3 rows
                // become 4 entries, with the blank one first.
                QuMu topQuMu = new QuMu();
                topQuMu.setType(0);
                quMuItems.add(topQuMu);
                quMuItems.addAll(item.getHeadData().getSonglist().getRows());
                quMuAdapter.setNewData(quMuItems);
                quMuAdapter.setNewData(quMuItems);
                // The button text shows the server-side total, which can exceed the rows actually
                // listed.
                quMuMoreText.setText("全部(" + item.getHeadData().getSonglist().getSonglist_total() + ")");
                // A total of 5 hides the button; 6 shows it and registers its click for the
                // adapter-level listener.
                if (item.getHeadData().getSonglist().getSonglist_total() > 5) {
                    helper.addOnClickListener(R.id.qu_mu_more);
                    quMuMore.setVisibility(View.VISIBLE);
                } else {
                    quMuMore.setVisibility(View.GONE);
                }
                quMuLayout.setVisibility(View.VISIBLE);
            } else {
                quMuLayout.setVisibility(View.GONE);
            }

        } else if (helper.getItemViewType() == 2) {
            // 这里设置数据
            RecyclerView rvVideoModelList = (RecyclerView) helper.getView(R.id.rv_video_model_list);
            // Two columns per row; a new manager and adapter are set each time the row is bound.
            rvVideoModelList.setLayoutManager(new GridLayoutManager(context, 2));
            // 设置动画
            rvVideoModelList.setItemAnimator(new DefaultItemAnimator());
            rvVideoModelList.setHasFixedSize(true);
            List<VideoModelBean.DataBean.ListsBean> listsBeans = item.getItemData();
            List<VideoModelBean.DataBean.ListsBean> showData;
            // 更多类型最多显示4个，否则最多显示11个
            if (!item.isMoreType()) {
                if (listsBeans.size() >= 11) {
                    showData = listsBeans.subList(0, 11);
                } else {
                    showData = listsBeans;
                }
            } else {
                if (listsBeans.size() >= 4) {
                    showData = listsBeans.subList(0, 4);
                } else {
                    showData = listsBeans;
                }
            }
            IndexVideoAdapter adapter = new IndexVideoAdapter(context, teaching, showData);
            adapter.openLoadAnimation(1);
            adapter.bindToRecyclerView(rvVideoModelList);
            // Launches TvActivity with the id of the tapped entry, read from the nested adapter's
            // data.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    VideoModelBean.DataBean.ListsBean data = (VideoModelBean.DataBean.ListsBean) adapter.getData().get(position);
                    TvActivity.launch(context, data.getId());
                }
            });
            rvVideoModelList.setAdapter(adapter);
        } else if (helper.getItemViewType() == 3) {
            // Opens the footer item's column by its title and id; getFootData() must be non-null
            // for type 3 rows.
            helper.getView(R.id.ll_video_model_footer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvcolumnActivity.start(context, item.getFootData().getTitle(), item.getFootData().getId());

                }
            });
            if (teaching) {
                helper.setText(R.id.tv_video_model_footer_content, "收看全" + item.getFootData().getJiemus() + "课");
            } else {
                helper.setText(R.id.tv_video_model_footer_content, "收看全" + item.getFootData().getJiemus() + "期");
            }
        }
    }
}
