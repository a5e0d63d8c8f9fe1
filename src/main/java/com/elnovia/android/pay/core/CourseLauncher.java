/*
 * Routes the user into a live class or a product page, and runs the order, pay and verify flow for
 * products and balance top-ups. Every purchase first calls createOrder (op=order_create), which
 * stores the order id and, for goods, the goods id in static fields. Its OrderCallback then hands
 * the answer to Alipay or WeChat, or, for enroll, goes straight to checkGoods. checkGoods asks
 * op=pay_check with the stored order id and broadcasts PAY_SUCCESS only on error 0. Results go out
 * as broadcasts sent both locally and to the app's own package. Because the ids are static, a new
 * order replaces what later checks ask about.
 */
package com.elnovia.android.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.elnovia.android.activity.LiveEventActivity;
import com.elnovia.android.activity.LiveRecode1HalfActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.live.interaction.InteractLiveClassActivity;
import com.elnovia.android.module.live.live.LiveActiveActivity;
import com.elnovia.android.module.live.live.LivePushActivity;
import com.elnovia.android.payment.alipay.PayResult;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entering live classes and buying: the live room for a class (login first; the teacher hosts,
 * an ended class plays its replay, mode "1" is the interactive classroom, mode "2" the event live,
 * else the viewer room), the product page for goods (sales-target rules first), and payments of
 * products and top-ups through Alipay / WeChat Pay. An order is paid only when the backend says so
 * (op=pay_check); the pay result is told with the PAY_CHECK / PAY_SUCCESS broadcasts.
 */
public class CourseLauncher {

    /**
     * Pay types are sent as pay_type and put in the PAY_CHECK extras. PAY_BALANCE is also used for
     * the free enroll order.
     */
    public static final int PAY_BALANCE = 0;
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_WECHAT = 2;
    /**
     * Used both to create the WeChat API object and to register the app.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /** The last order created, which a pay check asks about. */
    static String lastOrderId;
    /**
     * Set only by goods orders and null after a top-up order; checkPay and onPaySuccess read it.
     */
    static String lastGoodsId;

    // ---------------------------------------------------------------- live rooms

    public static void openLive(Context context, String liveId, String teacherUid, String state, String mode) {
        // Without a uid the user must log in first. With a BaseActivity at hand, the login screen
        // receives the room parameters; otherwise a plain login screen opens without them.
        if (!CommonUtils.isNotEmpty(UserManager.getUid(context))) {
            BaseActivity activity = CommonUtils.getBaseActivity(context);
            if (activity != null) {
                LoginActivityV1.launchForJoinClass(activity, liveId, teacherUid, state, mode);
            } else {
                LoginActivityV1.start(context);
            }
            return;
        }
        launchCourse(context, liveId, teacherUid, state, mode);
    }

    public static void enterLive(Context context, String liveId, String teacherUid, String state, String mode) {
        openLive(context, liveId, teacherUid, state, mode);
    }

    public static void openLiveRoom(Context context, String liveId, String teacherUid, String state, String mode) {
        openLive(context, liveId, teacherUid, state, mode);
    }

    /** Straight into the room, once logged in (the login screen calls it after a join-class login). */
    public static void launchCourse(Context context, String liveId, String teacherUid, String state, String mode) {
        // An empty live id does nothing, even for a logged-in user.
        if (!CommonUtils.isNotEmpty(liveId)) {
            return;
        }
        String uid = UserManager.getUid(context);
        // Order matters: an ended class (state "2") replays even for its teacher, and the teacher
        // test comes before mode. Example: uid "7", teacherUid "7", state "1", mode "1" goes to
        // LivePushActivity, not the interactive classroom.
        if ("2".equals(state)) {
            LiveRecode1HalfActivity.start(context, liveId, mode);
        } else if (CommonUtils.isNotEmpty(uid) && uid.equals(teacherUid)) {
            LivePushActivity.startLivePush(context, liveId);
        } else if ("1".equals(mode)) {
            InteractLiveClassActivity.start(context, liveId);
        } else if ("2".equals(mode)) {
            LiveEventActivity.start(context, liveId, state);
        } else {
            LiveActiveActivity.launch(context, liveId, state);
        }
    }

    public static void joinClass(Context context, String liveId, String teacherUid, String state, String mode) {
        launchCourse(context, liveId, teacherUid, state, mode);
    }

    // ---------------------------------------------------------------- product pages

    /**
     * A product restricted to some buyers (sales targets, no permission) opens its link page when
     * it is a link, else tells its notice; any other opens its product page.
     */
    public static void openProduct(Context context, String goodsId, ArrayList<String> salesTargets, int permission,
                                   int isLink, String url, String notice) {
        // The restriction applies only when the targets list is non-empty and permission is 0; any
        // other permission opens the product page. Example: targets ["a"], permission 0, isLink 1
        // and a non-empty url open the web view, while isLink 0 shows the notice.
        if (salesTargets != null && salesTargets.size() > 0 && permission == 0) {
            if (isLink == 1 && CommonUtils.isNotEmpty(url)) {
                WebViewActivity.start(context, url, "");
            } else {
                CommonUtils.showToast(context, notice);
            }
            return;
        }
        ProductActivityV1.start(context, goodsId);
    }

    public static void openProductDetail(Context context, String goodsId, ArrayList<String> salesTargets, int permission,
                                         int isLink, String url, String notice) {
        openProduct(context, goodsId, salesTargets, permission, isLink, url, notice);
    }

    // ---------------------------------------------------------------- buying products

    /** A free course: an order at no cost, then the backend's word whether the user has it. */
    public static void enroll(final BaseActivity activity, final String goodsId, int year, String couponId) {
        // The order answer is not read. The backend is asked right away whether the user now holds
        // goodsId.
        createOrder(activity, "goodsid", goodsId, year, couponId, PAY_BALANCE, new OrderCallback() {
            @Override
            public void onOrder(JSONObject answer) {
                checkGoods(activity, goodsId, PAY_BALANCE);
            }
        });
    }

    /**
     * Alias of enroll.
     */
    public static void launch(BaseActivity activity, String goodsId, int year, String couponId) {
        enroll(activity, goodsId, year, couponId);
    }

    public static void payByAlipay(final BaseActivity activity, String productId, int year, String couponId) {
        createOrder(activity, "goodsid", productId, year, couponId, PAY_ALIPAY, new OrderCallback() {
            @Override
            public void onOrder(JSONObject answer) {
                alipay(activity, answer);
            }
        });
    }

    public static void payByWechat(final BaseActivity activity, String productId, int year, String couponId) {
        // WeChat is checked before any order exists, so no order is created when WeChat cannot
        // pay.
        if (!wechatReady(activity)) {
            return;
        }
        createOrder(activity, "goodsid", productId, year, couponId, PAY_WECHAT, new OrderCallback() {
            @Override
            public void onOrder(JSONObject answer) {
                wechatPay(activity, answer);
            }
        });
    }

    /** After a payment came back: paid only when the backend says the order is. */
    public static void checkPay(BaseActivity activity, int payType) {
        // Uses the goods id of the most recent order, which is null after a top-up order;
        // pay_check then goes without goodsid.
        checkGoods(activity, lastGoodsId, payType);
    }

    // ---------------------------------------------------------------- top-ups

    public static void startAliPay(final BaseActivity activity, String rechargeId) {
        // Top-ups use the rechargeid key, a fixed year of 1 and no coupon, and leave lastGoodsId
        // null.
        createOrder(activity, "rechargeid", rechargeId, 1, null, PAY_ALIPAY, new OrderCallback() {
            @Override
            public void onOrder(JSONObject answer) {
                alipay(activity, answer);
            }
        });
    }

    public static void startWxPay(final BaseActivity activity, String rechargeId) {
        if (!wechatReady(activity)) {
            return;
        }
        createOrder(activity, "rechargeid", rechargeId, 1, null, PAY_WECHAT, new OrderCallback() {
            @Override
            public void onOrder(JSONObject answer) {
                wechatPay(activity, answer);
            }
        });
    }

    public static void checkPayResult(BaseActivity activity, int payType) {
        // With no goods id, the PAY_SUCCESS broadcast carries no goods.
        checkGoods(activity, null, payType);
    }

    // ---------------------------------------------------------------- results

    /** A page that sold something in its own way reports a paid order. */
    public static void onPaySuccess(Activity activity) {
        // Reports lastGoodsId as paid without asking the backend.
        CommonUtils.showToast(activity, "支付成功");
        Intent intent = new Intent("PAY_SUCCESS");
        intent.putExtra("goodsid", lastGoodsId);
        broadcast(activity, intent);
    }

    /** Sent in-app and to the app's package, since screens register either way. */
    private static void broadcast(Context context, Intent intent) {
        // The copy keeps the action and extras. setPackage limits the system broadcast to this
        // app's receivers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Intent global = new Intent(intent);
        global.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(global);
    }

    public static void showToast(Context context, String text) {
        CommonUtils.showToast(context, text);
    }

    // ---------------------------------------------------------------- internals

    interface OrderCallback {
        void onOrder(JSONObject answer);
    }

    /**
     * op=order_create: {error, msg, data:{orderid, price, title}, response:<pay ticket>}.
     */
    static void createOrder(final Context context, String key, final String id, int year, String couponId, int payType,
                            final OrderCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Null ids and coupons are sent as empty strings, and LinkedHashMap keeps the parameters
        // in insertion order.
        params.put(key, id == null ? "" : id);
        params.put("year", String.valueOf(year));
        params.put("coupon_id", couponId == null ? "" : couponId);
        params.put("pay_type", String.valueOf(payType));
        String url = ApiUrls.buildUrl(context, ApiUrls.HOST + "index.php?op=order_create");
        OkgoUtils.requestPost(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // On failure the callback is not called, so no payment starts.
                CommonUtils.showToast(context, "下单失败:" + e.getMessage());
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                // optInt defaults to 1, so a missing or non-numeric error counts as failure.
                if (json.optInt("error", 1) != 0) {
                    CommonUtils.showToast(context, json.optString("msg", "下单失败"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // Without data the order id becomes null, and data without orderid gives "".
                // checkGoods skips both.
                lastOrderId = data == null ? null : data.optString("orderid");
                lastGoodsId = "goodsid".equals(key) ? id : null;
                // The callback gets the whole answer, because the pay ticket sits under
                // "response", outside data.
                callback.onOrder(json);
            }
        }, CacheMode.NO_CACHE, "order_create", params);
    }

    /** Hands the order to Alipay; whatever it answers, the backend is asked afterwards (PAY_CHECK). */
    static void alipay(final Activity activity, JSONObject answer) {
        // For Alipay the ticket is read as a plain string.
        final String orderInfo = answer.optString("response");
        final Handler main = new Handler(Looper.getMainLooper());
        // payV2 blocks until the Alipay flow returns, so it runs on a worker thread, and the
        // result is posted back to the main thread before broadcasting.
        new Thread() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        String status = new PayResult(result).getResultStatus();
                        Intent intent = new Intent("PAY_CHECK");
                        intent.putExtra("pay_type", PAY_ALIPAY);
                        // Any status other than "9000" adds Alipay's memo as msg. PAY_CHECK is
                        // broadcast in every case, and the paid state comes only from checkPay.
                        if (!"9000".equals(status) && result != null) {
                            intent.putExtra("msg", result.get("memo"));
                        }
                        broadcast(activity, intent);
                    }
                });
            }
        }.start();
    }

    static boolean wechatReady(Context context) {
        // The app is registered before the install and version checks.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        api.registerApp(WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            showToast(context, "您还未安装微信客户端,无法进行微信支付");
            return false;
        }
        // A WeChat API level below this fixed threshold is refused before any order is made.
        if (api.getWXAppSupportAPI() < 0x22000001) {
            showToast(context, "本地微信版本太低，尚不支持微信支付，请升级微信版本");
            return false;
        }
        return true;
    }

    /** Hands the order to WeChat; the WeChat app tells the result (PAY_CHECK) when it comes back. */
    static void wechatPay(Context context, JSONObject answer) {
        // For WeChat the ticket must be a JSON object; a string or a missing value stops here.
        JSONObject ticket = answer.optJSONObject("response");
        if (ticket == null) {
            showToast(context, "支付信息缺失");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        PayReq request = new PayReq();
        // Every request field is copied from the backend ticket as it is; nothing is signed on the
        // device.
        request.appId = ticket.optString("appid");
        request.partnerId = ticket.optString("partnerid");
        request.prepayId = ticket.optString("prepayid");
        request.nonceStr = ticket.optString("noncestr");
        request.timeStamp = ticket.optString("timestamp");
        request.packageValue = ticket.optString("package");
        request.sign = ticket.optString("sign");
        // true only means the request reached WeChat. The outcome arrives later through the WeChat
        // app.
        if (!api.sendReq(request)) {
            showToast(context, "无法打开微信支付");
        }
    }

    /**
     * op=pay_check (orderid, goodsid): error 0 only when paid; then PAY_SUCCESS with the goods,
     * else the backend's message.
     */
    static void checkGoods(final Context context, final String goodsId, int payType) {
        String url = ApiUrls.buildUrl(context, ApiUrls.HOST + "index.php?op=pay_check");
        // The order id from the last createOrder is used, and a null or empty id is left out of
        // the query.
        if (CommonUtils.isNotEmpty(lastOrderId)) {
            url += "&orderid=" + lastOrderId;
        }
        if (CommonUtils.isNotEmpty(goodsId)) {
            url += "&goodsid=" + goodsId;
        }
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast(context, "支付结果查询失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                // Only error 0 counts as paid; a missing error defaults to 1.
                if (json.optInt("error", 1) == 0) {
                    Intent intent = new Intent("PAY_SUCCESS");
                    intent.putExtra("goodsid", goodsId);
                    intent.putExtra("msg", json.optString("msg"));
                    broadcast(context, intent);
                } else {
                    // An unpaid order only shows a toast; no broadcast is sent.
                    showToast(context, json.optString("msg", "订单未支付"));
                }
            }
        }, CacheMode.NO_CACHE, "pay_check");
    }
}
