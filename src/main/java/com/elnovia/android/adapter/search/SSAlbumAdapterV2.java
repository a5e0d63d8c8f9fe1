/*
 * Shows album-style search results in one of two big row layouts, picked once by scoreStyle at
 * construction. The same flag decides whether a tap opens ScorelistActivity or SonglistActivity
 * with the item's modelid, title and id. It also decides whether the count shows the qupus or the
 * zhengqus value. bindAlbum fills the thumbnail, title, type tip, count and the owner's avatar,
 * name and VIP badge. It then caps the username view's width so the name fits in the space left on
 * the row.
 */
package com.elnovia.android.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SSAlbumAdapterV2 extends BaseQuickAdapter<ContentBean, BaseViewHolder> {


    private Context context;
    /**
     * Fixed at construction; the row layout, the click target and the count text all follow it, so
     * one adapter serves only one style.
     */
    boolean scoreStyle;

    public SSAlbumAdapterV2(Context context, ArrayList<ContentBean> data, final boolean scoreStyle) {
        super(scoreStyle ? R.layout.item_s_scorelist_big : R.layout.item_s_songlist_big, data);
        this.context = context;
        this.scoreStyle = scoreStyle;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                ContentBean bean = getData().get(i);
                if (scoreStyle) {
                    ScorelistActivity.launch(context, bean.getModelid(), bean.getTitle(), bean.getId());
                } else {
                    SonglistActivity.start(context, bean.getModelid(), bean.getTitle(), bean.getId());
                }
            }
        });
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean item) {
        bindAlbum(helper, item);
    }

    public void bindAlbum(BaseViewHolder helper, ContentBean bean) {
        AlbumViewHolder holder = new AlbumViewHolder();
        holder.thumb = helper.getView(R.id.thumb);
        holder.title = helper.getView(R.id.title);
        holder.avatar = helper.getView(R.id.avator);
        holder.username = helper.getView(R.id.username);
        holder.vip = helper.getView(R.id.vip);
        holder.count = helper.getView(R.id.count);
        holder.tip = helper.getView(R.id.tip);
        holder.userLayout = helper.getView(R.id.userlayout);

        // Items with an empty title are skipped entirely, so nothing is loaded or set for them.
        if (bean != null && CommonUtils.isNotEmpty(bean.getTitle())) {
            ImageLoader.load(context, bean.getThumb(), holder.thumb);
            holder.title.setText(bean.getTitle());
            // Only four modelid values set the tip, and each sets its own label and selected
            // state. Any other value sets no tip text.
            if (bean.getModelid().equals("24")) {
                holder.tip.setText("曲单");
                holder.tip.setSelected(false);
            }
            if (bean.getModelid().equals("20")) {
                holder.tip.setText("曲专栏");
                holder.tip.setSelected(true);
            }
            if (bean.getModelid().equals("27")) {
                holder.tip.setText("谱单");
                holder.tip.setSelected(false);
            }
            if (bean.getModelid().equals("28")) {
                holder.tip.setText("专栏");
                holder.tip.setSelected(true);
            }
            if (scoreStyle) {
                holder.count.setText(bean.getQupus() + "首谱");
            } else {
                holder.count.setText(bean.getZhengqus() + "首曲");
            }
            PersonBean user = bean.getUser();
            if (user != null) {
                ImageLoader.load(context, user.getAvatar(), holder.avatar);
                holder.username.setText(user.getUsername());
                holder.vip.init(user.getModelid());
            }

            if (user != null) {
                // The context must be an Activity here, because the screen width is read through
                // one.
                int screenWidth = ScreenUtils.getScreenWidth((Activity) context);
                int start;
                // start is the fixed width used before the text area, and it differs by layout.
                // The score layout takes p10 twice plus 75 dp; the song layout takes p12 plus p6
                // plus 85 dp.
                if (scoreStyle) {
                    start = context.getResources().getDimensionPixelOffset(R.dimen.p10) * 2 + ScreenUtils.dp2px(context, 75.0);
                } else {
                    start = context.getResources().getDimensionPixelOffset(R.dimen.p12) + context.getResources().getDimensionPixelOffset(R.dimen.p6) + ScreenUtils.dp2px(context, 85.0);
                }
                // The room left for the name is the screen width minus start, the fixed paddings
                // and margins, the measured width of a two-character tip label, and the measured
                // width of the count text as it was just set. A longer count therefore leaves less
                // room for the name.
                int canUse = (int) (screenWidth - start
                        - context.getResources().getDimensionPixelOffset(R.dimen.p10)//以上所有距离之外再留出p10的距离
                        - context.getResources().getDimensionPixelOffset(R.dimen.p2) * 2
                        - holder.tip.getPaint().measureText("曲单")
                        - context.getResources().getDimensionPixelOffset(R.dimen.p14)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p15)
                        - holder.count.getPaint().measureText(scoreStyle ? bean.getQupus() + "首谱" : bean.getZhengqus() + "首曲")

                        - context.getResources().getDimensionPixelOffset(R.dimen.p20)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p3)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p8)
                        - context.getResources().getDimensionPixelOffset(R.dimen.p12));
                int userNameWidth = (int) holder.username.getPaint().measureText(user.getUsername());
                // The name view gets the smaller of the free room and the name's own measured
                // width. For example, with a 1080 px screen and 700 px taken, canUse is 380, so a
                // 500 px name gets 380 px while a 200 px name keeps 200 px.
                int width = Math.min(canUse, userNameWidth);
                // New params replace the view's old ones, so the p8 start margin and the p3 end
                // margin are applied again on every bind.
                LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                usernameParams.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.p8),
                        0,
                        context.getResources().getDimensionPixelOffset(R.dimen.p3),
                        0
                );
                holder.username.setLayoutParams(usernameParams);
            }

        }

    }

    /**
     * Holds one row's views and is created fresh on every bind.
     */
    public class AlbumViewHolder {
        public ImageView thumb;
        public VipView vip;
        public CircleImageView avatar;
        public TextView title;
        public TextView username;
        public TextView count;
        public TextView tip;
        public View userLayout;
    }

}
