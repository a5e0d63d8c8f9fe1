/*
 * Shows a product page for a single goods id. onCreate reads the id from the launching intent,
 * builds the views, requests the product from ProductApi and registers a broadcast receiver. When
 * the JSON reply parses with error "0", bindProduct fills a header that is inflated into the
 * ListView with the cover, texts, banner, tabs, prices and a tag strip of video and radio lists,
 * and then shows either an exchange-coupon button or the buy button with coupons. The tab and tag
 * listeners read tabNames and videoList, so they always act on whatever the latest bind produced.
 * Broadcasts about login, user state or coupons reload the data, while a payment or exchange for
 * this goods id closes the page.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.song.SongDetailAdapter;
import com.elnovia.android.adapter.song.SongListAdapter2;
import com.elnovia.android.adapter.tv.column.ColumnAdapter;
import com.elnovia.android.adapter.course.tag.VideoTagAdapter;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.bean.gson.tv.product.VideoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.SmoothScrollLayoutManager;
import com.elnovia.android.ui.SuperVipView;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.CouponGetView;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.dialog.DoProductDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品页：获取商品购买信息。未过期且有视频的商品直接跳转观看。
 * <p>
 * ACTION_GET_COUPON  领券了
 * PAY_SUCCESS  支付成功
 * USER_EXIST 用户存在
 * ACTION_EXCHANGE_SUCCESS 兑换成功
 */
public class ProductJPActivity extends ImmesionThemeActivity {

    /**
     * Set to this activity as the first step after super.onCreate; every view lookup, adapter and
     * dialog uses it, so none of the helpers may run before that assignment.
     */
    ProductJPActivity context;
    BackMoreMusicTopbar topBar;
    ListView listView;
    TextView buyButton;
    String goodsId;
    /**
     * Replaced on every bindProduct and may be null; the buy and exchange click handlers read it
     * when clicked, not when they were attached.
     */
    ProductBean product;/*商品的所有数据*/
    ImageView thumbView;/*封面*/
    TextView titleText;/*标题*/
    View topLayout;
    TextView introText;
    TextView overdueText;/*有效期*/
    RecyclerView videoTagRecycler;
    VideoTagAdapter videoTagAdapter;
    NoScrollListView videoNoScrollList;
    ColumnAdapter columnAdapter;
    SongDetailAdapter songAdapter;
    /**
     * Replaced by a fresh list on every bind and handed to videoTagAdapter, so a tag position maps
     * to the same index in this list.
     */
    private ArrayList<VideoBean> videoList = new ArrayList<>();
    View videosLayout;/*商品内容*/
    View introLayout;/*商品介绍*/
    View readmeLayout;/*购买须知*/
    TextView readmeContent;/*购买须知*/
    ChooseTabView chooseTab;/*商品内容，商品介绍，购买须知*/
    /**
     * Its order is the order given to chooseTab.init, which lets tabChooseListener turn a clicked
     * position back into a tab name.
     */
    public List<String> tabNames = new ArrayList<>();
    CouponGetView couponView;/*优惠券*/
    TextView priceText;/*价格*/
    /**
     * Kept as the raw server string because couponView receives it unformatted; only priceText
     * shows the formatted value.
     */
    String priceValue;
    TextView originalPriceText;/*原价*/
    TextView fitPeopleText;
    TextView targetText;
    TextView teacherText;
    View fitPeopleLayout;
    private ImageView bannerView;
    View targetLayout;
    View teacherLayout;
    View useLayout;/*使用兑换券*/
    TextView useTipText;
    View useButton;/*使用兑换券*/

    private SuperVipView superVipView;//超级套餐
    public LinearLayout readmeEmptyLayout;//空白页
    public LinearLayout videoEmptyLayout;//空白页

    /**
     * Hides all three sections, then shows the one whose name matches the chosen tab; a name that
     * matches no case leaves all three hidden. Matching is done by name rather than position
     * because the intro tab is optional, so position 1 may be either the intro or the purchase
     * notes.
     */
    ChooseTabView.OnItemChooseListener tabChooseListener = new ChooseTabView.OnItemChooseListener() {
        @Override
        public void onChoose(int position) {
            String name = tabNames.get(position);
            videosLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.GONE);
            readmeLayout.setVisibility(View.GONE);
            switch (name) {
                case "商品内容":
                    videosLayout.setVisibility(View.VISIBLE);
                    break;
                case "商品介绍":
                    introLayout.setVisibility(View.VISIBLE);
                    break;
                case "购买须知":
                    readmeLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Login, user-exists and coupon broadcasts reload the product so that coupons and purchase
     * state are current. Payment and exchange success close the page only for this goods id, while
     * REFRESH_PRODUCT closes it in every case.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("LOGIN_SUCCESS".equals(action)) {
                loadProductData();
            } else if ("PAY_SUCCESS".equals(action)) {
                String goodsid = intent.getStringExtra("goodsid");
                LogUtils.log("goodsid:" + goodsId + "===" + goodsid);
                // equals is called on this page's id, so a broadcast without a goodsid extra gives
                // null here and simply does not match.
                if (goodsId.equals(goodsid)) {
                    finish();
                }
            } else if ("USER_EXIST".equals(action)) {
                loadProductData();
            } else if ("ACTION_EXCHANGE_SUCCESS".equals(action)) {
                String goodsid = intent.getStringExtra("goodsid");
                LogUtils.log("goodsid:" + goodsId + "===" + goodsid);
                if (goodsId.equals(goodsid)) {
                    finish();
                }
            } else if ("REFRESH_PRODUCT".equals(action)) {
                finish();
            } else if ("ACTION_GET_COUPON".equals(action)) {
                loadProductData();
            }
        }
    };

    /**
     * Registers exactly the six actions handled in actionReceiver; onDestroy unregisters the
     * receiver.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("REFRESH_PRODUCT");
        intentFilter.addAction("ACTION_GET_COUPON");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Stores the product, then sets every header section, the tabs, the prices, the tag strip with
     * its first list, and the coupon or exchange controls. It runs again on each reload, so each
     * section sets both its visible and its hidden state instead of relying on earlier values.
     */
    private void bindProduct(final ProductBean d) {
        product = d;
        if (d != null && CommonUtils.parseLong(d.getOverduedate()) > 0) {
            if (d.getVideo_lists() != null && d.getVideo_lists().size() > 0) {
                VideoBean v = d.getVideo_lists().get(0);
                TvcolumnActivity.start(context, v.getTitle(), v.getId());
                // finish() only schedules the activity to close, so the rest of this method still
                // runs and binds the page.
                finish();
            }
        }
        ImageLoader.loadImage(context, d.getThumb(), thumbView, R.drawable.default_live_thumb, null);
        topBar.setTitle(d.getTitle());
        titleText.setText(d.getTitle());
        topBar.setTitle(d.getTitle());
        // The server's validity text is placed inside a fixed sentence, so the field should hold
        // only the duration phrase.
        overdueText.setText("购买后即可" + d.getOverduedate_txt() + "观看");
        topBar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick is keyed by the view id, so repeated taps on the more button
                // are ignored and only one share dialog opens.
                if (CommonUtils.isFastDoubleClick(v.getId())) return;
                DoProductDialog doProductDialog = new DoProductDialog(context);
                ShareHelper.ShareInfo2 shareBean = new ShareHelper.ShareInfo2(d.getUrl(), d.getThumb(), d.getTitle(), d.getContent());
                doProductDialog.show(shareBean);
            }
        });
        if (CommonUtils.isNotEmpty(d.getContent())) {
            introText.setVisibility(View.VISIBLE);
            introText.setText(d.getContent());
        } else {
            introText.setVisibility(View.GONE);
        }
        if (CommonUtils.isNotEmpty(d.getFit_people())) {
            fitPeopleLayout.setVisibility(View.VISIBLE);
            fitPeopleText.setText(d.getFit_people());
        } else {
            fitPeopleLayout.setVisibility(View.GONE);
        }
        // When target is empty, the target row falls back to the intro content. The same fallback
        // string is used below to decide whether the intro tab exists.
        String targetString = d.getTarget();
        if (!CommonUtils.isNotEmpty(targetString)) {
            targetString = d.getContent();
        }
        if (CommonUtils.isNotEmpty(targetString)) {
            targetLayout.setVisibility(View.VISIBLE);
            targetText.setText(targetString);
        } else {
            targetLayout.setVisibility(View.GONE);
        }
        if (CommonUtils.isNotEmpty(d.getTeacher())) {
            teacherLayout.setVisibility(View.VISIBLE);
            teacherText.setText(d.getTeacher());
        } else {
            teacherLayout.setVisibility(View.GONE);
        }
        if (CommonUtils.isNotEmpty(d.getBanner())) {
            bannerView.setVisibility(View.VISIBLE);
            // Loads the banner as a bitmap and sets its height by hand so the image keeps its
            // aspect ratio across the list width.
            Glide.with(context).asBitmap().load(d.getBanner()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (null != resource) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        //图片不等比缩放   需要保持图片比例
                        if (width > 0) {
                            int toWidth = listView.getWidth() - DensityUtils.dp2px(mContext, 24);
                            // Example: a 750x300 image with toWidth 1008 gives 300*1008/750 = 403
                            // in integer math. Multiplying before dividing keeps the precision.
                            int toHeight = height * toWidth / width;
                            bannerView.getLayoutParams().height = toHeight;
                            bannerView.setImageBitmap(resource);
                        }
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
        }
        // The tabs are rebuilt on each bind. "商品内容" always comes first and "购买须知" always comes
        // last, and "商品介绍" is added only if content, fit people, target or teacher is non-empty.
        // Example: if only the teacher is set there are three tabs; if none are set there are two,
        // and the notes sit at position 1.
        tabNames.clear();
        tabNames.add("商品内容");
        if (CommonUtils.isNotEmpty(d.getContent()) || CommonUtils.isNotEmpty(d.getFit_people()) || CommonUtils.isNotEmpty(targetString) || CommonUtils.isNotEmpty(d.getTeacher())) {
            tabNames.add("商品介绍");
        }
        tabNames.add("购买须知");
        // The empty placeholder and the notes text are switched together, so exactly one of them
        // is visible.
        if (CommonUtils.isNotEmpty(d.getPurchase_information())) {
            readmeEmptyLayout.setVisibility(View.GONE);
            readmeContent.setVisibility(View.VISIBLE);
            readmeContent.setText(d.getPurchase_information());
        } else {
            readmeEmptyLayout.setVisibility(View.VISIBLE);
            readmeContent.setVisibility(View.GONE);
        }
        String[] arr = tabNames.toArray(new String[tabNames.size()]);
        chooseTab.init(arr, tabChooseListener);
        priceValue = d.getPrice();
        priceText.setText("¥" + CommonUtils.formatPrice(priceValue));
        boolean show = false;
        // The struck original price appears only when price2 is set and numerically greater than
        // price. Example: price "99" with price2 "199" shows "原价¥" plus the formatted 199, while
        // price2 "99" keeps it hidden.
        if (CommonUtils.isNotEmpty(d.getPrice2())) {
            if (CommonUtils.parseNumber(d.getPrice2()) > CommonUtils.parseNumber(d.getPrice())) {
                originalPriceText.setText("原价¥" + CommonUtils.formatPrice(d.getPrice2()));
                show = true;
            }
        }
        originalPriceText.setVisibility(show ? View.VISIBLE : View.GONE);
        // Video lists go in first and radio lists after them, so the tag indexes follow that
        // order. count equals the combined size.
        videoList = new ArrayList<>();
        int count = 0;
        if (d.getVideo_lists() != null && d.getVideo_lists().size() > 0) {
            count = count + d.getVideo_lists().size();
            videoList.addAll(d.getVideo_lists());
        }
        if (d.getDiantai_lists() != null && d.getDiantai_lists().size() > 0) {
            count = count + d.getDiantai_lists().size();
            videoList.addAll(d.getDiantai_lists());
        }
        videoTagAdapter.notifyDataSetChanged(videoList);
        // The tag strip appears only when there are at least two entries; with a single entry its
        // content shows in the list below without a selector.
        videoTagRecycler.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        // Shows the first tag's items. Catid "3" uses columnAdapter with the jiemu lists and "66"
        // uses songAdapter with the qu lists; any other catid leaves videoNoScrollList's adapter
        // unchanged.
        if (videoList.size() > 0) {
            VideoBean firstTag = videoList.get(0);
            if ("3".equals(firstTag.getCatid())) {
                videoNoScrollList.setAdapter(columnAdapter);
                columnAdapter.notifyDataSetChanged(firstTag.getJiemu_lists());
            } else if ("66".equals(firstTag.getCatid())) {
                videoNoScrollList.setAdapter(songAdapter);
                songAdapter.notifyDataSetChanged(firstTag.getQu_lists());
            }
        }
        /*
         * code_coupons - array 兑换券
         * coupons - array   优惠券
         */
        boolean showUse = d.getCode_coupons() != null && d.getCode_coupons().size() > 0;
        // When any code coupon exists, the exchange bar takes the place of the buy button and the
        // regular coupon view is not initialised. Otherwise the buy button shows and couponView
        // gets the coupons.
        if (showUse) {
            useLayout.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
            useTipText.setText("你有激活券可用");
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored if isFastClick reports a quick repeat. Only the first
                    // code coupon is used, and only when it is non-null with a non-empty code.
                    if (CommonUtils.isFastClick()) return;
                    ExchangeGoodsBean bean = d.getCode_coupons().get(0);
                    if (null != bean && CommonUtils.isNotEmpty(bean.getCode())) {
                        new AskExchangeDialog(context, product.getTitle(), bean.getDay_length(), null, false, null,
                                bean.getCode(), product.getTypeid(), product.getId(),
                                product.getOverduedate_txt()).show();

                    }
                }
            });


        } else {
            buyButton.setVisibility(View.VISIBLE);
            useLayout.setVisibility(View.GONE);
            // "162" is the same type string that the buy button passes to BuyActivity.
            couponView.init(d.getCoupons(), true, goodsId, priceValue, "162");
        }

        // The super-package view gets ad data only when the product carries an ad; otherwise it
        // keeps its earlier state.
        if (d.getAd() != null) {
            superVipView.setAdData(d.getAd().getThumb(), d.getAd().getTitle(), d.getAd().getDescription(), d.getAd().getUrl());
        }

    }

    private void readGoodsIdFromIntent() {
        Intent intent = getIntent();
        // Reads the extra that start() puts under "goodsid"; it is null if the activity was
        // launched without it.
        goodsId = intent.getStringExtra("goodsid");
    }

    /**
     * The whole product layout is inflated with no parent and added as the ListView header, and
     * the list itself gets a SongListAdapter2 with null data. The header is added before
     * setAdapter, an order that older Android versions require.
     */
    private void initViews() {
        topBar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topBar.back(context);
        listView = (ListView) findViewById(R.id.listview);
        View trueView = LayoutInflater.from(context).inflate(R.layout.layout_product_info_jp, null);
        bindHeaderView(trueView);
        listView.addHeaderView(trueView);
        listView.setAdapter(new SongListAdapter2(context, null));
        buyButton = (TextView) findViewById(R.id.buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty uid counts as logged in. Logged-in users go to BuyActivity only once
                // a product has loaded and goodsId is non-empty; everyone else goes to login, and
                // the LOGIN_SUCCESS broadcast then reloads this page.
                String userid = UserManager.getUid(context);
                if (CommonUtils.isNotEmpty(userid)) {
                    if (product != null && CommonUtils.isNotEmpty(goodsId)) {
                        BuyActivity.startWithType(context, "162", product, null);

                    }
                } else {
                    LoginActivityV1.start(context);
                }
            }
        });

        useLayout = findViewById(R.id.uselayout);
        useButton = findViewById(R.id.use);
        useTipText = (TextView) findViewById(R.id.usetip);
    }

    private void bindHeaderView(View trueView) {
        topLayout = trueView.findViewById(R.id.toplayout);
        thumbView = (ImageView) trueView.findViewById(R.id.thumb);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The top block is sized to the screen width at a 375:234 ratio. Example: a width of 1080
        // gives 1080*234/375 = 673 after integer truncation.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth * 234 / 375);
        topLayout.setLayoutParams(lp);
        titleText = (TextView) trueView.findViewById(R.id.title);
        introText = (TextView) trueView.findViewById(R.id.intro);
        videoTagRecycler = (RecyclerView) trueView.findViewById(R.id.videotag);
        LinearLayoutManager lm = new SmoothScrollLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoTagRecycler.setLayoutManager(lm);
        // Ignores positions outside the current videoList, then switches the list below by catid,
        // the same way bindProduct shows the first tag.
        videoTagAdapter = new VideoTagAdapter(context, new VideoTagAdapter.OnVideoTagClickListener() {
            @Override
            public void onItemClick(int position) {
                if (videoList == null) return;

                if (position >= videoList.size()) return;

                VideoBean v = videoList.get(position);
                if ("3".equals(v.getCatid())) {
                    videoNoScrollList.setAdapter(columnAdapter);
                    columnAdapter.notifyDataSetChanged(v.getJiemu_lists());
                } else if ("66".equals(v.getCatid())) {
                    videoNoScrollList.setAdapter(songAdapter);
                    songAdapter.notifyDataSetChanged(v.getQu_lists());
                }
            }
        });
        videoTagRecycler.setAdapter(videoTagAdapter);

        fitPeopleText = (TextView) trueView.findViewById(R.id.fit_people);
        targetText = (TextView) trueView.findViewById(R.id.target);
        teacherText = (TextView) trueView.findViewById(R.id.teacher);
        fitPeopleLayout = trueView.findViewById(R.id.fitlayout);
        bannerView = (ImageView) trueView.findViewById(R.id.banner);
        targetLayout = trueView.findViewById(R.id.targetlayout);
        teacherLayout = trueView.findViewById(R.id.teacherlayout);
        videoNoScrollList = (NoScrollListView) trueView.findViewById(R.id.videolist);
        overdueText = (TextView) trueView.findViewById(R.id.overduedate);
        // Both adapters start with null data; bindProduct or a tag click fills them through
        // notifyDataSetChanged and attaches one of them to videoNoScrollList.
        columnAdapter = new ColumnAdapter(context, null);
        songAdapter = new SongDetailAdapter(context, null);
        videosLayout = trueView.findViewById(R.id.videoslayout);
        introLayout = trueView.findViewById(R.id.introlayout);
        readmeLayout = trueView.findViewById(R.id.readmelayout);
        readmeContent = (TextView) trueView.findViewById(R.id.readme_content);
        chooseTab = (ChooseTabView) trueView.findViewById(R.id.choosetab);
        couponView = (CouponGetView) trueView.findViewById(R.id.getcoupon);
        priceText = (TextView) trueView.findViewById(R.id.price);
        originalPriceText = (TextView) trueView.findViewById(R.id.preprice);
        superVipView = (SuperVipView) trueView.findViewById(R.id.supervip);
        readmeEmptyLayout = (LinearLayout) trueView.findViewById(R.id.readme_empty);
        videoEmptyLayout = (LinearLayout) trueView.findViewById(R.id.video_empty);

    }

    /**
     * Entry point for other screens: the goods id is stored under the "goodsid" key that
     * readGoodsIdFromIntent reads.
     */
    public static void start(Context context, String goodsid) {
        Intent intent = new Intent(context, ProductJPActivity.class);
        intent.putExtra("goodsid", goodsid);
        context.startActivity(intent);
    }

    /**
     * Requests the product with type "37" and this page's goods id. onCreate calls it, and so does
     * the receiver on login, user-exists and coupon events, and each successful reply rebinds the
     * whole page.
     */
    private void loadProductData() {
        ProductApi.getProductInfo(context, "37", goodsId, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "获取商品页信息失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();
                ProductDataBean data = gson.fromJson(response, ProductDataBean.class);
                // Binding happens only when error is exactly "0". Any other reply shows the server
                // message if one is present, and otherwise shows nothing.
                if (data != null && CommonUtils.isNotEmpty(data.getError()) && data.getError().equals("0")) {
                    bindProduct(data.getData());
                } else if ((data != null) && CommonUtils.isNotEmpty(data.getMsg())) {
                    CommonUtils.showToast(context, data.getMsg());
                }
            }
        });
    }

    /**
     * The order matters: context must be set before initViews uses it, and goodsId must be read
     * before the first request. The receiver is registered after that request has been sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(com.elnovia.android.R.layout.activity_product_jp);
        pageName = "商品页";
        readGoodsIdFromIntent();
        initViews();
        loadProductData();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregisterReceiver is swallowed, for example when the receiver
            // was never registered.
            unregisterReceiver(actionReceiver);
        } catch (Exception ingore) {
        }
    }
}
