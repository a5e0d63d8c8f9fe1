/*
 * Binds content beans into rows of item_column_list and routes row taps to one of two screens by
 * category id. The constructor registers the item click listener once; convert hands each row to
 * bindItem, which fills the tag image, thumbnail, title, episode count and author. When the item
 * carries a user with a name, bindItem then resizes the username view so it fits beside the other
 * row elements. The Context given at construction is used for image loading, resources, the screen
 * width and starting screens.
 */
package com.elnovia.android.adapter.tv.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TvColumnAdapterV2 extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    /**
     * Used for starting screens on tap and for the screen-width lookup in bindItem, where it is
     * cast to Activity.
     */
    private Context context;

    public TvColumnAdapterV2(Context activity, ArrayList<ContentBean> data) {
        super(R.layout.item_column_list, data);
        context = activity;
        // The bean is looked up by position in getData() at tap time. Because the literal is on
        // the left of equals, a null category id matches neither branch. A catId of "202" opens
        // MasterTvColumnActivity by id, "3" opens TvcolumnActivity with title and id, and any
        // other value makes the tap do nothing.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ContentBean bean = getData().get(i);
                if ("202".equals(bean.getCatId())) {
                    MasterTvColumnActivity.startByVideoId(context, bean.getId());
                } else if("3".equals(bean.getCatId())){
                    TvcolumnActivity.start(context, bean.getTitle(), bean.getId());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ContentBean contentBean) {
        bindItem(baseViewHolder, contentBean);
    }

    /**
     * Plain holder built anew on every bind and discarded afterwards; it only groups the views
     * looked up in bindItem.
     */
    public class ItemHolder {
        public TextView titleView;
        public TextView countView;
        public TextView usernameView;
        public ImageView thumbView;
        public CircleImageView avatarView;
        public VipView vipView;
        public View userLayout;
        private TvVipTapView tvVipView;
    }

    public void bindItem(BaseViewHolder baseViewHolder, ContentBean item) {
        ItemHolder holder = new ItemHolder();
        holder.titleView = baseViewHolder.getView(R.id.title);
        holder.countView = baseViewHolder.getView(R.id.count);
        holder.usernameView = baseViewHolder.getView(R.id.username);
        holder.thumbView = baseViewHolder.getView(R.id.thumb);
        holder.vipView = baseViewHolder.getView(R.id.vip);
        holder.avatarView = baseViewHolder.getView(R.id.avator);
        holder.userLayout = baseViewHolder.getView(R.id.userlayout);
        holder.tvVipView = baseViewHolder.getView(R.id.tv_vip);
        // The views are looked up first, but an item that is null or has an empty id returns here
        // before any of them is written.
        if (item == null || !CommonUtils.isNotEmpty(item.getId())) {
            return;
        }
        holder.tvVipView.loadImage(item.getGoods_tags());
        ImageLoader.display(context, item.getThumb(), holder.thumbView);
        holder.titleView.setText(item.getTitle());
        // The suffix is appended after formatting, and the same string is measured again below so
        // the width calculation matches what is displayed.
        holder.countView.setText(CommonUtils.formatEpisode(item.getJiemus()) + "期");
        // Falls back to "--" when the bean has no username; this text is overwritten below
        // whenever a user object is present.
        holder.usernameView.setText(CommonUtils.isNotEmpty(item.getUsername()) ? item.getUsername() : "--");
        PersonBean personBean = item.getUser();
        // With a user, the user row is shown and the avatar, name and VIP marker come from that
        // user. Without one, the whole user row is set to GONE, so it takes no space.
        if (personBean != null) {
            holder.userLayout.setVisibility(View.VISIBLE);
            ImageLoader.display(context, personBean.getAvatar(), holder.avatarView);
            holder.usernameView.setText(personBean.getUsername());
            holder.vipView.init(personBean.getModelid());
        } else {
            holder.userLayout.setVisibility(View.GONE);
        }
        // The width step needs a name to measure, so rows without a user or with an empty user
        // name keep their current layout params.
        if (personBean == null || !CommonUtils.isNotEmpty(personBean.getUsername())) {
            return;
        }
        // Limit the username width to the space left beside the other row elements
        int currentMaxWidth = (int) ((ScreenUtils.getScreenWidth((Activity) context)
                - context.getResources().getDimensionPixelOffset(R.dimen.p12)
                - context.getResources().getDimensionPixelOffset(R.dimen.p11)
                - ScreenUtils.dpToPx(context, 118.0)
                - context.getResources().getDimensionPixelOffset(R.dimen.p12)
                - holder.countView.getPaint().measureText(CommonUtils.formatEpisode(item.getJiemus()) + "期")
                - context.getResources().getDimensionPixelOffset(R.dimen.p8)
                - context.getResources().getDimensionPixelOffset(R.dimen.p20)
                - context.getResources().getDimensionPixelOffset(R.dimen.p3)
                - context.getResources().getDimensionPixelOffset(R.dimen.p8)
                - context.getResources().getDimensionPixelOffset(R.dimen.p12)));
        // Natural pixel width of the name, measured with the view's own paint.
        int needWidth = (int) holder.usernameView.getPaint().measureText(personBean.getUsername());
        // The width is the smaller of the two values. For example, 300px available and a name
        // measuring 420px gives 300, while a 120px name gives 120, so a short name claims no extra
        // space. The height wraps content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.min(currentMaxWidth, needWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are p8 on the left and p3 on the right, matching two of the offsets
        // subtracted in the calculation above.
        params.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.p8), 0, context.getResources().getDimensionPixelOffset(R.dimen.p3), 0);
        holder.usernameView.setLayoutParams(params);
    }

}
