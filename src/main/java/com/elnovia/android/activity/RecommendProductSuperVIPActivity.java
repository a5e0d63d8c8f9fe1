/*
 * Shows one VIP product offer and lets the user buy it or exchange an activation coupon for it.
 * start passes a product id, a welfare title and a type; type picks the entry and exit animation,
 * the screen orientation and whether the layout fills the screen or is a right-aligned square.
 * onCreate reads the extras, fixes orientation, inflates the layout, registers a receiver, finds
 * the views and requests the product, whose parsed data bindProduct writes into those views. The
 * receiver closes the page when a payment or exchange succeeds. A tap in the strip left of the
 * square also closes it.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.CouponGetAllView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RecommendProductSuperVIPActivity extends ImmesionTransActivity {
    private TextView topTitleView;
    private TextView titleView;
    private TextView contentView;
    private TextView liveTipView;
    private TextView authorView;
    private TextView limitView;
    private ImageView thumbView;
    private ImageView bannerView;
    private TextView priceShowView;
    private TextView priceCurrentView;
    private TextView priceCurrentLabelView;
    private TextView couponTipTextView;
    private CouponGetAllView couponGetAllView;
    private View couponTipView;
    private TextView buyButtonView;
    private TvVipTapView tvVipTabView;

    /**
     * Self-reference set in onCreate, used as the Context inside anonymous callbacks and listeners
     * where this would name the inner object.
     */
    private RecommendProductSuperVIPActivity activity;
    private String productId;
    private String welfareTitle;
    /**
     * 1 means portrait, full-size layout, sliding from the right. Any other value gets the bottom
     * animations and the square layout. Only 0 forces landscape and passes true to the coupon
     * view, dialog and BuyActivity.
     */
    private int type = 0;


    /**
     * The three extras use the keys readIntentExtras reads back. The entry animation chosen here
     * is mirrored by the exit animation in finish.
     */
    public static void start(BaseActivity activity, String id, String welfareTitle, int type) {
        Intent intent = new Intent(activity, RecommendProductSuperVIPActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type",type);
        intent.putExtra("welfareTitle", welfareTitle);
        if (type == 1) {
            activity.startActivityWithAnim(intent, R.anim.in_from_right);
        } else {
            activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
        }
    }


    private void loadProductInfo() {
        // The product id is appended as a query parameter to the product URL before buildUrl
        // finishes it with the activity.
        String url = ApiUrls.buildUrl(activity, ApiUrls.getProductUrl() + "&id=" + productId);
        LogUtils.d("获取商品信息：" + url);
        activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception error) {

                CommonUtils.showToast(activity, "获取商品信息失败");
            }


            @Override
            public void onResponse(String response) throws Exception {
                ProductDataBean bean = new Gson().fromJson(response, ProductDataBean.class);
                // Success requires the error field to be exactly "0". Otherwise the server message
                // is toasted if present. A null bean or an empty message leaves the page unfilled
                // with no feedback.
                if (bean != null && CommonUtils.isNotEmpty(bean.getError())
                        && bean.getError().equals("0")) {
                    bindProduct(bean.getData());
                } else if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                    CommonUtils.showToast(activity, bean.getMsg());
                }
            }
        });
    }

    private void bindProduct(final ProductBean product) {
        //标题、内容
        topTitleView.setText(product.getTitle());
        titleView.setText(product.getTitle());
        contentView.setText(product.getContent());

        // These two labels are fixed text, whatever the product returns.
        authorView.setText("整站内容一卡通");
        limitView.setText("1年12个月");
        contentView.setText(product.getContent());
        liveTipView.setText(welfareTitle);
        tvVipTabView.loadImage(product.getGoods_tags());
        // 图片
        String thumb = product.getThumb();
        String banner =  product.getBanner();
        if(thumb != null && thumb.length() > 0){
            ImageLoader.displayImage(activity, thumb, thumbView, R.drawable.default_rec, null);
        }

        if(banner != null && banner.length() > 0){
            ImageLoader.displayImage(activity, banner, bannerView, R.drawable.default_rec, null);
        }
        //激活券
        ArrayList<ExchangeGoodsBean> code_coupons = product.getCode_coupons();
        ArrayList<CouponBean> coupons = product.getCoupons();
        if (code_coupons != null && code_coupons.size() > 0) {
            couponTipView.setVisibility(View.VISIBLE);
            couponTipTextView.setText("你有" + code_coupons.size() + "张激活券可用");
        } else {
            couponTipView.setVisibility(View.GONE);
        }
        //立即购买
        if(code_coupons != null && code_coupons.size() > 0){//有激活券
            buyButtonView.setText("立即兑换");
        }else{
            // With no activation coupon, a positive count of remaining days from the overdue date
            // gives the renew label. Zero or negative days gives the buy label.
            long days = CommonUtils.getRemainingDays(product.getOverduedate());
            if(days > 0){
                buyButtonView.setText("立即续费");
            }else{
                buyButtonView.setText("立即购买");
            }
        }
        //价格
        if (code_coupons != null && code_coupons.size() > 0) {
            priceCurrentView.setText("免费兑换");
        } else if (coupons != null && coupons.size() > 0) {
            priceCurrentLabelView.setText("券后价:");
            couponGetAllView.init(product.getCoupons(), true, product.getId(), product.getPrice(), "161",type==0);
        }

        // BigDecimal keeps the coin amounts exact for the coupon subtraction. price is the selling
        // price and price2 the original price shown for comparison.
        BigDecimal price2 = new BigDecimal(product.getPrice2());
        BigDecimal price = new BigDecimal(product.getPrice());
        if (null != coupons && coupons.size() > 0) {
            // Only the first coupon's amount is subtracted. For example, price 199 with a 50
            // coupon shows 149, while a 250 coupon gives -51, which is not above zero, so the free
            // label is shown.
            CouponBean coupon = coupons.get(0);
            BigDecimal couponPrice = new BigDecimal(coupon.getPrice());
            BigDecimal couponCurrentPrice = price.subtract(couponPrice);
            // The original price appears whenever it is at least the selling price, so equal
            // prices are still shown here.
            if (price2.compareTo(price) >= 0) {
                priceShowView.setText("原价:" + price2 + "筝币");
                priceShowView.setVisibility(View.VISIBLE);
            } else {
                priceShowView.setVisibility(View.GONE);
            }

            if (couponCurrentPrice.compareTo(BigDecimal.ZERO) > 0) {
                priceCurrentView.setText("" + couponCurrentPrice + "筝币");
            } else {
                priceCurrentView.setText("免费");
            }
        } else {
            // Without coupons, for example price 199 and price2 299, the page shows original 299
            // and current 199. Equal prices show only the current price with both labels hidden,
            // and price 0 shows the free label.
            if (price.compareTo(BigDecimal.ZERO) > 0) {
                if (price2.compareTo(price) > 0) {

                    priceShowView.setText("原价" + price2 + "筝币");
                    priceCurrentLabelView.setText("现价:");
                    priceCurrentView.setText("" + price + "筝币");
                } else {
                    priceCurrentView.setText("" + price + "筝币");
                    priceShowView.setVisibility(View.GONE);
                    priceCurrentLabelView.setVisibility(View.GONE);
                }
            } else {
                priceCurrentView.setText("免费");
                priceShowView.setVisibility(View.GONE);
                priceCurrentLabelView.setVisibility(View.GONE);
            }


        }


        // Written again because the price branches above overwrite priceCurrentView when a product
        // has both activation coupons and ordinary coupons.
        if (code_coupons != null && code_coupons.size() > 0) {
            priceCurrentView.setText("免费兑换");
        }

        //购买
        if (code_coupons != null && code_coupons.size() > 0) {
            // The exchange path needs no login check here. It re-reads the list from the product
            // and uses only the first activation coupon, opening the confirm dialog only when that
            // coupon carries a non-empty code.
            buyButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated quick taps return early so only one dialog is opened.
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    ArrayList<ExchangeGoodsBean> code_coupons = product.getCode_coupons();
                    ExchangeGoodsBean code = code_coupons.get(0);
                    if (code != null && CommonUtils.isNotEmpty(code.getCode())) {
                        AskExchangeDialog dialog = new AskExchangeDialog(activity, product.getTitle(), code.getDay_length(), null, false, null, code.getCode(), product.getTypeid(), product.getId(), product.getOverduedate());
                        dialog.show(type == 0);
                    }
                }
            });
        } else {
            // Buying requires a stored token. Without one, the user is sent to login, and a later
            // tap starts the purchase once a token exists.
            buyButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = UserManager.getToken(activity);
                    if (CommonUtils.isNotEmpty(token)) {
                        if (product != null) {
                            // On success, BuyActivity is expected to broadcast PAY_SUCCESS, which
                            // closes this page through payReceiver.
                            BuyActivity.startFinishOnSuccess(activity,product, 1, null,type==0);
                        }
                    } else {
                        LoginActivityV1.start(activity);
                    }
                }
            });
        }


    }


    /**
     * Must run after setContentView. For the square layout, both sides use the second element of
     * the screen size, so a landscape screen of 1920 by 1080 gets a 1080 square pinned to the
     * right edge.
     */
    private void initViews() {
        View mainlayout = findViewById(R.id.mainlayout);
        if(type == 1) {
            RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainlayout.setLayoutParams(baseLayoutParams);

        }else{
            int width = (ScreenUtils.getScreenSize(activity))[1];
            RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(width, width);
            baseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mainlayout.setLayoutParams(baseLayoutParams);
        }

        topTitleView = findViewById(R.id.toptitle);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.vip_content);
        authorView = findViewById(R.id.author);
        limitView = findViewById(R.id.limit);
        priceShowView = findViewById(R.id.price_show);
        priceCurrentView = findViewById(R.id.price_current);
        priceCurrentLabelView = findViewById(R.id.price_current_label);
        liveTipView = findViewById(R.id.liveTip);
        tvVipTabView = findViewById(R.id.tv_vip);

        priceShowView = findViewById(R.id.price_show);
        priceCurrentView = findViewById(R.id.price_current);
        priceCurrentLabelView = findViewById(R.id.price_current_label);
        thumbView = findViewById(R.id.thumb);
        bannerView = findViewById(R.id.live_banner);
        couponGetAllView = findViewById(R.id.getcoupon);
        couponTipView = findViewById(R.id.coupontip);
        couponTipTextView = findViewById(R.id.coupontipText);
        buyButtonView = findViewById(R.id.btn_buy);


        // finish is overridden, so the back button also plays the exit animation that matches the
        // entry direction.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        productId = intent.getStringExtra("id");
        type = intent.getIntExtra("type", 0);
        welfareTitle = intent.getStringExtra("welfareTitle");
    }

    /**
     * Every close path goes through here: back, the receiver and taps outside the square. The exit
     * animation therefore always follows type.
     */
    @Override
    public void finish() {
        if (type == 1) {
            super.finishWithAnim(R.anim.out_from_right);
        } else {
            super.finishWithAnim(R.anim.out_from_bottom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because a
        // window feature must be requested before content is added. FLAG_SECURE keeps the window
        // out of screenshots and non-secure displays.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        activity = this;
        // Extras are read first because type drives the orientation, the layout and every later
        // branch.
        readIntentExtras();

        if (type ==  1) {
            // Type 1 switches only an explicit landscape request to portrait. Type 0 forces
            // landscape unless portrait was already requested. Other types leave orientation
            // alone.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }//竖屏
        } else if (type ==  0) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }//横屏
        }

        // Order matters here: the layout must exist before initViews finds views, and the views
        // must exist before the response reaches bindProduct.
        setContentView(R.layout.dialog_recommend_product_vip);
        registerPayReceiver();
        initViews();
        loadProductInfo();
    }

    //需要手动注册广播才可以接受通知
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(payReceiver, filter);
    }

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy, so it only acts while
     * this page exists. Both success actions close the page.
     */
    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS"://支付成功
                    // The toast reuses the title text already bound to titleView together with the
                    // fixed one-year duration.
                    CommonUtils.showToast(activity, "您已成功购买 " + titleView.getText() + "1年12个月");
                    finish();
                    break;
                case "ACTION_EXCHANGE_SUCCESS"://兑换成功
                     finish();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(payReceiver);
        }catch (Exception e){
            // receiver may not be registered
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial touch-down is checked, so drags that start inside the content do not
        // close the page.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            int width = ScreenUtils.getScreenSize(activity)[0];
            int height = ScreenUtils.getScreenSize(activity)[1];
            LogUtils.d("x:" + x + ":y:" + y + ":width:" + width + ":height:" + height);
            // The strip width is the first size element minus the second, which is the space left
            // of the right-aligned square. For 1920 by 1080, a touch with x below 840 closes the
            // page and consumes the event.
            int spacePixels = width - height;
            if (x < spacePixels) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }


}
