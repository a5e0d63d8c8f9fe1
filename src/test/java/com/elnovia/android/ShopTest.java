/*
 * Robolectric tests that drive the shop screens against the backend server held by the AppRun
 * rule. Each test sets up server state and often signs in. It starts a screen through the app's
 * own start method from the main screen, takes the queued intent with nextIntent, and builds the
 * activity from it with build, as the system would. It then waits with waitFor until the screen
 * has loaded. Assertions read the visible texts, the requests the server recorded under each op,
 * and server state such as whether a user holds goods, which tests also change directly through
 * markPaid or add.
 */
package com.elnovia.android;

import static com.elnovia.android.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.android.activity.BuyActivity;
import com.elnovia.android.activity.CouponToGoodsActivity;
import com.elnovia.android.activity.IndexActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MyBuyedColumnsActivity;
import com.elnovia.android.activity.MyCardsActivity;
import com.elnovia.android.activity.MyEquityOrderActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.RechargeActivity;
import com.elnovia.android.activity.RecommendProductActivity;
import com.elnovia.android.activity.SharePicActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.module.live.interaction.InteractLiveClassActivity;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.server.State;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Product page, checkout, recharge, coupons and codes, orders and rights, poster. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The rule wraps each test and provides the server, the main screen and sign-in used below.
     */
    @Rule
    public final AppRun app = new AppRun();
    /**
     * The main screen opened in up(); every start or launch call uses it as context, so the
     * started intents land on the application's queue that nextIntent reads.
     */
    private IndexActivity index;
    /**
     * The server's state: tests read the requests made under each op from it and change users,
     * coupons, codes and payments in it.
     */
    private State state;

    @Before
    public void up() throws Exception {
        state = app.server.state();
        // The login is cleared before the main screen opens, so each test starts as a guest;
        // guestCheckoutGoesToLogin relies on this, and the other tests sign in themselves.
        LoginApi.clearLogin(RuntimeEnvironment.getApplication());
        index = app.main();
    }

    /** The goods' page shows what it sells and its buy bar leads to the checkout. */
    @Test
    public void productPageShowsGoodsAndOpensCheckout() throws Exception {
        app.signIn("1");
        Activity page = productPage("2");
        // The whole text list is the failure message, so a failing run shows what the page did
        // show.
        assertTrue(texts(page).toString(), texts(page).containsAll(List.of("名家大师课会员（年卡）", "198.00 筝币",
                "大师课：战台风技法精讲", "共2章节", "大师课：春江花月夜韵味处理", "有效期一年", "立即购买")));
        // The buy button only opens the buy panel; the confirm button inside it is what starts the
        // checkout.
        page.findViewById(R.id.buy_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy_panel).getVisibility());
        page.findViewById(R.id.confirm_buy).performClick();
        // Only the intent is checked here; the checkout screen itself is never built in this test.
        Intent buy = nextIntent(BuyActivity.class);
        assertEquals("2", ((ProductBean) buy.getSerializableExtra("product")).getId());
        // The default of 0 makes a missing year extra fail the check instead of passing silently.
        assertEquals(1, buy.getIntExtra("year", 0));
    }

    /**
     * A received coupon is taken off the price; Alipay and WeChat answer unpaid, so the order
     * stays unpaid and the goods locked until test code marks the purchase paid.
     */
    @Test
    public void checkoutLeavesOrderUnpaidUntilTestMarksItPaid() throws Exception {
        app.signIn("1");
        Activity page = productPage("2");
        View coupon = page.findViewById(R.id.coupon_view);
        // Before it is received, the coupon offers 领取; once the server has answered the receive
        // call it reads 使用, which the wait below polls for.
        assertTrue(AppRun.texts(coupon).contains("领取"));
        clickText(coupon, "领取");
        waitFor(() -> AppRun.texts(coupon).contains("使用"));
        page.findViewById(R.id.buy_button).performClick();
        page.findViewById(R.id.confirm_buy).performClick();
        Activity buy = build(BuyActivity.class, nextIntent(BuyActivity.class));
        // The shown total is the 198 price less the 30 coupon, 198 − 30 = 168.
        waitFor(() -> texts(buy).contains("168筝币"));
        assertTrue(texts(buy).contains("-30筝币"));

        buy.findViewById(R.id.alilayout).performClick();
        buy.findViewById(R.id.buy).performClick();
        // A pay_check request means the app has asked whether the order was paid; the pump then
        // lets that answer arrive and the toast show.
        waitFor(() -> !state.requests("pay_check").isEmpty());
        AppRun.pump(300);
        // The first order_create carries the goods, the coupon received above and pay_type 1 for
        // the Alipay choice.
        Map<String, Object> order = params(state.requests("order_create").get(0));
        assertEquals("2", order.get("goodsid"));
        assertEquals("2", order.get("coupon_id"));
        assertEquals("1", order.get("pay_type"));
        assertTrue(ShadowToast.showedToast("订单未支付"));
        assertFalse(buy.isFinishing());
        assertFalse(state.paid("1", "2"));

        // The app drops a second tap within half a second, so the test waits past that before
        // tapping again.
        AppRun.pump(600);
        buy.findViewById(R.id.wxlayout).performClick();
        buy.findViewById(R.id.buy).performClick();
        AppRun.pump(500);
        // WeChat is refused before any order is made, which the unchanged count of one
        // order_create confirms.
        assertTrue(ShadowToast.showedToast("您还未安装微信客户端,无法进行微信支付"));
        assertEquals(1, state.requests("order_create").size());
        // A freshly built product page still shows the buy bar, so the goods stay locked after the
        // unpaid attempts.
        assertEquals(View.VISIBLE, productPage("2").findViewById(R.id.bottom_buy_bar).getVisibility());

        // Marking the purchase paid on the server is the only step that unlocks the goods here;
        // the new page then hides the buy bar and shows the member area.
        state.markPaid("1", "2");
        Activity bought = productPage("2");
        assertEquals(View.GONE, bought.findViewById(R.id.bottom_buy_bar).getVisibility());
        assertEquals(View.VISIBLE, bought.findViewById(R.id.vip_layout).getVisibility());
    }

    /**
     * Balance and a held coupon cover the price, so the order is confirmed in a dialog; a
     * balance that no longer covers it is refused, one that does pays (coupon used, goods open).
     */
    @Test
    public void balancePaysOnlyWhenItCoversThePrice() throws Exception {
        app.signIn("1");
        // A balance of 168 covers exactly the 198 price less the 30 coupon.
        state.user("1").put("balance", "168");
        // A mutable copy is stored, so the server can change its status in place; the test later
        // reads status 2 from this same map.
        Map<String, Object> held = new HashMap<>(Map.of("uid", "1", "couponid", "2", "status", "1"));
        state.add("user_coupon", held);
        Activity page = productPage("2");
        page.findViewById(R.id.buy_button).performClick();
        page.findViewById(R.id.confirm_buy).performClick();
        Activity buy = build(BuyActivity.class, nextIntent(BuyActivity.class));
        // Both deductions are shown: −30 for the held coupon and −168 taken from the balance.
        waitFor(() -> texts(buy).containsAll(List.of("-30筝币", "-168筝币")));

        // The balance drops after the checkout has read it, so the screen still offers balance
        // payment but the server refuses, since 100 < 168.
        state.user("1").put("balance", "100"); // spent elsewhere meanwhile
        confirmBalancePurchase(buy);
        waitFor(() -> ShadowToast.showedToast("余额不足，请先充值"));
        assertFalse(state.paid("1", "2"));

        state.user("1").put("balance", "168");
        // Waits out the half-second tap guard before the second confirmation.
        AppRun.pump(600);
        confirmBalancePurchase(buy);
        // A successful balance payment closes the checkout.
        waitFor(buy::isFinishing);
        assertTrue(state.paid("1", "2"));
        assertEquals("2", held.get("status"));
        // The order records the price after the coupon, 168.00, not the list price of 198.
        assertEquals("168.00", state.orders().get(0).get("price"));
    }

    /**
     * Taps buy, checks that the newest dialog is the balance confirmation naming the goods, and
     * confirms it with its positive button; any other dialog fails the text check.
     */
    private static void confirmBalancePurchase(Activity buy) {
        buy.findViewById(R.id.buy).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("使用余额购买《名家大师课会员（年卡）》？"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Free live class: signing up needs no payment; the page then opens the class room. */
    @Test
    public void freeLiveClassSignUpOpensItsRoom() throws Exception {
        app.signIn("1");
        // Goods 5 is the free live class, whose button reads 立即报名 instead of 立即购买.
        Activity page = productPage("5");
        assertTrue(texts(page).containsAll(List.of("古筝入门公开课", "立即报名")));
        page.findViewById(R.id.buy_button).performClick();
        page.findViewById(R.id.confirm_buy).performClick();
        waitFor(page::isFinishing);
        // pay_type 0 marks the free order; no payment channel is chosen.
        assertEquals("0", params(state.requests("order_create").get(0)).get("pay_type"));
        assertTrue(ShadowToast.showedToast("报名成功"));
        // Passing nextIntent is the check that the class room was started.
        nextIntent(InteractLiveClassActivity.class);
    }

    /** Checkout gate: a guest who opens the checkout is sent to the login screen. */
    @Test
    public void guestCheckoutGoesToLogin() throws Exception {
        // No sign-in here, so the guest state from up() applies.
        Activity page = productPage("2");
        page.findViewById(R.id.buy_button).performClick();
        page.findViewById(R.id.confirm_buy).performClick();
        Activity buy = build(BuyActivity.class, nextIntent(BuyActivity.class));
        // The checkout finishes during setup, before any order could be placed.
        assertTrue(buy.isFinishing());
        nextIntent(LoginActivityV1.class);
        assertTrue(state.requests("order_create").isEmpty());
    }

    /** A top-up is ordered unpaid; the balance grows only once test code marks it paid. */
    @Test
    public void rechargeStaysUnpaidUntilTestMarksItPaid() throws Exception {
        app.signIn("1");
        RechargeActivity.start(index);
        Activity recharge = build(RechargeActivity.class, nextIntent(RechargeActivity.class));
        // The balance reads 0 and each package shows coins and yuan on two lines.
        waitFor(() -> texts(recharge).containsAll(List.of("0", "60筝币\n¥6", "300筝币\n¥30", "980筝币\n¥98")));
        recharge.findViewById(R.id.alilayout).performClick();
        recharge.findViewById(R.id.buy).performClick();
        waitFor(() -> !state.requests("pay_check").isEmpty());
        AppRun.pump(300);
        Map<String, Object> order = params(state.requests("order_create").get(0));
        // No package is tapped, so the order carries the package the screen selects by itself.
        assertEquals("2", order.get("rechargeid"));
        assertEquals("1", order.get("pay_type"));
        assertTrue(ShadowToast.showedToast("订单未支付"));
        assertTrue(texts(recharge).contains("0"));

        // The top-up is marked paid under recharge-2, matching the rechargeid 2 sent above.
        state.markPaid("1", "recharge-2");
        // A new screen is opened because the one above keeps the balance it loaded; the new one
        // must read 300.
        RechargeActivity.start(index);
        Activity after = build(RechargeActivity.class, nextIntent(RechargeActivity.class));
        waitFor(() -> texts(after).contains("300"));
    }

    /** The code stand-in refuses every code but one that test code added, which unlocks its goods. */
    @Test
    public void exchangeCodeRefusedUnlessTestCodeAddedIt() throws Exception {
        app.signIn("1");
        MyCardsActivity.start(index, 1);
        Activity cards = build(MyCardsActivity.class, nextIntent(MyCardsActivity.class));
        // Lets the card screen load before the exchange button is used.
        AppRun.pump(500);
        cards.findViewById(R.id.exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("筝友小林"));
        EditText input = dialog.findViewById(R.id.inputcode);
        input.setText("ZX-2024");
        dialog.findViewById(R.id.exchange).performClick();
        // A code unknown to the server is refused with this toast.
        waitFor(() -> ShadowToast.showedToast("激活码无效或已使用"));

        Map<String, Object> code = new HashMap<>();
        code.put("code", "ZX-2024");
        code.put("goodsid", "2");
        code.put("day_length", "365");
        // The code now exists for goods 2 with 365 days, and the same text is tried again.
        state.add("exchange_code", code);
        // Waits past the half-second tap guard.
        AppRun.pump(600);
        dialog.findViewById(R.id.exchange).performClick();
        // Success shows a second dialog, so the wait is for the latest dialog to be a new one.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).containsAll(
                List.of("兑换课程：名家大师课会员（年卡）", "兑换时长：365天")));
        // The redeem op is not requested before the user confirms the dialog.
        assertTrue(state.requests("exchange_code").isEmpty());
        ask.findViewById(R.id.sure).performClick();
        // Confirming grants the goods on the server and marks the card row as exchanged.
        waitFor(() -> state.paid("1", "2"));
        waitFor(() -> texts(cards).contains("已兑换"));
        assertTrue(texts(cards).contains("名家大师课会员（年卡）"));
        assertTrue(ShadowToast.showedToast("兑换成功"));
    }

    /** A coupon held in the wallet lists the goods it fits, at its price after the coupon. */
    @Test
    public void walletCouponLeadsToItsGoods() throws Exception {
        app.signIn("1");
        Map<String, Object> held = new HashMap<>();
        held.put("uid", "1");
        held.put("couponid", "2");
        held.put("status", "1");
        state.add("user_coupon", held);
        MyCardsActivity.start(index, 0);
        Activity cards = build(MyCardsActivity.class, nextIntent(MyCardsActivity.class));
        // The wallet counts one coupon and shows its name and rule.
        waitFor(() -> texts(cards).containsAll(List.of("优惠券(1)", "大师课会员券", "满100减30")));
        clickText(cards.getWindow().getDecorView(), "立即使用");
        Activity goods = build(CouponToGoodsActivity.class, nextIntent(CouponToGoodsActivity.class));
        // The coupon's goods are listed at 198 and, after the 30 coupon, 168.
        waitFor(() -> texts(goods).contains("原价198筝币，券后168筝币"));
        AppRun.pump(600); // the app drops a second tap within half a second
        clickText(goods.getWindow().getDecorView(), "去使用");
        // The app fetches the goods before it starts the checkout.
        waitFor(() -> !state.requests("product_info").isEmpty());
        Intent buy = nextIntent(BuyActivity.class);
        assertEquals("2", ((ProductBean) buy.getSerializableExtra("product")).getId());
        // The checkout is told which coupon to apply.
        assertEquals("2", buy.getStringExtra("couponid"));
    }

    /** Pulling the coupon's goods again after the server took them all off shows the empty list. */
    @Test
    public void couponGoodsRefreshShowsEmptyListOnceGoodsAreGone() throws Exception {
        app.signIn("1");
        state.add("user_coupon", new HashMap<>(Map.of("uid", "1", "couponid", "2", "status", "1")));
        MyCardsActivity.start(index, 0);
        Activity cards = build(MyCardsActivity.class, nextIntent(MyCardsActivity.class));
        waitFor(() -> texts(cards).contains("大师课会员券"));
        clickText(cards.getWindow().getDecorView(), "立即使用");
        Activity goods = build(CouponToGoodsActivity.class, nextIntent(CouponToGoodsActivity.class));
        waitFor(() -> texts(goods).contains("原价198筝币，券后168筝币"));
        // The server drops every goods id from the coupon before the list is pulled again.
        state.item("coupon", "2").put("goodsids", List.of());
        ((SwipeToLoadLayout) goods.findViewById(R.id.swip_to_load)).setRefreshing(true);
        // After the refresh the empty view shows and the list's adapter holds no rows.
        waitFor(() -> goods.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) goods.findViewById(R.id.swipe_target)).getAdapter().getCount());
    }

    /** A held activation code for the goods makes the recommended goods' price read 免费兑换. */
    @Test
    public void recommendedGoodsWithActivationCodeShowFreeExchange() throws Exception {
        app.signIn("1");
        // The code belongs to user 1, so the signed-in user holds it for goods 2.
        state.add("exchange_code", new HashMap<>(Map.of("code", "ZX-2025", "goodsid", "2", "uid", "1", "day_length", "365")));
        RecommendProductActivity.launch(index, "2", "154", "", 0);
        Activity page = build(RecommendProductActivity.class, nextIntent(RecommendProductActivity.class));
        waitFor(() -> texts(page).contains("立即兑换"));
        // The price field reads 免费兑换 instead of a price.
        assertEquals("免费兑换", ((TextView) page.findViewById(R.id.price_current)).getText().toString());
    }

    /** Rights list only what the user owns; orders list paid and unpaid ones. */
    @Test
    public void ordersAndRightsListWhatWasBought() throws Exception {
        app.signIn("1");
        // Adds an order at 299.00 that is never marked paid, so it is listed as 待支付.
        state.order("1", "1", "299.00");
        state.markPaid("1", "2");
        MyEquityOrderActivity.start(index);
        Activity page = build(MyEquityOrderActivity.class, nextIntent(MyEquityOrderActivity.class));
        RecyclerView rights = page.findViewById(R.id.equity_list);
        waitFor(() -> rights.getAdapter().getItemCount() > 0);
        // The right expires 365 days after today, so the expected date is computed from the
        // current date.
        assertEquals(List.of("名家大师课会员（年卡）", "更新期数:", "2期", "到期时间:" + java.time.LocalDate.now().plusDays(365)),
                rows(rights));
        // The bought columns screen also names the goods bought.
        MyBuyedColumnsActivity.start(index); // the bought columns name their goods
        RecyclerView columns = build(MyBuyedColumnsActivity.class, nextIntent(MyBuyedColumnsActivity.class)).findViewById(R.id.recycler_view);
        waitFor(() -> columns.getAdapter().getItemCount() > 0);
        assertTrue(rows(columns).toString(), rows(columns).contains("名家大师课会员（年卡）"));
        page.findViewById(R.id.order_tab).performClick();
        // The pager's second page: read it from its fragment, whether or not the pager has laid it out.
        waitFor(() -> orderList(page) != null && orderList(page).getAdapter().getItemCount() == 2);
        List<String> shown = rows(orderList(page));
        assertTrue(shown.toString(), shown.containsAll(List.of("已支付", "名家大师课会员（年卡）", "待支付", "古筝考级直播课程包")));
    }

    /**
     * Fetches goods through the app's own API and returns the parsed data, so poster tests use
     * what the app would receive.
     */
    private ProductBean fetchProduct(String goodsId) throws Exception {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        ProductBean[] goods = new ProductBean[1];
        ProductApi.fetchProduct(index, "37", goodsId, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The response is parsed as the data wrapper and only its goods are kept.
                goods[0] = new Gson().fromJson(response, ProductDataBean.class).getData();
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        waitFor(() -> goods[0] != null);
        return goods[0];
    }

    private static RecyclerView orderList(Activity page) {
        // ViewPager2's fragment adapter tags its pages f plus the item id, and with default ids f1
        // is the second page, the order list.
        Fragment orders = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("f1");
        // Returns null while that page or its view does not exist yet, so the caller's wait keeps
        // polling.
        return orders == null || orders.getView() == null ? null : orders.getView().findViewById(R.id.order_list);
    }

    /** The goods' poster is drawn from the served pictures and saved for the WeChat share. */
    @Test
    public void posterRendersAndIsSavedForSharing() throws Exception {
        app.signIn("1");
        ProductBean goods = fetchProduct("1");
        SharePicActivity.start(index, goods);
        Activity poster = build(SharePicActivity.class, nextIntent(SharePicActivity.class));
        // The poster's promotion text shows as soon as the screen is set up.
        assertTrue(texts(poster).contains("【推荐好友听课】朋友可通过海报领取5元优惠券，推荐成功你可获得10积分"));
        ImageView card = poster.findViewById(R.id.card);
        // The card holds a drawable only once the poster has been drawn from the pictures.
        waitFor(() -> card.getDrawable() != null);
        assertFalse(state.requests("base").isEmpty());
        // The folder the poster is saved into for sharing.
        File dir = new File(CommonUtils.getExternalDir(poster), "/ExampleApp/sharepic/");
        poster.findViewById(R.id.share_wx).performClick();
        // Exactly one saved file is expected after the WeChat share.
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1);
    }

    /** A guest's poster that shows the avatar is drawn too, with the default avatar. */
    @Test
    public void posterWithAvatarRendersForGuest() throws Exception {
        // The account is emptied directly, so the poster is drawn with the default avatar.
        MyApp.setAccountInfo(null);
        ProductBean goods = fetchProduct("1");
        SharePicActivity.start(index, goods);
        Activity poster = build(SharePicActivity.class, nextIntent(SharePicActivity.class));
        ImageView card = poster.findViewById(R.id.card);
        waitFor(() -> card.getDrawable() != null);
    }

    /** Goods without a poster promotion get the error toast, not a crash. */
    @Test
    public void posterOfGoodsWithoutPromotionSaysSoAndCloses() throws Exception {
        app.signIn("1");
        ProductBean goods = fetchProduct("2");
        // Goods 2 has no promotion, which the screen below needs to draw a poster.
        assertNull(goods.getPromotion());
        SharePicActivity.start(index, goods);
        Activity poster = build(SharePicActivity.class, nextIntent(SharePicActivity.class));
        assertTrue(ShadowToast.showedToast("听课证参数异常！"));
        // Without a promotion the screen shows the toast and finishes during setup.
        assertTrue(poster.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private Activity productPage(String id) throws Exception {
        // Each call builds a new page, which is how tests see the server's changes.
        ProductActivityV1.start(index, id);
        Activity page = build(ProductActivityV1.class, nextIntent(ProductActivityV1.class));
        // The page counts as loaded once its loading view is gone.
        waitFor(() -> page.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return page;
    }

    static List<String> texts(Activity a) {
        // All texts under the activity's window, dialogs excluded.
        return AppRun.texts(a.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(Map<String, Object> request) {
        // The server records each request as a map whose params entry holds what the app sent.
        return (Map<String, Object>) request.get("params");
    }

    /**
     * Depth-first search for TextViews whose text equals the given one.
     */
    static void clickText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            // Walks up from the text to the nearest view with a click listener and clicks it; the
            // walk stops when the parent is no longer a View.
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    // The return ends only this branch, so each matching text in the tree gets one
                    // click.
                    return;
                }
            }
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The texts of every row of a recycler list, also of rows out of sight. */
    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView list) {
        // Creates and binds a fresh holder for each position instead of reading laid-out children,
        // so rows out of sight are read too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The texts of all rows are joined in position order into one flat list.
            out.addAll(AppRun.texts(holder.itemView));
        }
        return out;
    }

    /** The next activity the app starts of the given class (others started meanwhile are skipped). */
    static Intent nextIntent(Class<? extends Activity> cls) throws InterruptedException {
        // Up to 100 polls; intents of other classes are taken off the queue and dropped.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            if (intent == null) {
                // Pumps only when the queue is empty, so at most about 100 × 50 ms is waited
                // before the error.
                AppRun.pump(50);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    static <T extends Activity> T build(Class<T> cls, Intent intent) {
        // A null intent fails here, before Robolectric would build the screen with it.
        assertNotNull(intent);
        // setup() takes the activity through create, start and resume, as the system would for a
        // started screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
