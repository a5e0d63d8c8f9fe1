/*
 * Collects an SMS verification code for phone login, normal registration or third-party account
 * binding. `onCreate` reads the intent extras, then `setupViews` registers a receiver and at once
 * opens a captcha dialog for the phone number. When an `IMG_CHECK_SUCCESS` broadcast arrives for
 * `LOGIN_MOBILE`, the request parameters are signed with the captcha data and the code is
 * requested. A successful send starts a 60-second resend countdown driven by a Handler. When all
 * digits are entered, `action` decides the next step: 1 logs in with the code, while 2 and 3 check
 * the code and then open the normal or third-party registration screen.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.ActivitySmsCodeBinding;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.ui.VerificationCodeView;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SmsCodeActivity extends ImmesionThemeActivity {

    private ActivitySmsCodeBinding binding;
    private String mobile;
    /**
     * Chooses what a completed code does: 1 means login, 2 normal registration and 3 third-party
     * registration; it defaults to 0 when the extra is missing, and then completion does nothing.
     */
    private int action;
    /**
     * Like token, connectId, unionId, username and avatar, this is only supplied by startForBind
     * and only read for action 3.
     */
    private int type;
    private String token;
    private String connectId;
    private String avatar;
    private String username;
    private String unionId;
    /**
     * Holds the last completed code so later callbacks can forward it to the registration screens.
     */
    private String code;
    private CaptchaDialog captchaDialog;

    /**
     * Must run before setupViews, because the tip text and the captcha check both read mobile.
     */
    private void readIntent() {
        mobile = getIntent().getStringExtra("mobile");
        action = getIntent().getIntExtra("action", 0);
        type = getIntent().getIntExtra("type", 0);
        token = getIntent().getStringExtra("token");
        connectId = getIntent().getStringExtra("connectid");
        username = getIntent().getStringExtra("username");
        avatar = getIntent().getStringExtra("avatar");
        unionId = getIntent().getStringExtra("unionid");
    }


    private void setupViews() {
        binding.tipText.setText("发送短信验证码至 " + this.mobile);
        binding.codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // Any edit clears the previous server error message.
                binding.errorText.setText("");
            }

            @Override
            public void onComplete(View view, String content) {
                code = content;
                if (action == 1) {
                    sendSms();
                } else if (action == 2 || action == 3) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("mobile", mobile);
                    params.put("code", code);
                    binding.loadingView.show("验证中");
                    // Calls the same mobile-code endpoint used for sending, here with the entered
                    // code and a check=1 flag; the reply is handled by verifyCodeCallback rather
                    // than sendCodeCallback.
                    activity.requestWithCacheMode(ApiUrls.getMobileCodeUrl() + "&check=1", verifyCodeCallback, params, CacheMode.NO_CACHE);
                }

            }
        });
        // The receiver is registered before initCaptcha opens the dialog, so a captcha success
        // cannot arrive before anything is listening.
        registerSmsReceiver();
        // Gives the layout's data binding access to this activity.
        binding.setActivity(this);
        initCaptcha();

    }

    private void showCaptchaDialog() {

        // If the number fails AccountApi.checkMobile, no dialog is shown and no code can be
        // requested.
        if (!AccountApi.checkMobile(activity, mobile)) return;

        // Dismisses any earlier dialog first, so only one captcha dialog is open at a time.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }

        // The receiver below only acts on broadcasts whose input_type is this same string.
        captchaDialog = new CaptchaDialog(activity, "LOGIN_MOBILE");
        captchaDialog.show();

    }


    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED means the captcha result broadcast is not accepted from other
        // apps.
        ContextCompat.registerReceiver(this, imgCheckReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    public void exitWithAnimation() {
        finishWithAnim(R.anim.out_from_bottom);
    }

    public void openNoCodeHelp() {
        // Disabled so that repeated taps cannot open the help page twice; onResume makes it
        // clickable again when the user comes back.
        binding.noCodeText.setClickable(false);
        WebViewActivity.start(SmsCodeActivity.this.activity, "https://m.app.example/news/288397.html", "收不到验证码");
    }

    public void sendSms() {
        binding.loadingView.show("正在发送短信");
        // The login result is handled by loginCallback, where error "2" is routed to registration
        // instead of login.
        LoginApi.loginByCode(activity, null, mobile, code, loginCallback);
    }

    public void initCaptcha() {
        showCaptchaDialog();
    }

    /**
     * Login and registration entry point; the bind-only extras are absent, so they read as 0 or
     * null.
     */
    public static void start(Context context, String mobile, int action) {
        Intent intent = new Intent(context, SmsCodeActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    public static void startForBind(BaseActivity activity, String mobile, int action, int type, String token, String connectId, String unionId, String username, String avatar) {
        Intent intent = new Intent(activity, SmsCodeActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("action", action);
        intent.putExtra("type", type);
        intent.putExtra("token", token);
        intent.putExtra("connectid", connectId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("username", username);
        intent.putExtra("isthird", true);
        intent.putExtra("unionid", unionId);
        activity.startActivity(intent);
    }

    /**
     * Greys out and locks the resend button, then schedules the first tick one second later; each
     * tick counts down and posts itself again until the count reaches 0.
     */
    private void startCountdown() {
        binding.resendLayout.setLayoutBackground(Color.parseColor("#DCDCDC"));
        binding.resendText.setText(countdownSeconds + "s后重新获取验证码");
        binding.resendLayout.setClickable(false);
        countdownHandler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Restores the clickable red gradient button after the countdown ends.
     */
    private void resetCountdown() {
        binding.resendLayout.setClickable(true);
        binding.resendLayout.setGradientColor(Color.parseColor("#FFFE0F24"), Color.parseColor("#FFCC3729"));
        binding.resendText.setText("重新获取验证码");
    }

    /**
     * Called after each decrement: a positive count shows the new value and schedules the next
     * tick, and 0 unlocks the button.
     */
    private void updateCountdown() {
        if (countdownSeconds > 0) {
            binding.resendText.setText(countdownSeconds + "s后重新获取验证码");
            countdownHandler.postDelayed(countdownRunnable, 1000);
        } else {
            resetCountdown();
        }
    }

    private final OkGoHelper.ResponseCallback sendCodeCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            binding.loadingView.dismiss();
            CommonUtils.showToast(activity, e.getMessage());
        }

        @Override
        public void onResponse(String response) {
            try {
                binding.loadingView.dismiss();
                // The reply is read as a JSON object whose "error" of "0" means the SMS was sent.
                JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                String error = json.optString("error");
                String message = json.optString("msg");
                if (error != null && error.equals("0")) {
                    // Reset to 60 before each start, so a resend after a finished countdown begins
                    // again from the full minute.
                    countdownSeconds = 60;
                    startCountdown();
                    binding.tipText.setText("短信验证码已发送至 " + mobile);
                } else {
                    if (message != null) {
                        binding.errorText.setText(message);
                        CommonUtils.showToast(activity, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON parse failure goes through onFailure, so the loading view is dismissed
                // and the message is toasted.
                onFailure(e);
            }
        }
    };

    private final OkGoHelper.ResponseCallback loginCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            binding.loadingView.dismiss();
            CommonUtils.showToast(activity, e.getMessage());
        }

        @Override
        public void onResponse(String response) {
            try {
                binding.loadingView.dismiss();
                JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                String error = json.optString("error");
                String message = json.optString("msg");
                if ("0".equals(error)) {
                    // On success the raw response goes to LoginApi.handleLoginResult along with
                    // the constant 12.
                    LoginApi.handleLoginResult(activity, null, response, 12);
                } else if ("2".equals(error)) {
                    // Error "2" opens registration with the number and the already entered code,
                    // then closes this screen.
                    RegisterInfoActivity.startForNormal(activity, false, mobile, code, null);
                    SmsCodeActivity.this.finish();
                } else {
                    if (message != null) {
                        CommonUtils.showToast(activity, message);
                        binding.errorText.setText(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(e);
            }
        }
    };

    private final OkGoHelper.ResponseCallback verifyCodeCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            binding.loadingView.dismiss();
            CommonUtils.showToast(activity, e.getMessage());
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response) {
            try {
                binding.loadingView.dismiss();
                JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                String error = json.optString("error");
                String message = json.optString("msg");
                if (error != null && error.equals("0")) {
                    // Only actions 2 and 3 reach this callback; action 3 also forwards the
                    // third-party identity read from the intent.
                    if (action == 2) {
                        RegisterInfoActivity.startForNormal(activity, false, mobile, code, null);
                    } else if (action == 3) {
                        RegisterInfoActivity.startForThirdParty(activity, type, token, connectId, unionId, username, avatar, false, mobile, code, null);
                    }
                } else {
                    if (message != null) {
                        CommonUtils.showToast(activity, message);
                        binding.errorText.setText(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(e);
            }
        }
    };

    /**
     * Shared by the countdown runnable and sendCodeCallback; the Handler is created while the
     * activity is constructed on the main thread, so every tick runs on that thread.
     */
    private int countdownSeconds = 60;
    private final Handler countdownHandler = new Handler();
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The count drops before the display updates, so the first tick after "60s" shows 59.
            countdownSeconds--;
            updateCountdown();
        }
    };

    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the captcha-success action with an input_type of LOGIN_MOBILE leads to an SMS
            // request; any other broadcast is ignored.
            if (CommonUtils.isNotEmpty(action) && action.equals("IMG_CHECK_SUCCESS")) {
                String inputType = intent.getStringExtra("input_type");
                if (inputType != null) {
                    String callData = intent.getStringExtra("callData");
                    if (inputType.equals("LOGIN_MOBILE")) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("mobile", mobile);
                        // The callData from the captcha broadcast is used to sign the params
                        // before the send request.
                        RequestSigner.sign(params, callData);
                        binding.loadingView.show("验证码发送中");
                        SmsCodeActivity.this.requestWithCacheMode(ApiUrls.getMobileCodeUrl(), sendCodeCallback, params, CacheMode.NO_CACHE);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a transparent status bar and a full-screen layout, content draws under the status
        // bar, so the header is padded below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_sms_code);
        // Posted so that the padding is applied after the header has been laid out; the top
        // padding equals the status bar height.
        binding.headerLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.headerLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        readIntent();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an open captcha dialog so it does not outlive the activity.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        // Removing the pending tick stops the countdown from touching the binding after destroy.
        countdownHandler.removeCallbacks(countdownRunnable);
        try {

            // Any unregister failure is swallowed so that destruction finishes.
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the no-code link that openNoCodeHelp disabled before opening the help page.
        binding.noCodeText.setClickable(true);
    }
}
