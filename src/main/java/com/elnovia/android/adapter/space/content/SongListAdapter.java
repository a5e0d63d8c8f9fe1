/*
 * Shows content items as rows with thumbnail, title and description, and opens a tapped item by
 * its modelid. Modelids "20" and "24" go to SonglistActivity, "27" and "28" to ScorelistActivity,
 * and "31" to TvcolumnActivity. Any other modelid opens the item's url in a web view with share
 * info, and a tap does nothing when the url is empty.
 */
package com.elnovia.android.adapter.space.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of a user's page listing columns, lists or articles; a tap opens the item by its modelid.
 */
public class SongListAdapter extends BaseListAdapter<ContentBean> {

    public SongListAdapter(Context context, ArrayList<ContentBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_content_row, parent, false);
        }
        // Texts, thumbnail and click listener are set on every bind, so a recycled view reflects
        // the item it now shows.
        final ContentBean item = beans.get(position);
        ImageView thumb = convertView.findViewById(R.id.row_thumb);
        ((TextView) convertView.findViewById(R.id.row_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.row_info)).setText(
                CommonUtils.isNotEmpty(item.getDescription()) ? item.getDescription() : "");
        ImageLoader.load(context, item.getThumb(), thumb);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
        return convertView;
    }

    private void open(ContentBean item) {
        // A null modelid becomes "" because a switch on a null String throws a
        // NullPointerException; "" then falls through to the default branch.
        String modelid = item.getModelid() == null ? "" : item.getModelid();
        switch (modelid) {
            case "20":
            case "24":
                SonglistActivity.start(context, modelid, item.getTitle(), item.getId());
                break;
            case "27":
            case "28":
                ScorelistActivity.launch(context, modelid, item.getTitle(), item.getId());
                break;
            case "31":
                TvcolumnActivity.start(context, item.getTitle(), item.getId());
                break;
            default:
                // Items with no url and an unmatched modelid ignore the tap.
                if (CommonUtils.isNotEmpty(item.getUrl())) {
                    // This branch casts the context to BaseActivity, so it needs the adapter to be
                    // built with an activity. The share info reuses the item's url, thumb, title
                    // and description.
                    WebViewActivity.start((BaseActivity) context, item.getUrl(), item.getTitle(),
                            new ShareHelper.ShareInfo2(item.getUrl(), item.getThumb(), item.getTitle(), item.getDescription()));
                }
                break;
        }
    }
}
