/*
 * Binds live-class content items into list rows, showing cover, tags, teacher, live state and a
 * booking count, plus either an entry action for bought items or prices and sales targets for
 * unbought ones. The constructor registers a click listener that works out bought status from two
 * flags and sends the tap to the live room or to a product screen. For each row, convert hands off
 * to bindItem, which collects view references, resets and sets their visibility and text, then
 * sizes the username and original-price labels from the screen width minus fixed dimensions and
 * measured text widths. The showEndLine flag is shared by all rows and read on every bind.
 */
package com.elnovia.android.adapter.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

public class LiveItemAdapterV2 extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
    /**
     * Used for resources, image loading and launching screens; bindItem casts it to Activity to
     * read the screen width, so it has to be an Activity.
     */
    private Context context;
    /**
     * Defaults to true, so every row shows its end line until setShowEndLine(false) is called.
     */
    private boolean showEndLine = true;

    public LiveItemAdapterV2(Context context) {
        super(R.layout.item_liveclass);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data list, so the bean is the one
                // bound to the tapped row.
                final ContentBean bean = getData().get(position);
                // An item counts as bought if either field equals "1"; any other value, null
                // included, sends the tap down the purchase path.
                boolean isbuy = "1".equals(bean.getIsbuy()) || "1".equals(bean.getIs_buy());
                handleItemAction(isbuy, bean);
            }
        });
    }

    private void handleItemAction(boolean buy, ContentBean bean) {
        // When CommonUtils.isFastClick reports a fast click, the tap is dropped before any screen
        // is opened.
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (buy) {
            // 进入直播间
            CourseLauncher.openLiveRoom(context, bean.getId(), bean.getTeacher_uid(), bean.getState(), bean.getMode());
        } else {
            // 跳转至商品详情
            ProductBean productBean = bean.getGoods();
            // Without a goods bean, only the goods id is known, so the plain product screen is
            // opened and the detail launch below is skipped.
            if (productBean == null) {
                ProductActivityV1.start(context, bean.getGoodsid());
                return;
            }
            // With goods present, the launch passes along the goods id, its sales-target list,
            // permission, link flag, the item's URL and notify value.
            CourseLauncher.openProductDetail(context, bean
                    .getGoodsid(), productBean.getSales_target_arr(), productBean
                    .getSales_target_permission(), productBean.getIslink(), bean
                    .getUrl(), productBean.getSales_target_notify());
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean item) {
        bindItem(helper, item);
    }

    public void bindItem(BaseViewHolder baseHolder, ContentBean item) {
        // A new holder is filled on every call and not stored, so all view lookups run again on
        // each bind.
        final LiveItemHolder itemHolder = new LiveItemHolder();
        itemHolder.thumb = (ImageView) baseHolder.getView(R.id.thumb);
        itemHolder.title = baseHolder.getView(R.id.title);
        itemHolder.state = baseHolder.getView(R.id.state);
        itemHolder.avatar = baseHolder.getView(R.id.avatar);
        itemHolder.username = baseHolder.getView(R.id.username);
        itemHolder.vip = baseHolder.getView(R.id.vip);
        itemHolder.coupon = baseHolder.getView(R.id.hasCoupon);
        itemHolder.price = baseHolder.getView(R.id.priceText);
        itemHolder.userLayout = baseHolder.getView(R.id.userlayout);
        itemHolder.tvVip = baseHolder.getView(R.id.tv_vip);
        itemHolder.prePrice = baseHolder.getView(R.id.pre_priceText);
        itemHolder.togo = baseHolder.getView(R.id.togo);
        itemHolder.count = baseHolder.getView(R.id.count);
        itemHolder.topLayout = baseHolder.getView(R.id.toplayout);
        itemHolder.stateIcon = baseHolder.getView(R.id.state_icon);
        itemHolder.liveTags = baseHolder.getView(R.id.live_tags);
        itemHolder.lineEnd = baseHolder.getView(R.id.line_end);
        // The line follows the flag on every bind, and the flag applies to every row of this adapter.
        itemHolder.lineEnd.setVisibility(showEndLine ? View.VISIBLE : View.GONE);

        // For a null item only the end-line visibility changes; every other view keeps whatever
        // the previous binding left in it.
        if (null != item) {
            final Resources res = context.getResources();
            int priceMargin = res.getDimensionPixelOffset(R.dimen.p10);
            // Starts from the screen width and subtracts p13, p115, p12 and the price margin; for
            // example, a 1080 px screen with those at 39, 345, 36 and 30 leaves 630 px for the
            // user and price area.
            int availUserWidth = ScreenUtils.getScreenWidth((Activity) context)
                    - res.getDimensionPixelOffset(R.dimen.p13)
                    - res.getDimensionPixelOffset(R.dimen.p115)
                    - res.getDimensionPixelOffset(R.dimen.p12) - priceMargin;
            ImageLoader.loadImage(context, item.getThumb(), itemHolder.thumb, R.drawable.default_live_thumb, null);
            itemHolder.liveTags.loadImage(item.getLive_tags());
            itemHolder.title.setText(item.getTitle());
            PersonBean teacher = item.getTeacher();
            // Teacher data may come under either field; the teacher field wins when both are set.
            if (teacher == null) {
                teacher = item.getTeacher_info();
            }
            int usernameW = 0;
            if (teacher != null) {
                ImageLoader.loadImage(context, teacher.getAvatar(), itemHolder.avatar, R.drawable.default_avatar, null);
                itemHolder.username.setText(teacher.getUsername());
                itemHolder.vip.init(teacher.getModelid());
                int vipMargin = res.getDimensionPixelOffset(R.dimen.p2);
                // The username cap takes away p16, p5 and the vip margin, and p11 only when the
                // VipView is visible after init, so a hidden badge gives its space to the name.
                int maxW = availUserWidth - res.getDimensionPixelOffset(R.dimen.p16)
                        - res.getDimensionPixelOffset(R.dimen.p5) - vipMargin
                        - ((itemHolder.vip.getVisibility() == View.VISIBLE) ? res.getDimensionPixelOffset(R.dimen.p11) : 0);

                int nameWidth = (int) itemHolder.username.getPaint().measureText(teacher.getUsername());
                // The label is as wide as its text up to the cap, e.g. a name measuring 200 px
                // with a cap of 150 px gets 150 px.
                usernameW = Math.min(maxW, nameWidth);
            } else {
                // With no teacher, usernameW stays 0, so the name label below is laid out at zero
                // width.
                itemHolder.avatar.setImageResource(R.drawable.default_avatar);
                itemHolder.username.setText("");
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(usernameW, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Layout params are replaced on every bind, so the width from a previous item never
            // carries over.
            params.setMargins(0, 0, res.getDimensionPixelOffset(R.dimen.p2), 0);
            itemHolder.username.setLayoutParams(params);
            String state = item.getState();
            boolean isbuy = "1".equals(item.getIsbuy()) || "1".equals(item.getIs_buy());
            boolean hasRecoder = item.hasRecorde();
            String price = "", prePrice = "";
            // Prices stay empty strings unless both the goods bean and its id are present; the
            // equals check later then treats them as equal but not "0".
            if (item.getGoods() != null && item.getGoods().getId() != null) {
                price = item.getGoods().getPrice();
                prePrice = item.getGoods().getPrice2();
                item.getGoods().getPrice_type();
            }

            itemHolder.tvVip.loadImage(item.getGoods_tags());
            // Recycled rows keep earlier state, so the price, original price and coupon views
            // start hidden and the action text starts visible before the branches decide.
            itemHolder.prePrice.setVisibility(View.GONE);
            itemHolder.price.setVisibility(View.GONE);
            itemHolder.coupon.setVisibility(View.GONE);
            itemHolder.togo.setVisibility(View.VISIBLE);

            boolean hasLimit = false;
            String typeid = item.getTypeid();
            // Only these two type ids switch the count to the bought/maximum form further down.
            if ("176".equals(typeid) || "177".equals(typeid)) {
                hasLimit = true;
            }

            // Shows the sum of bought total and threshold, e.g. 12 and 3 give "15人预约"; the limit
            // branch below may overwrite this text.
            itemHolder.count.setText(CommonUtils.parseInt(item.getBought_total()) + CommonUtils.parseInt(item.getThreshold()) + "人预约");
            String price2Show = "";
            String price1Show = "";
            String togoTxt = "";
            // A state outside these four values leaves the state text, icon and count visibility
            // as the previous binding set them.
            switch (state) {
                case "1":
                    itemHolder.state.setText("正在直播中");
                    itemHolder.stateIcon.setImageResource(R.drawable.icon_state_living);
                    itemHolder.count.setVisibility(View.VISIBLE);
                    break;
                case "0":
                case "3":
                    itemHolder.state.setText("直播即将开始·" + item.getStart_time());
                    itemHolder.stateIcon.setImageResource(R.drawable.icon_coming_soon);
                    itemHolder.count.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    itemHolder.state.setText("直播正在回放");
                    itemHolder.stateIcon.setImageResource(R.drawable.icon_playback);
                    itemHolder.count.setVisibility(View.GONE);
                    break;
            }
            if (hasLimit) {
                int boughtCount = CommonUtils.parseInt(item.getBought_total());
                int threshold = CommonUtils.parseInt(item.getThreshold());
                int maxNumber = CommonUtils.parseInt(item.getMax_number());
                // The threshold is added only when the sum stays within the maximum: bought 6,
                // threshold 3, max 10 shows "9/10人", but bought 8 shows "8/10人" since 11 would
                // exceed 10.
                if (threshold + boughtCount <= maxNumber) {
                    boughtCount += threshold;
                }
                itemHolder.count.setText(boughtCount + "/" + maxNumber + "人");
            }

            // Bought items get a grey action text chosen by state instead of any price.
            if (isbuy) {
                itemHolder.togo.setTextColor(0xff666666);
                switch (state) {
                    case "1":// 直播中
                    case "0":// 未开始
                    case "3":
                        itemHolder.togo.setText("进入直播间>");
                        break;
                    case "2":// 回放中
                        // A replay link is shown only when a recording exists; the text is still
                        // set so it is ready if the view becomes visible.
                        itemHolder.togo.setVisibility(hasRecoder ? View.VISIBLE : View.GONE);
                        itemHolder.togo.setText("查看回放>");
                        break;
                    default:
                        itemHolder.togo.setText("");
                        break;
                }
                // In BaseQuickAdapter's holder, setGone(id, true) makes the view visible, so
                // bought rows show the buy layout and hide the sales-target layout.
                baseHolder.setGone(R.id.buy_layout, true);
                baseHolder.setGone(R.id.sales_target_layout, false);
            } else {
                itemHolder.togo.setTextColor(0xffff6602);
                itemHolder.togo.setText("购买>");
                ProductBean goods = item.getGoods();
                if (goods != null) {
                    int couponvis = "1".equals(item.getHas_coupon()) ? View.VISIBLE : View.GONE;
                    itemHolder.coupon.setVisibility(couponvis);
                    // Equal current and original price means no discount: "0" is shown as a free
                    // action on the togo view with the price label kept hidden, anything else as a
                    // single price.
                    if (price.equals(prePrice)) {
                        if ("0".equals(price)) {
                            itemHolder.togo.setTextColor(0xff333333);
                            price1Show = "免费>";
                            itemHolder.togo.setText(price1Show);
                        } else {
                            itemHolder.price.setTextColor(0xffff6602);
                            price1Show = price + "筝币";
                            itemHolder.price.setText(price1Show);
                            itemHolder.price.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Compared as numbers, so only a higher original price shows both labels;
                        // "80" against "60", or "60" against "60.00", falls to the single-price
                        // branch.
                        if (CommonUtils.parseNumber(prePrice) > CommonUtils.parseNumber(price)) {
                            itemHolder.price.setTextColor(0xffff6602);
                            price1Show = "现价:" + price + "筝币";
                            itemHolder.price.setText(price1Show);
                            itemHolder.price.setVisibility(View.VISIBLE);
                            SpannableStringBuilder style = new SpannableStringBuilder();
                            price2Show = "原价:" + prePrice + "筝币";
                            style.append(price2Show);
                            // The strikethrough covers the whole original-price string, from index
                            // 0 to its length.
                            style.setSpan(new StrikethroughSpan(), 0, price2Show.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            itemHolder.prePrice.setText(style);
                            itemHolder.prePrice.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.price.setTextColor(0xffff6602);
                            price1Show = price + "筝币";
                            itemHolder.price.setText(price1Show);
                            itemHolder.price.setVisibility(View.VISIBLE);
                        }
                    }
                    boolean hasSalesTarget = goods.getSales_target_arr() != null && goods
                            .getSales_target_arr().size() > 0;
                    // A non-empty sales-target list replaces the buy layout with the target list;
                    // null or empty does the reverse.
                    baseHolder.setGone(R.id.buy_layout, !hasSalesTarget);
                    baseHolder.setGone(R.id.sales_target_layout, hasSalesTarget);

                    if (hasSalesTarget) {
                        RecyclerView salesTargetList = baseHolder.getView(R.id.sales_target_list);
                        // Recycled rows keep their decorations, so the divider is added only when
                        // none exists, keeping it from stacking on rebinds.
                        if (salesTargetList.getItemDecorationCount() == 0) {
                            salesTargetList.addItemDecoration(new HLineItemDecoration(context, 10, false));
                        }
                        // A new layout manager and adapter are set on every bind, so the inner
                        // list always shows this item's targets.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        salesTargetList.setLayoutManager(layoutManager);
                        BaseQuickAdapter<String, BaseViewHolder> salesTargetAdapter = new SalesTargetAdapter();
                        salesTargetList.setAdapter(salesTargetAdapter);
                        salesTargetAdapter.setNewData(goods.getSales_target_arr());
                    }
                }
            }
            // Read back from the view so it holds whichever text the branches above set, needed to
            // measure the action's width.
            togoTxt = itemHolder.togo.getText().toString();
            // Width fitting runs only when the original price is shown; otherwise the label keeps
            // its earlier layout params.
            if (itemHolder.prePrice.getVisibility() == View.VISIBLE) {
                if (itemHolder.togo.getVisibility() == View.VISIBLE) {
                    // A visible action text takes its measured width plus p4 from the remaining
                    // space.
                    availUserWidth -= (int) itemHolder.togo.getPaint().measureText(togoTxt) + res
                            .getDimensionPixelOffset(R.dimen.p4);

                }
                String couponStr = "有券";
                if (itemHolder.coupon.getVisibility() == View.VISIBLE) {
                    // A visible coupon badge takes the width of its text plus p2 padding on both
                    // sides plus the price margin.
                    availUserWidth -= (int) (itemHolder.coupon.getPaint().measureText(couponStr)
                            + res.getDimensionPixelOffset(R.dimen.p2) * 2
                            + priceMargin);

                }
                if (itemHolder.price.getVisibility() == View.VISIBLE) {
                    availUserWidth -= (int) (itemHolder.price.getPaint().measureText(price1Show) + priceMargin);
                }
                // One more price margin is taken for the original-price label's own right margin
                // set below.
                availUserWidth -= priceMargin;
                int prePriceWidth = (int) itemHolder.prePrice.getPaint().measureText(price2Show);
                // The original price gets its text width, capped by what remains, e.g. 180 px of
                // text and 120 px left gives 120 px.
                int maxW = Math.min(prePriceWidth, availUserWidth);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(maxW, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, priceMargin, 0);
                itemHolder.prePrice.setLayoutParams(params2);
            }
        }
    }

    /**
     * Takes effect on rows as they are next bound, because bindItem reads the flag each time.
     */
    public void setShowEndLine(boolean showEndLine) {
        this.showEndLine = showEndLine;
    }

    /**
     * Plain holder of view references filled in bindItem; it is not kept between binds.
     */
    public static class LiveItemHolder {
        public ImageView thumb;
        public TextView title;
        public TextView state;
        public CircleImageView avatar;
        public TextView username;
        public VipView vip;
        public View userLayout;
        public TextView coupon;
        public TextView price;
        public TvVipTapView tvVip;
        public TextView prePrice;
        public TextView togo;
        public TextView count;
        public View topLayout;
        public GifImageView stateIcon;
        public TvVipTapView liveTags;
        public View lineEnd;
    }
}
