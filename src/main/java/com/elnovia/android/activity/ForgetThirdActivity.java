/*
 * Third step: sends a verification code over the chosen route and checks the code the user enters.
 * For mobile, obtaining a code first shows a captcha dialog tagged "FIND_PASSWORD_SMS"; the
 * receiver then posts a signed request to the send-code URL. For email, the same URL is fetched
 * directly with GET. Both paths go through obtainCallback, handleObtainResult and
 * sendCodeCallback, which starts the SMS countdown or shows the email dialog. verifyCode posts the
 * entered code, and handleVerifyResult with verifyCallback opens ResetPasswordActivity. token,
 * type, text and account come from the Intent in initData, which must run before initViews.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.ui.self.dialog.SendEmailDialog;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 第三步：输入验证码
 * 邮箱或者手机验证码
 */
public class ForgetThirdActivity extends ImmesionThemeActivity {
    BackTitleTopbar topbar;
    ForgetThirdActivity activity;
    CaptchaDialog dialog;
    ImageView icon;
    /**
     * A label showing the route name; unrelated to the way selection of the previous step.
     */
    TextView way;
    TextView hint;
    EditText smsCode;
    /**
     * Created on the first successful SMS send, reused for later sends, and cancelled in
     * onDestroy.
     */
    SmsCountDownTimer countDownTimer;
    TextView obtainCode;
    TextView commit;

    String token;
    /**
     * Expected to be TYPE_MOBILE or TYPE_EMAIL; requestCode, initViews and sendCodeCallback call
     * type.equals, so it must not be null.
     */
    String type;
    String text;
    String account = "";

    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_EMAIL = "email";

    private void requestCode() {
        // In the mobile branch the loading view stays up through the captcha; it is hidden when
        // obtainCallback gets a reply or when the receiver finds token or type empty.
        showLoadingView();
        if (type.equals(TYPE_MOBILE)) {
            showCaptchaDialog("FIND_PASSWORD_SMS");
        } else {
            if (CommonUtils.isNotEmpty(token) && CommonUtils.isNotEmpty(type)) {
                // Kept disabled until handleObtainResult re-enables it.
                obtainCode.setClickable(false);
                // token and type are appended as extra query parameters after what sendCodeUrl
                // returns.
                String url = ApiUrls.sendCodeUrl() + "&token=" + token + "&type=" + type;
                OkgoUtils.requestGet(activity, url, obtainCallback, CacheMode.NO_CACHE, null);
            } else {
                CommonUtils.showToast(activity, getString(R.string.findgone));
                activity.hideLoadingView();
            }
        }
    }

    private void registerCheckReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Shared by the email GET and the mobile POST, so both sends get the same result handling.
     */
    public OkGoHelper.ResponseCallback obtainCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onResponse(String res) throws Exception {
            activity.hideLoadingView();
            handleObtainResult(activity, obtainCode, res, sendCodeCallback);
        }
    };

    /**
     * Re-enables the button, then treats the reply as a success only if uid is above 0. A missing
     * uid reads as 0 through optInt and counts as a failure. For example, {"uid":15} calls
     * onResponse, while {"msg":"wrong code"} shows that msg and calls onFailure. Parse errors and
     * exceptions from the callback are caught and printed.
     */
    public static void handleVerifyResult(BaseActivity activity, View commitView, String result, OkGoHelper.ResponseCallback callbackUI) {
        commitView.setClickable(true);
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
            int uid = jsonObject.optInt("uid");
            String msg = jsonObject.optString("msg");
            if (uid > 0) {
                callbackUI.onResponse(result);
            } else {
                CommonUtils.showToast(activity, msg);
                callbackUI.onFailure(new Exception(msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleObtainResult(BaseActivity activity, View commitView, String result, OkGoHelper.ResponseCallback callbackUI) {
        commitView.setClickable(true);
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
            String error = jsonObject.optString("error");
            String msg = jsonObject.optString("msg");
            // optString turns a number into its text, so both {"error":0} and {"error":"0"}
            // succeed, while a missing key gives "" and fails.
            if (error.equals("0")) {
                callbackUI.onResponse(result);
            } else {
                CommonUtils.showToast(activity, msg);
                callbackUI.onFailure(new Exception(msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On mobile it starts the countdown on the obtain button; on email it relabels the button for
     * resending and shows a dialog with the address. onFailure is empty because handleObtainResult
     * has already shown the message.
     */
    OkGoHelper.ResponseCallback sendCodeCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onResponse(String result) throws Exception {
            if (type.equals(ForgetThirdActivity.TYPE_MOBILE)) {
                if (countDownTimer == null) {
                    countDownTimer = new SmsCountDownTimer(activity, obtainCode);
                }
                countDownTimer.start();
            } else if (type.equals(ForgetThirdActivity.TYPE_EMAIL)) {
                obtainCode.setText("重发邮件");
                SendEmailDialog sm = new SendEmailDialog(activity, text);
                sm.show();
            }
        }

        @Override
        public void onFailure(Exception e) {
        }
    };

    private void showCaptchaDialog(String input_type) {
        // Any earlier captcha dialog is dismissed first, so only one is ever open.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CaptchaDialog(activity, input_type);
        dialog.show();
    }

    OkGoHelper.ResponseCallback verifyCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onResponse(String result) throws Exception {
            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
            // uid is read as a string here, although handleVerifyResult checked it as an int; a
            // numeric 15 becomes "15".
            String uid = jsonObject.optString("uid");
            // This local token is the one from the reply; it shadows the field, which keeps the
            // token from the Intent.
            String token = jsonObject.optString("token");
            ResetPasswordActivity.start(activity, uid, token);
        }

        @Override
        public void onFailure(Exception e) {
        }
    };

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
                    // Only this screen's tag is handled, which keeps it apart from
                    // ForgetFirstActivity's "FIND_PASSWORD_WAY" flow listening on the same action.
                    if ("FIND_PASSWORD_SMS".equals(tag)) {
                        String callData = intent.getStringExtra("callData");
                        if (CommonUtils.isNotEmpty(token) && CommonUtils.isNotEmpty(type)) {
                            obtainCode.setClickable(false);
                            // The map starts empty and is only passed to the signer with callData;
                            // token and type travel in the URL.
                            LinkedHashMap<String, String> controlsMap = new LinkedHashMap<>();
                            RequestSigner.sign(controlsMap, callData);
                            String url = ApiUrls.sendCodeUrl() + "&token=" + token + "&type=" + type;
                            OkgoUtils.requestPost(activity, url, obtainCallback, CacheMode.NO_CACHE, null, controlsMap);
                        } else {
                            CommonUtils.showToast(activity, getString(R.string.findgone));
                            activity.hideLoadingView();
                        }
                    }
                    break;
            }
        }
    };

    private void verifyCode() {
        showLoadingView();
        String c = smsCode.getText().toString().trim();
        // The URL is built before the empty check, and the code itself is sent as the "code"
        // parameter, not in the URL.
        String url = ApiUrls.verifyCodeUrl() + "&token=" + token + "&type=" + type;
        if (!CommonUtils.isNotEmpty(c)) {
            CommonUtils.showToast(activity, getString(R.string.input_code));
            activity.hideLoadingView();
        } else {
            try {
                LinkedHashMap<String, String> controlsMap = new LinkedHashMap<>();
                controlsMap.put("code", c);
                // The button stays disabled until handleVerifyResult or onFailure re-enables it.
                commit.setClickable(false);
                requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        commit.setClickable(true);
                    }

                    @Override
                    public void onResponse(String result) throws Exception {
                        handleVerifyResult(activity, commit, result, verifyCallback);
                    }
                }, controlsMap, CacheMode.NO_CACHE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    TextView desAccount;

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(activity);
        icon = findViewById(R.id.icon);
        way = findViewById(R.id.way);
        hint = findViewById(R.id.text);
        // text is the address chosen in the previous step.
        hint.setText(text);
        smsCode = findViewById(R.id.smscode);

        obtainCode = findViewById(R.id.obtaincode);
        obtainCode.setOnClickListener(clickListener);

        commit = findViewById(R.id.commit);
        commit.setOnClickListener(clickListener);

        // If type matches neither constant, the layout's default icon and texts stay.
        if (type.equals(TYPE_EMAIL)) {
            icon.setImageResource(R.drawable.icon_email);
            way.setText(getString(R.string.findbyemail));
            obtainCode.setText(getString(R.string.clickforemail));
            smsCode.setHint("输入邮箱验证码");
        } else if (type.equals(TYPE_MOBILE)) {
            icon.setImageResource(R.drawable.icon_mobile);
            way.setText(getString(R.string.findbymobile));
            obtainCode.setText(getString(R.string.clickforems));
            smsCode.setHint("输入验证码");
        }
        desAccount = findViewById(R.id.des_account);
        if (CommonUtils.isNotEmpty(account)) {
            SpannableString spannableString = new SpannableString("您正在为帐号" + account + "找回密码");
            // Same span as the previous step: the 6-character prefix puts the account at [6, 6 +
            // length).
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CC3729")), 6, account.length() + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            desAccount.setText(spannableString);
        }
    }

    private void initData() {
        token = getIntent().getStringExtra("token");
        type = getIntent().getStringExtra("type");
        text = getIntent().getStringExtra("text");
        account = getIntent().getStringExtra("account");
        title = "找回密码3";
    }

    /**
     * The extra keys must match the ones initData reads.
     */
    public static void start(BaseActivity baseActivity, String token, String type, String text, String account) {
        Intent i = new Intent(baseActivity, ForgetThirdActivity.class);
        i.putExtra("token", token);
        i.putExtra("type", type);
        i.putExtra("text", text);
        i.putExtra("account", account);
        baseActivity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f3);
        activity = this;
        initData();
        initViews();
        // Registered after initViews, because the receiver uses obtainCode.
        registerCheckReceiver();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.commit://验证码输入完成
                    verifyCode();
                    break;
                case R.id.obtaincode://获取验证码
                    requestCode();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The timer is cancelled and dropped before teardown, so it stops updating obtainCode once
        // the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        try {
            // A receiver that is not registered makes this throw; the exception is ignored.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
