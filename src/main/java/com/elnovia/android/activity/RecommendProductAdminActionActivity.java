/*
 * Shows a bottom-sheet confirmation dialog that lets an admin either push a product recommendation
 * into a live room's chat or change a recommended item's sale status. Callers launch it with start
 * or startWithDetails, which pack the action and product fields into Intent extras. onCreate reads
 * those extras back and wires the confirm button, which dispatches on action. Recommend builds a
 * prefixed JSON message and sends it over IM or live chat; on success it calls the recommend URL,
 * stores the message id in default shared preferences and closes. PutOnSale and PullOfSale call
 * the sale-status URL with status 1 or 0. One submitting flag, shared by both paths, blocks a
 * second request until the current one reports back.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.live.RecommendProductMessage;
import com.elnovia.android.bean.gson.live.recommend.BaseResult;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.module.live.LiveChatApi;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

/**
 * 管理员推荐和上下架某个商品
 */
public class RecommendProductAdminActionActivity extends ImmesionTransActivity {
    /**
     * Holds this instance so the anonymous callbacks can use it as Context and request host;
     * assigned in onCreate.
     */
    private RecommendProductAdminActionActivity activity;
    /**
     * Default shared preferences, where a successful recommendation records lastRecommendId.
     */
    private SharedPreferences preferences;

    private View sureButton, cancelButton;
    private String goodsId, typeId, title, welfareTitle, thumb;
    private String action;
    private String event;
    private String recommendId;
    private String roomId;
    /**
     * True while a recommendation send or sale-status request is outstanding. Every send and
     * sale-status callback branch clears it, so a failed request lets the admin tap confirm again.
     */
    private boolean submitting = false;

    /**
     * Minimal launch carrying only action and recommendId, which is all changeSaleStatus reads.
     * Event, roomId and the product fields are not put in the Intent, so they read back as null.
     */
    public static void start(BaseActivity activity, String action, String recommendId) {
        Intent intent = new Intent(activity, RecommendProductAdminActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("recommendId", recommendId);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Full launch for Recommend: event picks the send channel, the product fields go into the chat
     * message, and roomId is the IM target.
     */
    public static void startWithDetails(BaseActivity activity, String action,
                                        String event, String goodsId, String typeId, String thumb,
                                        String title, String welfareTitle, String recommendId, String roomId) {
        Intent intent = new Intent(activity, RecommendProductAdminActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("event", event);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("typeId", typeId);
        intent.putExtra("thumb", thumb);
        intent.putExtra("title", title);

        intent.putExtra("recommendId", recommendId);
        intent.putExtra("welfareTitle", welfareTitle);
        intent.putExtra("roomId", roomId);

        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    private void requestRecommendUrl() {
        // Uses the recommend endpoint for recommendId with the user's auth token, and bypasses the
        // cache.
        String url = ApiUrls.getRecommendUrl() + "&id=" + recommendId +
                "&auth=" + UserManager.getAuth(activity);
        LogUtils.d("推荐商品url:" + url);
        // Neither callback acts on the result, so whether the dialog reports success depends only
        // on the chat send.
        activity.requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onResponse(String data) throws Exception {
            }
        }, null, CacheMode.NO_CACHE);
    }

    private synchronized void submitRecommend() {
        // Together with synchronized, this check stops a double tap from sending the message
        // twice. The flag stays set until sendCallback reports.
        if (submitting) {
            CommonUtils.showToast(activity, "请勿重复操作！");
            return;
        }
        submitting = true;
        RecommendProductMessage message =
                new RecommendProductMessage(goodsId, typeId, thumb, title, welfareTitle);
        Gson gson = new Gson();
        String json = gson.toJson(message);
        // The prefix is 18 characters long, and sendCallback cuts exactly that many off the front
        // to get the JSON back.
        String msg = "PRODUCT_RECOMMEND_" + json;

        // EVENT_IM sends to roomId over IM; any other event value goes through the live chat
        // channel bound to this activity.
        if (event.equals("EVENT_IM")) {
            LiveChatApi.sendImMessage(roomId, msg, sendCallback);
        } else {
            LiveChatApi.sendLiveMessage(activity, msg, sendCallback);
        }
    }

    /**
     * Shared by both send channels, so IM and live sends finish the same way.
     */
    private LiveChatApi.SendCallback sendCallback = new LiveChatApi.SendCallback() {

        @Override
        public void onSuccess(String msg) {
            // Fires the server call without waiting for it; the local bookkeeping below runs at
            // once.
            requestRecommendUrl();
            // skip the "PRODUCT_RECOMMEND_" prefix
            String substring = msg.substring(18);
            Gson gson = new Gson();
            // Parses the echoed JSON back into a message to read the id it carries.
            RecommendProductMessage message = gson.fromJson(substring, RecommendProductMessage.class);

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("lastRecommendId", message.getId());
            CommonUtils.showToast(activity, "推荐成功");
            // commit writes synchronously, so lastRecommendId is stored before the dialog closes.
            edit.commit();
            submitting = false;

            LogUtils.i("dy", "data:" + msg);
            finish();
        }

        @Override
        public void onFaile(int errCode, String errMsg) {
            // Clears the flag so the admin can retry; the dialog stays open.
            submitting = false;
            CommonUtils.showToast(activity, "推荐失败");
        }
    };

    private synchronized void changeSaleStatus(final String status) {
        // status is "1" to put on sale and "0" to pull off sale, as chosen by the confirm button.
        String url = ApiUrls.getChangeSaleStatusUrl() + "&id=" + recommendId + "&status=" + status +
                "&auth=" + UserManager.getAuth(activity);
        LogUtils.d("推荐商品列表url:" + url);

        // The URL is built and logged before this guard, so a rejected double tap still logs it.
        if (submitting) {
            CommonUtils.showToast(activity, "请勿重复操作！");
            return;
        }
        submitting = true;
        // Unlike the other requests in this file, this one uses requestWithCache rather than
        // passing CacheMode.NO_CACHE.
        activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                submitting = false;
                CommonUtils.showToast(activity, "请求服务器数据失败！");
            }

            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();
                BaseResult result = null;
                try {
                    // A malformed body is only logged; result stays null and drops into the
                    // failure branch below.
                    result = gson.fromJson(response, BaseResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.d("推荐商品列表返回解析失败:" + response);
                }
                // Error "0" marks success and closes the dialog; any other result clears the flag
                // and shows a failure toast. An action other than the two sale actions falls back
                // to the "上架成功" text.
                if (null != result && "0".equals(result.getError())) {
                    String msg;
                    if ("PutOnSale".equals(action))
                        msg = "上架成功";
                    else if ("PullOfSale".equals(action))
                        msg = "下架成功";
                    else
                        msg = "上架成功";

                    submitting = false;
                    CommonUtils.showToast(activity, msg);
                    finish();
                } else {
                    submitting = false;
                    CommonUtils.showToast(activity, "操作失败");
                }
            }
        });
    }

    /**
     * Any extra the launcher did not supply reads back as null. Which fields are needed depends on
     * action.
     */
    private void readIntentExtras() {
        event = getIntent().getStringExtra("event");

        goodsId = getIntent().getStringExtra("goodsId");
        typeId = getIntent().getStringExtra("typeId");
        title = getIntent().getStringExtra("title");
        welfareTitle = getIntent().getStringExtra("welfareTitle");
        thumb = getIntent().getStringExtra("thumb");

        action = getIntent().getStringExtra("action");
        recommendId = getIntent().getStringExtra("recommendId");
        roomId = getIntent().getStringExtra("roomId");
    }

    private void bindClickListeners() {
        sureButton = findViewById(R.id.sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PullOfSale sends status 0 and PutOnSale sends status 1. An unrecognised action
                // makes the button do nothing.
                switch (action) {
                    case "PullOfSale":
                        changeSaleStatus("0");
                        break;
                    case "PutOnSale":
                        changeSaleStatus("1");
                        break;
                    case "Recommend":
                        submitRecommend();
                        break;
                    default:
                        break;
                }
            }
        });

        // Cancel closes through the finish override, so it uses the same slide-down animation.
        cancelButton = findViewById(R.id.cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Cancel, an outside tap and both success paths all call finish, so the dialog always leaves
     * with the out_from_bottom animation.
     */
    @Override
    public void finish() {
        super.finishWithAnim(R.anim.out_from_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature request and window flags come before super.onCreate and setContentView,
        // because a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);

        activity = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.dialog_do_refreshthreshold);

        readIntentExtras();
        bindClickListeners();

        pageName = "推荐商品管理员操作";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a touch above the action panel closes the dialog
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            float y = event.getY();
            int height = ScreenUtils.getScreenSize(activity)[1];
            // The panel is taken as three p50 rows plus two p05 gaps. Say the screen is 1920 px
            // tall, p50 is 150 px and p05 is 15 px: the border is 1920 - 450 - 30 = 1440, so a tap
            // at y = 1000 closes the dialog and one at y = 1500 passes through.
            int borderDP = height - getResources().getDimensionPixelOffset(R.dimen.p50) * 3
                    - getResources().getDimensionPixelOffset(R.dimen.p05) * 2;
            if (y < borderDP) {
                finish();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }
}
