/*
 * Bottom-anchored dialog where a user types an activation code, sees who is logged in and, when
 * given, a list of coupon goods tied to codes. onCreate sets up the window, inflates the layout
 * and runs initView, which binds views, the adapter and click handlers. Tapping exchange runs
 * check, which validates the code on the server and, if it is valid, opens AskExchangeDialog and
 * closes this one. The login header is rebuilt on start and on every UserStateEvent received
 * between onStart and onStop. The list section is filled, when the dialog appears, from fields set
 * by show(list, product).
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.adapter.coupon.GoodsProductV1Adapter;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.event.UserStateEvent;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExchangeDialog extends BaseAlertDialog {

    /**
     * Host activity cast in the constructor; it is used for views, requests and launching login.
     */
    BaseActivity context;
    EditText mInputCodeView;
    View closeLayout;
    View exchangeView;
    private CircleImageView avatarView;
    private TextView userNameView;
    private ViewGroup toLoginView;
    private ViewGroup myCodeCoupons;
    private RecyclerView list;
    private GoodsProductV1Adapter adapter;
    private ProductBean productBean;

    private void initView() {
        closeLayout = findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mInputCodeView = (EditText) findViewById(R.id.inputcode);
        exchangeView = findViewById(R.id.exchange);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        toLoginView = (ViewGroup) findViewById(R.id.to_login);
        list = findViewById(R.id.list);
        myCodeCoupons = (ViewGroup) findViewById(R.id.my_code_coupons);


        // The adapter and divider are set once here; rows arrive later through the show listener.
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GoodsProductV1Adapter(context);
        list.addItemDecoration(new LineItemDecoration(context, 10, false));
        list.setAdapter(adapter);


        initUserInfo();

        toLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login opens as a separate screen; the header itself is refreshed by onStart and
                // onUserStateChange, not here.
                LoginActivityV1.start(context);
            }
        });
        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    check();
                }
            }
        });
    }


    /**
     * Reads the current user from UserManager on each call; with no user the avatar hides and the
     * login prompt shows, otherwise the reverse, with the avatar loaded from ApiUrls and
     * R.drawable.default_avatar passed along.
     */
    private void initUserInfo() {
        UserBean userBean = UserManager.getUser(context);
        if (userBean != null) {
            userNameView.setText(userBean.getUsername());
            ImageLoader.display(context, ApiUrls.getAvatar(context), avatarView, R.drawable.default_avatar, null);
            avatarView.setVisibility(View.VISIBLE);
            toLoginView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.GONE);
            userNameView.setText("未登陆");
            toLoginView.setVisibility(View.VISIBLE);
        }

    }

    // Validates the entered activation code and, on success, asks the user to confirm the exchange
    private void check() {
        // The input is trimmed, so a code of only spaces counts as empty and gets the prompt toast
        // without a request.
        final String input = mInputCodeView.getText().toString().trim();
        if (CommonUtils.isNotEmpty(input)) {
            // The base url is sent with the code and validate set to 1; LinkedHashMap keeps code
            // before validate, and NO_CACHE makes each tap hit the network.
            String url = ApiUrls.buildUrl(context, ApiUrls.getBaseUrl());
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("code", input);
            params.put("validate", "1");
            context.requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onResponse(String response) throws Exception {
                    LogUtils.log("result:" + response);
                    // nextValue is cast to JSONObject, so a response that is not a JSON object
                    // throws inside onResponse.
                    JSONObject jsonObject = (JSONObject) (new JSONTokener(response)).nextValue();
                    // optString returns an empty string for missing keys, so a missing error field
                    // is treated as a failure.
                    String error = jsonObject.optString("error");
                    if (CommonUtils.isNotEmpty(error) && error.equals("0")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            String title = data.optString("title");
                            // Fields absent from data come back as empty strings; day_length,
                            // state and start_time stay null when coupon or live is missing.
                            String typeid = data.optString("typeid");
                            String gid = data.optString("id");
                            JSONObject live = data.optJSONObject("live");
                            String start_time = null;
                            String overduedate = data.optString("overduedate");
                            JSONObject coupon = data.optJSONObject("coupon");
                            String day_length = null;
                            if (coupon != null) {
                                day_length = coupon.optString("day_length");
                            }
                            String state = null;
                            boolean isLive = false;
                            if (live != null) {
                                state = live.optString("state");
                                start_time = live.optString("start_time");
                                String videoid = live.optString("videoid");
                                String taskid = live.optString("taskid");
                                // The code counts as live content when either videoid or taskid is
                                // non-empty; an empty live object gives isLive false.
                                if (CommonUtils.isNotEmpty(videoid) || CommonUtils.isNotEmpty(taskid)) {
                                    isLive = true;
                                }
                            }
                            // An empty title skips the confirmation dialog, yet the dismiss below
                            // still runs.
                            if (CommonUtils.isNotEmpty(title)) {
                                (new AskExchangeDialog(context, title, day_length, state, isLive, start_time, input, typeid, gid, overduedate)).show();
                            }
                        }
                        // Runs for every success response, with or without data.
                        ExchangeDialog.this.dismiss();
                    } else {
                        // Any other error toasts the server msg if present. A network failure
                        // shows a toast and keeps the dialog open.
                        String msg = jsonObject.optString("msg");
                        if (CommonUtils.isNotEmpty(msg)) {
                            CommonUtils.showToast(context, msg);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtils.log("check failed:" + e);
                    CommonUtils.showToast(context, "网络错误，请重试");
                }
            }, params, CacheMode.NO_CACHE);
        } else {
            CommonUtils.showToast(context, "请输入激活码");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The window fills the screen width, wraps its content height and sits at the bottom, with
        // the custom slide animation and no decor padding.
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        // Clearing this flag lets the code field raise the soft keyboard inside the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Content must be set before initView, as every findViewById there depends on it.
        this.setContentView(R.layout.dialog_exchange);
        this.setCanceledOnTouchOutside(true);
        initView();
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A null or empty code_coupons hides the section; otherwise the product goes to
                // the adapter before the rows are handed over.
                if (code_coupons != null&&code_coupons.size()>0) {
                    adapter.setProduct(productBean);
                    adapter.setNewData(code_coupons);
                    myCodeCoupons.setVisibility(View.VISIBLE);
                } else {
                    myCodeCoupons.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * context is cast to BaseActivity, so only an activity of that type can host this dialog.
     */
    public ExchangeDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = (BaseActivity) context;
    }


    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChange(UserStateEvent event) {
        initUserInfo();
    }

    // EventBus is registered only while the dialog is shown and released on dismiss. The header is
    // refreshed on each show, as a login may have happened while the dialog was hidden.
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        initUserInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Written by show(list, product) and read only by the show listener, so a plain show() reuses
     * whatever was stored last, which is initially null.
     */
    private ArrayList<ExchangeGoodsBean> code_coupons;




    /**
     * Stores both values before calling show() so the show listener sees them when the dialog
     * appears; passing null for the list hides the code coupon section.
     */
    public void show(ArrayList<ExchangeGoodsBean> code_coupons, ProductBean productBean) {
        this.code_coupons = code_coupons;
        this.productBean = productBean;
        show();
    }
}
