/*
 * Shows a sale page for one live course whose goods id, layout type and welfare title arrive as
 * intent extras. onCreate reads the extras, fixes the orientation and layout from the type,
 * registers a broadcast receiver, then requests the product by id. bindProduct fills the views and
 * picks one of three buy-button actions: already bought, exchange with an activation code, or
 * normal purchase. The page closes on a back tap, on a purchase or exchange broadcast, or, in the
 * landscape type, on a press left of the right-aligned panel.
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
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.CouponGetAllView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 直播课售卖界面
 *
 */
public class RecommendProductLiveActivity extends ImmesionTransActivity {

    /**
     * Holds this instance so anonymous callbacks and listeners can pass it as a Context or
     * Activity.
     */
    private RecommendProductLiveActivity activity;
    private TextView liveTip;
    private TextView topTitle;
    private TextView productTitle;
    private TextView author;
    private TextView limitDate;
    private TextView fitPeople;
    private TextView target;
    private TextView teacherName;
    private TextView originalPrice;
    private TextView currentPrice;
    private TextView currentPriceLabel;
    private ImageView thumb;
    private ImageView liveBanner;
    private CircleImageView avatar;
    private VipView vipView;
    private CouponGetAllView couponGetAll;
    private TvVipTapView tvVipTap;
    private TextView tipPlayback;
    private View couponTip;
    private TextView couponTipText;

    private TextView buyButton;
    private View pricesLayout;
    /**
     * Product id from the intent; loadProductData sends it to the server, and openCourse launches
     * it directly.
     */
    private String goodsId;
    /**
     * Text shown in liveTip once the product is bound; it comes only from the intent, not from the
     * server.
     */
    private String welfareTitle;

    private int type = 0;// 类型 0 横向--1 纵向

    /**
     * 启动界面
     */
    public static void start(BaseActivity baseActivity, String goodsId, String welfareTitle, int type) {
        Intent intent = new Intent(baseActivity, RecommendProductLiveActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("type", type);
        intent.putExtra("welfareTitle", welfareTitle);

        // Type 1 slides in from the right; any other value, including the default 0, slides in
        // from the bottom. finish() uses the matching exit animation.
        if (type == 1) {
            baseActivity.startActivityWithAnim(intent, R.anim.in_from_right);
        } else {
            baseActivity.startActivityWithAnim(intent, R.anim.in_from_bottom);
        }


    }

    /**
     * Reads the same type field as start(), so the exit animation mirrors the entry animation.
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
        // requestWindowFeature has to run before setContentView, so the window setup comes first
        // in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        //隐藏状态栏
        //定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        //获得窗口对象
        Window window = getWindow();
        window.addFlags(flag);

        // Keeps the screen on, and turns it on if it is off, while this page is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE marks the window content as secure, which blocks screenshots and display on
        // non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // readIntentExtras must run before the orientation switch and initViews, because both
        // depend on type.
        activity = this;
        //读取传参
        readIntentExtras();



        //进行activity方向限制
        switch (type) {
            // Type 0 asks for landscape unless portrait is already requested. Type 1 switches to
            // portrait only when landscape was requested, so other requested orientations stay as
            // they are.
            case 0:
                //横向
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case 1:
                //纵向
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            default:
                break;
        }
        // The receiver is registered and the views are looked up before loadProductData, because
        // the response callback writes straight into these view fields.
        setContentView(R.layout.dialog_recommend_product_live);
        //注册监听器
        registerPayReceiver();
        //初始化控件
        initViews();
        loadProductData();

    }

    private void loadProductData() {
        // Appends goodsId to the built URL as an id query parameter.
        String url = ApiUrls.buildUrl(activity, ApiUrls.getBaseUrl());
        url = url + "&id=" + goodsId;
        LogUtils.log("url:" + url);
        activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取商品信息失败");
            }

            @Override
            public void onResponse(String result) throws Exception {
                ProductDataBean productDataBean = new Gson().fromJson(result, ProductDataBean.class);
                // Binds only when the response parses and its error field is exactly "0".
                // Otherwise a non-empty msg is shown as a toast, and a null bean or an empty msg
                // is ignored without feedback.
                if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getError()) && productDataBean.getError().equals("0")) {
                    bindProduct(productDataBean.getData());
                } else if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getMsg())) {
                    CommonUtils.showToast(activity, productDataBean.getMsg());
                }
            }
        });
    }

    /**
     * Both broadcasts close the page. PAY_SUCCESS also shows a toast built from the title text
     * currently in productTitle.
     */
    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS":
                    CommonUtils.showToast(activity, "您已成功购买 " + productTitle.getText());
                    finish();
                    break;
                case "ACTION_EXCHANGE_SUCCESS":
                    finish();
                    break;
            }


        }
    };

    /**
     * Paired with the unregister call in onDestroy. Any exception from that call is swallowed, so
     * a second unregister does not crash.
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(payReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(payReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For type 0, initViews pins a square of side screenHeight to the right edge, so a press
        // left of x = width - height lands outside the panel and closes the page. For example, on
        // 1920x1080 any press with x < 840 closes it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            int width = ScreenUtils.getScreenSize(activity)[0];
            int height = ScreenUtils.getScreenSize(activity)[1];
            LogUtils.log("x:" + x + ":y:" + y + ":width:" + width + ":height:" + height);
            if (x < width - height) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);

    }


    /**
     * Fills the views from a ProductBean. The currentPrice text is written in several steps, and
     * the last write wins. Example: price 99, one coupon worth 20, no code coupons gives 79 plus
     * the coin label, and adding any code coupon replaces that with the free-exchange text.
     */
    private void bindProduct(final ProductBean productBean) {

        topTitle.setText(productBean.getTitle());
        productTitle.setText(productBean.getTitle());
        // The author line shows the live teacher's username, and is empty when there is no live or
        // teacher. teacherName below uses the separate teacher field.
        author.setText(productBean.getLive() != null && productBean.getLive().getTeacher() != null ? productBean.getLive().getTeacher().getUsername() : "");
        limitDate.setText(productBean.getOverduedate());
        fitPeople.setText(productBean.getFit_people());
        target.setText(productBean.getTarget());
        teacherName.setText(productBean.getTeacher());
        liveTip.setText(welfareTitle);

        String thumb_url = productBean.getThumb();
        String banner = productBean.getBanner();
        if (thumb_url != null && thumb_url.length() > 0) {
            ImageLoader.display(activity, thumb_url, this.thumb, R.drawable.default_rec, null);
        }
        if (banner != null && banner.length() > 0) {
            ImageLoader.display(activity, banner, this.liveBanner, R.drawable.default_rec, null);
        }
        // With no live teacher the avatar falls back to the default image and vipView is never
        // initialised.
        PersonBean teacher = productBean.getLive() != null ? productBean.getLive().getTeacher() : null;
        if (teacher != null) {
            ImageLoader.display(activity, teacher.getAvatar(), avatar, R.drawable.default_rec, null);
            vipView.init(teacher.getModelid());
        } else {
            avatar.setImageResource(R.drawable.default_avatar);
        }
        tvVipTap.loadImage(productBean.getGoods_tags());


        ContentBean live = productBean.getLive();
        if (live != null) {
            boolean hasRecord = live.hasRecorde();
            // Only live state "2" shows the playback tip. hasRecorde() picks its text, and
            // TextStyleUtils also restyles the product title. Any other state hides the tip, and a
            // null live leaves it untouched.
            if ("2".equals(live.getState())) {
                tipPlayback.setVisibility(View.VISIBLE);
                tipPlayback.setText(hasRecord ? "正在回放" : "暂无回放");
                TextStyleUtils.applyStyle(tipPlayback, productTitle, productBean.getTitle());
            } else {
                tipPlayback.setVisibility(View.GONE);
            }
        }

        final ArrayList<ExchangeGoodsBean> code_coupons = productBean.getCode_coupons();
        ArrayList<CouponBean> coupons = productBean.getCoupons();
        // The tip counts every code coupon, e.g. a list of 3 shows three activation coupons
        // available.
        if (code_coupons != null && code_coupons.size() > 0) {
            couponTip.setVisibility(View.VISIBLE);
            couponTipText.setText("你有" + code_coupons.size() + "张激活券可用");

        } else {
            couponTip.setVisibility(View.GONE);
        }
        //已经购买
        if ("1".equals(productBean.getIsbuy())) {
            buyButton.setText("您已购买过此课程");
            buyButton.setBackgroundResource(R.drawable.bg_btn_recommend_purchased);
            buyButton.setTextColor(activity.getResources().getColor(R.color.light_gray2));
            pricesLayout.setVisibility(View.GONE);
            couponTipText.setVisibility(View.GONE);
        } else if (code_coupons != null && code_coupons.size() > 0) {
            //激活券
            buyButton.setText("立即兑换");
        } else {
            //正常购买
            buyButton.setText("立即购买");
        }
        //现价显示
        //1. 如果有激活券-->免费兑换
        if (code_coupons != null && code_coupons.size() > 0) {
            currentPrice.setText("免费兑换");
        } else
            //1. 有代金券
            if (coupons != null && coupons.size() > 0) {
                //有代金券
                if (!"1".equals(productBean.getIsbuy())) {
                    // couponGetAll is initialised only for courses not yet bought. The last
                    // argument passes true for the landscape type.
                    couponGetAll.init(productBean.getCoupons(), true, productBean.getId(), productBean.getPrice(), productBean.getTypeid(), type == 0);
                }
                currentPriceLabel.setText("券后价:");
            }
        //原价
        BigDecimal price2 = new BigDecimal(productBean.getPrice2());
        BigDecimal price = new BigDecimal(productBean.getPrice());


        //1. 有代金券显示价格是券后价格
        if (coupons != null && coupons.size() > 0) {
            // Only the first coupon is subtracted. Example: price 50 and coupon 80 gives -30,
            // which fails the > 0 test and shows the free text.
            CouponBean couponBean = coupons.get(0);
            BigDecimal couponPrice = new BigDecimal(couponBean.getPrice());
            BigDecimal _currentPrice = price.subtract(couponPrice);//券后价格

            // Within the coupon branch the list price is shown when it is equal to or above the
            // selling price. The branch without coupons shows it only when strictly above.
            if (price2.compareTo(price) >= 0) {
                //原价
                originalPrice.setText("原价:" + price2.toString() + "筝币");
                originalPrice.setVisibility(View.VISIBLE);
            } else {
                originalPrice.setVisibility(View.GONE);
            }

            if (_currentPrice.compareTo(BigDecimal.ZERO) > 0) {
                currentPrice.setText(_currentPrice + "筝币");
            } else {
                //免费
                currentPrice.setText("免费");
            }

        } else if (price.compareTo(BigDecimal.ZERO) > 0) {
            // Example: price2 120 and price 99 shows both prices with the current-price label.
            // price2 99 and price 99 hides the original price and the label.
            if (price2.compareTo(price) > 0) {
                //原价
                originalPrice.setText("原价:" + price2.toString() + "筝币");
                //现价
                currentPriceLabel.setText("现价:");
                currentPrice.setText(price.toString() + "筝币");
            } else {

                //现价
                currentPrice.setText(price.toString() + "筝币");
                //原价
                originalPrice.setVisibility(View.GONE);
                currentPriceLabel.setVisibility(View.GONE);
            }
        } else {
            //免费
            currentPrice.setText("免费");

            //原价
            originalPrice.setVisibility(View.GONE);
            currentPriceLabel.setVisibility(View.GONE);
        }

        // Repeats the exchange text because the price block above has just overwritten
        // currentPrice.
        if (code_coupons != null && code_coupons.size() > 0) {
            currentPrice.setText("免费兑换");
        }
        //2. 没有代金券是原价|现价
        //3. 免费显示免费

        if ("1".equals(productBean.getIsbuy())) {
            // Button action follows the same order as its label: bought first, then code coupon,
            // then normal purchase.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 已经购买
                    CommonUtils.showToast(activity, "您已购买，无法重复购买");
                }
            });
        } else
            //激活券
            if (code_coupons != null && code_coupons.size() > 0) {
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores repeated taps in quick succession so only one exchange dialog
                        // opens.
                        if (CommonUtils.isFastClick()) {
                            return;
                        }
                        final ArrayList<ExchangeGoodsBean> code_coupons = productBean.getCode_coupons();
                        // Uses only the first code coupon. The dialog opens only when that entry
                        // is non-null and has a non-empty code.
                        ExchangeGoodsBean exchangeGoodsBean = code_coupons.get(0);
                        if (exchangeGoodsBean != null && CommonUtils.isNotEmpty(exchangeGoodsBean.getCode())) {
                            AskExchangeDialog dialog = new AskExchangeDialog(activity, productBean.getTitle(), null,
                                    productBean.getLive() != null ? productBean.getLive().getState() : null,
                                    productBean.getLive() != null ? productBean.getLive().hasRecorde() : false,
                                    productBean.getLive() != null ? productBean.getLive().getStart_time() : null,
                                    exchangeGoodsBean.getCode(),
                                    productBean.getTypeid(),
                                    productBean.getId(),
                                    productBean.getOverduedate()
                            );
                            // true asks the dialog for its landscape form, matching type 0.
                            dialog.show(type == 0);
                        }


                    }
                });
            } else {
                //正常购买
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // 判断登录情况
                        if (CommonUtils.isNotEmpty(UserManager.getToken(activity))) {
                            // 已经登录无需重复登录
                            // 判断是否收费
                            if (productBean != null) {
                                // price is the BigDecimal parsed in bindProduct. A zero price
                                // opens the course directly and skips the purchase page.
                                if (price.compareTo(BigDecimal.ZERO) == 0) {
                                    openCourse();
                                } else {
                                    // The last argument tells BuyActivity whether the page is in
                                    // landscape. A successful purchase reaches this page through
                                    // the PAY_SUCCESS broadcast.
                                    BuyActivity.startWithTypeFinishOnSuccess(activity, "161", productBean, null, type == 0);
                                }
                            }

                        } else {
                            // 跳转登录
                            LoginActivityV1.start(activity);

                        }
                    }
                });
            }

    }

    /**
     * Launches with goodsId from the intent, not with the id in the bound product.
     */
    private void openCourse() {
        //免费课程直接进入
        CourseLauncher.launch(activity, goodsId, 0, null);
    }

    private void initViews() {
        //初始化界面
        //获取主容器
        View mainlayout = findViewById(R.id.mainlayout);
        // Type 1 fills the parent. Type 0 uses a square of screen height pinned to the right edge
        // and leaves a strip on the left uncovered, which the outside-press check in onTouchEvent
        // depends on.
        if (type == 1) {
            mainlayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            int[] screenSize = ScreenUtils.getScreenSize(activity);
            int screenHeight = screenSize[1];
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenHeight, screenHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mainlayout.setLayoutParams(params);
        }
        //设置标题
        topTitle = (TextView) findViewById(R.id.toptitle);
        //设置商品标题
        productTitle = (TextView) findViewById(R.id.title);
        //设置商品描述
        author = (TextView) findViewById(R.id.author);
        // Text fields bindProduct fills from the product's overdue date, fit_people, target and
        // teacher values.
        limitDate = (TextView) findViewById(R.id.limit);
        fitPeople = (TextView) findViewById(R.id.fit_people);
        target = (TextView) findViewById(R.id.target);
        teacherName = (TextView) findViewById(R.id.teacher);
        liveTip = (TextView) findViewById(R.id.liveTip);

        //设置商品价格
        originalPrice = (TextView) findViewById(R.id.price_show);
        currentPrice = (TextView) findViewById(R.id.price_current);
        currentPriceLabel = (TextView) findViewById(R.id.price_current_label);


        //设置图片
        thumb = (ImageView) findViewById(R.id.thumb);
        // Image views loaded by bindProduct. The thumb and banner keep their layout images when
        // the product has no URL for them.
        liveBanner = (ImageView) findViewById(R.id.live_banner);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        vipView = (VipView) findViewById(R.id.vip);
        couponGetAll = (CouponGetAllView) findViewById(R.id.getcoupon);
        tvVipTap = (TvVipTapView) findViewById(R.id.tv_vip);
        tipPlayback = (TextView) findViewById(R.id.tip_playback);

        //现在的价格
        currentPrice = (TextView) findViewById(R.id.price_current);
        //原价
        originalPrice = (TextView) findViewById(R.id.price_show);
        //现价label
        currentPriceLabel = (TextView) findViewById(R.id.price_current_label);
        //coupon提示
        couponTip = findViewById(R.id.coupontip);
        // couponTip wraps the whole tip row, while couponTipText is hidden on its own once the
        // course is bought.
        couponTipText = (TextView) findViewById(R.id.coupontipText);
        buyButton = (TextView) findViewById(R.id.btn_buy);
        pricesLayout = findViewById(R.id.recommendProductPrices);


        // Back uses the overridden finish(), so it also plays the exit animation for the current
        // type.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 读取传参
     */
    public void readIntentExtras() {
        // A missing type extra falls back to 0, the landscape layout. Missing string extras are
        // left null.
        goodsId = getIntent().getStringExtra("goodsId");
        type = getIntent().getIntExtra("type", 0);
        welfareTitle = getIntent().getStringExtra("welfareTitle");
    }


}
