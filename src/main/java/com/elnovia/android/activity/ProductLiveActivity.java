/*
 * Shows the sign-up page for a live course. It fetches the product JSON for the id in the
 * launching intent. It then either sends the user elsewhere (already bought opens the live, not on
 * the sales list opens a link or a notice dialog) or fills a list header with the title, prices,
 * coupons, teacher, counts and a buy or enroll button. A preview video in the header can go full
 * screen, and three inputs decide when the screen turns: a sensor listener, the system auto-rotate
 * setting (watched by a content observer) and a rotate lock from the player controllers.
 * Broadcasts reload the page after login or a coupon claim, close it after payment or exchange,
 * and pause or resume the preview. onCreate binds the views before loading because the response
 * callback writes into them, and onDestroy releases the receiver, observer and sensor.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.adapter.song.SongListAdapter2;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.expand.ExpandBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.dialog.SalesNotifyDialog;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.module.tcplayer.controller.BaseVodController;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.SuperVipView;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.CouponGetView;
import com.elnovia.android.ui.coupon.PreVedioView;
import com.elnovia.android.ui.coupon.TimeLimitView;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;
import com.elnovia.android.ui.self.dialog.DoProductDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

/**
 * The page is a list whose only row content is an inflated header. Its layout changes between a
 * small video area with product details below and a video that fills the screen.
 */
public class ProductLiveActivity extends ImmesionThemeActivity {

    BackMoreMusicTopbar topBar;
    ListView listView;
    /**
     * otherLayout and untopLayout hold the details below the video and are hidden in landscape and
     * in full-screen portrait. personLayout is made visible only when the product has no preview
     * video.
     */
    View otherLayout, untopLayout, personLayout;
    private View actionLayout;
    //topLayout
    View spareView, topLayout;
    /**
     * thumbView gets the product thumbnail only when there is no video; otherwise the preview view
     * shows the thumb itself.
     */
    ImageView thumbView;
    TextView titleView;
    TextView fitPeopleView;//适合人群
    TextView targetView;//授课目标
    TextView teacherView;//讲师介绍
    ImageView bannerView;
    ImageView avatarView;
    TextView usernameView, countView;
    TextView priceView;
    private SuperVipView superVipView;
    private TvVipTapView tvVipTagView;
    private TvVipTapView liveTagsView;
    TextView originalPriceView;
    /**
     * Set in bindProduct when the price string is exactly "0". It chooses between direct
     * enrollment and the purchase page, and it decides whether a payment success opens the share
     * picture.
     */
    private boolean isFree;

    /**
     * hadLayout is shown only when the live state is "2".
     */
    View hadLayout;
    TimeLimitView timeLimitView;
    CouponGetView couponGetView;
    private TextView couponPriceText;
    private TextView expandText;
    private View expandLayout;
    TextView descView;

    private TextView readmeContentText;
    PreVedioView previewVideoView;
    private View readmeLayout;

    TextView buyButton;
    //阅读层
    private View peopleLayout;
    private View classInfoLayout;
    private View teacherInfoLayout;
    private RelativeLayout recommendProductButton;
    private TextView recommendProductText;

    /**
     * Mirrors the lock button on both player controllers. handleOrientationMode reads it so that
     * entering full screen does not turn the sensor back on while locked.
     */
    private boolean isRotateLocked = false;
    /**
     * Setting values other than 0 and 1 leave the previous value unchanged.
     */
    private boolean autoRotateOff = false;  // 监听系统自动旋转开关 true为开关关闭，false为开关打开
    private ContentObserver rotationObserver;
    /**
     * Created at the end of initViews and never enabled there. Only the rotate-lock listener and
     * handleOrientationMode switch it on or off.
     */
    private OrientationEventListener orientationListener;//用来做半屏和全屏切换的重力监听器

    /**
     * Attached to the avatar and the name only when the live has a teacher. It checks the chain
     * again at click time because productBean may be replaced by a reload.
     */
    private View.OnClickListener teacherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (productBean != null && productBean.getLive() != null && productBean.getLive().getTeacher() != null) {
                PersonActivity.start(hostActivity, productBean.getLive().getTeacher().getUid());
            }
        }
    };

    /**
     * Set when a logged-out user taps the promotion area. The bindProduct that follows the
     * LOGIN_SUCCESS reload consumes it and routes to the share page instead of the normal flow.
     */
    private boolean loginPending = false;
    /**
     * Recorded in bindProduct. When true, a payment or exchange success closes the page without
     * opening the share picture.
     */
    private boolean hasCodeCoupons;

    /**
     * The same object as this, kept so anonymous listeners can pass the activity without a
     * qualified this.
     */
    ProductLiveActivity hostActivity;

    String productId;
    /**
     * Filled from the bound product's live. It stays null until the first bind, so the recommend
     * button sends null if tapped earlier.
     */
    String liveId;
    String welfareTitle;
    boolean hasVideo;

    /**
     * Registered in onCreate and unregistered in onDestroy. It receives the actions listed in
     * registerActionReceiver.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    // This local shadows the productId field, so the test compares the broadcast's
                    // goods id with the loaded product's id. Success broadcasts for other products
                    // are ignored.
                    String productId = intent.getStringExtra("goodsid");

                    if (productBean != null && productBean.getId() != null && productBean.getId().equals(productId)) {

                        // A free course claimed without an activation coupon opens the share
                        // picture before the page closes. Either way the page finishes, so a later
                        // return does not show stale buy buttons.
                        if (isFree && !hasCodeCoupons) {
                            //激活券类型不分享
                            SharePicActivity.startFromLive(hostActivity, productBean);
                        }

                        finish();
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case "UPDATE_NETLIMIT":
                    // Network changes are forwarded so the preview can react to connection type.
                    previewVideoView.onConnectChange();
                    break;
                case "CHANGE_TO_PLAY":
                    previewVideoView.onPause();
                    // Once playback has moved elsewhere, this flag stops onResume from restarting
                    // the preview.
                    playStarted = true;
                    break;
                case "ClarityAskBuyDialog_OPEN":
                    previewVideoView.onPause();
                    break;
                case "ClarityAskBuyDialog_CLOSE":
                    previewVideoView.onResume();
                    break;
                case "LOGIN_SUCCESS":
                    // Reloads so prices and coupons reflect the logged-in user. If loginPending is
                    // set, that reload goes straight to the share page.
                    loadProductInfo();
                    break;
                case "ACTION_GET_COUPON":
                    // A claimed coupon changes the coupon list and the after-coupon price, so the
                    // whole page is rebound.
                    loadProductInfo();
                    break;
                case "REFRESH_PRODUCT":
                    finish();
                    break;
            }
        }
    };
    private boolean playStarted = false;
    boolean isResumed = false;
    /**
     * Created in onCreate but held only between onResume and onPause, which keeps the screen on
     * while the page is visible.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Enrolls in the free course directly, with no purchase page. It uses the id from the
     * launching intent rather than the bound product.
     */
    private void enrollFreeCourse() {
        //报名
        CourseLauncher.enroll(hostActivity, productId, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;

        // FLAG_SECURE keeps the window out of screenshots and out of non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_productlive);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        pageName = "直播课商品页";

        // Read once before the observer is registered, so autoRotateOff is valid before the first
        // sensor event.
        readAutoRotateSetting();

        // The Handler is created on the main thread, so onChange runs there and autoRotateOff is
        // only written on the UI thread.
        rotationObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                readAutoRotateSetting();
            }
        };
        // Passing true also reports changes to URIs below the rotation setting.
        hostActivity.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);

        // The order matters. The id must exist before the request, and initViews must create the
        // views the response callback binds into. The receiver is registered after that, so early
        // broadcasts cannot reach views that do not exist yet.
        readProductId();
        initViews();
        loadProductInfo();
        registerActionReceiver();

        // BRIGHTNESS_OVERRIDE_NONE makes the window follow the system brightness. bindProduct
        // applies it again after setting up a video.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }

    private void readProductId() {
        // Only start() puts this extra in the intent.
        productId = getIntent().getStringExtra("id");
    }

    /**
     * A missing setting falls back to 0 and is treated as auto-rotate off.
     */
    private void readAutoRotateSetting() {
        int defaultVal = 0;
        int flag = Settings.System.getInt(hostActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, defaultVal);
        if (flag == 0) {
            autoRotateOff = true;
        } else if (flag == 1) {
            autoRotateOff = false;
        }
    }

    /**
     * The header is inflated without a parent and added before setAdapter, which older platform
     * versions require.
     */
    private void initViews() {

        topBar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topBar.back(hostActivity);

        listView = (ListView) findViewById(R.id.listview);
        View header = LayoutInflater.from(hostActivity).inflate(R.layout.layout_product_info_live, null);
        bindHeaderViews(header);
        previewVideoView.getTCVideoView().setViewType(-1);
        listView.addHeaderView(header);
        // The adapter gets a null list, so the list shows only the header.
        listView.setAdapter(new SongListAdapter2(hostActivity, null));

        buyButton = (TextView) findViewById(R.id.buy);
        actionLayout = findViewById(R.id.actionlayout);
        couponPriceText = (TextView) findViewById(R.id.price_use_coupon);
        expandText = (TextView) findViewById(R.id.expandtext);
        expandLayout = findViewById(R.id.expandlayout);

        //直播课要处理锁屏功能
        BaseVodController.RotateLockListener rotateLockListener = new BaseVodController.RotateLockListener() {
            @Override
            public void onRotateLockChanged(boolean isLock) {
                // Lock changes before orientationListener exists are ignored completely, and
                // isRotateLocked is not updated then either.
                if (orientationListener != null) {
                    if (isLock) {
                        orientationListener.disable();
                        CommonUtils.showToast(context, "已锁屏");
                    } else {
                        // Unlocking re-enables the sensor only in full screen and play modes 5 and
                        // 6. These are the same modes in which handleOrientationMode leaves it
                        // running.
                        int requestPlayMode = previewVideoView.getTCVideoView().playerView.getRequestPlayMode();
                        if (requestPlayMode == PlayerEvents.PLAYMODE_FULLSCREEN || requestPlayMode == 5 || requestPlayMode == 6) {
                            orientationListener.enable();
                        }
                    }
                    // Both controllers are updated so their lock icons agree whichever one is
                    // visible next.
                    isRotateLocked = isLock;
                    previewVideoView.getTCVideoView().playerView.fullScreenController.setRotateLockOn(isLock);
                    previewVideoView.getTCVideoView().playerView.smallController.setRotateLockOn(isLock);
                }
            }
        };
        previewVideoView.getTCVideoView().playerView.fullScreenController.autoHideDelay = -1;
        previewVideoView.getTCVideoView().playerView.smallController.autoHideDelay = -1;
        previewVideoView.getTCVideoView().playerView.fullScreenController.setRotateLockListener(rotateLockListener);
        previewVideoView.getTCVideoView().playerView.smallController.setRotateLockListener(rotateLockListener);
        //添加重力监听器
        orientationListener = new OrientationEventListener(context) {
            // Both start at 0, so a first reading near portrait causes no change. The values
            // persist between callbacks, and only a move into a new bucket is acted on.
            int currentOrientation = 0;
            int targetOrientation = 0;

            @Override
            public void onOrientationChanged(int orientation) {
                if (autoRotateOff) {
                    return;
                }

                //根据sensor来判断屏幕横竖屏状态
                if (orientation > 350 || orientation < 10) {
                    targetOrientation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    targetOrientation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    targetOrientation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    targetOrientation = 270;
                }

                // Repeated readings in the same bucket are ignored, so the orientation is
                // requested once per change.
                if (currentOrientation != targetOrientation) {
                    currentOrientation = targetOrientation;
                    //这里就只有4中方向后面的逻辑进行掉用就行了
                    int requestedOrientation = getRequestedOrientation();
                    // Sensor angle and screen orientation are mirrored for landscape: a reading of
                    // 90 requests reverse landscape, and 270 requests landscape. Portrait
                    // pairs with play mode 5 and landscape with play mode 6.
                    if (currentOrientation == 0 && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        //正向竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        previewVideoView.getTCVideoView().playerView.setRequestPlayMode(5);
                        screenOrientationListener.screenPortrait();
                    } else if (currentOrientation == 180 && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        //反向竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        previewVideoView.getTCVideoView().playerView.setRequestPlayMode(5);
                        screenOrientationListener.screenPortrait();
                    } else if (currentOrientation == 90 && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        //反向横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        previewVideoView.getTCVideoView().playerView.setRequestPlayMode(6);
                        screenOrientationListener.screenLandspace();
                    } else if (currentOrientation == 270 && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        //正向横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        previewVideoView.getTCVideoView().playerView.setRequestPlayMode(6);
                        screenOrientationListener.screenLandspace();
                    }

                }

            }
        };
    }

    /**
     * The video area uses the shorter screen side as its width and a 375:234 ratio, so it is right
     * even if the page opens in landscape. A 1080-pixel side gives 1080 * 234 / 375 = 673 in
     * integer math.
     */
    private void bindHeaderViews(View header) {
        thumbView = (ImageView) header.findViewById(R.id.thumb);
        //顶层的layout必须要是视频尺寸
        int videoWidth = Math.min(ScreenUtils.getScreenSize(hostActivity)[0], ScreenUtils.getScreenSize(hostActivity)[1]);
        int videoHeight = videoWidth * 234 / 375;
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(videoWidth, videoHeight);
        topLayout = header.findViewById(R.id.toplayout);
        topLayout.setLayoutParams(topParams);
        titleView = (TextView) header.findViewById(R.id.title);
        fitPeopleView = (TextView) header.findViewById(R.id.fit_people);
        targetView = (TextView) header.findViewById(R.id.target);
        teacherView = (TextView) header.findViewById(R.id.teacher);
        bannerView = (ImageView) header.findViewById(R.id.banner);
        avatarView = (ImageView) header.findViewById(R.id.avatar);
        usernameView = (TextView) header.findViewById(R.id.username);
        countView = (TextView) header.findViewById(R.id.count);
        originalPriceView = (TextView) header.findViewById(R.id.preprice);
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        priceView = (TextView) header.findViewById(R.id.price);
        hadLayout = header.findViewById(R.id.hadlayout);
        timeLimitView = (TimeLimitView) header.findViewById(R.id.timelimit);
        couponGetView = (CouponGetView) header.findViewById(R.id.getcoupon);
        descView = (TextView) header.findViewById(R.id.des);
        readmeContentText = (TextView) header.findViewById(R.id.readme_content);
        previewVideoView = (PreVedioView) header.findViewById(R.id.prevedio);

        otherLayout = header.findViewById(R.id.otherlayout);
        untopLayout = header.findViewById(R.id.untoplayout);
        personLayout = header.findViewById(R.id.personlayout);

        superVipView = (SuperVipView) header.findViewById(R.id.supervip);
        tvVipTagView = (TvVipTapView) header.findViewById(R.id.tv_vip);
        liveTagsView = (TvVipTapView) header.findViewById(R.id.v_live_tags);//直播间标签
        readmeLayout = header.findViewById(R.id.readmelayout);

        peopleLayout = header.findViewById(R.id.peopleLayout);
        classInfoLayout = header.findViewById(R.id.classInfoLayout);
        teacherInfoLayout = header.findViewById(R.id.teacherInfoLayout);

        recommendProductText = header.findViewById(R.id.tv_recommend_product_text);
        recommendProductButton = header.findViewById(R.id.recommendProductBtn);
        // The listener reads liveId and welfareTitle when tapped, so it uses whatever the latest
        // bindProduct stored.
        recommendProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecommendProductListActivity.start(hostActivity, liveId, 1, welfareTitle, "2");
            }
        });
    }

    /**
     * Measures how far the text overflows, converts that to whole widths of one CJK character
     * rounded up, then cuts that many characters plus one from the nickname and adds "...". For
     * example, available 300, needed 345, character 40: overflow 45 gives 1, and 40 < 45 raises it
     * to 2. A six-character nickname then keeps 3 characters.
     */
    private String ellipsizeName(TextView view, String usernameStr, String nickname) {
        int chinesewidth = (int) view.getPaint().measureText("主");
        //注意margin
        int maxwidth = ScreenUtils.getScreenWidth(hostActivity) - getResources().getDimensionPixelOffset(R.dimen.p12) * 2 - getResources().getDimensionPixelOffset(R.dimen.p16) - getResources().getDimensionPixelOffset(R.dimen.p8);

        int needwidth = (int) view.getPaint().measureText(usernameStr);
        if (needwidth > maxwidth) {
            int cha = needwidth - maxwidth;
            int leastnum = cha / chinesewidth;
            if (chinesewidth * leastnum < cha) {
                leastnum += 1;
            }
            //至少1中文字宽
            if (null != nickname) {
                // The nickname is cut only if it is longer than the count. One character more than
                // the count leaves just "...". String.replace changes every occurrence of the
                // nickname in the text.
                if (nickname.length() > leastnum) {
                    usernameStr = usernameStr.replace(nickname, nickname.substring(0, nickname.length() - leastnum - 1) + "...");
                }
            }
        }

        return usernameStr;
    }

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ProductLiveActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
    /**
     * Assigned only after bindProduct passes its redirects, so it stays null while a redirect or
     * sales dialog is shown. The click handlers check for that.
     */
    ProductBean productBean;
    /**
     * Called on create, after login and after a coupon claim. Each call rebinds the whole page
     * from fresh data and does not clear earlier state first.
     */
    private void loadProductInfo() {

        String url = ApiUrls.buildUrl(hostActivity, ApiUrls.getProductLiveUrl()) + "&id=" + productId;
        LogUtils.log("url:" + url);
        requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                //显示错误信息
                CommonUtils.showToast(hostActivity, "获取直播课商品页信息失败~");
            }

            @Override
            public void onResponse(String result) throws Exception {
                ProductDataBean json = new Gson().fromJson(result, ProductDataBean.class);

                // Success requires the error field to be the string "0". Any other value falls
                // through to the message toast.
                if (json != null && CommonUtils.isNotEmpty(json.getError()) && json.getError().equals("0")) {
                    ProductBean bean = json.getData();
                    if (bean != null) {

                        // The redirect is checked only for a product not yet bought that has a
                        // non-empty sales target list and permission 0. Bought products skip it
                        // and are handled in bindProduct.
                        boolean isbuy = CommonUtils.isNotEmpty(bean.getIsbuy()) && bean.getIsbuy().equals("1");
                        if (!isbuy) {
                            if (bean.getSales_target_arr() != null && bean.getSales_target_arr().size() > 0) {
                                if (bean.getSales_target_permission() == 0) {
                                    //不在售卖名单
                                    if (bean.getIslink() == 1 && CommonUtils.isNotEmpty(bean.getUrl())) {
                                        //直接是外链，去外链
                                        WebViewActivity.start(hostActivity, bean.getUrl(), "");
                                        // An external-link product opens in the web view, and this
                                        // page closes.
                                        finish();
                                    } else {
                                        //弹出售卖提醒
                                        SalesNotifyDialog salesNotifyDialog = new SalesNotifyDialog(hostActivity, bean.getSales_target_notify());
                                        salesNotifyDialog.show();
                                    }
                                    // Returning skips bindProduct. With the dialog shown, the page
                                    // stays unbound and productBean stays null.
                                    return;
                                }
                            }
                        }

                        bindProduct(json.getData());
                    }
                } else {
                    // When there is no message, a failed response shows nothing.
                    if (json != null && CommonUtils.isNotEmpty(json.getMsg())) {
                        CommonUtils.showToast(hostActivity, json.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Covers every action handled in actionReceiver, including the platform connectivity action.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("UPDATE_NETLIMIT");
        filter.addAction("CHANGE_TO_PLAY");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        filter.addAction("ClarityAskBuyDialog_OPEN");
        filter.addAction("ClarityAskBuyDialog_CLOSE");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Decides first whether the page is shown at all, then fills every header view, coupon label,
     * button handler and promotion area from the bean.
     */
    private void bindProduct(final ProductBean bean) {
        boolean isbuy = CommonUtils.isNotEmpty(bean.getIsbuy()) && bean.getIsbuy().equals("1");

        liveId = bean.getLive().getId();

        // The flag is cleared before branching, so it applies to one reload only. A bought product
        // opens the live share and closes; otherwise the share page opens and the page keeps
        // binding underneath.
        if (loginPending) {
            loginPending = false;
            if (isbuy) {
                //购买了需要跳转分享
                SharePicActivity.startFromLive(hostActivity, bean);
                finish();
            } else {
                //走到这标志之前没有购买，点的立即领取走的登陆，所以直接弹分享窗口
                SharePicActivity.start(hostActivity, bean);
            }
        } else {

            // A bought product opens its live with the live's id, teacher, state and mode, and
            // this page closes without showing.
            if (isbuy) {
                ContentBean live = bean.getLive();
                CourseLauncher.openLive(hostActivity, live.getId(), live.getTeacher_uid(), live.getState(), live.getMode());
                finish();
                return;
            }
        }

        productBean = bean;
        liveTagsView.loadImage(bean.getLive_tags());

        // A non-empty video URL decides between the preview player and a static thumb with the
        // person layout.
        hasVideo = CommonUtils.isNotEmpty(bean.getVideo());
        previewVideoView.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

        welfareTitle = bean.getLive().getWelfare_title();
        if (CommonUtils.isNotEmpty(welfareTitle)) {
            recommendProductText.setText(welfareTitle);
        } else {
            recommendProductText.setText("直播专属福利，点击查看详情");
        }

        // The recommend button shows only when the recommended goods count is positive.
        if (bean.getGoods_recommend_count() > 0) {
            recommendProductButton.setVisibility(View.VISIBLE);
        } else {
            recommendProductButton.setVisibility(View.GONE);
        }

        ContentBean contentBean = bean.getLive();
        // isLive chooses the count format and turns on the sold-out check further down.
        boolean isLive = contentBean != null && ("176".equals(contentBean.getTypeid()) || "177".equals(contentBean.getTypeid()));
        if (hasVideo) {
            LogUtils.log("bean.getId()商品id:" + bean.getId());
            // Passing screenOrientationListener lets the preview report its own full-screen and
            // small-screen switches to this page.
            previewVideoView.setData(hostActivity, bean.getTitle(), bean.getThumb(), bean.getVideo(), bean.getId(), screenOrientationListener);

            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            lpa.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(lpa);

        } else {
            ImageLoader.loadWithDefault(hostActivity, bean.getThumb(), thumbView, R.drawable.default_live_thumb, null);
            personLayout.setVisibility(View.VISIBLE);
        }

        if (CommonUtils.isNotEmpty(bean.getPurchase_information())) readmeLayout.setVisibility(View.VISIBLE);
        topBar.setTitle(bean.getTitle());
        titleView.setText(bean.getTitle());
        topBar.setTitle(bean.getTitle());
        topBar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against opening two share dialogs from a double tap.
                if (CommonUtils.isRepeatClick(v.getId())) return;

                DoProductDialog doProductDialog = new DoProductDialog(hostActivity);

                ShareHelper.ShareInfo2 shareInfo2 = new ShareHelper.ShareInfo2(bean.getUrl(),
                        bean.getThumb(), bean.getTitle(), bean.getContent());

                doProductDialog.show(shareInfo2);
            }
        });

        readmeContentText.setText(bean.getPurchase_information());
        fitPeopleView.setText(bean.getFit_people());
        targetView.setText(bean.getTarget());
        teacherView.setText(bean.getTeacher());
        String price = bean.getPrice();
        String costprice = bean.getPrice2();
        // Goods tags are loaded only when a price type is present.
        if (bean.getPrice_type() != null) {
            tvVipTagView.loadImage(bean.getGoods_tags());
        }
        // The comparison is exact, so "0.00" does not count as free.
        isFree = "0".equals(price);
        originalPriceView.setVisibility(View.GONE);
        // Equal prices show "免费" for "0" (and hide the super VIP view) or the plain price
        // otherwise. Different prices show the price, and the struck-through original appears only
        // if it parses larger. For example, 99 with 199 shows both, while 99 with 49 shows only
        // 99.
        if (price.equals(costprice)) {
            if ("0".equals(price)) {
                priceView.setText("免费");
                superVipView.setVisibility(View.GONE);
            } else {
                priceView.setText(price + " 筝币");
            }
        } else {
            priceView.setText(price + " 筝币");
            if (CommonUtils.parseDouble(costprice) > CommonUtils.parseDouble(price)) {
                originalPriceView.setText("原价 " + costprice + " 筝币");
                originalPriceView.setVisibility(View.VISIBLE);
            }
        }

        if (CommonUtils.isNotEmpty(bean.getBanner())) {
            ImageLoader.load(hostActivity, bean.getBanner(), bannerView);
        }
        int bought_total = CommonUtils.parseInt(bean.getBought_total());
        int threshold = 0;
        int maxNumber = 0;
        if (bean.getLive() != null) {
            threshold = CommonUtils.parseInt(bean.getLive().getThreshold());
            maxNumber = CommonUtils.parseInt(bean.getLive().getMax_number());
        }
        if (isLive) {
            // The displayed count adds threshold unless that would pass the cap. For example,
            // with a cap of 100 and a threshold of 20, 30 bought shows 50/100 and 90 bought shows
            // 90/100.
            int tmpnum = (threshold + bought_total) > maxNumber ? bought_total : (bought_total + threshold);
            // The numerator is the adjusted count, but the denominator is the raw max number
            // string from the live.
            countView.setText(tmpnum + "/" + contentBean.getMax_number() + "人报名");
        } else {
            // Non-live products add the threshold with no cap, and the count is labelled as
            // reservations.
            countView.setText((CommonUtils.parseInt(bean.getBought_total()) + threshold) + "人预约");
        }

        //布局
        if (CommonUtils.isNotEmpty(bean.getFit_people())) {
            peopleLayout.setVisibility(View.VISIBLE);
        } else {
            peopleLayout.setVisibility(View.GONE);
        }

        if (CommonUtils.isNotEmpty(bean.getTarget())) {
            classInfoLayout.setVisibility(View.VISIBLE);
        } else {
            classInfoLayout.setVisibility(View.GONE);
        }

        if (CommonUtils.isNotEmpty(bean.getTeacher())) {
            teacherInfoLayout.setVisibility(View.VISIBLE);
        } else {
            teacherInfoLayout.setVisibility(View.GONE);
        }

        if (CommonUtils.isNotEmpty(bean.getPurchase_information())) {
            readmeLayout.setVisibility(View.VISIBLE);
        } else {
            readmeLayout.setVisibility(View.GONE);
        }

        ContentBean live = bean.getLive();
        if (live != null) {
            String username = "";
            if (live.getTeacher() != null) {
                //头像
                ImageLoader.loadWithDefault(hostActivity, live.getTeacher().getAvatar(), avatarView, R.drawable.default_avatar, null);

                username = "主讲人:  " + live.getTeacher().getUsername();
                avatarView.setOnClickListener(teacherClickListener);
                usernameView.setOnClickListener(teacherClickListener);
            }

            // State "0" shows the countdown and adds the start time to the name line. States "1"
            // and "2" hide the countdown, and "2" shows hadLayout. Any other state leaves both
            // views as they were.
            switch (live.getState()) {
                case "0":
                    timeLimitView.setVisibility(View.VISIBLE);
                    timeLimitView.setData(live.getStart_timestamp());
                    hadLayout.setVisibility(View.GONE);

                    username += "   开播时间:  " + live.getStart_time();
                    break;
                case "1":
                    timeLimitView.setVisibility(View.GONE);
                    hadLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    timeLimitView.setVisibility(View.GONE);
                    hadLayout.setVisibility(View.VISIBLE);
                    break;
            }

            // The line is empty when the live has no teacher, and in that case the click listeners
            // are not attached.
            usernameView.setText(username);
        }


        // Activation coupons take priority. When present, the button exchanges instead of buying,
        // and the regular coupon view is not initialised.
        hasCodeCoupons = bean.getCode_coupons() != null && bean.getCode_coupons().size() > 0;
        boolean hasCoupons = false;
        if (hasCodeCoupons) {
            couponPriceText.setVisibility(View.VISIBLE);
            final int size = bean.getCode_coupons().size();
            couponPriceText.setText(size + "张激活券可用");

            buyButton.setText("立即兑换");
            buyButton.setBackgroundResource(R.drawable.redtip);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    // More than one coupon opens the card list page. With exactly one, the
                    // exchange dialog is shown with its code. A null entry or an empty code does
                    // nothing.
                    if (size > 1) {
                        MyCardsActivity.start(hostActivity, 1);
                    } else {
                        ExchangeGoodsBean goodsBean = bean.getCode_coupons().get(0);
                        if (goodsBean != null && CommonUtils.isNotEmpty(goodsBean.getCode())) {
                            BaseAlertDialog dialog = new AskExchangeDialog(hostActivity,
                                    productBean.getTitle(), null,
                                    productBean.getLive() != null ? productBean.getLive().getState() : null,
                                    productBean.getLive() != null ? productBean.getLive().hasRecorde() : false,
                                    productBean.getLive() != null ? productBean.getLive().getStart_time() : null,
                                    goodsBean.getCode(), productBean.getTypeid(), productBean.getId(), productBean.getOverduedate());
                            dialog.show();
                        }
                    }
                }
            });
        } else {

            couponGetView.init(bean.getCoupons(), true, bean.getId(), bean.getPrice(), "161");

            hasCoupons = bean.getCoupons() != null && bean.getCoupons().size() > 0;

            if (hasCoupons) {
                // The first coupon's price is its value. The after-coupon price appears only when
                // that value is positive and does not exceed the price. For example, price 99 with
                // coupon 20 shows 79, while coupon 120 hides the label.
                double oldprice = CommonUtils.parseDouble(bean.getCoupons().get(0).getPrice());
                double newprice = CommonUtils.parseDouble(bean.getPrice());
                if (oldprice > 0 && newprice >= oldprice) {
                    couponPriceText.setText("券后价:" + CommonUtils.formatPrice(String.valueOf(newprice - oldprice)) + "筝币");
                    //券使用价格字体颜色ff6702
                    couponPriceText.setTextColor(0xffff6702);
                } else {
                    hasCoupons = false;
                }
            }

            // Only live products can be full, when bought reaches the max number. Non-live
            // products always get the enroll button.
            if (isLive && bought_total >= maxNumber) {
                //直播课都卖光了
                couponPriceText.setTextColor(0xff999999);

                buyButton.setText("课程已报满");
                buyButton.setBackgroundResource(R.drawable.bg_btn_buy_disable);
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showToast(hostActivity, "课程已报满");
                    }
                });
            } else {
                buyButton.setText("立即报名");
                buyButton.setBackgroundResource(R.drawable.bg_orange_c);
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-in user is recognised by a non-empty user id. Free courses
                        // enroll directly, and paid ones open the purchase page.
                        if (CommonUtils.isNotEmpty(UserManager.getUserId(hostActivity))) {

                            if (productBean != null) {
                                if (isFree) {
                                    enrollFreeCourse();
                                } else {
                                    BuyActivity.startWithType(hostActivity, "161", productBean, null);
                                }
                            }

                        } else {
                            LoginActivityV1.start(hostActivity);
                        }
                    }
                });
            }
            // The label appears only when a coupon passed the price check.
            couponPriceText.setVisibility(hasCoupons ? View.VISIBLE : View.GONE);
        }

        //展开
        if (bean.getPromotion() != null) {
            ExpandBean expandBean = bean.getPromotion();

            expandLayout.setVisibility(View.VISIBLE);
            String expandtext = expandBean.getButton_text();
            // The button text is cut to at most eight characters.
            if (expandtext.length() > 8) {
                //不超过8个字
                expandtext = expandtext.substring(0, 8);
            }
            expandText.setText(expandtext);

            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logging in first sets loginPending, so the reload after LOGIN_SUCCESS opens
                    // the share page.
                    if (UserManager.getUserInfo(hostActivity) == null) {
                        LoginActivityV1.start(hostActivity);
                        loginPending = true;
                    } else {
                        SharePicActivity.start(hostActivity, bean);
                    }
                }
            });
        } else {
            expandLayout.setVisibility(View.GONE);
        }

        //tv超级会员的处理逻辑
        if (bean.getAd() != null) {
            superVipView.setData(bean.getAd().getThumb(), bean.getAd().getTitle(), bean.getAd().getDescription(), bean.getAd().getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // While the preview is visible, back is handed to it, and the activity is not closed here.
        if (previewVideoView.getVisibility() == View.VISIBLE) {
            previewVideoView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Undoes every registration from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(rotationObserver);
        if (orientationListener != null) {
            orientationListener.disable();
        }

        // unregisterReceiver throws if the receiver is not registered, and that exception is
        // swallowed here.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }

        if (previewVideoView != null) {
            previewVideoView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every onPause follows an onResume that acquired the lock, so the reference-counted lock
        // stays balanced.
        wakeLock.release();
        previewVideoView.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After CHANGE_TO_PLAY the preview stays paused even when the page returns.
        if (!playStarted) {//进度播放了就不resume了
            previewVideoView.onResume();
        }
        wakeLock.acquire();
        isResumed = true;
    }

    /**
     * Called by the preview when its player switches modes and by the sensor listener after a
     * requested turn. It resizes the video area and toggles the surrounding bars.
     */
    public PreVedioView.OnScreenOrientationListerner screenOrientationListener = new PreVedioView.OnScreenOrientationListerner() {

        @Override
        public void screenLandspace() {

            int requestPlayMode = previewVideoView.getTCVideoView().playerView.getRequestPlayMode();
            // Hides the status bar in landscape.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            topBar.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            //小布局隐藏
            int[] screen = ScreenUtils.getScreenSize(hostActivity);
            // Landscape takes the longer side as width. A reported 1080x2340 becomes 2340 wide and
            // 1080 high.
            int rightWidth = screen[0];
            int rightHeight = screen[1];
            if (screen[1] > screen[0]) {
                //有可能是先竖屏在横屏，给出来的尺寸是反过来的
                rightWidth = screen[1];
                rightHeight = screen[0];
            }
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(rightWidth, rightHeight);
            topParams.setMargins(0, 0, 0, 0);
            topLayout.setLayoutParams(topParams);
            untopLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            handleOrientationMode(requestPlayMode);
        }

        // Both screen callbacks end here, so the sensor's on or off state follows the play mode
        // the player reports.
        private void handleOrientationMode(int requestPlayMode) {

            // Full screen enables the sensor unless the rotate lock is on. Modes other than full
            // screen, 5 and 6 disable it, and 5 and 6 leave it as it is.
            if (requestPlayMode == PlayerEvents.PLAYMODE_FULLSCREEN && !isRotateLocked) {
                //未锁屏才打开重力监听
                orientationListener.enable();
            }
            if ((requestPlayMode != PlayerEvents.PLAYMODE_FULLSCREEN && requestPlayMode != 5 && requestPlayMode != 6)) {
                orientationListener.disable();
            }
        }

        @Override
        public void screenPortrait() {


            int requestPlayMode = previewVideoView.getTCVideoView().playerView.getRequestPlayMode();

            // In full screen and mode 5 the video keeps the whole portrait screen, so the top bar
            // and buy bar stay hidden.
            if (requestPlayMode == PlayerEvents.PLAYMODE_FULLSCREEN || requestPlayMode == 5) {
                topBar.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
            } else {
                topBar.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
            }

            //小布局显示
            int[] screen = ScreenUtils.getScreenSize(hostActivity);
            // Portrait takes the shorter side as width, whichever order the screen size reports.
            int rightWidth = screen[1];
            int rightHeight = screen[0];
            if (screen[1] > screen[0]) {
                //有可能是先竖屏在横屏，给出来的尺寸是反过来的
                rightWidth = screen[0];
                rightHeight = screen[1];
            }

            if (requestPlayMode == PlayerEvents.PLAYMODE_FULLSCREEN || requestPlayMode == 5) {
                untopLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
            } else {
                // In small mode the height is 237/375 of the width. A width of 1080 gives 682 in
                // integer math.
                rightHeight = 237 * rightWidth / 375;
                untopLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(rightWidth, rightHeight);
            topParams.setMargins(0, 0, 0, 0);
            topLayout.setLayoutParams(topParams);

            handleOrientationMode(requestPlayMode);
        }
    };
}
