/*
 * Lists the categories of a user's space with icon, title and count, and routes a tap by the
 * category's action. An action starting with "http" opens in WebViewActivity, and "favorite" opens
 * CollectAlbumActivity for the space's author. Any other action opens FavoriteScoresActivity with
 * the space's avatar and author, plus whether the space belongs to the signed-in user. The kind
 * passed on is the category's own modelid, falling back to the adapter's.
 */
package com.elnovia.android.adapter.space.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.CollectAlbumActivity;
import com.elnovia.android.activity.FavoriteScoresActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.mine.CategoryBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The categories of one works tab of a user's page (for lists of songs 21, of scores 29, articles
 * 1): name and count; a tap opens the user's lists of that kind, the user's collection, or the
 * category's page.
 */
public class TabCategoryAdapter extends CategoryAdapterBase {

    /**
     * Fallback kind for categories that carry no modelid of their own.
     */
    private final String modelid;

    public TabCategoryAdapter(Context context, ArrayList<CategoryBean> beans, String modelid, String spaceId,
                              String avatar, String author) {
        super(context, beans, spaceId, avatar, author);
        this.modelid = modelid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_space_category, parent, false);
        }
        final CategoryBean category = beans.get(position);
        ImageLoader.load(context, category.getIcon(), (ImageView) convertView.findViewById(R.id.category_icon));
        ((TextView) convertView.findViewById(R.id.category_title)).setText(category.getTitle());
        ((TextView) convertView.findViewById(R.id.category_num)).setText(category.getNum());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(category);
            }
        });
        return convertView;
    }

    private void open(CategoryBean category) {
        // A null action is treated as empty, so it matches neither earlier test and reaches the
        // last branch.
        String action = category.getAction() == null ? "" : category.getAction();
        // Example: a category modelid of "29" with the adapter's "21" gives "29"; an empty
        // category modelid gives "21".
        String kind = CommonUtils.isNotEmpty(category.getModelid()) ? category.getModelid() : modelid;
        if (action.startsWith("http")) {
            WebViewActivity.start(context, action, category.getTitle());
        } else if ("favorite".equals(action)) {
            // The context is cast to BaseActivity here, so this branch only works when the adapter
            // was built with an activity.
            CollectAlbumActivity.startWithAuthor((BaseActivity) context, kind, spaceId, author);
        } else {
            // A null spaceId never counts as the user's own space.
            boolean isSelf = spaceId != null && spaceId.equals(UserManager.getUid(context));
            FavoriteScoresActivity.start(context, kind, category.getIcon(), spaceId, avatar, author, isSelf);
        }
    }
}
