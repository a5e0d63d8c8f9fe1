/*
 * Lets the user attach a phone number or an email address to the UserBean passed in, by requesting
 * a code and then handing the typed value and code to BindSubmitter.submitBind. Phone mode takes
 * two steps: sendCode only opens a CaptchaDialog, and the SMS request is posted later by
 * checkReceiver when an IMG_CHECK_SUCCESS broadcast tagged SAFELOGIN_CHECK_MOBILE arrives. Email
 * mode posts its request directly. Both requests share responseCallback. The useMobile flag is the
 * shared switch read by refreshUi, sendCode, the receiver and the callback.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.module.account.AccountApi;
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
 * 未绑定，【手机号/邮箱绑定界面】
 */
public class SmsEmailBindActivity extends ImmesionThemeActivity {

    BackTitleTopbar topbar;
    TextView typeTitle;
    TextView typeInput;
    TextView warnTip;
    TextView goBindOther;
    EditText codeInput;
    TextView obtainCodeButton;
    TextView commitButton;
    /**
     * Created lazily on the first successful SMS reply, and dropped by refreshUi and onDestroy, so
     * switching mode always stops a running countdown.
     */
    private SmsCountDownTimer countDownTimer;

    SmsEmailBindActivity activity;
    /**
     * True means phone mode and false means email mode; only the goBindOther link flips it.
     */
    private boolean useMobile = true;
    /**
     * Any edit of the phone/email field empties the code field, so a code typed for an earlier
     * value is not left behind; refreshUi's own clearing of typeInput also fires this.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            codeInput.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private UserBean user;
    /**
     * Read from the intent, 0 when the caller put no extra, and only forwarded to BindSubmitter.
     */
    private int way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_emailbind);
        activity = this;
        // Runs before any click can happen, so user and way are already set when BindSubmitter is
        // called.
        readIntentData();
        initViews();
        registerCheckReceiver();
        title = "安全登录模式下的：手机号/邮箱绑定";
    }

    private void readIntentData() {
        user = (UserBean) getIntent().getSerializableExtra("user");
        way = getIntent().getIntExtra("way", 0);
    }

    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.init(activity);
        typeTitle = (TextView) findViewById(R.id.type_title);
        typeInput = (TextView) findViewById(R.id.type_input);
        typeInput.addTextChangedListener(inputWatcher);
        warnTip = (TextView) findViewById(R.id.warntip);
        goBindOther = (TextView) findViewById(R.id.go_bind_other);
        codeInput = (EditText) findViewById(R.id.code);
        obtainCodeButton = (TextView) findViewById(R.id.obtaincode);
        obtainCodeButton.setOnClickListener(clickListener);
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(clickListener);
        goBindOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useMobile = !useMobile;
                refreshUi();
            }
        });
        // The first render is phone mode because useMobile starts true.
        refreshUi();
    }

    /**
     * Rewrites every mode-dependent label from useMobile, then clears what is left from the other
     * mode: the countdown is cancelled and discarded, and both inputs are emptied.
     */
    private void refreshUi() {
        topbar.setTitle(useMobile ? "手机号绑定" : "邮箱绑定");
        typeTitle.setText(useMobile ? "手机号：" : "邮箱：");
        typeInput.setHint(useMobile ? "输入要绑定的手机号码" : "输入要绑定的邮箱");
        commitButton.setText(useMobile ? "绑定手机号" : "绑定邮箱");
        warnTip.setText("为了您的账号安全，请您绑定" + (useMobile ? "手机号" : "邮箱"));
        // Html.fromHtml is used so the <u> tags show as underlined text.
        goBindOther.setText(Html.fromHtml(useMobile ?
                "我是海外用户，<u> 去绑定邮箱 ></u>" : "<u> 去绑定手机号 ></u>"));
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        codeInput.setText("");
        typeInput.setText("");
    }

    /**
     * The UserBean travels as a Serializable extra under the key user and is read back by
     * readIntentData.
     */
    public static void start(BaseActivity activity, UserBean accountInfoBean, int way) {
        Intent intent = new Intent(activity, SmsEmailBindActivity.class);
        intent.putExtra("user", accountInfoBean);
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
                    // Mode and address are read at click time; the code field and button are
                    // passed as views, not as their values.
                    BindSubmitter.submitBind(activity, useMobile, codeInput,
                            commitButton, user, way, typeInput.getText().toString());
                    break;
            }
        }
    };

    /**
     * Phone mode first validates the number with AccountApi.checkMobile, then opens a captcha
     * instead of sending. Email mode only checks that the field is not empty, disables the obtain
     * button and sends at once.
     */
    private void sendCode() {
        if (useMobile) {
            if (!AccountApi.checkMobile(activity, typeInput.getText().toString())) {
                return;
            }
            // Any earlier captcha dialog is dismissed first, so repeated taps leave only one
            // dialog open.
            if (safeLoginDialog != null) {
                safeLoginDialog.dismiss();
                safeLoginDialog = null;
            }
            safeLoginDialog = new CaptchaDialog(activity, "SAFELOGIN_CHECK_MOBILE");
            safeLoginDialog.show();
        } else {
            String email = typeInput.getText().toString();
            if (!checkEmail(email)) {
                return;
            }
            obtainCodeButton.setClickable(false);
            requestWithCacheMode(ApiUrls.sendEmailCodeUrl() + "&check=1&email=" + Uri.encode(email),
                    responseCallback, null, CacheMode.NO_CACHE);
        }
    }

    CaptchaDialog safeLoginDialog;

    private void registerCheckReceiver() {
        // 注册接收验证码验证结果广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        // On Android 13 and later the receiver is registered as not exported, so it only gets
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(checkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(checkReceiver, filter);
        }
    }

    /**
     * Reacts only to IMG_CHECK_SUCCESS with input_type SAFELOGIN_CHECK_MOBILE, the tag sendCode
     * gives the CaptchaDialog. The number is re-read from typeInput at this moment, RequestSigner
     * adds callData to the form, and the SMS request goes out with the shared responseCallback.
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
                            map.put("mobile", typeInput.getText().toString());
                            RequestSigner.putCallData(map, callData);
                            requestWithCacheMode(ApiUrls.sendSmsCodeUrl() + "&check=1",
                                    responseCallback, map, CacheMode.NO_CACHE);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Rejects only a null or empty address, with a toast; any other string passes.
     */
    private boolean checkEmail(String email) {
        if (!CommonUtils.isNotEmpty(email)) {
            CommonUtils.showToast(activity, getString(R.string.input_email));
            return false;
        }
        return true;
    }

    /**
     * Stops the countdown and closes the captcha dialog before the base teardown. The receiver is
     * unregistered afterwards, and any exception from unregisterReceiver is ignored.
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
     * Serves both the SMS and the email request; which success branch runs depends on useMobile
     * when the reply arrives, not when it was sent.
     */
    public OkGoHelper.ResponseCallback responseCallback = new OkGoHelper.ResponseCallback() {

        @Override
        public void onResponse(String responseStr) throws Exception {
            super.onResponse(responseStr);
            try {
                // nextValue returns a JSONObject only for a body that starts with {. An array or a
                // plain value raises ClassCastException, and malformed text raises JSONException;
                // both are handled below.
                JSONObject object = (JSONObject) new JSONTokener(responseStr)
                        .nextValue();
                // optString returns an empty string for a missing key, so error and msg are never
                // null. For example, {"error":"0"} takes the success branch, while {"error":"2"}
                // with no msg reaches the toast with an empty msg.
                String error = object.optString("error");
                String msg = object.optString("msg");
                // Re-enabled before branching, so the button works again after both success and
                // error replies.
                obtainCodeButton.setClickable(true);
                if (error != null && error.equals("0")) {
                    if (useMobile) {
                        if (countDownTimer == null) {
                            countDownTimer = new SmsCountDownTimer(activity, obtainCodeButton);
                        }
                        countDownTimer.start();
                    } else {
                        obtainCodeButton.setClickable(true);
                        // Email mode has no countdown; the button is relabelled to resend and a
                        // dialog shows the address that was used.
                        obtainCodeButton.setText("重发邮件");
                        new SendEmailDialog(activity, typeInput.getText().toString()).show();
                    }

                } else if (msg != null) {
                    CommonUtils.showToast(activity, msg);
                }
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
                // The raw body of an unparseable reply goes to analytics. obtainCodeButton is
                // re-enabled on this path too.
                obtainCodeButton.setClickable(true);
                MobclickAgent.reportError(activity, SmsEmailBindActivity.class.getSimpleName() + ":" + responseStr);
            }
        }
    };

}
