/*
 * Shows a product detail page, loading the product from the API and laying it out as one scrolling
 * list whose header holds every section. onCreate reads the goods id, type id and price from the
 * launching intent. It builds the views and starts the detail request, and a successful response
 * goes through bindProduct. bindProduct picks the one bottom action to show (activation coupon,
 * rebuy, buy, or the inside-product actions for type "178"), fills the price view and the content
 * lists, and builds the tab titles that both tab bars share. Choosing a tab scrolls the list to
 * that section. A broadcast receiver reloads the product after login or coupon events, and closes
 * the page after a payment or exchange for this product.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.adapter.song.SongDetailAdapter;
import com.elnovia.android.adapter.song.SongListAdapter2;
import com.elnovia.android.adapter.tv.column.ColumnAdapter;
import com.elnovia.android.adapter.course.tag.VideoTagAdapter;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.bean.gson.tv.product.VideoBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.product.ui.ClassIntroView;
import com.elnovia.android.module.zr.ui.ZhengrenColumnView;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.ExchangeCodeLayout;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.SmoothScrollLayoutManager;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.PriceCouponView;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.dialog.DoProductDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends ImmesionThemeActivity {

    /**
     * The activity itself, set first in onCreate. The anonymous listeners use it as their Context
     * for image loading, dialogs and starting other activities.
     */
    ProductActivity context;
    BackMoreMusicTopbar topbar;

    /**
     * Main scroller for the page. Its adapter holds no data, so only the inflated header and an
     * optional footer scroll.
     */
    ListView listView;
    TextView buyButton;
    View useLayout;
    View useView;
    TextView useTip;

    /**
     * Pinned copy of the in-header tabView. The list's scroll listener shows it only once tabView
     * has moved up to the topbar, and both bars get the same titles and listener.
     */
    ChooseTabView topTabView;
    TextView buyedTip;
    CircleImageView avatar;
    private ImageView vipIcon;
    private TextView vipTitle;
    private TextView vipSubtitle;
    View rebuyLayout;


    /**
     * Comes from the intent extra "goodids". It is sent with the detail request and must be
     * non-empty before the buy click goes on to BuyActivity.
     */
    String goodsIds;
    /**
     * readIntentExtras overwrites this with the "typeId" extra, which is null when the extra is
     * absent, and bindProduct overwrites it again with the product's own type id.
     */
    private String typeId = "";
    /**
     * Intent extra that defaults to 0. bindProduct passes true as the last price-view argument
     * when this is 0 or equals the product's parsed price.
     */
    private int price;

    /**
     * Video lists followed by diantai lists, in that order. A position in the tag strip is an
     * index into this list.
     */
    private ArrayList<VideoBean> videos = new ArrayList<>();

    /**
     * The order here is the tab order. onChoose maps a tab position back to its title and scrolls
     * to the matching section.
     */
    List<String> tabTitles = new ArrayList<>();
    ChooseTabView tabView;

    SongDetailAdapter songAdapter;
    ColumnAdapter columnAdapter;

    ZhengrenColumnView zhengrenColumnView;
    ClassIntroView classIntroView;
    public View videoLayout;
    View videosTabView;
    View readmeLayout;
    public LinearLayout videoEmpty;
    public LinearLayout readmeEmpty;

    ProductBean product;

    ImageView thumbView;
    TextView titleView;
    TextView introView;
    PriceCouponView priceCouponView;
    NoScrollListView videoListView;
    RecyclerView videoTagView;
    VideoTagAdapter videoTagAdapter;
    TextView readmeContent;
    private ExchangeCodeLayout exchangeCodeLayout;
    private View insideProductActions;
    private ImageView insideProductLabel;
    private TextView insideProductContent;
    private TextView toSuperVip;

    /**
     * True when the product carries at least one activation code coupon. The coupon action then
     * replaces buy and rebuy, and the price view gets false for the argument after "154".
     */
    private boolean hasCodeCoupons;

    /**
     * Registers the receiver for every action it handles. onDestroy unregisters it.
     */
    private void registerActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("REFRESH_PRODUCT");
        intentFilter.addAction("ACTION_GET_COUPON");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Can run more than once, because broadcasts call loadProduct again. It therefore resets
     * visibilities, rebuilds videos and tabTitles, and re-inits both tab bars on every call.
     */
    private void bindProduct(final ProductBean product) {
        this.product = product;
        typeId = product.getTypeid();

        ImageLoader.loadImage(context, product.getThumb(), thumbView, R.drawable.default_live_thumb, null);
        topbar.setTitle(product.getTitle());
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fast repeated click on the same view is ignored, so the share dialog opens
                // only once.
                if (CommonUtils.isFastDoubleClick(view.getId())) {
                    return;
                }   // 防多击处理

                new DoProductDialog(context).show(new ShareHelper.ShareInfo2(product.getUrl(), product.getThumb(), product.getTitle(), product.getContent()));
            }
        });
        titleView.setText(product.getTitle());
        topbar.setTitle(product.getTitle());
        introView.setText(product.getContent());

        // A product counts as bought when its overdue date parses to a number above zero.
        boolean hasBought = CommonUtils.parseLong(product.getOverduedate()) > 0;
        hasCodeCoupons = product.getCode_coupons() != null && product.getCode_coupons().size() > 0;

        // All four bottom actions are hidden first. The branches below then turn on exactly one of
        // them, so a rebind never leaves an earlier one showing.
        buyButton.setVisibility(View.GONE);
        rebuyLayout.setVisibility(View.GONE);
        useLayout.setVisibility(View.GONE);
        insideProductActions.setVisibility(View.GONE);
        if (hasCodeCoupons) {
            useLayout.setVisibility(View.VISIBLE);
            // The count is captured for the click listener. With more than one coupon the user
            // goes to the card list at tab 1, and with exactly one the exchange dialog opens
            // directly.
            final int size = product.getCode_coupons().size();
            useTip.setText("你有" + size + "张激活券可用");
            useView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    if (size > 1) {
                        MyCardsActivity.start(context, 1);
                    } else {
                        ExchangeGoodsBean activeCode = product.getCode_coupons().get(0);
                        if (activeCode != null && CommonUtils.isNotEmpty(activeCode.getCode())) {
                            // The field is read when the click happens, so the dialog uses the
                            // product from the latest bind.
                            ProductBean current = ProductActivity.this.product;
                            new AskExchangeDialog(context, current.getTitle(), activeCode.getDay_length(), null, false, null, activeCode.getCode(), current.getTypeid(), current.getId(), current.getOverduedate_txt()).show();
                        }
                    }
                }
            });

            // The expiry tip shows only when the product is bought, the expiry text is non-empty,
            // and the type is not "178".
            buyedTip.setVisibility(View.GONE);
            if (hasBought && CommonUtils.isNotEmpty(product.getOverduedate_txt())) {
                if (!"178".equals(typeId)) {
                    buyedTip.setText("您的会员将于" + product.getOverduedate_txt() + "到期");
                    buyedTip.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Products other than "178" get rebuy when bought and buy otherwise. Type "178" gets
            // only the inside-product actions.
            if (!"178".equals(typeId)) {
                if (hasBought) {
                    AccountInfoBean accountInfoBean = MyApp.accountInfo;
                    findViewById(R.id.rebuy).setOnClickListener(buyClickListener);
                    ImageLoader.displayImage(context, accountInfoBean.getAvatar(), avatar);
                    ProductBean.VipInfo vipInfo = product.getGoodsinfo();
                    ProductBean.VipInfo vipInfo2 = product.getOverinfo();
                    // goodsinfo is preferred, and overinfo is used only when goodsinfo is null. If
                    // both are null, the VIP texts and icon are left as they were.
                    if (vipInfo == null && vipInfo2 != null) {
                        vipInfo = vipInfo2;
                    }
                    String userName = accountInfoBean.getUsername();
                    // Names longer than nine characters are cut to nine plus an ellipsis. A
                    // twelve-character name shows its first nine characters followed by "…".
                    if (userName != null && userName.length() > 9) {
                        userName = userName.substring(0, 9) + "…";
                    }
                    if (vipInfo != null) {
                        vipTitle.setText(vipInfo.getTitle());
                        vipSubtitle.setText(userName + "，" + vipInfo.getSubtitle());
                        if (CommonUtils.isNotEmpty(vipInfo.getIcon())) {
                            ImageLoader.displayImage(context, vipInfo.getIcon(), vipIcon);
                            vipIcon.setVisibility(View.VISIBLE);
                        } else {
                            vipIcon.setVisibility(View.GONE);
                        }
                    }
                    rebuyLayout.setVisibility(View.VISIBLE);
                } else {
                    buyButton.setOnClickListener(buyClickListener);
                    buyButton.setVisibility(View.VISIBLE);
                }
            } else {
                insideProductActions.setVisibility(View.VISIBLE);
            }
        }

        // Type "178" sets up the price view from the type id alone. Every other type passes
        // prices, coupons and the product id, and the argument after "154" enables coupons only
        // when there are no code coupons.
        if ("178".equals(typeId)) {
            priceCouponView.init(typeId);
        } else {
            priceCouponView.init(product.getPrice(), product.getPrice2(), product.getCoupons(), product.getId(), "154", !hasCodeCoupons,
                    price == 0 || price == CommonUtils.parseInt(product.getPrice()));
        }

        ArrayList<ZhengrenBean> zhengrenBeen = product.getGuests();
        zhengrenColumnView.setData(zhengrenBeen);

        // size counts the lists merged from both sources, and the tag strip shows only when there
        // are at least two. One video list plus one diantai list gives 2, so the strip is visible.
        videos = new ArrayList<>();
        int size = 0;
        if (product.getVideo_lists() != null && product.getVideo_lists().size() > 0) {
            size += product.getVideo_lists().size();
            videos.addAll(product.getVideo_lists());
        }

        if (product.getDiantai_lists() != null && product.getDiantai_lists().size() > 0) {
            size += product.getDiantai_lists().size();
            videos.addAll(product.getDiantai_lists());
        }

        videoTagAdapter.notifyDataSetChanged(videos);
        videoTagView.setVisibility(size > 1 ? View.VISIBLE : View.GONE);

        // The first list is shown by default. Catid "3" uses columnAdapter with its jiemu lists,
        // "66" uses songAdapter with its qu lists, and any other catid leaves videoListView's
        // adapter unchanged.
        if (videos.size() > 0) {
            VideoBean videoBean = videos.get(0);
            if ("3".equals(videoBean.getCatid())) {
                videoListView.setAdapter(columnAdapter);
                columnAdapter.notifyDataSetChanged(videoBean.getJiemu_lists());
            } else if ("66".equals(videoBean.getCatid())) {
                videoListView.setAdapter(songAdapter);
                songAdapter.notifyDataSetChanged(videoBean.getQu_lists());
            }
        }

        if (videos.size() > 0) {
            videoEmpty.setVisibility(View.GONE);
        } else {
            videoEmpty.setVisibility(View.VISIBLE);
        }

        classIntroView.showIntroAndBanner(product.getContent(), product.getBanner());

        // Guests and intro are optional tabs, while content and readme are always added. A product
        // with an intro but no guests gets three tabs: 商品介绍, 商品内容, 购买须知.
        tabTitles.clear();
        if(zhengrenBeen != null && !zhengrenBeen.isEmpty()){
            tabTitles.add("栏目嘉宾");
            zhengrenColumnView.setVisibility(View.VISIBLE);
        } else {
            zhengrenColumnView.setVisibility(View.GONE);
        }

        if(CommonUtils.isNotEmpty(product.getContent())){
            tabTitles.add("商品介绍");
            classIntroView.setLabel("商品介绍");
            classIntroView.setVisibility(View.VISIBLE);
        } else {
            classIntroView.setVisibility(View.GONE);
        }
        tabTitles.add("商品内容");
        videoLayout.setVisibility(View.VISIBLE);
        tabTitles.add("购买须知");
        readmeLayout.setVisibility(View.VISIBLE);
        if (CommonUtils.isNotEmpty(product.getPurchase_information())) {
            readmeContent.setText(product.getPurchase_information());
            readmeEmpty.setVisibility(View.GONE);
            readmeContent.setVisibility(View.VISIBLE);
        } else {
            readmeContent.setVisibility(View.GONE);
            readmeEmpty.setVisibility(View.VISIBLE);
        }

        // Both bars get the same array, so a position means the same section in each.
        String[] titles = tabTitles.toArray(new String[tabTitles.size()]);
        tabView.init(titles, onItemChooseListener, false);
        topTabView.init(titles, onItemChooseListener, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                int[] location = new int[2];
                tabView.getLocationOnScreen(location);
                // The threshold is the topbar height, with the status bar height added below
                // Lollipop. With a 120 px topbar and tabView at y = 100, the tab is not below the
                // topbar, so the pinned copy shows.
                boolean belowTopbar = location[1] > (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? topbar.getHeight() : (topbar.getHeight() + getStatusBarHeight()));
                topTabView.setVisibility(belowTopbar ? View.GONE : View.VISIBLE);
            }
        });

        // 178 类型商品：显示内部商品标签与兑换码布局
        if ("178".equals(typeId)) {
            // The footer count guard adds the exchange-code footer only once, so repeated binds do
            // not stack footers.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(new ExchangeCodeLayout(context, null));
            }
            if (exchangeCodeLayout != null) {
                exchangeCodeLayout.setVisibility(View.GONE);
            }
            insideProductLabel.setVisibility(View.VISIBLE);
            toSuperVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductBean current = ProductActivity.this.product;
                    if (current != null && current.getBottom_notice() != null && CommonUtils.isNotEmpty(current.getBottom_notice().getUrl())) {
                        WebViewActivity.start(context, current.getBottom_notice().getUrl(), "");
                    }
                }
            });
        }

        // When both an ad URL and a bottom-notice URL exist, the bottom-notice URL wins because it
        // is assigned last.
        String url = null;
        if (product.getAd() != null && product.getAd().getUrl() != null) {
            url = product.getAd().getUrl();
        }
        if (product.getBottom_notice() != null && product.getBottom_notice().getUrl() != null) {
            url = product.getBottom_notice().getUrl();
        }
        // The super-VIP view is filled only when an ad exists, but it may carry the bottom-notice
        // URL chosen above.
        if (product.getAd() != null) {
            priceCouponView.getSuperVipView().setData(product.getAd().getThumb(), product.getAd().getTitle(), product.getAd().getDescription(), url);
        }
        if (product.getBottom_notice() != null) {
            insideProductContent.setText(product.getBottom_notice().getTitle());
            toSuperVip.setText(product.getBottom_notice().getBtn_txt());
        }
    }

    /**
     * Shared by tabView and topTabView. Each bar is updated only if its current index differs,
     * then the list scrolls to the chosen section.
     */
    public ChooseTabView.OnItemChooseListener onItemChooseListener = new ChooseTabView.OnItemChooseListener() {
        @Override
        public void onChoose(int pos) {

            if (topTabView.getC_index() != pos) {
                topTabView.update(pos);
            }

            if (tabView.getC_index() != pos) {
                tabView.update(pos);
            }

            // tabOffset is the bottom edge of topTabView on screen, measured on the first choice
            // and cached after that. Scrolling by section y minus this offset lands the section
            // just under the pinned tabs. A section at y = 900 with an offset of 300 scrolls 600
            // px over 2000 ms.
            if(tabOffset == 0) {
                int[] location = new int[2];
                topTabView.getLocationOnScreen(location);
                tabOffset = location[1] + topTabView.getHeight();
            }
            String title = tabTitles.get(pos);

            // The switch goes by title, not by position, because positions shift when the guest or
            // intro tab is missing.
            switch (title) {
                case "栏目嘉宾":
                    int[] location = new int[2];
                    zhengrenColumnView.getLocationOnScreen(location);
                    listView.smoothScrollBy(location[1] - tabOffset, 2000);
                    break;
                case "商品介绍":
                    location = new int[2];
                    classIntroView.getLocationOnScreen(location);
                    listView.smoothScrollBy(location[1] - tabOffset, 2000);
                    break;
                case "商品内容":
                    location = new int[2];
                    videosTabView.getLocationOnScreen(location);
                    listView.smoothScrollBy(location[1] - tabOffset, 2000);
                    break;
                case "购买须知":
                    location = new int[2];
                    readmeLayout.getLocationOnScreen(location);
                    listView.smoothScrollBy(location[1] - tabOffset, 2000);
                    break;
            }

        }
    };

    /**
     * Must run after setContentView and before loadProduct, because bindProduct writes into every
     * view found here.
     */
    private void initViews() {

        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.back(context);

        listView = (ListView) findViewById(R.id.listview);
        View header = LayoutInflater.from(context).inflate(R.layout.layout_product_info, null);
        initHeaderViews(header);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        listView.addHeaderView(header);
        listView.setAdapter(new SongListAdapter2(context, null));

        buyButton = (TextView) findViewById(R.id.buy);
        useLayout = findViewById(R.id.uselayout);
        useView = findViewById(R.id.use);
        useTip = (TextView) findViewById(R.id.usetip);

        topTabView = (ChooseTabView) findViewById(R.id.top_tab);
        rebuyLayout = findViewById(R.id.rebuylayout);
        buyedTip = (TextView) findViewById(R.id.buyedtip);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        vipTitle = (TextView) findViewById(R.id.vip_title);
        vipSubtitle = (TextView) findViewById(R.id.vip_subtitle);
        insideProductActions = findViewById(R.id.inside_product_actions);
        insideProductContent = findViewById(R.id.inside_product_content);
        toSuperVip = findViewById(R.id.to_super_vip);

        // Both adapters are built once. bindProduct and the tag click switch videoListView between
        // them according to the list's catid.
        songAdapter = new SongDetailAdapter(context, null);
        columnAdapter = new ColumnAdapter(context, null);
    }

    private void initHeaderViews(View headView) {
        int width = ScreenUtils.getScreenWidth(context);
        // The top block is sized to a 375:234 ratio of the screen width. A 1080 px wide screen
        // gives 1080 * 234 / 375 = 673 px in integer division.
        headView.findViewById(R.id.toplayout).setLayoutParams(new LinearLayout.LayoutParams(width, width * 234 / 375));
        thumbView = (ImageView) headView.findViewById(R.id.thumb);
        titleView = (TextView) headView.findViewById(R.id.title);
        introView = (TextView) headView.findViewById(R.id.intro);
        priceCouponView = (PriceCouponView) headView.findViewById(R.id.price_coupon);
        videoListView = (NoScrollListView) headView.findViewById(R.id.videolist);
        videoTagView = (RecyclerView) headView.findViewById(R.id.videotag);
        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoTagView.setLayoutManager(layoutManager);
        videoTagView.setAdapter(videoTagAdapter = new VideoTagAdapter(context, new VideoTagAdapter.OnVideoTagClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The position is checked against the current videos list, and the same catid
                // switch as in bindProduct picks the adapter. The tapped position is stored in
                // currentVideoIndex.
                if (videos != null && pos < videos.size()) {
                    VideoBean videoBean = videos.get(pos);
                    if ("3".equals(videoBean.getCatid())) {
                        videoListView.setAdapter(columnAdapter);
                        columnAdapter.notifyDataSetChanged(videoBean.getJiemu_lists());
                    } else if ("66".equals(videoBean.getCatid())) {
                        videoListView.setAdapter(songAdapter);
                        songAdapter.notifyDataSetChanged(videoBean.getQu_lists());
                    }
                    currentVideoIndex = pos;
                }
            }
        }));
        tabView = (ChooseTabView) headView.findViewById(R.id.tab);
        zhengrenColumnView = (ZhengrenColumnView) headView.findViewById(R.id.column_zr);
        classIntroView = (ClassIntroView) headView.findViewById(R.id.class_info);
        videosTabView = headView.findViewById(R.id.tab_vedios);
        readmeLayout = headView.findViewById(R.id.readmelayout);
        exchangeCodeLayout = headView.findViewById(R.id.exchange_code);
        insideProductLabel = headView.findViewById(R.id.inside_product_label);
        videoLayout = headView.findViewById(R.id.videoLayout);
        readmeContent = (TextView) headView.findViewById(R.id.readme_content);
        readmeEmpty = (LinearLayout) headView.findViewById(R.id.readme_empty);
        videoEmpty = (LinearLayout) headView.findViewById(R.id.video_empty);
    }

    /**
     * Puts no type id in the intent, so typeId stays null until bindProduct sets it.
     */
    public static void start(Context context, int price, String goodsid) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("goodids", goodsid);
        context.startActivity(intent);
    }

    /**
     * Type "162" goes to ProductJPActivity instead. Other types start this page without a price
     * extra, so price reads as 0.
     */
    public static void startByType(Context context, String goodids, String typeid) {
        if ("162".equals(typeid)) {
            ProductJPActivity.start(context, goodids);
        } else {
            Intent intent = new Intent(context, ProductActivity.class);
            intent.putExtra("goodids", goodids);
            intent.putExtra("typeId", typeid);
            context.startActivity(intent);
        }
    }

    /**
     * Without a stored uid the user is sent to login. Otherwise BuyActivity starts only when the
     * product is loaded, goods ids are set, the selected price is non-empty and the year count is
     * positive, and in any other case the click does nothing.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CommonUtils.isNotEmpty(UserManager.getUid(context))) {
                String price = priceCouponView.getcPrice();
                int year = priceCouponView.getcYear();
                if (product != null && CommonUtils.isNotEmpty(goodsIds) && CommonUtils.isNotEmpty(price) && year > 0) {
                    BuyActivity.start(context, product, year, null);
                }
            } else {
                LoginActivityV1.start(context);
            }
        }
    };

    /**
     * These keys have to match the ones written by start and startByType.
     */
    private void readIntentExtras() {
        goodsIds = getIntent().getStringExtra("goodids");
        typeId = getIntent().getStringExtra("typeId");
        price = getIntent().getIntExtra("price", 0);
    }

    /**
     * Runs asynchronously, with "37" passed as a fixed argument. A response binds only when its
     * error field is exactly "0", and any other response shows its msg as a toast if it has one.
     */
    private void loadProduct() {
        ProductApi.getGoodsDetail(context, "37", goodsIds, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "获取商品页信息失败~");
            }

            @Override
            public void onResponse(String txt) throws Exception {
                ProductDataBean productDataBean = new Gson().fromJson(txt, ProductDataBean.class);
                if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getError()) && productDataBean.getError().equals("0")) {
                    bindProduct(productDataBean.getData());
                } else if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getMsg())) {
                    CommonUtils.showToast(context, productDataBean.getMsg());
                }
            }
        });
    }

    /**
     * Zero means the pinned tab bar's bottom edge has not been measured yet. onChoose fills it in
     * on first use.
     */
    int tabOffset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_product);
        pageName = "商品页";
        // The extras are read first, because loadProduct needs goodsIds. The views are built
        // before loading, because the callback binds into them.
        readIntentExtras();
        initViews();
        loadProduct();
        registerActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so destroy still completes.
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){}
    }

    /**
     * Last tag position tapped in the video tag strip.
     */
    int currentVideoIndex = 0;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                // Login, user-exist and coupon events reload the product and rebind the same page.
                case "USER_EXIST":
                case "LOGIN_SUCCESS":
                case "ACTION_GET_COUPON":
                    loadProduct();
                    break;
                case "ACTION_EXCHANGE_SUCCESS":
                case "PAY_SUCCESS":
                    // Payment or exchange closes the page only when the broadcast's "goodsid"
                    // extra equals this product's id.
                    String id = intent.getStringExtra("goodsid");
                    if (product != null && product.getId() != null && product.getId().equals(id)) {
                        finish();
                    }
                    break;
                // This action closes the page no matter which product it concerns.
                case "REFRESH_PRODUCT":
                    finish();
                    break;
            }

        }
    };
}
