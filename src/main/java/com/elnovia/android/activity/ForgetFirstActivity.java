/*
 * Collects the account whose password should be recovered and asks the server which recovery
 * routes it has. A tap on commit only validates the input and opens a captcha dialog tagged
 * "FIND_PASSWORD_WAY". The receiver registered in onCreate waits for the "IMG_CHECK_SUCCESS"
 * broadcast with that tag, then signs the saved account with the captcha's callData and posts it
 * to the find-way URL. handleFindWayResult turns the reply into a FindWayBean and opens
 * ForgetSecondActivity when an email or mobile is present. The account field is the state shared
 * between the tap and the later broadcast.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.forget.FindWayBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 第一步：找回密码的方式
 * 邮箱或者手机号
 */
public class ForgetFirstActivity extends ImmesionThemeActivity {
    /**
     * Set to this in onCreate; the inner listener, receiver and callbacks use it as the Context
     * for dialogs, toasts and the next screen.
     */
    ForgetFirstActivity activity;
    BackTitleTopbar topbar;
    EditText accountEdit;
    TextView commitView;

    /**
     * Holds at most one captcha dialog: showCaptchaDialog replaces it and onDestroy dismisses it.
     */
    CaptchaDialog dialog;

    /**
     * Any earlier dialog is dismissed and dropped first, so repeated taps do not stack dialogs;
     * input_type is the tag the receiver later matches.
     */
    private void showCaptchaDialog(String input_type) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CaptchaDialog(activity, input_type);
        dialog.show();
    }

    /**
     * Captured when commit is tapped and read again when the captcha broadcast arrives, so the
     * request uses the trimmed text from the tap, not whatever the field holds later.
     */
    String account = "";
    private void commit() {
        account = accountEdit.getText().toString().trim();
        // Input of only spaces trims to "" and stops here with a toast.
        if (!CommonUtils.isNotEmpty(account)) {
            CommonUtils.showToast(activity, getString(R.string.input_account));
            return;
        }
        // No request is sent here; the lookup starts only after the captcha succeeds and the
        // receiver fires.
        showCaptchaDialog("FIND_PASSWORD_WAY");
    }
    ImageView clearAccountIcon;
    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(activity);

        accountEdit = findViewById(R.id.account);

        commitView = findViewById(R.id.commit);
        commitView.setOnClickListener(clickListener);

        clearAccountIcon = findViewById(R.id.d_account);
        clearAccountIcon.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.commit:
                    commit();
                    break;
                case R.id.d_account:
                    // Clearing the field leaves the saved account value unchanged.
                    accountEdit.setText("");
                    break;
            }
        }
    };

    public static void start(BaseActivity baseActivity) {
        Intent i = new Intent(baseActivity, ForgetFirstActivity.class);
        baseActivity.startActivity(i);
    }

    /**
     * The button is re-enabled first, so it is clickable again whatever the reply is, even if
     * parsing throws.
     */
    public void handleFindWayResult(String result) {
        LogUtils.info(result);
        commitView.setClickable(true);
        try {
            FindWayBean findWayBean = new Gson().fromJson(result, FindWayBean.class);
            // The bean is usable only if at least one of email or mobile is non-empty. For a reply
            // like {"msg":"no user"} both are empty, so the raw JSON's msg is shown; with no msg
            // the nofindway text is used.
            if (findWayBean == null || (!CommonUtils.isNotEmpty(findWayBean.getEmail()) && !CommonUtils.isNotEmpty(findWayBean.getMobile()))) {
                // A reply that is not a JSON object makes this cast throw, and the catch below
                // only prints the stack trace.
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                String msg = jsonObject.optString("msg");
                CommonUtils.showToast(activity, CommonUtils.isNotEmpty(msg) ? msg : getString(R.string.nofindway));
                return;
            }

            ForgetSecondActivity.start(activity, findWayBean, account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on "IMG_CHECK_SUCCESS" tagged "FIND_PASSWORD_WAY". ForgetThirdActivity listens for
     * the same action with its own tag while this screen may still be alive, so the tag keeps the
     * two flows apart.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!CommonUtils.isNotEmpty(action)) {
                return;
            }
            switch (action) {
                case "IMG_CHECK_SUCCESS":
                    String tag = intent.getStringExtra("input_type");
                    if ("FIND_PASSWORD_WAY".equals(tag)) {
                        String callData = intent.getStringExtra("callData");
                        LinkedHashMap<String, String> controlsMap = new LinkedHashMap<>();
                        controlsMap.put("account", account);
                        // RequestSigner.sign is given the parameter map and the captcha's callData
                        // before the map is sent; LinkedHashMap keeps the parameters in insertion
                        // order.
                        RequestSigner.sign(controlsMap, callData);

                        // This blocks repeat submits while the request is in flight.
                        // handleFindWayResult or onFailure makes the button clickable again.
                        commitView.setClickable(false);
                        requestWithParams(ApiUrls.findWayUrl(), new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                super.onFailure(e);
                                commitView.setClickable(true);
                            }

                            @Override
                            public void onResponse(String result) throws Exception {
                                super.onResponse(result);
                                handleFindWayResult(result);
                            }
                        }, controlsMap);
                    }
                    break;
            }
        }
    };

    private void registerCheckReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // From Android 13 the three-argument overload exists, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f1);
        activity = this;
        initViews();
        title = "找回密码1";
        // Registered after initViews, because the receiver uses commitView.
        registerCheckReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // ignored so teardown continues.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
