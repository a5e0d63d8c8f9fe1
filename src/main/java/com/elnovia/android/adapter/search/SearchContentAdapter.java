/*
 * Shows content beans in a ListView by reusing the binding and click handling of an
 * SSAlbumAdapterV2 that holds the same list. getView inflates the big score-list or song-list
 * layout according to scoreStyle, keeps a BaseViewHolder as the view's tag, and asks the inner
 * adapter to fill it. A row tap is forwarded to the inner adapter's item click listener with this
 * row's position.
 */
package com.elnovia.android.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

/**
 * Song lists / score lists (曲单, 谱单, 专栏) in a plain list: the rows of {@link SSAlbumAdapterV2},
 * bound and opened the same way.
 */
public class SearchContentAdapter extends BaseListAdapter<ContentBean> {

    private final SSAlbumAdapterV2 rows;
    private final boolean scoreStyle;

    public SearchContentAdapter(Context context, ArrayList<ContentBean> beans, boolean scoreStyle) {
        super(context, beans);
        this.scoreStyle = scoreStyle;
        // Built on the same list, so a position in this ListView indexes the same bean in the
        // inner adapter.
        rows = new SSAlbumAdapterV2(context, beans, scoreStyle);
    }

    @Override
    public void notifyDataSetChanged(ArrayList<ContentBean> beans) {
        // The inner adapter gets the new list first, so positions forwarded on a tap and the beans
        // bound in getView come from the same data.
        rows.setNewData(beans);
        super.notifyDataSetChanged(beans);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(scoreStyle ? R.layout.item_s_scorelist_big : R.layout.item_s_songlist_big, parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        rows.bindAlbum(holder, beans.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rows.getOnItemClickListener().onItemClick(rows, v, position);
            }
        });
        return convertView;
    }
}
