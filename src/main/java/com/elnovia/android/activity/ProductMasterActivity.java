/*
 * Shows one product's detail page. Each refresh sends two requests: loadProductInfo fills the page
 * (price, tutors, episodes, ad, coupons, ownership) and keeps productInfo, and loadProductData
 * keeps the purchasable ProductBean in product. Nothing orders the two replies, and only the first
 * one ends the pull-to-refresh spinner. The buy and coupon-exchange actions do nothing until
 * product has arrived, and showVideoList reads productInfo. A receiver registered in onCreate and
 * unregistered in onDestroy reloads the page on login or coupon events. After a payment or
 * exchange for this same product, it opens the video column screen and closes this page.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.master.MasterProductTeacherAdapter;
import com.elnovia.android.adapter.master.MasterProductVideoAdapter;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.master.MasterProductInfoBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ProductMasterBinding;
import com.elnovia.android.mall.format.PriceFormatter;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.self.dialog.ProductMasterVideoDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class ProductMasterActivity extends ImmesionThemeActivity {

    /**
     * Puts the id under the "ProductId" extra, the same key onCreate reads back into productId.
     */
    public static void start(Context context, String productId) {
        Intent intent = new Intent(context, ProductMasterActivity.class);
        intent.putExtra("ProductId", productId);
        context.startActivity(intent);
    }

    public ProductMasterBinding binding;

    /**
     * Comes only from the launch intent and is used as-is in both request URLs and in the goodsid
     * check in receiver.
     */
    public String productId;
    public MasterProductTeacherAdapter teacherAdapter;
    public MasterProductVideoAdapter videoAdapter;
    /**
     * Null until the first loadProductInfo reply carries data. showVideoList and the payment
     * redirect in receiver both read it.
     */
    public MasterProductInfoBean.DataBean productInfo;
    /**
     * Set only when loadProductData gets error "0", so it stays null until then. While it is null,
     * buyProduct and buyProductWithOption do nothing and the single-coupon exchange dialog is
     * skipped.
     */
    public ProductBean product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_master);
        // Hands this activity to the layout's binding expressions, so the layout can reach its
        // public fields and methods.
        binding.setActivity(this);

        binding.titleBar.init(this);
        productId = getIntent().getStringExtra("ProductId");

        teacherAdapter = new MasterProductTeacherAdapter(context);
        videoAdapter = new MasterProductVideoAdapter(context);

        // Both lists sit inside the page's scrolling content, so nested scrolling is turned off
        // and they scroll with the page instead of on their own.
        binding.rvTeacher.setNestedScrollingEnabled(false);
        binding.rvTeacher.setLayoutManager(new LinearLayoutManager(context));
        binding.rvTeacher.setAdapter(teacherAdapter);

        binding.rvVideo.setNestedScrollingEnabled(false);
        binding.rvVideo.setLayoutManager(new LinearLayoutManager(context));
        binding.rvVideo.setAdapter(videoAdapter);

        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // The page reloads only by pulling down. There is no paging, so load-more stays off.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                refresh();
            }
        });

        teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MasterProductInfoBean.DataBean.TutorsBean bean = teacherAdapter.getItem(position);
                // Opens the tutor's own page, using the id from the tapped row's bean.
                MasterZhengrenActivity.start(context, bean.getId());
            }
        });

        // Registered before the first refresh, so a login or coupon broadcast that arrives while
        // loading still triggers a reload.
        registerActionReceiver();

        // A logged-out user sees the buy block at once. For everyone else the bought flag in the
        // reply decides later, and that check also overrides this default.
        if (UserManager.getUserInfo(activity) == null) {
            binding.layoutOwned.setVisibility(View.GONE);
            binding.layoutBuy.setVisibility(View.VISIBLE);
        }

        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // If unregistering throws, for example because the receiver is no longer registered,
            // the exception is swallowed so destruction carries on.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    public void buyProduct() {
        // A non-empty uid counts as logged in. Otherwise the login screen opens, and its
        // LOGIN_SUCCESS broadcast reloads this page.
        if (CommonUtils.isNotEmpty(UserManager.getUid(activity))) {

            if (product != null && CommonUtils.isNotEmpty(productId)) {
                // Needs both the loaded product and an id. The type string "200" is the same one
                // passed to couponView.
                BuyActivity.startWithType(activity, "200", product, null);
            }

        } else {
            LoginActivityV1.start(activity);
        }
    }

    public void showVideoList() {
        // Gets the full episode list, while the inline list is cut to five rows.
        ProductMasterVideoDialog dialog = new ProductMasterVideoDialog(activity, productInfo.getJiemu_lists());
        dialog.show();
    }

    public void loadProductInfo() {
        // The id is joined with "&", which relies on appendCommonParams already returning a URL
        // with a query string.
        String url = ApiUrls.appendCommonParams(context, ApiUrls.masterProductInfo()) + "&id=" + productId;
        LogUtils.log("url:" + url);

        getRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Ends the spinner as failed. The onResponse branch below routes a reply with no
                // bean or no data here too.
                binding.refreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(String string) throws Exception {
                super.onResponse(string);
                MasterProductInfoBean responseBean = new Gson().fromJson(string, MasterProductInfoBean.class);
                if (responseBean != null && responseBean.getData() != null) {

                    binding.refreshLayout.finishRefresh(true);
                    MasterProductInfoBean.DataBean data = responseBean.getData();

                    productInfo = data;

                    binding.titleBar.setTitle(data.getTitle());
                    binding.tvTitle.setText(data.getTitle());
                    ImageLoader.loadWithPlaceholder(context, data.getThumb(), binding.ivThumb, R.drawable.default_live_thumb, null);

                    // Both prices are parsed to doubles just to pick a layout. For example, price2
                    // 199 and price 99 strike through "原价199 筝币/年" and show "99 筝币/年". Equal
                    // prices, or price2 below price, show only the current price.
                    double price2 = CommonUtils.toDouble(data.getPrice2());
                    double price = CommonUtils.toDouble(data.getPrice());
                    if (price2 == price) {
                        binding.tvOriginalPrice.setText(null);
                        binding.tvPrice.setText(PriceFormatter.format(data.getPrice()) + " 筝币/年");
                    } else if (price2 > price) {
                        // The strike-through flag is only ever added. The other branches clear the
                        // text instead, so nothing crossed out stays visible.
                        binding.tvOriginalPrice.setPaintFlags(binding.tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        binding.tvOriginalPrice.setText("原价" + PriceFormatter.format(data.getPrice2()) + " 筝币/年");
                        binding.tvPrice.setText(PriceFormatter.format(data.getPrice()) + " 筝币/年");
                    } else {
                        binding.tvOriginalPrice.setText(null);
                        binding.tvPrice.setText(PriceFormatter.format(data.getPrice()) + " 筝币/年");
                    }

                    binding.tvBoughtCount.setText(data.getBought_count() + "人在学");

                    // 广告
                    if (data.getAd() != null) {
                        binding.adView.setAd(data.getAd().getThumb(), data.getAd().getTitle(), data.getAd().getDescription(), data.getAd().getUrl());
                    }

                    // The raw cast works because Gson fills List fields with ArrayList by default.
                    binding.couponView.init((ArrayList) data.getCoupons(), true, productId, data.getPrice(), "200");

                    teacherAdapter.setNewData(data.getTutors());
                    // The reply must carry a tutors list, even an empty one. An empty list hides
                    // the whole tutor section.
                    binding.layoutTeacher.setVisibility(data.getTutors().isEmpty() ? View.GONE : View.VISIBLE);

                    // Only the first five episodes are listed inline, while the bound count uses
                    // the full size. For example, 8 episodes give 5 rows and a count of 8.
                    if (data.getJiemu_lists().size() > 5) {
                        videoAdapter.setNewData(data.getJiemu_lists().subList(0, 5));
                    } else {
                        videoAdapter.setNewData(data.getJiemu_lists());
                    }
                    binding.layoutVideo.setVisibility(data.getJiemu_lists().isEmpty() ? View.GONE : View.VISIBLE);
                    binding.setVideoCount(data.getJiemu_lists().size());

                    if (CommonUtils.isNotEmpty(data.getPurchase_information())) {
                        binding.layoutPurchaseInfo.setVisibility(View.VISIBLE);
                        binding.tvPurchaseInfo.setText(data.getPurchase_information());
                    } else {
                        binding.layoutPurchaseInfo.setVisibility(View.GONE);
                    }

                    if (CommonUtils.isNotEmpty(data.getBanner())) {
                        binding.layoutBanner.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, data.getBanner(), binding.ivBanner);
                    } else {
                        binding.layoutBanner.setVisibility(View.GONE);
                    }

                    ImageLoader.loadWithPlaceholder(context, ApiUrls.getAvatar(context), binding.ivAvatar, R.drawable.default_avatar, null);

                    // 权益信息
                    if(data.getOverinfo() != null){
                        binding.layoutOverInfo.setVisibility(View.VISIBLE);
                        binding.tvInfoTitle.setText(data.getOverinfo().getTitle());
                        binding.tvInfoSubtitle.setText(data.getOverinfo().getSubtitle());
                    }else {
                        binding.layoutOverInfo.setVisibility(View.GONE);
                    }

                    // The thumbnail's final visibility depends on zvipinfo alone, because its else
                    // branch runs after this one and hides the image whenever zvipinfo is null.
                    if (data.getVipinfo() != null) {
                        binding.tvInfoTitle.setText(data.getVipinfo().getTitle());
                        binding.tvInfoSubtitle.setText(data.getVipinfo().getSubtitle());

                        binding.ivInfoThumb.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, data.getVipinfo().getThumb(), binding.ivInfoThumb);
                    } else {
                        binding.ivInfoThumb.setVisibility(View.GONE);
                    }

                    if (data.getZvipinfo() != null) {
                        binding.tvInfoTitle.setText(data.getZvipinfo().getTitle());
                        binding.tvInfoSubtitle.setText(data.getZvipinfo().getSubtitle());

                        binding.ivInfoThumb.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, data.getZvipinfo().getThumb(), binding.ivInfoThumb);
                    } else {
                        binding.ivInfoThumb.setVisibility(View.GONE);
                    }

                    if (data.getGoodsinfo() != null) {
                        binding.tvInfoTitle.setText(data.getGoodsinfo().getTitle());
                        binding.tvInfoSubtitle.setText(data.getGoodsinfo().getSubtitle());
                    }

                    // 优惠券

                    final int couponCount = data.getCode_coupons() != null ? data.getCode_coupons().size() : 0;
                    // couponCount is final so the click listener below can use the count taken
                    // from this reply.
                    binding.tvActivationCoupon.setText("你有" + couponCount + "张激活券可用");
                    binding.layoutActivationCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Drops taps that come too quickly, so repeated taps don't open
                            // several screens or dialogs.
                            if (CommonUtils.isFastClick()) {
                                return;
                            }

                            // With several coupons the user picks one on the card list, opened
                            // with 1. Otherwise the first coupon is exchanged directly.
                            if(couponCount > 1){
                                MyCardsActivity.start(activity, 1);
                            } else {
                                ExchangeGoodsBean couponBean = data.getCode_coupons().get(0);
                                // The dialog needs product's title, type, id and expiry text, so
                                // it opens only after loadProductData has succeeded and the coupon
                                // has a code.
                                if(couponBean != null && product != null && CommonUtils.isNotEmpty(couponBean.getCode())){
                                    new AskExchangeDialog(activity, product.getTitle(), couponBean.getDay_length(), null, false, null, couponBean.getCode(), product.getTypeid(), product.getId(), product.getOverduedate_txt())
                                            .show();
                                }
                            }
                        }
                    });

                    // The bought value is parsed to an int, and anything above zero counts as
                    // owned. This replaces the logged-out default set in onCreate.
                    boolean isOwner = CommonUtils.toInt(data.getBought()) > 0;
                    binding.layoutOwned.setVisibility(isOwner ? View.VISIBLE : View.GONE);
                    binding.layoutBuy.setVisibility(isOwner ? View.GONE : View.VISIBLE);

                    // A null and an empty coupon list are treated alike and both show the
                    // no-coupon block.
                    boolean hasAnyCoupon = data.getCode_coupons() != null && data.getCode_coupons().size() > 0;
                    binding.layoutActivate.setVisibility(hasAnyCoupon ? View.VISIBLE : View.GONE);
                    binding.layoutNoCoupon.setVisibility(hasAnyCoupon ? View.GONE : View.VISIBLE);

                } else {
                    onFailure(new Exception());
                }
            }
        });
    }

    public void refresh() {
        // Both requests go out together. Only loadProductInfo finishes the refresh spinner, so a
        // failure in loadProductData shows just a toast.
        loadProductInfo();
        loadProductData();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // These four actions reload the whole page, for example after a login or after
                // claiming a coupon.
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "REFRESH_PRODUCT":
                case "ACTION_GET_COUPON":
                    refresh();
                    break;
                // Both of these actions carry the paid or exchanged goods id.
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    String goodsId = intent.getStringExtra("goodsid");
                    // The redirect happens only for this product and only once productInfo holds a
                    // video. Otherwise the page stays open unchanged.
                    if (goodsId.equals(productId)) {
                        if (productInfo != null && productInfo.getVideo() != null) {
                            MasterTvColumnActivity.startByVideoId(ProductMasterActivity.this.context, productInfo.getVideo().getId());
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 注册广播
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        // Through BaseActivity's registerReceiver, so the app's local broadcasts arrive. The
        // actions added must match the cases handled in receiver.
        registerReceiver(receiver, filter);
    }

    public void loadProductData() {
        // The product id is sent together with the fixed "37" argument. The reply only sets
        // product and never touches the spinner.
        ProductApi.getProduct(activity, "37", productId, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取商品页信息失败~");
            }

            @Override
            public void onResponse(String string) throws Exception {

                ProductDataBean responseBean = new Gson().fromJson(string, ProductDataBean.class);
                // Success means error equals "0". Any other reply toasts the server's msg if there
                // is one, and otherwise fails silently, leaving product as it was.
                if (responseBean != null && CommonUtils.isNotEmpty(responseBean.getError()) && responseBean.getError().equals("0")) {

                    product = responseBean.getData();

                } else if (responseBean != null && CommonUtils.isNotEmpty(responseBean.getMsg())) {
                    CommonUtils.showToast(activity, responseBean.getMsg());
                }
            }
        });
    }

    public void buyProductWithOption() {
        if (CommonUtils.isNotEmpty(UserManager.getUid(activity))) {

            // Reads the field once into a local, so the null check and the launch below see the
            // same value.
            ProductBean product = this.product;
            if (product != null) {
                BuyActivity.startFinishOnSuccess(activity, product, 1, null, true);
            }

        } else {
            LoginActivityV1.start(activity);
        }
    }
}
