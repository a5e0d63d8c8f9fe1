/*
 * Lists Equity items, each row showing the goods title, an optional thumbnail, a horizontal row of
 * label tags, a status line, re-buy and expiry markers, and the expiry date. Each bind resets
 * every conditional view, so a recycled row never keeps another item's state. Clicks on the
 * registered child views go to a single listener that opens the item's goods URL in
 * WebViewActivity. The empty-state view is attached in the constructor but stays hidden until the
 * caller invokes showEmptyView, so an empty list before data arrives shows nothing.
 */
package com.elnovia.android.adapter.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.trade.Equity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MyEquityAdapter extends BaseQuickAdapter<Equity, BaseViewHolder> {
    private final BaseActivity activity;
    /**
     * Inflated once per adapter; hidden until showEmptyView is called.
     */
    private final View emptyView;

    public MyEquityAdapter(BaseActivity activity) {
        super(R.layout.item_my_equity);
        this.activity = activity;
        // The listener does not check which child view was tapped, so btn_re_buy, goods_info and
        // copy all open the same page. Nothing happens when goods is null or its URL is empty.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                Equity equity = getData().get(i);
                if (equity.getGoods() != null && CommonUtils.isNotEmpty(equity.getGoods().getUrl())) {
                    WebViewActivity.start(activity, equity.getGoods().getUrl(), equity.getGoods_title());
                }
            }
        });

        // Inflated with a null parent because the adapter later attaches it through setEmptyView;
        // the padding is 50dp at the top and 70dp at the bottom, converted to pixels for the
        // activity's screen density.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.view_no_content, null);
        emptyView.setPadding(0, DensityUtils.dp2px(activity, 50), 0, DensityUtils.dp2px(activity, 70));
        emptyView.setVisibility(View.GONE);
        setEmptyView(emptyView);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Equity contentBean) {

        // Null and empty label lists are treated the same way. setGone shows the tags list only
        // when this is true and otherwise sets it to GONE.
        boolean isTag = contentBean.getGoods_labels() != null && contentBean.getGoods_labels().size() > 0;
        baseViewHolder.setGone(R.id.tags, isTag);
        if (isTag) {
            RecyclerView rcvLable = baseViewHolder.getView(R.id.tags);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            rcvLable.setLayoutManager(layoutManager);
            // Recycled views keep their decorations, so without this check each rebind would add
            // another 4-unit spacer and the gaps would grow. A fresh layout manager and a fresh
            // EquityTagsAdapter are still created on every bind.
            if (rcvLable.getItemDecorationCount() == 0) {
                rcvLable.addItemDecoration(new HLineItemDecoration(activity, 4, false));
            }

            BaseQuickAdapter<String, BaseViewHolder> tagsAdapter = new EquityTagsAdapter();
            rcvLable.setAdapter(tagsAdapter);
            tagsAdapter.setNewData(contentBean.getGoods_labels());
        }

        baseViewHolder.setText(R.id.title, contentBean.getGoods_title());


        // The thumbnail is shown only when goods exists and its thumb URL is non-empty; loading is
        // skipped otherwise, so the hidden view keeps whatever image it had.
        boolean isThumb = contentBean.getGoods() != null && CommonUtils.isNotEmpty(contentBean.getGoods().getThumb());
        baseViewHolder.setGone(R.id.thumb, isThumb);
        if (isThumb) {
            ImageLoader.loadWithPlaceholder(activity, contentBean.getGoods().getThumb(), (ImageView) baseViewHolder.getView(R.id.thumb), R.drawable.default_live_thumb, null);
        }
        TextView statePrefix = baseViewHolder.getView(R.id.status_label);
        TextView statusTV = baseViewHolder.getView(R.id.status_text);
        GifImageView stateIcon = baseViewHolder.getView(R.id.state_icon);

        // The status line has three cases, chosen in order: live info, then a total count, then
        // nothing. For live states, "0" and "3" both mean upcoming and append the start time, "2"
        // is playback and "1" is live now.
        baseViewHolder.setGone(R.id.state_icon, contentBean.getLive() != null);
        if (contentBean.getLive() != null) {

            statePrefix.setText("直播状态: ");

            switch (contentBean.getLive().getState()) {
                case "0":
                case "3":
                    statusTV.setText("直播即将开始·" + contentBean.getLive().getStart_time() + "");
                    stateIcon.setImageResource(R.drawable.icon_coming_soon);
                    break;
                case "2":
                    statusTV.setText("直播正在回放");
                    stateIcon.setImageResource(R.drawable.icon_playback);
                    break;
                case "1":
                    statusTV.setText("正在直播中");
                    stateIcon.setImageResource(R.drawable.icon_state_living);
                    break;
            }
            statePrefix.setVisibility(View.VISIBLE);
            statusTV.setVisibility(View.VISIBLE);
        } else if (contentBean.getTotal() != null) {
            if ("202".equals(contentBean.getTypeid())) {
                statePrefix.setText("直播场次:");
                statusTV.setText("共" + contentBean.getTotal() + "场");
            } else {
                statePrefix.setText("更新期数:");
                statusTV.setText(contentBean.getTotal() + "期");
            }
            statePrefix.setVisibility(View.VISIBLE);
            statusTV.setVisibility(View.VISIBLE);
        } else {
            statePrefix.setVisibility(View.GONE);
            statusTV.setVisibility(View.GONE);
        }


        // Both flags are strings, and only the exact value "1" shows the re-buy button or the
        // expired marker. The expiry text is set whatever the flag says.
        baseViewHolder.setGone(R.id.btn_re_buy, "1".equals(contentBean.getBuy_again()));
        baseViewHolder.setGone(R.id.expired_state, "1".equals(contentBean.getIs_overduedate()));
        baseViewHolder.setText(R.id.expired_info, "到期时间:" + contentBean.getOverduedate_str());
        // Registers these children so their taps reach the constructor's item-child listener.
        baseViewHolder.addOnClickListener(R.id.btn_re_buy, R.id.goods_info, R.id.copy);

    }

    /**
     * Called by the owner once it knows the data set is empty, because the empty view starts out
     * GONE.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }
}
