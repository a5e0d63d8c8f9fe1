/*
 * Verifies the user through a phone number or email already stored on the UserBean: a code is sent
 * to that stored contact, and BindSubmitter.submitCheck submits the entered code. The mode starts
 * as phone when the bean has a mobile number, and the switch link appears only when both contacts
 * are present. The phone flow shows a CaptchaDialog and waits for the IMG_CHECK_SUCCESS broadcast
 * before posting the SMS request; email is posted directly. One responseCallback serves both
 * requests and, based on useMobile, either starts the countdown or shows the sent-email dialog.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.feature.bind.BindSubmitter;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.ui.self.dialog.SendEmailDialog;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 已绑定，【短信/邮箱验证界面】
 */
public class SmsEmailCheckActivity extends ImmesionThemeActivity {

    BackTitleTopbar topbar;
    ImageView iconView;
    TextView wayText;
    TextView maskedAccountText;
    TextView accountDesc;
    TextView goOtherCheck;
    EditText smsCodeInput;
    TextView obtainCodeButton;
    TextView commitButton;
    /**
     * Created on the first successful SMS reply, and cancelled and dropped by refreshUi and
     * onDestroy.
     */
    private SmsCountDownTimer countDownTimer;
    SmsEmailCheckActivity activity;
    /**
     * This default is overwritten in loadUserData from the stored mobile number.
     */
    private boolean useMobile = true;
    private UserBean user;
    private int way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_emailcheck);
        activity = this;
        // Must run before initViews, because initViews and refreshUi read user to set visibility,
        // mode and the masked contact.
        loadUserData();
        initViews();
        registerCheckReceiver();
        title = "安全登录模式下的：短信/邮箱验证";
    }

    private void loadUserData() {
        user = (UserBean) getIntent().getSerializableExtra("user");
        way = getIntent().getIntExtra("way", 0);
        // Phone mode is chosen when the stored mobile number is non-empty, otherwise email. A
        // non-null user extra is required, since it is dereferenced here.
        useMobile = CommonUtils.isNotEmpty(user.getMobile());
    }

    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.init(activity);

        iconView = (ImageView) findViewById(R.id.icon);
        wayText = (TextView) findViewById(R.id.way);
        maskedAccountText = (TextView) findViewById(R.id.text);
        accountDesc = (TextView) findViewById(R.id.des_account);
        goOtherCheck = (TextView) findViewById(R.id.go_othercheck);
        smsCodeInput = (EditText) findViewById(R.id.smscode);
        obtainCodeButton = (TextView) findViewById(R.id.obtaincode);
        obtainCodeButton.setOnClickListener(clickListener);
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(clickListener);
        // The link shows only when both contacts are non-empty; otherwise it stays hidden and
        // useMobile keeps its loaded value.
        goOtherCheck.setVisibility(CommonUtils.isNotEmpty(user.getMobile()) && CommonUtils.isNotEmpty(user.getEmail()) ? View.VISIBLE : View.GONE);
        goOtherCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useMobile = !useMobile;
                refreshUi();
            }
        });
        refreshUi();
    }

    /**
     * The UserBean is passed as a Serializable extra under the key user, which loadUserData
     * expects.
     */
    public static void start(BaseActivity activity, UserBean user, int way) {
        Intent intent = new Intent(activity, SmsEmailCheckActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("way", way);
        activity.startActivity(intent);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.obtaincode:
                    sendCode();
                    break;
                case R.id.commit:
                    // No typed address is passed: the check relies on the contacts in user, and
                    // way is forwarded unchanged.
                    BindSubmitter.submitCheck(activity, useMobile, smsCodeInput, commitButton, user, way);
                    break;
            }
        }
    };

    CaptchaDialog safeLoginDialog;

    /**
     * Nothing is validated here, because the address comes from user rather than from an input
     * field.
     */
    private void sendCode() {
        if (useMobile) {
            if (safeLoginDialog != null) {
                safeLoginDialog.dismiss();
                safeLoginDialog = null;
            }
            safeLoginDialog = new CaptchaDialog(activity, "SAFELOGIN_CHECK_MOBILE");
            safeLoginDialog.show();
        } else {
            obtainCodeButton.setClickable(false);
            // The stored email is URL-encoded into the query. Unlike the bind screen, this request
            // carries no check parameter.
            requestWithCacheMode(ApiUrls.sendEmailCodeUrl()+ "&email=" + Uri.encode(user.getEmail()),
                    responseCallback, null, CacheMode.NO_CACHE);
        }
    }

    private void registerCheckReceiver() {
        // 注册接收验证码验证结果广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        // From Android 13 on, the receiver is not exported, so it only sees this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(checkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(checkReceiver, filter);
        }

    }

    /**
     * Posts the SMS request only for the SAFELOGIN_CHECK_MOBILE tag that sendCode gives the
     * dialog. The number sent is the stored user.getMobile(), and RequestSigner merges the
     * captcha's callData into the form.
     */
    BroadcastReceiver checkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    case "IMG_CHECK_SUCCESS":
                        String inputtype = intent.getStringExtra("input_type");
                        if ("SAFELOGIN_CHECK_MOBILE".equals(inputtype)) {
                            String callData = intent.getStringExtra("callData");
                            obtainCodeButton.setClickable(false);
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put("mobile", user.getMobile());
                            RequestSigner.putCallData(map, callData);
                            requestWithCacheMode(ApiUrls.sendSmsCodeUrl(),
                                    responseCallback, map, CacheMode.NO_CACHE);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Shows the masked form of whichever contact is active, using TextStyleUtils. Each call also
     * cancels and drops the countdown and clears the code field, so switching mode starts clean.
     */
    private void refreshUi() {
        topbar.setTitle(useMobile ? "短信验证" : "邮箱验证");
        accountDesc.setText("为了您的账号安全，请使用" + (useMobile ? "短信" : "邮箱") + "验证");
        iconView.setImageResource(useMobile
                ? R.drawable.icon_mobile : R.drawable.icon_email);
        wayText.setText(getString(useMobile ? R.string.checkbymobile : R.string.checkbyemail));
        maskedAccountText.setText(useMobile
                ? TextStyleUtils.formatMobile(user.getMobile())
                : TextStyleUtils.formatEmail(user.getEmail()));
        smsCodeInput.setHint(useMobile ? "输入短信验证码" : "输入邮箱验证码");
        goOtherCheck.setText(Html.fromHtml(useMobile
                ? "<u>使用邮箱验证 ></u>" : "<u>使用手机号验证 ></u>"));
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        smsCodeInput.setText("");
    }

    /**
     * Tears down the countdown and dialog before the base onDestroy, then unregisters the receiver
     * and ignores any exception it throws.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (safeLoginDialog != null) {
            safeLoginDialog.dismiss();
            safeLoginDialog = null;
        }
        super.onDestroy();
        try {
            unregisterReceiver(checkReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Shared by the SMS and email requests; useMobile at reply time decides which success branch
     * runs.
     */
    public OkGoHelper.ResponseCallback responseCallback = new OkGoHelper.ResponseCallback() {

        @Override
        public void onResponse(String responseStr) throws Exception {
            super.onResponse(responseStr);
            try {
                // A body that is not a JSON object ends in ClassCastException, and malformed text
                // ends in JSONException; both are caught below.
                JSONObject object = (JSONObject) new JSONTokener(responseStr)
                        .nextValue();
                // optString yields an empty string for a missing key, so only an error value of
                // exactly "0" counts as success, and every other reply reaches the toast branch.
                String error = object.optString("error");
                String msg = object.optString("msg");
                // Re-enabled before branching, so both success and error replies make the button
                // usable again.
                obtainCodeButton.setClickable(true);
                if (error != null && error.equals("0")) {
                    if (useMobile) {
                        if (countDownTimer == null) {
                            countDownTimer = new SmsCountDownTimer(activity, obtainCodeButton);
                        }
                        countDownTimer.start();
                    } else {
                        // Email mode has no countdown: the label changes to a resend prompt, and a
                        // dialog shows the stored address.
                        obtainCodeButton.setText("重发邮件");
                        new SendEmailDialog(activity, user.getEmail()).show();
                    }

                } else if (msg != null) {
                    CommonUtils.showToast(activity, msg);
                }
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
                obtainCodeButton.setClickable(true);
                // The raw body of an unparseable reply goes to analytics. obtainCodeButton is
                // re-enabled on this path so a new code can be requested.
                MobclickAgent.reportError(activity, SmsEmailCheckActivity.class.getSimpleName() + ":" + responseStr);
            }
        }
    };

}
