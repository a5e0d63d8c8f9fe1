/*
 * Registration entry screen with two modes, phone and email, switched by toggleRegisterMode. Phone
 * mode checks "1" plus 10 digits, calls AccountApi.checkPhone and, when error is 0, opens
 * SmsCodeActivity. Email mode checks the address with a regex and opens a CaptchaDialog tagged
 * "REGISTE_EMAIL". When that captcha's success broadcast arrives, it calls AccountApi.checkEmail
 * and, when error is "0", opens RegisterInfoActivity with the captcha ticket. If agreement is off,
 * submission shows a ConfirmDialog whose confirm runs the same next step. Its public no-argument
 * methods are not called within the class; binding.setActivity(this) hands the activity to the
 * layout binding.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.databinding.LoginIdBinding;
import com.elnovia.android.dialog.ConfirmDialog;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 手机号/邮箱注册：校验号码或邮箱后进入验证码页或注册信息页
 */
public class LoginIdActivity extends ImmesionThemeActivity {
    /**
     * Created in onCreate; every view is reached through it, so nothing that touches binding may
     * run before setContentView.
     */
    private LoginIdBinding binding;

    /**
     * Shown instead of proceeding when agreement is off; its confirm action depends on
     * registerMode at the moment of confirming.
     */
    private ConfirmDialog imgCheckDialog;
    private CaptchaDialog verifyDialog;
    private String phone, email; //用户输入的手机号和邮箱

    /**
     * Changed only in toggleRegisterMode; submit, the dialog confirm and the receiver all branch
     * on it.
     */
    private int registerMode = 0; // 0: 手机号注册, 1: 邮箱注册

    private final BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("IMG_CHECK_SUCCESS")) {
                // Acts only in email mode and only for captchas tagged "REGISTE_EMAIL"; a success
                // broadcast after switching back to phone mode is ignored.
                if (registerMode == 1 &&
                        "IMG_CHECK_SUCCESS".equals(intent.getAction()) &&
                        "REGISTE_EMAIL".equals(intent.getStringExtra("input_type"))) {
                    binding.loadingView.showLoading("邮箱检查中");
                    // The captcha ticket goes only to RegisterInfoActivity, not to checkEmail.
                    String imgTicket = intent.getStringExtra("callData");
                    AccountApi.checkEmail(activity, email, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            binding.loadingView.hideLoading();
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) throws Exception {
                            binding.loadingView.hideLoading();
                            // optString turns a numeric 0 into "0", so error 0 and "0" both count
                            // as free; a missing "error" gives "" and falls to the toast branch.
                            JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                            String error = result.optString("error");
                            String msg = result.optString("msg");
                            if (error.equals("0")) { //邮箱未占用
                                RegisterInfoActivity.startForNormal(activity, true, email, null, imgTicket);
                            } else {
                                CommonUtils.hideKeyboard(activity);
                                CommonUtils.showToast(activity, msg);
                            }
                        }
                    });
                }
            }
        }
    };
    private boolean agreed = false;


    private void checkPhoneRegistered() {
        binding.loadingView.showLoading( "号码验证中");
        AccountApi.checkPhone(activity, binding.submitButton,phone, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.loadingView.hideLoading();
            }

            @Override
            public void onResponse(String s) {
                try {
                    binding.loadingView.hideLoading();
                    Response response = new Gson().fromJson(s, Response.class);
                    // Any non-zero error stops here and shows the server message as a toast.
                    if (response.getError() == 0) {
                       SmsCodeActivity.start(activity,phone,2);
                    } else {
                        CommonUtils.showToast(activity, response.getMsg());
                    }
                } catch (Exception e) {
                    // A malformed response is sent to onFailure, which hides the loading view,
                    // and the user is told that the check failed.
                    onFailure(e);
                    CommonUtils.showToast(activity, "号码验证失败，请稍后重试");
                }
            }
        });
    }

    private void submitEmail() {
        email = binding.inputEdit.getText().toString();
        if (CommonUtils.isNotEmpty(email)) {
            // 简单的邮箱格式验证
            if (email.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                // Email registration always goes through the captcha, either directly or after the
                // confirm dialog.
                if (agreed) {
                    showVerifyDialog();
                } else {
                    imgCheckDialog.show();
                }
            } else {
                CommonUtils.showToast(activity, "请输入正确的邮箱");
            }
        } else {
            CommonUtils.showToast(activity, "请输入邮箱");
        }
    }
    private void initListeners() {
        // Confirming does not set agreed, so each later submission with agreement off shows this
        // dialog again.
        imgCheckDialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                if (registerMode == 0) {
                    checkPhoneRegistered();
                } else if (registerMode == 1) {
                    showVerifyDialog();
                }
            }
        });

        binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                // The clear button is gone, not just invisible, whenever the field is empty.
                if (e == null || !CommonUtils.isNotEmpty(e.toString())) {
                    binding.clearButton.setVisibility(View.GONE);
                } else {
                    binding.clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        binding.inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus the button appears only if text exists; losing focus always hides it.
                if (b && CommonUtils.isNotEmpty(binding.inputEdit.getText().toString())) {
                    binding.clearButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearButton.setVisibility(View.GONE);
                }
            }
        });

        // Registered during onCreate and paired with the unregister in onDestroy.
        registerImgCheckReceiver();

        binding.setActivity(this);
    }

    private void submitPhone() {
        phone = binding.inputEdit.getText().toString();
        if (CommonUtils.isNotEmpty(phone)) {
            // Example: "13812345678" passes; "+8613812345678" and "1381234567" fail and show the
            // format toast.
            if (phone.matches("^1\\d{10}$")) {
                if (agreed) {
                    checkPhoneRegistered();
                } else {
                    imgCheckDialog.show();
                }
            } else {
                CommonUtils.showToast(activity, "请输入正确的手机号");
            }
        } else {
            CommonUtils.showToast(activity, "请输入手机号");
        }
    }

    private void registerImgCheckReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        // From Android 13 an export flag is required; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(imgCheckReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(imgCheckReceiver, filter);
        }
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, LoginIdActivity.class);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Any earlier dialog is dismissed first so at most one captcha dialog is showing.
     */
    private void showVerifyDialog() {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        verifyDialog = new CaptchaDialog(activity, "REGISTE_EMAIL");
        verifyDialog.show();
    }

    public void clearInput() {
        binding.inputEdit.setText("");
    }

    public void submit() {
        // Any registerMode other than 0 or 1 does nothing.
        if (registerMode == 0) {
            submitPhone();
        } else if (registerMode == 1) {
            submitEmail();
        }
    }

    public void openPrivacyPolicy() {
        // Stays unclickable until onResume re-enables it.
        binding.privacyText.setClickable(false);
        WebViewActivity.start(activity, ApiUrls.PRIVACY_URL, "隐私权政策");
    }

    public void openUserAgreement() {
        binding.protocolText.setClickable(false);
        WebViewActivity.start(activity, ApiUrls.PROTOCOL_URL, "用户注册协议");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        getWindow().setStatusBarColor(Color.TRANSPARENT); //状态栏设为透明色
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_login_id);
        // Posted to the UI queue, so the padding is set after onCreate returns and the view is in
        // the window.
        binding.topBar.post(new Runnable() {
            @Override
            public void run() {
                binding.topBar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        try {
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.privacyText.setClickable(true); //点击过一次之后无法再点击，需要回退到后台重新进来才能再次点击
        binding.protocolText.setClickable(true);
        imgCheckDialog.refreshState();
    }

    /**
     * 切换注册方式
     */
    public void toggleRegisterMode() {
        // Each call swaps every label, the icon and the hint together with registerMode, so the
        // screen and the mode cannot drift apart.
        if (registerMode == 0) {
            binding.titleText.setText("邮箱注册");
            binding.subtitleText.setText("输入邮箱注册新账号");
            binding.inputIcon.setImageResource(R.drawable.dengluzhuce_shurukuang_youxiang);
            binding.inputLabel.setText("邮箱");
            binding.inputEdit.setHint("输入邮箱");
            binding.switchModeText.setText("使用手机号注册");
            registerMode = 1;
        } else {
            binding.titleText.setText("手机号注册");
            binding.subtitleText.setText("输入手机号注册新账号");
            binding.inputIcon.setImageResource(R.drawable.dengluzhuce_shurukuang_shouji);
            binding.inputLabel.setText("手机号");
            binding.inputEdit.setHint("输入手机号");
            binding.switchModeText.setText("使用邮箱注册");
            registerMode = 0;
        }
        // Cleared so text typed for one mode is not validated against the other mode's rule.
        binding.inputEdit.setText("");  // 清空输入框
    }

    public void toggleAgreement() {
        // Derived from the view's selection state, so the flag and the checkbox image always flip
        // together.
        agreed = !binding.agreeCheck.isSelected();
        binding.agreeCheck.setSelected(agreed);
    }

    /**
     * Slides out downward, the reverse of the in_from_bottom animation used by start.
     */
    public void goBack() {
        finishWithAnim(R.anim.out_from_bottom);
    }
}
