/*
 * Checkout screen for one product, with the amount shown in 筝币. It reads the product, year and
 * optional coupon id from the intent and shows the formatted price. It then fetches the coupons
 * for the goods, and only after that reply does it load the account balance. From the two it works
 * out the coupon discount, the balance deduction and the amount still to pay, which decides
 * whether buying opens a confirm dialog or starts Alipay or WeChat payment. The fields
 * couponPrice, couponId, balance, balanceDeduction, needPay and payType carry that state between
 * the network callbacks, the broadcast receiver and the buy button.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.CouponsForGoodsBean;
import com.elnovia.android.bean.gson.coupon.CouponsForGoodsDataBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.api.coupon.CouponApi;
import com.elnovia.android.manager.goods.GoodsClickHandler;
import com.elnovia.android.mall.format.PriceFormatter;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.OrderConfirmDialog;
import com.elnovia.android.ui.coupon.ChooseCouponDialog;
import com.elnovia.android.ui.coupon.GoodsView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 购买
 */

public class BuyActivity extends ImmesionThemeActivity implements View.OnClickListener {

    /**
     * Self reference that the anonymous listeners and callbacks below pass wherever an Activity or
     * Context is needed.
     */
    BuyActivity activity;

    BackTitleTopbar topbar;
    GoodsView goodsView;

    CircleImageView avatarView;
    TextView usernameView;
    VipView vipView;

    TextView priceView;

    View couponLayout;
    TextView couponPriceView;
    View getCouponView;//有优惠券时显示
    TextView couponTipView;//1.有优惠券-> [>] 2.无优惠券-> [暂无可用优惠券]

    private TextView balanceTitleView;
    private TextView balanceMinusView;
    private View rechargeView;

    private TextView detailView;
    private TextView payPriceView;

    View wxLayout;
    View aliLayout;
    ImageView wxImg;
    ImageView aliImg;

    TextView buyButton;

    ProductBean product;
    String productId;
    String productPrice;   //商品原价
    String couponId;
    String couponPrice;
    private String balanceDeduction;//余额抵扣
    private String balance;//余额
    String needPay;
    int payType = 0;//0:默认,无需支付; 1:支付宝; 2:微信
    /**
     * Read from the intent with a default of 1; the value 2 switches the price to the product's
     * d_price and is passed on to the goods view and to every payment call.
     */
    int year;

    OrderConfirmDialog buyDialog;
    ChooseCouponDialog couponDialog;

    //全部优惠券
    ArrayList<CouponBean> allCoupons;

    //可用优惠券
    ArrayList<CouponBean> availableCoupons;

    /**
     * Compared with "161" when a pay success arrives; only that type can open the share picture
     * page.
     */
    String typeId;
    /**
     * When true, a successful payment only closes this screen and never opens the share page.
     */
    private boolean finishOnSuccess =false;

    /**
     * The order matters: initData must run before initViews, because initViews reads product, year
     * and the already formatted productPrice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_buy);
        initData();
        initViews();
        registerPayReceiver();
        pageName = "购买";
    }


    /**
     * Reads the intent extras, fixes the display price to two decimals and starts the coupon
     * request whose callback drives the rest of the pricing.
     */
    private void initData() {

        typeId = getIntent().getStringExtra("typeid");
        finishOnSuccess = getIntent().getBooleanExtra("isFinishOnSuccess", false);


        product = (ProductBean) getIntent().getSerializableExtra("product");
        if (product == null || !CommonUtils.isNotEmpty(product.getId())) {
            CommonUtils.showToast(activity, "商品信息失效！");
            finish();
        }
        // Defaults to 1 when the extra is absent, as it is for both startWithType variants.
        year = getIntent().getIntExtra("year", 1);

        productId = product.getId();

        // 价格
        productPrice = year == 2 ? product.getD_price() : product.getPrice();
        // Double.valueOf throws NumberFormatException if the chosen price string is not numeric.
        double price = Double.valueOf(productPrice);
        // The pattern always keeps two decimals, so "99.5" becomes "99.50" and "100" becomes
        // "100.00"; this string is what the coupon request, the price label and the coupon dialog
        // receive.
        DecimalFormat df = new DecimalFormat("######0.00");
        productPrice = df.format(price);

        couponId = getIntent().getStringExtra("couponid");
        CouponApi.loadCouponsForGoods(activity, productPrice, productId, couponCallback);
    }

    /**
     * Handles the coupon list for this product and price, preselects a coupon, then chains to
     * loadBalance so the amounts are computed with the coupon already known.
     */
    private OkGoHelper.ResponseCallback couponCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onResponse(String responseStr) throws Exception {
            CouponsForGoodsBean couponsForGoodsBean = new Gson().fromJson(responseStr, CouponsForGoodsBean.class);
            if (couponsForGoodsBean != null && couponsForGoodsBean.getData() != null) {
                CouponsForGoodsDataBean coupons = couponsForGoodsBean.getData();
                allCoupons = coupons.getAll();
                availableCoupons = coupons.getAvailable();
                // The coupon row becomes clickable only when the full list is non-empty; initViews
                // leaves it disabled until this point.
                if (allCoupons != null && allCoupons.size() > 0) {
                    getCouponView.setVisibility(View.VISIBLE);
                    couponTipView.setVisibility(View.VISIBLE);//默认
                    couponTipView.setText(">");
                    couponLayout.setClickable(true);
                    //优惠券列表非空时,默认选中
                    if (availableCoupons != null && availableCoupons.size() > 0) {
                        //若指定了优惠券 则查找此优惠券是否可用
                        if (CommonUtils.isNotEmpty(couponId)) {
                            // A coupon id passed in by the caller is kept only by matching it
                            // against the available list; the loop stops at the first match.
                            for (CouponBean cb : availableCoupons) {
                                if (couponId.equals(cb.getId())) {
                                    couponPrice = cb.getPrice();
                                    couponId = cb.getId();
                                    break;
                                }
                            }
                        } else {//未指定优惠券时选面值最大的可用优惠券
                            // Without a requested id this keeps the largest price. With available
                            // coupons of 5, 20 and 10 it ends on 20, and because the test is
                            // strict, a later coupon of equal value never replaces an earlier one.
                            for (CouponBean cb : availableCoupons) {
                                if (CommonUtils.toDouble(cb.getPrice()) > CommonUtils.toDouble(couponPrice)) {
                                    couponPrice = cb.getPrice();
                                    couponId = cb.getId();
                                }
                            }
                        }
                        couponPriceView.setText("-" + PriceFormatter.format(couponPrice) + "筝币");
                    }
                } else {//无可领优惠券
                    couponLayout.setClickable(false);
                    couponTipView.setVisibility(View.VISIBLE);
                    couponTipView.setText("暂无可用优惠券");
                }

            }
            // Runs whether or not the coupon data parsed, so the balance is fetched after the
            // coupon choice in both cases.
            loadBalance();
        }

        @Override
        public void onFailure(Exception e) {
        }
    };

    private void initViews() {

        //--------------------TopBar
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.init(activity);

        //--------------------商品信息
        goodsView = (GoodsView) findViewById(R.id.goodslayout);
        // product and year come from initData.
        goodsView.setData(product, year);
        goodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tap to the goods handler and then closes checkout.
                GoodsClickHandler.onGoodsClick(v, activity, product);
                finish();
            }
        });

        //--------------------用户信息
        View accountLayout = findViewById(R.id.accoutlayout);
        avatarView = (CircleImageView) accountLayout.findViewById(R.id.avatar);
        usernameView = (TextView) accountLayout.findViewById(R.id.username);
        vipView = (VipView) accountLayout.findViewById(R.id.vip);

        // Without account info the screen cannot show the buyer, so the login is cleared, the
        // login screen is opened and this one closes.
        if (MyApp.accountInfo != null) {
            ImageLoader.loadImage(activity, MyApp.accountInfo.getAvatar(), avatarView);
            usernameView.setText(MyApp.accountInfo.getUsername());
            vipView.init(MyApp.accountInfo.getModelid());
        } else {
            CommonUtils.showToast(activity, "登录信息失效，请退出后重试！");
            LoginApi.clearLogin(activity);
            LoginActivityV1.start(activity);
            finish();
        }

        //--------------------优惠券
        priceView = (TextView) findViewById(R.id.price);
        priceView.setText(PriceFormatter.format(productPrice) + "筝币");
        couponLayout = findViewById(R.id.couponlayout);
        couponLayout.setOnClickListener(this);
        // Stays disabled until the coupon callback finds at least one coupon.
        couponLayout.setClickable(false);
        couponPriceView = (TextView) findViewById(R.id.couponprice);
        getCouponView = findViewById(R.id.getcoupon);
        couponTipView = (TextView) findViewById(R.id.coupontip);

        //--------------------抵扣信息
        balanceTitleView = (TextView) findViewById(R.id.balancetitle);
        rechargeView = findViewById(R.id.recharge);
        balanceMinusView = (TextView) findViewById(R.id.balanceminus);
        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown only when refreshPriceView finds no positive balance.
                RechargeActivity.start(activity);
            }
        });
        detailView = (TextView) findViewById(R.id.detail);
        payPriceView = (TextView) findViewById(R.id.payprice);

        //--------------------支付方式
        wxLayout = findViewById(R.id.wxlayout);
        aliLayout = findViewById(R.id.alilayout);
        wxImg = (ImageView) findViewById(R.id.wximg);
        aliImg = (ImageView) findViewById(R.id.aliimg);
        buyButton = (TextView) findViewById(R.id.buy);

        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择微信支付
                selectPayType(2);
            }
        });

        aliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择支付宝支付
                selectPayType(1);
            }
        });

        // isFastClick filters repeated taps. The branch follows payType, which refreshPriceView
        // sets to 0 when nothing is left to pay and to 2 otherwise, unless the user has since
        // picked Alipay.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 立即购买
                if (!CommonUtils.isFastClick()) {
                    switch (payType) {
                        case 0:
                            // 正常购买
                            if (buyDialog != null) {
                                buyDialog.dismiss();
                                buyDialog = null;
                            }

                            String productName = product.getTitle();
                            buyDialog = new OrderConfirmDialog(activity);
                            buyDialog.showOrder(productName, productId, couponId, year);
                            break;
                        case 1:
                            //支付宝
                            CourseLauncher.payByAlipay(activity, productId, year, couponId);
                            break;
                        case 2:
                            //微信
                            CourseLauncher.payByWechat(activity, productId, year, couponId);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sets the fixed type id "154", so a later pay success from this entry never opens the share
     * page; year selects the price as in initData.
     */
    public static void startFinishOnSuccess(Context context, ProductBean product,int year, String couponId, boolean isFinishOnSuccess) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("year", year);
        intent.putExtra("typeid", "154");
        intent.putExtra("couponid", couponId);
        intent.putExtra("isFinishOnSuccess", isFinishOnSuccess);
        context.startActivity(intent);
    }


    public static void start(Context context, ProductBean product,int year, String couponId) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("year", year);
        intent.putExtra("typeid", "154");
        intent.putExtra("couponid", couponId);
        context.startActivity(intent);
    }

    /**
     * The caller supplies the type id, but no year is added, so initData falls back to 1 and the
     * regular price.
     */
    public static void startWithTypeFinishOnSuccess(Context context, String typeId, ProductBean product, String couponId,boolean isFinishOnSuccess) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("typeid", typeId);
        intent.putExtra("couponid", couponId);
        intent.putExtra("isFinishOnSuccess", isFinishOnSuccess);
        context.startActivity(intent);
    }

    public static void startWithType(Context context, String typeId, ProductBean product, String couponId) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("typeid", typeId);
        intent.putExtra("couponid", couponId);
        context.startActivity(intent);
    }

    /**
     * Fetches the balance for the current uid. The reply's "amount" field becomes balance, and
     * only a non-empty value updates the title and recomputes the amounts.
     */
    private void loadBalance() {
        String url = ApiUrls.getBalanceUrl(activity, ApiUrls.getUid());
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String responseStr) throws Exception {

                JSONObject json = (JSONObject) new JSONTokener(responseStr).nextValue();
                // JSONObject.getString throws JSONException when "amount" is missing; the
                // exception leaves onResponse before any view is touched.
                balance = json.getString("amount");
                if (CommonUtils.isNotEmpty(balance)) {
                    //默认有余额抵扣
                    balanceTitleView.setText("余额抵扣(剩余" + CommonUtils.formatNumber(balance) + "筝币)");
                    refreshPriceView();
                }
            }

            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取账号余额失败~");
            }
        });

    }

    /**
     * One receiver covers two payment check steps, closing on success or refresh, and the coupon
     * chosen in the dialog.
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_CHECK");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_CHOOSE");//优惠券选择
        // Through BaseActivity's registerReceiver, so the app's local broadcasts (the pay results,
        // the coupon chosen in ChooseCouponDialog) arrive.
        registerReceiver(payReceiver, filter);
    }

    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of these broadcasts ends a pending loading state, and an optional "msg" extra is
            // shown as a toast before the action is handled.
            dismissLoading();

            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(activity, msg);
            }
            switch (intent.getAction()) {
                case "PAY_CHECK":
                    // Passes the pay type from the broadcast, defaulting to 0, to
                    // CourseLauncher.checkPay.
                    int pay_type = intent.getIntExtra("pay_type", 0);
                    CourseLauncher.checkPay(activity, pay_type);
                    break;
                case "PAY_SUCCESS":
                case "REFRESH_PRODUCT":
                    String goodsId = intent.getStringExtra("goodsid");
                    // The share page opens only for this same product, type "161", and when
                    // finishOnSuccess is false; in every case the screen then closes.
                    if (productId.equals(goodsId) && "161".equals(typeId) && !finishOnSuccess) {
                        SharePicActivity.startFromLive(activity, product);
                    }
                    finish();
                    break;
                case "ACTION_CHOOSE":
                    String newCPrice = intent.getStringExtra("price");
                    String cId = intent.getStringExtra("id");
                    chooseCoupon(newCPrice,cId);
                    break;
            }
        }
    };

    /**
     * Stores the coupon picked in the dialog, updates its label and recomputes the deduction and
     * the amount due with it.
     */
    private void chooseCoupon(String newcprice, String cid) {
        couponPrice = newcprice;
        couponId = cid;
        couponPriceView.setText("-" + PriceFormatter.format(couponPrice) + "筝币");
        refreshPriceView();
    }

    /**
     * Derives balanceDeduction and needPay from productPrice, couponPrice and balance. With price
     * 100.00, coupon 30 and balance 50, the deduction is min(70, 50) = 50 and 20 is left to pay,
     * so the pay options appear with WeChat selected. With balance 200, the deduction is 70,
     * nothing is left to pay, payType becomes 0 and the buy button opens the confirm dialog.
     */
    private void refreshPriceView() {
        //余额
        if (CommonUtils.toDouble(balance) > 0) {//有余额
            balanceMinusView.setVisibility(View.VISIBLE);
            rechargeView.setVisibility(View.GONE);
            // The cap is the price after the coupon, so the deduction never takes more than is
            // owed after the discount or more than the account holds.
            balanceDeduction = String.valueOf(Math.min(CommonUtils.toDouble(productPrice) - CommonUtils.toDouble(couponPrice), CommonUtils.toDouble(balance)));
            balanceMinusView.setText("-" + PriceFormatter.format(balanceDeduction) + "筝币");
        } else {//无余额
            balanceDeduction = "0";
            balanceMinusView.setVisibility(View.GONE);
            rechargeView.setVisibility(View.VISIBLE);
        }
        //需支付
        needPay = String.valueOf(CommonUtils.toDouble(productPrice) - CommonUtils.toDouble(couponPrice) - CommonUtils.toDouble(balanceDeduction));

        //明细
        String detail = "";
        // Each part of the hint appears only when its amount is positive, so with no coupon and no
        // balance the hint reads just "需支付".
        if (CommonUtils.toDouble(couponPrice) > 0) {
            detail += "优惠<font color=\"#FF6702\">" + PriceFormatter.format(couponPrice) + "筝币</font>, ";
        }
        if (CommonUtils.toDouble(balanceDeduction) > 0) {
            detail += "余额抵扣<font color=\"#FF6702\">" + PriceFormatter.format(balanceDeduction) + "筝币</font>, ";
        }
        detail += "需支付";
        // The colored amounts are inline font tags, so the hint has to go through Html.fromHtml.
        detailView.setHint(Html.fromHtml(detail));

        //底价
        payPriceView.setText(PriceFormatter.format(needPay) + "筝币");
        if (CommonUtils.toDouble(needPay) > 0) {//需支付
            // Runs on every recompute, so choosing a new coupon or loading the balance sets the
            // choice back to WeChat.
            selectPayType(2);//选择微信支付

            wxLayout.setVisibility(View.VISIBLE);
            aliLayout.setVisibility(View.VISIBLE);
        } else {//不需支付
            // The icons are left as they were; the pay layouts are hidden below, so they are not
            // seen.
            payType = 0;

            wxLayout.setVisibility(View.GONE);
            aliLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets payType and redraws both icons; for type 1 or 2 exactly one of them shows as chosen.
     */
    private void selectPayType(int type) {
        payType = type;
        wxImg.setImageResource(payType == 2 ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
        aliImg.setImageResource(payType == 1 ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 筝币优惠券
        switch (id) {
            case R.id.couponlayout:
                //选择优惠券
                if (couponDialog != null) {
                    couponDialog.dismiss();
                    couponDialog = null;
                }
                // Any open coupon dialog is dismissed first. The new one gets the current price,
                // product and coupon id, and the coupon picked there comes back as an
                // ACTION_CHOOSE broadcast handled by chooseCoupon.
                couponDialog = new ChooseCouponDialog(this, productPrice, productId, couponId);
                couponDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so closing the screen does not fail if the
        // receiver is no longer registered.
        try {
            unregisterReceiver(payReceiver);
        } catch (Exception e) {
        }
    }
}
