/*
 * Binds a mixed list of ProductBean rows where each bean's item type picks the layout: type 0 is a
 * single live class row and type 1 a package row. convert first fills the type-specific views
 * (type 0 through bindLive or bindWithoutLive), then a shared step switches the row between a buy
 * area and a horizontal sales-target list. Row clicks are routed by the same item type: type 0
 * goes through handleLiveClick to CourseLauncher, while type 1 opens the product page, a web page
 * or a toast depending on purchase and sales-target fields. The hosting BaseActivity is kept for
 * image loading, resources, toasts and launching screens.
 */
package com.elnovia.android.adapter.live;

import android.graphics.Paint;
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

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Only item types 0 and 1 are registered with a layout here, and only those two are handled in
 * convert and in the click listener.
 */
public class LiveListAdapter extends BaseMultiItemQuickAdapter<ProductBean, BaseViewHolder> {

    /**
     * Host screen used as the Context for image loading, resources and toasts, and as the origin
     * of every screen launched from a row.
     */
    private final BaseActivity activity;

    public LiveListAdapter(BaseActivity activity) {
        // Starts with an empty list; rows arrive later through the base adapter's data methods.
        super(new ArrayList<ProductBean>());
        this.activity = activity;
        addItemType(0, R.layout.item_liveclass);
        addItemType(1, R.layout.adapter_live_package_list);
        // One listener serves both item types; position indexes getData(), so it must be an
        // adapter data position.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                ProductBean bean = getData().get(position);
                switch (bean.getItemType()) {
                    case 0:
                        handleLiveClick(bean);
                        break;
                    case 1:
                        //如果是直播抢购数量不满足
                        boolean isbuy = bean.getIs_buy() == 1;
                        // The product page opens when there is no sales-target list, the product
                        // is already bought, or getSales_target_permission() is nonzero. Only a
                        // non-empty target list on an unbought product with permission 0 reaches
                        // the link or notice; e.g. is_buy 0, two targets, permission 0, islink 1
                        // and a non-empty url opens the web page.
                        if(bean.getSales_target_arr()==null||bean.getSales_target_arr().size()<=0||isbuy||bean.getSales_target_permission()!=0){
                            ProductActivityV1.start(activity,bean.getId());
                        }else{
                            // A link is followed only when islink is exactly 1 and the url is
                            // non-empty; otherwise the sales-target notice from the bean is shown
                            // as a toast.
                            if (bean.getIslink() == 1 && CommonUtils.isNotEmpty(bean.getUrl()))
                            {
                                WebViewActivity.start(activity,bean.getUrl(),"");
                            }else {
                                CommonUtils.showToast(activity,bean.getSales_target_notify());
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Click handling for type 0 rows. A bought product with a live opens that live directly with
     * its id, teacher uid, state and mode. Otherwise the product id is passed to
     * CourseLauncher.openProduct with its sales-target list, permission, link flag, url and
     * notice. This includes a bought product whose getLive() is null.
     */
    private void handleLiveClick(ProductBean pbean){
        // Taps that CommonUtils.isFastClick() reports as repeated are dropped before any screen is
        // launched; the type 1 path has no such guard.
        if (CommonUtils.isFastClick())
            return;

        ContentBean live = pbean.getLive();
        boolean isbuy = pbean.getIs_buy() == 1;
        if (isbuy && live!=null){
            CourseLauncher.enterLive(activity,live.getId(),live.getTeacher_uid(),live.getState(),live.getMode());
        }else{
            CourseLauncher.openProduct(activity,pbean.getId(),pbean.getSales_target_arr(),pbean.getSales_target_permission(),
                    pbean.getIslink(),pbean.getUrl(),pbean.getSales_target_notify());
        }
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so texts and visibilities are set
     * explicitly per branch rather than relying on layout defaults.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductBean productBean) {
        switch (productBean.getItemType()) {
            case 0:
                // Type 0 is fully bound only when getLive() is non-null; otherwise the product's own
                // title and thumb are shown. The sales-target block after the switch runs for both types.
                if (productBean.getLive() != null)
                    bindLive(helper, productBean);
                else
                    bindWithoutLive(helper, productBean);
                break;
            case 1:
                // Type 1 binding uses the same layout and field handling as
                // LivePackageListAdapter, except that purchase comes from getIs_buy() and prices
                // pass through CommonUtils.formatPrice.
                TvVipTapView liveTags = helper.getView(R.id.live_tags);
                TvVipTapView tv_vip = helper.getView(R.id.tv_vip);
                helper.setText(R.id.title, productBean.getTitle());

                liveTags.loadImage(productBean.getLive_tags());
                tv_vip.loadImage(productBean.getGoods_tags());

                ImageView thumb = helper.getView(R.id.thumb);
                TextView togo = helper.getView(R.id.togo);
                ViewGroup actions = helper.getView(R.id.actions);

                // The lesson total is concatenated between the prefix and the suffix label, so a
                // total of 12 reads as a 12-lesson label.
                helper.setText(R.id.count, "共" + productBean.getLives_total() + "课时");
                ImageLoader.loadImage(activity, productBean.getThumb(), thumb);

                helper.setText(R.id.teachers, productBean.getZhengrens_str());

                TextView hasCoupon = helper.getView(R.id.hasCoupon);
                TextView price_tv = helper.getView(R.id.pre_priceText);
                TextView priceText = helper.getView(R.id.priceText);
                // Bought rows hide all three price views and show the grey go-to-live label;
                // unbought rows show the orange buy label and the price block.
                if (productBean.getIs_buy() ==1) {
                    price_tv.setVisibility(View.GONE);
                    priceText.setVisibility(View.GONE);
                    hasCoupon.setVisibility(View.GONE);

                    togo.setTextColor(0xff666666);
                    togo.setText("查看直播>");
                } else {
                    togo.setTextColor(0xffff6602);
                    togo.setText("购买>");


                    //价格处理
                    price_tv.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.VISIBLE);
                    hasCoupon.setVisibility(View.VISIBLE);
                    // Both prices are parsed to doubles so they can be compared numerically and
                    // re-formatted for display.
                    double price = CommonUtils.parseDouble(productBean.getPrice());
                    double prePrice = CommonUtils.parseDouble(productBean.getPrice2());
                    // The original price is shown struck through only when it is positive and
                    // above the current price; e.g. price "80" with price2 "100" shows both, while
                    // price2 "0" or "80" hides it.
                    if (prePrice > 0 && prePrice > price) {
                        // Paint.setFlags replaces the whole flag set, which drops anti-aliasing,
                        // so the next line turns it back on. The strike flag remains set on this
                        // paint, and the view is made visible only in this branch.
                        price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        price_tv.getPaint().setAntiAlias(true);
                        price_tv.setText("原价" + CommonUtils.formatPrice(prePrice) + "筝币");
                        price_tv.setVisibility(View.VISIBLE);
                    } else {
                        price_tv.setVisibility(View.GONE);
                    }
                    priceText.setText("现价" + CommonUtils.formatPrice(price) + "筝币");
                    // The coupon marker needs getHas_coupon() to be exactly 1; this overrides the
                    // VISIBLE set a few lines above.
                    hasCoupon.setVisibility(productBean.getHas_coupon() == 1 ? View.VISIBLE : View.GONE);
                }
                break;
        }

        // Unlike the branches above, "bought" here also accepts getIsbuy() equal to the string
        // "1". When bought, buy_layout is shown and sales_target_layout is hidden.
        boolean isbuy = "1".equals(productBean.getIsbuy()) || productBean.getIs_buy() == 1;
        // For an unbought row, hasWant shows exactly one of the two areas: a non-empty
        // sales-target list shows sales_target_layout and hides buy_layout, and an empty or null
        // list does the opposite.
        if (!isbuy) {
            boolean hasWant = productBean.getSales_target_arr() != null && productBean.getSales_target_arr().size() > 0;
            helper.setGone(R.id.buy_layout, !hasWant);
            helper.setGone(R.id.sales_target_layout, hasWant);

            if (hasWant) {
                RecyclerView salesTargetList = helper.getView(R.id.sales_target_list);
                // The nested RecyclerView belongs to the recycled row, so the divider is added
                // only on its first bind; adding it on each bind would stack one more decoration
                // per rebind.
                if (salesTargetList.getItemDecorationCount() == 0)
                    salesTargetList.addItemDecoration(new HLineItemDecoration(activity, 10, false));
                // A fresh horizontal layout manager and SalesTargetAdapter are attached on each
                // bind, so the inner list shows this bean's targets and carries no adapter state
                // from a previous row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                salesTargetList.setLayoutManager(layoutManager);
                SalesTargetAdapter salesTargetAdapter = new SalesTargetAdapter();
                salesTargetList.setAdapter(salesTargetAdapter);
                salesTargetAdapter.setNewData(productBean.getSales_target_arr());
            }
        } else {
            helper.setGone(R.id.buy_layout, true);
            helper.setGone(R.id.sales_target_layout, false);
        }
    }

    /**
     * Fallback for a type 0 row whose getLive() is null. Only the title and the product thumb are
     * filled, the state text is cleared and the three price views are hidden. Other views in the
     * layout are not touched here.
     */
    private void bindWithoutLive(BaseViewHolder helper, ProductBean productBean) {
        ImageView thumb = helper.getView(R.id.thumb);
        helper.setText(R.id.title, productBean.getTitle());
        ImageLoader.loadImageWithPlaceholder(activity, productBean.getThumb(), thumb, R.drawable.default_live_thumb, null);
        helper.setText(R.id.state, "");
        helper.setGone(R.id.pre_priceText, false);
        helper.setGone(R.id.priceText, false);
        helper.setGone(R.id.hasCoupon, false);
    }

    /**
     * Binds a type 0 row from the bean's nested live: thumb, tags, title, teacher, state text and
     * icon, booking count, price labels and the action label. Widths for the teacher name and the
     * struck-through original price are computed by hand from the screen width. Order matters:
     * visibilities and the action text must be final before the original price width is measured.
     * Nothing is bound when getLive() is null.
     */
    public void bindLive(BaseViewHolder helper, ProductBean productBean) {
        TextView priceText;

        // A new LiveItemViews is filled on every call; it only groups the looked-up views for this
        // bind and is not stored on the holder.
        LiveItemViews views = new LiveItemViews();
        views.thumb = helper.getView(R.id.thumb);
        views.title = helper.getView(R.id.title);
        views.state = helper.getView(R.id.state);

        views.avatar = helper.getView(R.id.avatar);
        views.username = helper.getView(R.id.username);
        views.vip = helper.getView(R.id.vip);
        views.hasCoupon = helper.getView(R.id.hasCoupon);
        views.priceText = helper.getView(R.id.priceText);
        views.userLayout = helper.getView(R.id.userlayout);

        views.tvVip = helper.getView(R.id.tv_vip);
        views.prePriceText = helper.getView(R.id.pre_priceText);
        views.togo = helper.getView(R.id.togo);
        views.count = helper.getView(R.id.count);
        views.topLayout = helper.getView(R.id.toplayout);
        views.stateIcon = helper.getView(R.id.state_icon);
        views.liveTags = helper.getView(R.id.live_tags);
        views.lineEnd = helper.getView(R.id.line_end);
        ContentBean liveBean = productBean.getLive();
        if (liveBean != null) {
            // offset serves both as the spacing subtracted between price views and as the right
            // margin of the original price below.
            int offset = activity.getResources().getDimensionPixelOffset(R.dimen.p10);
            // Row content width is the screen width minus four fixed dimensions; every width sized
            // later in this method is carved out of this value.
            int width = ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.p13) - activity.getResources().getDimensionPixelOffset(R.dimen.p115) - activity.getResources().getDimensionPixelOffset(R.dimen.p12) - offset;

            ImageLoader.loadImageWithPlaceholder(activity, liveBean.getThumb(), views.thumb, R.drawable.default_live_thumb, null);
            views.liveTags.loadImage(liveBean.getLive_tags());
            views.title.setText(liveBean.getTitle());
            PersonBean teacher = liveBean.getTeacher();
            // The teacher comes from getTeacher(), falling back to getTeacher_info() when that is
            // null.
            if (teacher == null) {
                teacher = liveBean.getTeacher_info();
            }
            int maxWidth = 0;
            if (teacher != null) {
                ImageLoader.loadImageWithPlaceholder(activity, teacher.getAvatar(), views.avatar, R.drawable.default_avatar, null);
                views.username.setText(teacher.getUsername());
                // vip.init must run before the width calculation, because the badge's resulting
                // visibility decides whether its width is subtracted.
                views.vip.init(teacher.getModelid());
                int margin = activity.getResources().getDimensionPixelOffset(R.dimen.p2);
                // The name's available width is what remains after the avatar-side dimensions, the
                // margin and a visible vip badge. It is then capped at the measured name, so short
                // names are not stretched; e.g. 300px left with a 120px name gives 120px, and a
                // 400px name is held to 300px.
                maxWidth = (width - activity.getResources().getDimensionPixelOffset(R.dimen.p16)
                        - activity.getResources().getDimensionPixelOffset(R.dimen.p5)
                        - margin
                        - (views.vip.getVisibility() == View.VISIBLE ? activity.getResources().getDimensionPixelOffset(R.dimen.p11) : 0));
                maxWidth = Math.min(maxWidth, (int) views.username.getPaint().measureText(teacher.getUsername()));
            } else {
                // Without a teacher, maxWidth stays 0, so the username view is given zero width
                // below.
                views.avatar.setImageResource(R.drawable.default_avatar);
                views.username.setText("");
            }
            // New layout params on each bind replace any width set for a previous row in this
            // holder.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.p2), 0);
            views.username.setLayoutParams(llp);

            String state = liveBean.getState();
            boolean isbuy = productBean.getIs_buy() ==1;
            boolean isRec = liveBean.hasRecorde();
            String price = productBean.getPrice();
            String price2 = productBean.getPrice2();
            productBean.getPrice_type();

            //标签
            views.tvVip.loadImage(productBean.getGoods_tags());

            // Price, coupon and action views are reset first because the holder may have shown
            // another row; the branches below only turn on what applies.
            views.prePriceText.setVisibility(View.GONE);
            views.priceText.setVisibility(View.GONE);
            views.hasCoupon.setVisibility(View.GONE);
            views.togo.setVisibility(View.VISIBLE);

            String priceS = "";
            String prePriceS = "";
            // countType is true only for the two listed typeid values; those rows later replace
            // the booking text with a filled/max count.
            boolean countType = ("176".equals(liveBean.getTypeid()) || "177".equals
                    (liveBean.getTypeid()));
            // Both values are parsed to int and added before the label is appended, so
            // bought_total "12" and threshold "3" give 15, not 123.
            views.count.setText(CommonUtils.parseInt(liveBean.getBought_total()) + CommonUtils.parseInt(liveBean.getThreshold()) + "人预约");
            // State values that match no case leave the state text, icon and count visibility as
            // they were.
            switch (state) {
                case "2":      //有回放
                    views.state.setText("直播正在回放");
                    views.stateIcon.setImageResource(R.drawable.icon_playback);
                    views.count.setVisibility(View.GONE);
                    break;
                case "1":       //正在直播
                    views.state.setText("正在直播中");
                    views.stateIcon.setImageResource(R.drawable.icon_state_living);
                    views.count.setVisibility(View.VISIBLE);
                    break;
                case "0":
                case "3":
                    views.state.setText("直播即将开始·" + liveBean.getStart_time());
                    views.stateIcon.setImageResource(R.drawable.icon_coming_soon);
                    views.count.setVisibility(View.VISIBLE);
                    break;
            }
            if (countType) {
                int bought_total = CommonUtils.parseInt(liveBean.getBought_total());
                int threshold = CommonUtils.parseInt(liveBean.getThreshold());
                int max = CommonUtils.parseInt(liveBean.getMax_number());
                int sum = bought_total + threshold;
                // Shows bought_total plus threshold while that sum fits within max_number, and
                // bought_total alone otherwise; e.g. 30+5 with max 50 shows 35/50, while 30+25
                // shows 30/50.
                views.count.setText((sum <= max ? sum : bought_total) + "/" + max + "人");

            }
            // Default action label for an unbought row; the free branch and the bought branch
            // overwrite it.
            String togoText = "购买>";
            if (!isbuy) {
                views.togo.setTextColor(0xffff6602);

                views.hasCoupon.setVisibility(productBean.getHas_coupon() == 1 ? View.VISIBLE : View.GONE);
                // This is a string comparison: equal price and price2 means there is no discount.
                // A price of "0" shows the free label in dark grey with no price, and any other
                // equal price shows only the current price.
                if (price.equals(price2)) { //原价等于现价
                    if ("0".equals(price)){
                        views.togo.setTextColor(0xff333333);
                        togoText = "免费>";
                    }else {
                        priceText = views.priceText;
                        priceText.setTextColor(0xffff6602);
                        priceText.setText(price + "筝币");
                        priceText.setVisibility(View.VISIBLE);
                    }
                } else if (CommonUtils.parseDouble(price2) > CommonUtils.parseDouble(price)) { //原价大于现价
                    priceText = views.priceText;
                    priceS = "现价:" + price+"筝币";
                    priceText.setTextColor(0xffff6602);
                    priceText.setText(priceS);
                    priceText.setVisibility(View.VISIBLE);

                    SpannableStringBuilder spannableString = new SpannableStringBuilder();
                    prePriceS = "原价:" + price2+"筝币";
                    spannableString.append(prePriceS);
                    StrikethroughSpan span =new StrikethroughSpan();
                    spannableString.setSpan(span,0,prePriceS.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    views.prePriceText.setText(spannableString);
                    views.prePriceText.setVisibility(View.VISIBLE);
                } else {
                    priceText = views.priceText;
                    priceText.setTextColor(0xffff6602);
                    priceText.setText(price + "筝币");
                    priceText.setVisibility(View.VISIBLE);
                }
            } else {//已购
                views.togo.setTextColor(0xff666666);
                // Bought rows: the replay state shows the action only when the live has a
                // recording, the live and upcoming states offer entering the room, and any other
                // state clears the label. Price views stay hidden from the earlier reset.
                switch (state) {
                    case "2":
                        views.togo.setVisibility(isRec ? View.VISIBLE : View.GONE);
                        togoText = "查看回放>";
                        break;
                    case "0":
                    case "3":
                    case "1":
                        togoText = "进入直播间>";
                        break;
                    default:
                        togoText = "";
                        break;
                }
            }
            views.togo.setText(togoText);

            // Runs last so it measures the final action label and the visible price views. It
            // starts from width and subtracts the action label plus p4, the coupon marker plus
            // padding and offset, the current price plus offset, and one more offset. The result
            // is then capped at the original price's own text width. E.g. 600, action 60+8, coupon
            // 30+2×2+20, price 100+20 and offset 20 leave 338, so a 150px original price gets
            // 150px.
            if(views.prePriceText.getVisibility() == View.VISIBLE) {//原价显示就要校正宽度，减去文字间距，价格宽度，有券宽度
                int contentWidth = width;
                if(views.togo.getVisibility() == View.VISIBLE){
                    contentWidth -= (int)views.togo.getPaint().measureText(views.togo.getText().toString()) + activity.getResources().getDimensionPixelOffset(R.dimen.p4);
                }
                if(views.hasCoupon.getVisibility() == View.VISIBLE){
                    // The coupon width is measured from a fixed two-character label, not from the
                    // view's current text.
                    contentWidth -= (int)views.hasCoupon.getPaint().measureText("有券") + 2 * activity.getResources().getDimensionPixelOffset(R.dimen.p2) + offset;
                }

                if(views.priceText.getVisibility() == View.VISIBLE){
                    contentWidth -= (int)views.priceText.getPaint().measureText(priceS)+ offset;
                }

                contentWidth -= offset;
                int priceMaxWidth = (int)views.prePriceText.getPaint().measureText(prePriceS);
                contentWidth = Math.min(priceMaxWidth,contentWidth);
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp1.setMargins(0,0,offset,0);
                views.prePriceText.setLayoutParams(llp1);
            }
        }
    }

    /**
     * Plain holder for one bindLive call, grouping the row's views under public fields that
     * bindLive fills from the holder's view ids.
     */
    public static class LiveItemViews{
        public TextView title;
        public View userLayout;
        public View topLayout;
        public View lineEnd;
        public TextView username;
        public ImageView thumb;
        public GifImageView stateIcon;
        public CircleImageView avatar;
        public VipView vip;
        public TvVipTapView tvVip;
        public TvVipTapView liveTags;
        public TextView state;
        public TextView prePriceText;
        public TextView togo;
        public TextView priceText;
        public TextView hasCoupon;
        public TextView count;
    }
}
