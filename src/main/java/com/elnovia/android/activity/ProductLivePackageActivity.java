/*
 * Shows a live-class package product page. The goods id from the launching Intent drives a
 * product-info request. If the user may view the product, the response fills the header, guest
 * column, intro, live list, purchase notes, pricing and the buy or coupon actions. Two tab strips
 * share one listener and the `tabTitles` list: choosing a tab syncs both strips and smooth-scrolls
 * the `NestedScrollView` to that section, and the top strip appears only once the inline strip
 * scrolls under the top bar. A broadcast receiver, registered in `onCreate` and unregistered in
 * `onDestroy`, reloads the product or closes the page when login, coupon, refresh, payment or
 * exchange events arrive.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.live.LivePackageLiveClassAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.dialog.SalesNotifyDialog;
import com.elnovia.android.module.product.ui.ClassIntroView;
import com.elnovia.android.module.zr.ui.ZhengrenColumnView;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.ExchangeCodeLayout;
import com.elnovia.android.ui.SuperVipView;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.CouponGetView;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.dialog.DoProductDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Works through shared fields: `initViews` binds views once, and each successful `loadProduct`
 * response rebinds them through `bindProduct`.
 */
public class ProductLivePackageActivity extends ImmesionThemeActivity {
    public View videoLayout;
    public LinearLayout readmeEmpty;
    public LinearLayout videoEmpty;
    ChooseTabView tabView;
    BackMoreMusicTopbar topbar;
    NestedScrollView scrollView;
    ZhengrenColumnView guestColumn;
    ImageView thumb;
    TextView goodsName;
    TextView intro;
    private TvVipTapView liveTags;
    ChooseTabView topTab;
    ClassIntroView classIntro;
    View tabVideos;
    View readmeLayout;
    RecyclerView liveList;
    TextView readmeContent;
    TextView buyButton;
    TextView tipText;
    TextView buyedTip;
    CircleImageView avatar;
    View useLayout;
    View useButton;
    TextView useTip;
    /**
     * Holds the titles of the sections currently shown, in on-screen order, so a tab position
     * indexes straight into this list; `bindProduct` rebuilds it on every bind.
     */
    List<String> tabTitles = new ArrayList<>();
    /**
     * Screen Y of the top tab strip's bottom edge, measured on the first tab choice and cached
     * afterwards; 0 means not measured yet.
     */
    int tabOffset = 0;
    /**
     * Shared by both `tabView` and `topTab`, so a choice made in either strip lands here with the
     * same position.
     */
    public ChooseTabView.OnItemChooseListener tabChooseListener = new ChooseTabView.OnItemChooseListener() {
        @Override
        public void onChoose(int position) {
            // Each strip is updated only when its index differs, which keeps both strips
            // highlighting the same tab whichever one was tapped.
            if (topTab.getC_index()!=position){
                topTab.update(position);
            }
            if (tabView.getC_index()!=position){
                tabView.update(position);
            }
            if (tabOffset==0){
                int[] local = new int[2];
                topTab.getLocationOnScreen(local);
                tabOffset = local[1] + topTab.getHeight();
            }
            // Matches on the title text rather than the position, because positions shift when
            // sections are hidden; for example, with no guests, position 0 is the course-intro
            // tab. A title not listed here does nothing.
            switch (tabTitles.get(position)){
                case "栏目嘉宾":
                    int[] local3 = new int[2];
                    guestColumn.getLocationOnScreen(local3);
                    // Target is the current scroll plus the section's screen Y minus tabOffset. For
                    // example, at scroll 0 a section at 1500 with an offset of 300 scrolls to 1200,
                    // over 2000 ms.
                    scrollView.smoothScrollTo(0, scrollView.getScrollY()+local3[1]-tabOffset, 2000);
                    break;
                case "课程介绍":
                    int[] local = new int[2];
                    classIntro.getLocationOnScreen(local);
                    scrollView.smoothScrollTo(0, scrollView.getScrollY()+local[1]-tabOffset, 2000);
                    break;
                case "直播列表":
                    int[] local2 = new int[2];
                    tabVideos.getLocationOnScreen(local2);
                    scrollView.smoothScrollTo(0, scrollView.getScrollY()+local2[1]-tabOffset, 2000);
                    break;
                case "购买须知":
                    int[] local4 = new int[2];
                    readmeLayout.getLocationOnScreen(local4);
                    scrollView.smoothScrollTo(0, scrollView.getScrollY()+local4[1]-tabOffset, 2000);
                    break;
            }
        }
    };

    /**
     * A missing extra leaves `goodIds` null, and `loadProduct` concatenates it into the URL as is.
     */
    private void readIntent() {
        goodIds = getIntent().getStringExtra("goodids");
    }

    private void initViews() {
        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.back(activity);
        scrollView = (NestedScrollView) findViewById(R.id.listview);
        int width = ScreenUtils.getScreenWidth(activity);
        // Gives the header a 375:234 aspect ratio from the screen width using integer math; for
        // example, width 1080 gives 1080*234/375 = 673 px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 234 / 375);
        findViewById(R.id.toplayout).setLayoutParams(params);
        thumb = (ImageView) findViewById(R.id.thumb);
        goodsName = (TextView) findViewById(R.id.goods_name);
        intro = (TextView) findViewById(R.id.intro);
        liveTags = (TvVipTapView) findViewById(R.id.live_tags);
        liveList = (RecyclerView) findViewById(R.id.live_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        liveList.setLayoutManager(manager);
        // The adapter starts empty; `bindProduct` fills it or clears it once the product data
        // arrives.
        liveAdapter = new LivePackageLiveClassAdapter(this);
        liveList.setAdapter(liveAdapter);
        tabView = (ChooseTabView) findViewById(R.id.tab);
        guestColumn = (ZhengrenColumnView) findViewById(R.id.column_zr) ;
        classIntro = (ClassIntroView) findViewById(R.id.class_info);
        tabVideos = findViewById(R.id.tab_vedios);
        readmeLayout = findViewById(R.id.readmelayout);
        exchangeCode = (ExchangeCodeLayout) findViewById(R.id.exchange_code);
        videoLayout = findViewById(R.id.videoLayout);
        readmeContent = (TextView) findViewById(R.id.readme_content);
        readmeEmpty = (LinearLayout) findViewById(R.id.readme_empty);
        videoEmpty = (LinearLayout) findViewById(R.id.video_empty);
        buyButton = (TextView) findViewById(R.id.buy);
        useLayout = findViewById(R.id.uselayout);
        useButton = findViewById(R.id.use);
        useTip = (TextView) findViewById(R.id.usetip);

        topTab = (ChooseTabView) findViewById(R.id.top_tab);
        tipText = (TextView) findViewById(R.id.tip);
        buyedTip = (TextView) findViewById(R.id.buyedtip);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        liveSize = (TextView) findViewById(R.id.live_size);
        originalPrice = (TextView) findViewById(R.id.price1);
        priceText = (TextView) findViewById(R.id.price);
        superVip = (SuperVipView) findViewById(R.id.supervip);
        couponGet = (CouponGetView) findViewById(R.id.getcoupon);
        priceInfo = (ViewGroup) findViewById(R.id.price_info);
        actionLayout = (ViewGroup) findViewById(R.id.actionlayout);
    }

    /**
     * Static launcher; the goods id travels under the "goodids" key that `readIntent` reads back.
     */
    public static void start(Context context, String goodids){
        Intent intent = new Intent(context, ProductLivePackageActivity.class);
        intent.putExtra("goodids", goodids);
        context.startActivity(intent);
    }
    /**
     * Requests product info for `goodIds`; only a response whose error field is "0" with non-null
     * data reaches `bindProduct` or the sales-restriction branch.
     */
    private void loadProduct() {
        String url = ApiUrls.appendCommonParams(activity, ApiUrls.getProductInfoUrl()+"&id=" + goodIds);
        request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取商品页信息失败~");
            }

            @Override
            public void onResponse(String data) throws Exception {
                ProductDataBean bean = new Gson().fromJson(data, ProductDataBean.class);
                // The error field must equal the string "0" exactly; any other value falls through
                // to the message toast below.
                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                    ProductBean productBean = bean.getData();
                    if (productBean != null) {
                        // Purchase state here comes from the string field `isbuy` ("1" means
                        // bought), while `bindProduct` checks the separate integer `getBought()`.
                        boolean isbuy = CommonUtils.isNotEmpty(productBean.getIsbuy()) && productBean.getIsbuy().equals("1");
                        // The product counts as restricted only when all three hold: it is not
                        // bought, the sales-target list is non-empty, and the permission flag is
                        // 0. A restricted product is never bound.
                        if (!isbuy && productBean.getSales_target_arr() != null && productBean.getSales_target_arr().size() > 0 && productBean.getSales_target_permission() == 0) {//无权购买
                            // A restricted product with `islink` 1 and a non-empty URL opens that
                            // page in a web view and closes this one; otherwise a notify dialog
                            // appears over the still-empty page.
                            if (productBean.getIslink()==1&&CommonUtils.isNotEmpty(productBean.getUrl())){
                                WebViewActivity.start(activity, productBean.getUrl(), "");
                                finish();
                            }else {
                                new SalesNotifyDialog(activity,productBean.getSales_target_notify()).show();
                            }

                        } else {
                            bindProduct(bean.getData());
                        }
                    }
                }else if (bean!=null&&CommonUtils.isNotEmpty(bean.getMsg())){
                    CommonUtils.showToast(activity, bean.getMsg());
                }
            }
        });
    }

    private LivePackageLiveClassAdapter liveAdapter;

    String goodIds;
    /**
     * Self-reference assigned at the start of `onCreate`; listeners, callbacks and the receiver
     * pass it as the Context.
     */
    ProductLivePackageActivity activity;
    /**
     * The most recently bound product; it stays null until the first successful bind, so the buy
     * listener and receiver check it before use.
     */
    ProductBean product;

    private ExchangeCodeLayout exchangeCode;
    private SuperVipView superVip;
    private CouponGetView couponGet;
    private TextView priceText;
    private TextView originalPrice;
    private ViewGroup priceInfo;
    private ViewGroup actionLayout;
    /**
     * True when the product carries activation-code coupons; this switches the bottom action from
     * the buy button to the use-coupon layout.
     */
    private boolean hasCodeCoupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before `initViews`, which passes `activity` to `topbar.back` and
        // `ScreenUtils`.
        activity=this;
        setContentView(R.layout.activity_product_live_package);
        pageName ="直播课包";
        readIntent();
        initViews();
        loadProduct();
        // The receiver is registered after the first request starts, so a broadcast arriving
        // mid-request can trigger a second `loadProduct`.
        registerActions();
    }

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Can run several times (after login or coupon events), so every view is explicitly set both
     * visible and gone, and listeners are reassigned.
     */
    private void bindProduct(final ProductBean info) {
        product = info;
        ImageLoader.loadImage(activity, info.getThumb(), thumb, R.drawable.default_live_thumb, null);
        topbar.setTitle(info.getTitle());
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isFastClickById(v.getId())){
                    return;
                }
                new DoProductDialog(activity).show(new ShareHelper.ShareInfo2(info.getUrl(),info.getThumb(),info.getTitle(),info.getContent()));
            }
        });
        goodsName.setText(info.getTitle());
        topbar.setTitle(info.getTitle());
        intro.setText(info.getContent());
        liveTags.loadImage(info.getLive_tags());
        ArrayList<ZhengrenBean> guests = info.getGuests();
        guestColumn.setData(guests);
        List lives = info.getLives();
        if (lives!=null&&lives.size()>0){
            videoEmpty.setVisibility(View.GONE);
            // `Integer.equals` treats a null `getBought()` as not bought, avoiding an unboxing
            // exception.
            liveAdapter.setBuyMode(new Integer(1).equals(info.getBought()));
            liveAdapter.setNewData(lives);
            // Shows the number of lives; for example, 3 lives produce the count 3 in the label.
            liveSize.setText("共"+lives.size()+"场直播");
        }else {
            liveAdapter.setNewData(new ArrayList());
            liveSize.setText("");
            videoEmpty.setVisibility(View.VISIBLE);
        }
        classIntro.showIntroAndBanner(info.getContent(), info.getBanner());//赋值课程介绍
        // the product may be bound again after a reload, so rebuild the tab titles
        tabTitles.clear();
        if (guests==null||guests.isEmpty()){
            guestColumn.setVisibility(View.GONE);
        }else {
            tabTitles.add("栏目嘉宾");
            guestColumn.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.isNotEmpty(info.getContent())||CommonUtils.isNotEmpty(info.getBanner())) {
            tabTitles.add("课程介绍");
            classIntro.setVisibility(View.VISIBLE);
        } else {
            classIntro.setVisibility(View.GONE);
        }
        // The live-list tab is always added, so the tab array is never empty; a bought product
        // with no guests and no content ends up with a single tab.
        tabTitles.add("直播列表");
        videoLayout.setVisibility(View.VISIBLE);
        // The purchase-notes tab and section exist only while the product is not bought.
        if (!new Integer(1).equals(info.getBought())){
            tabTitles.add("购买须知");
            readmeLayout.setVisibility(View.VISIBLE);
        }else {
            readmeLayout.setVisibility(View.GONE);
        }
        // Chooses between the notes text and the empty placeholder independently of whether the
        // notes section itself is visible.
        if (CommonUtils.isNotEmpty(info.getPurchase_information())){
            readmeContent.setText(info.getPurchase_information());
            readmeEmpty.setVisibility(View.GONE);
            readmeContent.setVisibility(View.VISIBLE);
        }else {
            readmeContent.setVisibility(View.GONE);
            readmeEmpty.setVisibility(View.VISIBLE);
        }
        // Both strips are built from one array, which keeps their positions aligned with
        // `tabTitles` for the shared listener.
        String[] tabs = tabTitles.toArray(new String[tabTitles.size()]);
        tabView.init(tabs, tabChooseListener, false);
        topTab.init(tabs, tabChooseListener, false);

        // Replaced on each bind; it reads positions on every scroll event rather than caching
        // them.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] location = new int[2];
                tabView.getLocationOnScreen(location);
                // The threshold is the top bar height alone on Lollipop and later, and that height
                // plus the status bar below Lollipop. For example, with a 150 px bar and a 60 px
                // status bar, older devices show the top strip once the inline strip's Y is at
                // most 210.
                boolean showTopTab = location[1] <= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? topbar.getHeight() : (topbar.getHeight() + getStatusBarHeight()));
                topTab.setVisibility(showTopTab ? View.VISIBLE : View.GONE);
            }
        });
        // When both are present, the bottom-notice URL wins over the ad URL; the URL is used only
        // if an ad exists.
        String url = null;
        if (info.getAd() != null && info.getAd().getUrl() != null) {
            url = info.getAd().getUrl();
        }
        if (info.getBottom_notice() != null && info.getBottom_notice().getUrl() != null) {
            url = info.getBottom_notice().getUrl();
        }
        if (info.getAd() != null) {
            superVip.setData(info.getAd().getThumb(), info.getAd().getTitle(), info.getAd().getDescription(), url);
            superVip.setVisibility(View.VISIBLE);
        } else {
            superVip.setVisibility(View.GONE);
        }
        // A bought product hides coupons, exchange code, price and the whole action bar.
        if (new Integer(1).equals(info.getBought())){//已经购买
            couponGet.setVisibility(View.GONE);
            exchangeCode.setVisibility(View.GONE);
            priceInfo.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }else {
            // Not-bought path: the buy button and use layout start hidden, and exactly one of them
            // is shown again below.
            hasCodeCoupons = info.getCode_coupons() != null && info.getCode_coupons().size() > 0;
            buyButton.setVisibility(View.GONE);
            useLayout.setVisibility(View.GONE);
            // Price strings are converted to doubles for the comparison and display below.
            double price = CommonUtils.toDouble(info.getPrice());
            double originPrice = CommonUtils.toDouble(info.getPrice2());
            boolean hasVipVideo = false;
            priceInfo.setVisibility(View.VISIBLE);
            couponGet.init(info.getCoupons(), true, info.getId(), info.getPrice(), info.getTypeid());

            // The coupon view is shown only when the coupon list is non-empty; that result is
            // stored in `hasVipVideo`.
            if (info.getCoupons() != null && info.getCoupons().size() > 0) {
                hasVipVideo = true;
            }
            priceText.setText(CommonUtils.formatPrice(String.valueOf(price)) + " 筝币");
            // The struck-through original price appears only when it is positive and above the
            // current price. For example, price 99 and original 199 show "199.0", since a double
            // concatenates with its decimal part.
            if (originPrice > 0 && originPrice > price) {
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice.getPaint().setAntiAlias(true);
                originalPrice.setText("原价" + originPrice + "筝币");
                originalPrice.setVisibility(View.VISIBLE);
            } else {
                originalPrice.setVisibility(View.GONE);
            }
            if (hasVipVideo){
                couponGet.setVisibility(View.VISIBLE);
            }else {
                couponGet.setVisibility(View.GONE);
            }
            // Code coupons take the place of the buy button, which stays gone from the earlier
            // reset; the coupon-get view is hidden as well.
            if (hasCodeCoupons){
                useLayout.setVisibility(View.VISIBLE);
                // The count is captured when the product is bound, so the click handler uses the
                // list size from that bind.
                final int size = info.getCode_coupons().size();
                useTip.setText("你有"+size+"张激活券可用");
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isFastClick()){
                            return;
                        }
                        // More than one coupon opens the cards list; exactly one opens the
                        // exchange dialog, but only when its code is non-empty.
                        if (size>1){//跳转到券列表
                            MyCardsActivity.start(activity, 1);
                        }else {
                            ExchangeGoodsBean bean =  info.getCode_coupons().get(0);
                            if (bean!=null&&CommonUtils.isNotEmpty(bean.getCode())){
                                new AskExchangeDialog(activity,product.getTitle(), bean.getDay_length(),null, false, null, bean.getCode(), product.getTypeid(), product.getId(), product.getOverduedate_txt()).show();
                            }
                        }
                    }
                });
                buyedTip.setVisibility(View.GONE);
                couponGet.setVisibility(View.GONE);
            }else {
                buyButton.setOnClickListener(buyClickListener);
                buyButton.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * A logged-in user is one whose user id is non-empty. Purchase also needs a bound product and
     * a non-empty `goodIds`; a user who is not logged in goes to login instead.
     */
    private View.OnClickListener  buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isNotEmpty(UserManager.getUserId(activity))) {
                if (product != null && CommonUtils.isNotEmpty(goodIds)) {
                    BuyActivity.startWithType(activity, "202", product,null);
                }
            } else {

                LoginActivityV1.start(activity);
            }
        }
    };

    /**
     * Login, existing-user and coupon events reload the product so the pricing and actions reflect
     * the new state. A refresh event closes the page outright.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "ACTION_GET_COUPON":
                    loadProduct();
                    break;
                case "REFRESH_PRODUCT":
                    finish();
                    break;
                case "ACTION_EXCHANGE_SUCCESS":
                case "PAY_SUCCESS":
                    String goodsid = intent.getStringExtra("goodsid");
                    // Payment or exchange success closes the page only when the broadcast's goods
                    // id matches the bound product; a missing extra never matches.
                    if (product!=null&&product.getId()!=null&&product.getId().equals(goodsid)){
                        finish();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so destruction carries on even if the
        // receiver is no longer registered.
        try { unregisterReceiver(actionReceiver);} catch (Exception e) {}
    }

    /**
     * Live-count label, filled in `bindProduct` and cleared when there are no lives.
     */
    private TextView liveSize;
}
