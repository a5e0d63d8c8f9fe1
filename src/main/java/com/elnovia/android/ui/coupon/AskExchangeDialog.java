/*
 * Confirms redeeming an activation code: the dialog shows the logged-in account, the course title
 * and a status line chosen by typeid, and the confirm button sends the code to the exchange
 * endpoint. onCreate checks the login state first and, if MyApp.accountInfo is missing, logs out,
 * opens login and dismisses without building the views. On success a broadcast carrying goodsid is
 * sent. The dialog then either just closes, opens a share page for live items after fetching
 * product details, or opens the cards screen, depending on the flag given to show(boolean), on
 * typeid and on the hosting activity.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MyCardsActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.SharePicActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AskExchangeDialog extends BaseAlertDialog {

    /**
     * Cast from the constructor's Context, so the dialog must be created from a BaseActivity;
     * requests, toasts, broadcasts and navigation all go through it.
     */
    BaseActivity context;
    TextView mAccountView;
    TextView mProductView;
    TextView mDurationView;
    TextView mSureView;
    TextView mCancleView;
    String title;
    String code;
    String typeid;
    /**
     * Parsed from the string argument with CommonUtils.toInt; only 0, 1 and 2 select a live status
     * line for typeid "161".
     */
    int state;
    String start_time;
    boolean hasVedio;
    String day_length;
    String goodsid;
    View ball;
    /**
     * Action of the broadcast sent after a successful exchange, with the goods id in the "goodsid"
     * extra.
     */
    public static final String ACTION_EXCHANGE_SUCCESS = "ACTION_EXCHANGE_SUCCESS";
    /**
     * Set by show(boolean) and read when the exchange succeeds; true makes success do nothing but
     * dismiss the dialog.
     */
    private boolean finishOnSuccess = false;
    private String overduedate;

    public AskExchangeDialog(Context context, String title, String day_length, String state, boolean hasVedio, String start_time, String code, String typeid, String goodsid, String overduedate) {
        super(context, R.style.loading_dialog);
        this.context = (BaseActivity) context;
        this.title = title;
        this.code = code;
        this.typeid = typeid;
        this.goodsid = goodsid;
        this.day_length = day_length;
        this.state = CommonUtils.toInt(state);
        this.hasVedio = hasVedio;
        this.start_time = start_time;
        this.overduedate = overduedate;
        LogUtils.log("tyid:" + typeid + "goodsid:" + goodsid);
    }

    /**
     * Posts the code with caching off. An empty code only shows a prompt toast, a network failure
     * shows a retry toast, and a response whose error field is not "0" shows its msg when one is
     * present.
     */
    private void exchange() {
        if (CommonUtils.isNotEmpty(code)) {
            String url = ApiUrls.buildUrl(context, ApiUrls.getExchangeCodeUrl());
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("code", code);
            context.requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onResponse(String s) throws Exception {

                    // nextValue is cast to JSONObject, so the body must be a JSON object.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(s).nextValue();
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("msg");
                    // Only an error value of exactly "0" counts as success.
                    if (CommonUtils.isNotEmpty(error) && error.equals("0")) {
                        CommonUtils.showToast(context, "兑换成功");
                        Intent intent = new Intent(ACTION_EXCHANGE_SUCCESS);
                        intent.putExtra("goodsid", goodsid);
                        context.sendBroadcast(intent);
                        // After success, finishOnSuccess takes priority over typeid; next typeid
                        // "161" opens the share page; every other case goes to the cards-screen
                        // branch.
                        if (finishOnSuccess) {
                            dismiss();
                        } else if ("161".equals(typeid)) {
                            // The goods id is appended as an id query parameter to the product
                            // info URL.
                            String urlInfo = ApiUrls.buildUrl(context, ApiUrls.getProductInfoUrl()) + "&id=" + goodsid;
                            context.requestWithCache(urlInfo, new OkGoHelper.ResponseCallback() {
                                @Override
                                public void onResponse(String s) throws Exception {
                                    ProductDataBean productDataBean = new Gson().fromJson(s, ProductDataBean.class);
                                    // A null bean, an error other than "0" or missing data all end
                                    // here, showing the server message when there is one.
                                    if (productDataBean == null || !CommonUtils.isNotEmpty(productDataBean.getError()) || !productDataBean.getError().equals("0") || productDataBean.getData() == null) {
                                        if (productDataBean != null && CommonUtils.isNotEmpty(productDataBean.getMsg())) {
                                            CommonUtils.showToast(context, productDataBean.getMsg());
                                        }
                                        dismiss();
                                        return;
                                    }
                                    SharePicActivity.startFromLive(context, productDataBean.getData());
                                    dismiss();
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    CommonUtils.showToast(context, "获取商品信息失败");
                                    dismiss();
                                }
                            });

                        } else {
                            // Inside ProductActivityV1 the dialog just closes; from an activity
                            // whose simple name does not contain MyCardsActivity's, the cards
                            // screen opens with argument 1 first. Inside MyCardsActivity nothing
                            // new opens.
                            if (context.getClass() == ProductActivityV1.class) {
                                dismiss();
                            } else if (!context.getClass().getSimpleName().contains(MyCardsActivity.class.getSimpleName())) {
                                MyCardsActivity.start(context, 1);
                            }
                            dismiss();
                        }
                    } else {
                        if (CommonUtils.isNotEmpty(msg)) {
                            CommonUtils.showToast(context, msg);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    CommonUtils.showToast(context, "兑换失败，请稍后重试");
                }
            }, map, CacheMode.NO_CACHE);
        } else {
            CommonUtils.showToast(context, "请输入激活码");
        }
    }

    /**
     * onCreate has already ensured MyApp.accountInfo is non-null. An empty typeid, or a "161" state
     * other than 0 to 2, leaves the ball and status text as the layout defines them.
     */
    private void initView() {
        mAccountView = (TextView) findViewById(R.id.account);
        mProductView = (TextView) findViewById(R.id.product);
        mDurationView = (TextView) findViewById(R.id.duration);

        mAccountView.setText("是否为当前账号：" + MyApp.accountInfo.getUsername());
        mProductView.setText("兑换课程：" + title);
        mDurationView = (TextView) findViewById(R.id.duration);
        ball = findViewById(R.id.ball);
        // typeid picks the status line: "161" is a live item shown with a colored ball, "162"
        // shows overduedate, "202" hides both ball and status, and any other value shows
        // day_length followed by a days unit, so "30" ends the line with 30 and that unit.
        if (CommonUtils.isNotEmpty(typeid)) {
            switch (typeid) {
                case "161":
                    // state 0 shows the start time, 1 marks the item live, and 2 shows a replay or
                    // an ended text depending on hasVedio.
                    switch (state) {
                        case 0:
                            ball.setBackgroundResource(R.drawable.ball_green);
                            mDurationView.setText("即将直播：" + start_time);
                            break;
                        case 1:
                            ball.setBackgroundResource(R.drawable.ball_r);
                            mDurationView.setText("直播中");
                            break;
                        case 2:
                            ball.setBackgroundResource(R.drawable.ball_g);
                            mDurationView.setText(hasVedio ? "正在回放" : "直播已结束");
                            break;
                    }

                    break;
                case "162":
                    ball.setVisibility(View.GONE);
                    mDurationView.setText("兑换时长：" + overduedate);
                    break;
                case "202":
                    ball.setVisibility(View.GONE);
                    mDurationView.setVisibility(View.GONE);
                    break;
                default:
                    ball.setVisibility(View.GONE);
                    mDurationView.setText("兑换时长：" + day_length + "天");
                    break;
            }
        }

        mSureView = (TextView) findViewById(R.id.sure);
        mCancleView = (TextView) findViewById(R.id.cancle);
        // Dismisses first and then starts the exchange; the response handlers work through the
        // activity, and the success paths call dismiss again.
        mSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exchange();
            }
        });
        mCancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        setContentView(R.layout.dialog_askexchange);
        this.setCanceledOnTouchOutside(true);
        // Checked after setContentView but before initView, because initView reads the username
        // from accountInfo.
        if (MyApp.accountInfo == null) {
            CommonUtils.showToast(context, "登录信息失效，请退出后重试！");
            LoginApi.logout(context);
            LoginActivityV1.start(context);
            dismiss();
            return;
        }
        initView();
    }

    /**
     * The flag keeps its last value, so a plain show() uses the default false or whatever an
     * earlier call set.
     */
    public void show(boolean finishOnSuccess) {
        this.finishOnSuccess = finishOnSuccess;
        super.show();
    }

}
