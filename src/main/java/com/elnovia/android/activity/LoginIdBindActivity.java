/*
 * Binds a phone number or an email to an account that is signing in through a third-party login.
 * The third-party data (type, token, connect id, union id, username, avatar, code) arrives as
 * intent extras, and readIntentExtras copies it into fields. bindMode picks the path, and
 * switchBindMode flips it together with the screen texts. The phone path checks the number with
 * AccountApi.checkPhone and then opens SmsCodeActivity. The email path shows a CaptchaDialog; when
 * the IMG_CHECK_SUCCESS broadcast arrives, the receiver checks the email and opens
 * RegisterInfoActivity.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.ActivityLoginIdBindBinding;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginIdBindActivity extends ImmesionThemeActivity {

    private ActivityLoginIdBindBinding binding;
    /**
     * Set by submitPhone from the input box and read by sendSmsCode and its callback.
     */
    private String phone;
    /**
     * Set by submitEmail and read later by the broadcast receiver, so it holds the email as it was
     * when the captcha dialog opened.
     */
    private String account;
    private CaptchaDialog bindDialog;
    private int loginType;
    private String token;
    private String connectId;
    private String username;
    private String avatar;
    private String unionId;
    private String code;

    /**
     * Acts only while bindMode is 1 and only on a broadcast whose input_type is REGISTE_EMAIL, the
     * tag showBindDialog gives the captcha dialog. It then checks the stored account and moves on
     * to registration with the broadcast's callData.
     */
    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "IMG_CHECK_SUCCESS":
                    if (bindMode == 1) {
                        if ("IMG_CHECK_SUCCESS".equals(intent.getAction())) {
                            if ("REGISTE_EMAIL".equals(intent.getStringExtra("input_type"))) {
                                binding.loadingView.showLoading("正在检查邮箱");
                                String callData = intent.getStringExtra("callData");
                                AccountApi.checkEmail(activity, account, new OkGoHelper.ResponseCallback() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        binding.loadingView.hideLoading();
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onResponse(String response) throws Exception {
                                        binding.loadingView.hideLoading();
                                        // optString yields an empty string for a missing key, so a
                                        // reply without an error field is treated like any failure
                                        // and its msg, possibly empty, is shown.
                                        JSONObject jo = (JSONObject) new JSONTokener(response).nextValue();
                                        String error = jo.optString("error");
                                        String msg = jo.optString("msg");
                                        if (error.equals("0")) {
                                            // Forwards the third-party data with the checked
                                            // email, the launch code and the captcha's callData.
                                            RegisterInfoActivity.startForThirdParty(activity, loginType, token, connectId,
                                                    unionId, username, avatar, true, account, code, callData);
                                        } else {
                                            CommonUtils.hideKeyboard(activity);
                                            CommonUtils.showToast(activity, msg);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
            }

        }
    };

    // 0 = bind phone number, 1 = bind email
    private int bindMode = 0;

    /**
     * Extras go under the keys readIntentExtras reads back. The screen slides in from the bottom,
     * and closeWithAnim slides it out the same way.
     */
    public static void start(BaseActivity activity, int loginType, String token, String connectid, String unionid,
                             String username, String avatar, String code) {
        Intent intent = new Intent(activity, LoginIdBindActivity.class);
        intent.putExtra("type", loginType);
        intent.putExtra("token", token);
        intent.putExtra("connectid", connectid);
        intent.putExtra("avatar", avatar);
        intent.putExtra("username", username);
        intent.putExtra("isthird", true);
        intent.putExtra("unionid", unionid);
        intent.putExtra("code", code);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    public void closeWithAnim() {
        finishWithAnim(R.anim.out_from_bottom);
    }

    public void clearInput() {
        binding.inputEdit.setText("");
    }

    public void submit() {
        if (bindMode == 0) {
            submitPhone();
        } else if (bindMode == 1) {
            submitEmail();
        }
    }

    /**
     * Toggles bindMode between 0 and 1 and rewrites the title, tip, icon, label, hint and button
     * text to match. The typed text is kept, so text meant for one mode stays in the box after a
     * switch.
     */
    public void switchBindMode() {
        if (bindMode == 0) {
            binding.titleText.setText("邮箱绑定");
            binding.bindTip.setText("为了您的账号安全，请绑定邮箱");
            binding.inputIcon.setImageResource(R.drawable.dengluzhuce_shurukuang_youxiang);
            binding.inputLabel.setText("邮箱");
            binding.inputEdit.setHint("请输入你的邮箱");
            binding.nextText.setText("下一步");
            bindMode = 1;
        } else if (bindMode == 1) {
            binding.titleText.setText("手机号绑定");
            binding.bindTip.setText("为了您的账号安全，请绑定手机号");
            binding.inputIcon.setImageResource(R.drawable.dengluzhuce_shurukuang_shouji);
            binding.inputLabel.setText("手机号");
            binding.inputEdit.setHint("请输入你的手机号");
            binding.nextText.setText("发送验证码");
            bindMode = 0;
        }
    }

    /**
     * Dismisses any earlier dialog before showing a new one, so repeated submits leave only one
     * open.
     */
    private void showBindDialog() {
        if (bindDialog != null) {
            bindDialog.dismiss();
            bindDialog = null;
        }
        bindDialog = new CaptchaDialog(activity, "REGISTE_EMAIL");
        bindDialog.show();
    }

    private void sendSmsCode() {
        binding.loadingView.showLoading("号码验证中");
        // The loading view shown above is hidden on every outcome: success, server error or
        // request failure.
        AccountApi.checkPhone(activity, binding.nextButton, phone, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.loadingView.hideLoading();
            }

            @Override
            public void onResponse(String response) {
                try {
                    binding.loadingView.hideLoading();
                    Gson gson = new Gson();
                    Response response1 = gson.fromJson(response, Response.class);
                    // Only error 0 moves on to SMS entry, carrying the number and the third-party
                    // data; any other code shows the server's msg.
                    if (response1.getError() == 0) {
                        SmsCodeActivity.startForBind(activity, phone, 3, loginType, token, connectId, unionId, username, avatar);
                    } else {
                        CommonUtils.showToast(activity, response1.getMsg());
                    }
                } catch (Exception e) {
                    // Parse errors come here, including a null Response that Gson returns for an
                    // empty body, so the loading view is always hidden and the user is told that
                    // the check failed.
                    onFailure(e);
                    CommonUtils.showToast(activity, "号码验证失败，请稍后重试");
                }
            }
        });
    }

    /**
     * The text is not trimmed, so a leading or trailing space makes the number fail. The pattern
     * wants 1 and ten more digits: 12345678901 passes, while a ten-digit number or one starting
     * with 2 fails.
     */
    private void submitPhone() {
        phone = binding.inputEdit.getText().toString();
        if (CommonUtils.isNotEmpty(phone)) {
            if (phone.matches("^1\\d{10}$")) {
                sendSmsCode();
            } else {
                CommonUtils.showToast(activity, "请输入正确的手机号");
            }
        } else {
            CommonUtils.showToast(activity, "请输入手机号");
        }
    }

    private void submitEmail() {
        account = binding.inputEdit.getText().toString();
        if (CommonUtils.isNotEmpty(account)) {
            if (account.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                showBindDialog();
            } else {
                CommonUtils.showToast(activity, "请输入正确的邮箱");
            }
        } else {
            CommonUtils.showToast(activity, "请输入邮箱");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_login_id_bind);
        // Posted so it runs after onCreate returns. The title bar is padded by getStatusBarHeight
        // because the flags above let content draw under the transparent status bar.
        binding.titleBar.post(new Runnable() {
            @Override
            public void run() {
                binding.titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        // The third-party fields are filled before setupListeners registers the receiver that
        // reads them.
        readIntentExtras();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bindDialog != null) {
            bindDialog.dismiss();
        }
        // Any exception from unregistering, such as one for a receiver that is not registered, is
        // ignored so teardown still completes.
        try {
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {

        }
    }

    private void readIntentExtras() {
        // A missing type reads as 0 and a missing string extra as null.
        loginType = getIntent().getIntExtra("type", 0);
        token = getIntent().getStringExtra("token");
        connectId = getIntent().getStringExtra("connectid");
        username = getIntent().getStringExtra("username");
        avatar = getIntent().getStringExtra("avatar");
        unionId = getIntent().getStringExtra("unionid");
        code = getIntent().getStringExtra("code");
    }

    private void setupListeners() {
        binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && CommonUtils.isNotEmpty(s.toString())) {
                    binding.inputClear.setVisibility(View.VISIBLE);
                } else {
                    binding.inputClear.setVisibility(View.GONE);
                }
            }
        });

        // Losing focus hides the clear button even when text remains; gaining focus shows it only
        // for non-empty text.
        binding.inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && CommonUtils.isNotEmpty(binding.inputEdit.getText().toString())) {
                    binding.inputClear.setVisibility(View.VISIBLE);
                } else {
                    binding.inputClear.setVisibility(View.GONE);
                }
            }
        });
        registerImgReceiver();
        // Gives the layout's binding expressions this activity. Public methods such as submit,
        // switchBindMode and clearInput have no caller inside this class.
        binding.setActivity(this);
    }

    /**
     * With RECEIVER_NOT_EXPORTED, only broadcasts from this app can start the email check and
     * registration.
     */
    private void registerImgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        ContextCompat.registerReceiver(this, imgCheckReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
