/*
 * Signs a user in with account and password. The user must first tick an agreement box or accept a
 * confirm dialog, and must pass an image captcha when the server asks for one. doLogin checks the
 * password, then asks AccountApi whether a captcha is needed. Without one it logs in at once. With
 * one it opens a CaptchaDialog, and the IMG_CHECK_SUCCESS broadcast for LOGIN_UNNORMAL brings the
 * receiver back to log in with the captcha's callData. Both paths share loginCallback and an
 * accountType computed just before each request.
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

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.ActivityLoginPasswordBinding;
import com.elnovia.android.dialog.ConfirmDialog;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

public class LoginPasswordActivity extends ImmesionThemeActivity {

    private ActivityLoginPasswordBinding binding;
    /**
     * Kept equal to the checkbox's selected state by toggleAgreement.
     */
    private boolean agreed = false;
    private ConfirmDialog loginTipDialog;
    /**
     * Set by updateAccountType just before each login request and handed to handleLoginResponse.
     */
    private int accountType;
    private CaptchaDialog captchaDialog;
    /**
     * Once set true it stays true for the rest of the activity's life, so later attempts skip the
     * server check and go straight to the captcha.
     */
    private boolean needCaptcha = false;

    /**
     * Handles only LOGIN_UNNORMAL results. Account and password are read from the boxes at this
     * moment, so any edits made while the captcha was open are what get sent.
     */
    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    case "IMG_CHECK_SUCCESS":
                        if (intent.getStringExtra("input_type") != null) {
                            String callData = intent.getStringExtra("callData");
                            String input_type = intent.getStringExtra("input_type");
                            switch (input_type) {
                                case "LOGIN_UNNORMAL":
                                    String account = binding.accountEdit.getText().toString().trim();
                                    String psw = binding.passwordEdit.getText().toString().trim();
                                    updateAccountType();
                                    binding.loadingView.showLoading("正在登陆");
                                    // Sends 20 here and 21 on the path without a captcha, and
                                    // passes the captcha's callData instead of null.
                                    LoginApi.login(activity, binding.loginButton, true, 20, account, psw, callData, loginCallback);
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Shared by both login paths. The loading view is hidden on either outcome, and on failure the
     * login button becomes clickable again.
     */
    private final OkGoHelper.ResponseCallback loginCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            binding.loadingView.hideLoading();
            binding.loginButton.setClickable(true);
        }

        @Override
        public void onResponse(String response) {
            binding.loadingView.hideLoading();
            LoginApi.handleLoginResponse(activity, binding.loginButton, response, accountType);
        }
    };

    /**
     * Replaces any open captcha dialog so only one shows. The tag given here is the input_type the
     * receiver switches on.
     */
    private void showCaptchaDialog(String loginType) {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        captchaDialog = new CaptchaDialog(activity, loginType);
        captchaDialog.show();
    }


    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, LoginPasswordActivity.class);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    public void closeWithAnim() {
        finishWithAnim(R.anim.out_from_bottom);
    }

    public void clearAccount() {
        binding.accountEdit.setText("");
    }

    public void clearPassword() {
        binding.passwordEdit.setText("");
    }

    public void forgetPassword() {
        ForgetFirstActivity.start(activity);
    }

    /**
     * Without agreement the confirm dialog is shown. Its confirm callback runs doLogin without
     * changing agreed or the checkbox.
     */
    public void login() {
        if (agreed) {
            doLogin();
        } else {
            loginTipDialog.show();
        }
    }

    /**
     * The link stays unclickable until onResume restores it, so extra taps while the page opens do
     * nothing.
     */
    public void openPrivacyPolicy() {
        binding.privacyPolicyText.setClickable(false);
        WebViewActivity.start(activity, ApiUrls.PRIVACY_POLICY_URL, "隐私权政策");
    }

    public void openUserAgreement() {
        binding.userAgreementText.setClickable(false);
        WebViewActivity.start(activity, ApiUrls.USER_AGREEMENT_URL, "用户注册协议");
    }

    private void doLogin() {
        String account = binding.accountEdit.getText().toString().trim();
        String psw = binding.passwordEdit.getText().toString().trim();
        // Length is counted after trimming: "  abc12 " becomes 5 characters and is rejected, while
        // six or more pass. The account itself is not checked here.
        if (!CommonUtils.isNotEmpty(psw) || psw.length() < 6) {
            CommonUtils.showToast(activity, getString(R.string.no_p));
            return;
        }
        // The server is asked only until it has once said a captcha is needed.
        if (!needCaptcha) {
            AccountApi.checkNeedCaptcha(activity, account, new AccountApi.CodeCheckCallback() {
                @Override
                public void onResult(boolean needCallback) {
                    if (needCallback) {
                        CommonUtils.hideKeyboard(activity);
                        needCaptcha = true;
                        showCaptchaDialog("LOGIN_UNNORMAL");
                    } else {
                        needCaptcha = false;
                        updateAccountType();
                        binding.loadingView.showLoading("正在登陆");
                        // No callData is sent when no captcha was shown.
                        LoginApi.login(activity, binding.loginButton, true, 21, account, psw, null, loginCallback);
                    }
                }
            });
        } else {
            showCaptchaDialog("LOGIN_UNNORMAL");
        }
    }

    /**
     * Phone numbers (1 followed by 10 digits) get 11 and anything else gets 2. The text is
     * trimmed first, as it is for login. Empty text keeps the previous value, initially 0.
     */
    private void updateAccountType() {
        String account = binding.accountEdit.getText().toString().trim();
        if (CommonUtils.isNotEmpty(account)) {
            // 11 for a phone number, 2 for any other account
            if (account.matches("^(1)\\d{10}$")) {
                accountType = 11;
            } else {
                accountType = 2;
            }
        }
    }

    private void setupViews() {
        // Created here, before any login can start, so login and onResume always find it set.
        loginTipDialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                doLogin();
            }
        });
        // Each clear button is visible only while its box holds text.
        binding.accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && CommonUtils.isNotEmpty(s.toString())) {
                    binding.accountClear.setVisibility(View.VISIBLE);
                } else {
                    binding.accountClear.setVisibility(View.GONE);
                }
            }
        });
        binding.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && CommonUtils.isNotEmpty(s.toString())) {
                    binding.passwordClear.setVisibility(View.VISIBLE);
                } else {
                    binding.passwordClear.setVisibility(View.GONE);
                }
            }
        });

        // Gaining focus shows the clear button only for non-empty text and otherwise leaves it as
        // the text watcher set it; losing focus always hides it.
        binding.accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (CommonUtils.isNotEmpty(binding.accountEdit.getText().toString())) {
                        binding.accountClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.accountClear.setVisibility(View.GONE);
                }
            }
        });
        binding.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (CommonUtils.isNotEmpty(binding.passwordEdit.getText().toString())) {
                        binding.passwordClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.passwordClear.setVisibility(View.GONE);
                }
            }
        });

        // Gives the layout's binding expressions this activity. Public methods such as login,
        // toggleAgreement and the clear actions have no caller in this class.
        binding.setActivity(this);
        registerImgReceiver();
    }

    private void registerImgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // With RECEIVER_NOT_EXPORTED, only broadcasts from this app can trigger the captcha-backed
        // login.
        ContextCompat.registerReceiver(this, imgCheckReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void toggleAgreement() {
        // Stores the opposite of the box's current state and then applies it, so agreed and the
        // box stay in step: an unselected box becomes selected and agreed becomes true.
        agreed = !binding.agreementCheck.isSelected();
        binding.agreementCheck.setSelected(agreed);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_login_password);
        // Posted so it runs after onCreate returns, padding the title bar by getStatusBarHeight
        // because the flags above draw content under the transparent status bar.
        binding.titleBar.post(new Runnable() {
            @Override
            public void run() {
                binding.titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        // Must follow the binding assignment, since every listener and the receiver use binding.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        // An exception from unregistering, such as one for a receiver that is not registered, is
        // ignored so teardown completes.
        try {
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the links that were disabled when opened, and resets the confirm dialog each
        // time the screen returns.
        binding.privacyPolicyText.setClickable(true);
        binding.userAgreementText.setClickable(true);
        loginTipDialog.reset();
    }
}
