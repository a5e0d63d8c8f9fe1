/*
 * Signs a user in with account and password. A login tap needs the agreement checkbox, or
 * confirmation through ConfirmDialog. login then requires a trimmed password of at least six
 * characters and asks AccountApi.checkCaptcha whether to log in directly or show a CaptchaDialog
 * first. When a captcha is needed, the IMG_CHECK_SUCCESS broadcast receiver makes the login call,
 * adding the broadcast's callData. Both login calls report to loginCallback, which closes the
 * loading view and passes the reply to LoginApi.handleLoginResult.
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
import com.elnovia.android.databinding.LoginByNameBinding;
import com.elnovia.android.dialog.ConfirmDialog;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

public class LoginByNameActivity extends ImmesionThemeActivity {
    private LoginByNameBinding binding;
    private CaptchaDialog loadingDialog;
    private ConfirmDialog confirmDialog;
    /**
     * Set once the captcha check says a captcha is needed; later login taps then skip the check
     * and reopen the captcha dialog. Only the no-captcha branch sets it back to false.
     */
    private boolean codeVerified = false;
    /**
     * Mirrors the checkbox's selected state; toggleAgreement keeps the two in step.
     */
    private boolean agreementChecked = false;

    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, LoginByNameActivity.class);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_login_name);
        // Posted so it runs after the first layout pass. The flags above draw content under the
        // transparent status bar, so the root is padded down by getStatusBarHeight().
        binding.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both links disable themselves when tapped, so returning to this screen makes them
        // tappable again. confirmDialog is set by now because initViews runs in onCreate.
        binding.privacyPolicyText.setClickable(true);
        binding.userAgreementText.setClickable(true);
        confirmDialog.reset();
    }

    @Override
    protected void onDestroy() {
        // Dismissing an open dialog before the activity goes away avoids a leaked window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so that failure is
        // swallowed.
        try {
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {
        }
    }

    private void initViews() {
        confirmDialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                login();
            }
        });
        binding.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows while the field has text and hides once it is emptied.
                if (s != null && CommonUtils.isNotEmpty(s.toString())) {
                    binding.clearAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.clearAccountIcon.setVisibility(View.GONE);
                }
            }
        });
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && CommonUtils.isNotEmpty(s.toString())) {
                    binding.clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    binding.clearPasswordIcon.setVisibility(View.GONE);
                }
            }
        });
        binding.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the icon shows only if there is text; losing focus hides it.
                if (hasFocus) {
                    if (CommonUtils.isNotEmpty(binding.accountInput.getText().toString())) {
                        binding.clearAccountIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.clearAccountIcon.setVisibility(View.GONE);
                }
            }
        });
        binding.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (CommonUtils.isNotEmpty(binding.passwordInput.getText().toString())) {
                        binding.clearPasswordIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.clearPasswordIcon.setVisibility(View.GONE);
                }
            }
        });
        binding.setActivity(this);
        registerImgReceiver();
    }

    private void registerImgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action. It is registered
        // once in onCreate and unregistered in onDestroy.
        ContextCompat.registerReceiver(this, imgCheckReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the IMG_CHECK_SUCCESS action with input_type LOGIN_UNNORMAL_CUTE starts a
            // login. Its callData goes to LoginApi.login with 20, and the account and password are
            // read from the fields again at that moment.
            if (CommonUtils.isNotEmpty(action)) {
                if (action.equals("IMG_CHECK_SUCCESS")) {
                    String input_type = null;
                    if (intent.getStringExtra("input_type") != null) {
                        input_type = intent.getStringExtra("input_type");
                    }
                    if (input_type != null) {
                        String callData = intent.getStringExtra("callData");
                        if (input_type.equals("LOGIN_UNNORMAL_CUTE")) {
                            String account = binding.accountInput.getText().toString().trim();
                            String pwd = binding.passwordInput.getText().toString().trim();
                            binding.loadingView.show("正在登陆");
                            LoginApi.login(activity, binding.loginButton, false, 20, account, pwd, callData, loginCallback);
                        }
                    }
                }
            }
        }
    };

    /**
     * Any earlier dialog is dismissed first so only one is shown. The input_type passed in is the
     * same string the receiver checks for.
     */
    private void showLoading(String input_type) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new CaptchaDialog(activity, input_type);
        loadingDialog.show();
    }

    private void login() {
        final String account = binding.accountInput.getText().toString().trim();
        final String pwd = binding.passwordInput.getText().toString().trim();
        // The password is checked after trimming: "  abc12 " becomes "abc12", five characters, and
        // is rejected. The account is not checked here.
        if (!CommonUtils.isNotEmpty(pwd) || pwd.length() < 6) {
            CommonUtils.showToast(activity, getString(R.string.no_p));
            return;
        }
        if (!codeVerified) {
            // A true result means a captcha is needed: the dialog opens and the login waits for
            // the broadcast. False logs in at once with 21 and no callData.
            AccountApi.checkCaptcha(activity, account, new AccountApi.CodeCheckCallback() {
                @Override
                public void onResult(boolean isCode) {
                    if (isCode) {
                        CommonUtils.hideKeyboard(activity);
                        codeVerified = true;
                        showLoading("LOGIN_UNNORMAL_CUTE");
                    } else {
                        codeVerified = false;
                        binding.loadingView.show("正在登陆");
                        LoginApi.login(activity, binding.loginButton, false, 21, account, pwd, null, loginCallback);
                    }
                }
            });
        } else {
            showLoading("LOGIN_UNNORMAL_CUTE");
        }
    }

    /**
     * Shared by both login calls. On failure it closes the loading view and re-enables the login
     * button. On a reply it closes the loading view and passes the reply and the button to
     * handleLoginResult.
     */
    private final OkGoHelper.ResponseCallback loginCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            binding.loadingView.dismiss();
            binding.loginButton.setClickable(true);
        }

        @Override
        public void onResponse(String response) {
            binding.loadingView.dismiss();
            LoginApi.handleLoginResult(activity, binding.loginButton, response, 3);
        }
    };

    public void goBack() {
        finishWithAnim(R.anim.out_from_bottom);
    }

    public void clearAccount() {
        binding.accountInput.setText("");
    }

    public void clearPassword() {
        binding.passwordInput.setText("");
    }

    public void goForgetPassword() {
        // 忘记密码
        ForgetFirstActivity.start(activity);
    }

    public void toggleAgreement() {
        // The new value is the opposite of what the view shows and is written back to the view, so
        // field and checkbox stay in step.
        agreementChecked = !binding.agreementCheckbox.isSelected();
        binding.agreementCheckbox.setSelected(agreementChecked);
    }

    public void onLoginClick() {
        // Without agreement the confirm dialog opens, and its confirm calls login directly without
        // setting agreementChecked.
        if (agreementChecked) {
            login();
        } else {
            confirmDialog.show();
        }
    }

    public void openPrivacyPolicy() {
        // Stays disabled until onResume, so a second tap before the page opens does nothing.
        binding.privacyPolicyText.setClickable(false);
        WebViewActivity.start(activity, ApiUrls.PRIVACY_POLICY_URL, "隐私权政策");
    }

    public void openUserAgreement() {
        // Same as the privacy link: re-enabled in onResume.
        binding.userAgreementText.setClickable(false);
        WebViewActivity.start(activity, ApiUrls.USER_AGREEMENT_URL, "用户注册协议");
    }
}
