/*
 * Final sign-up step, where the user sets a username and password, either after a direct email or
 * mobile registration or to complete a third-party login by binding a mobile number. start clears
 * the "isthird" flag and startWithThird sets it; readArguments branches on it to choose the type
 * code and fields, and initViews shows the mobile and SMS-code rows only in third-party mode. An
 * SMS code is requested in a chain: the obtain button validates the number and opens a
 * CaptchaDialog, that dialog's "IMG_CHECK_SUCCESS" broadcast drives imgCheckReceiver to send the
 * request, and smsCallback starts the countdown. submit validates the form locally, rechecks name
 * availability remotely, then calls either LoginApi.thirdRegister, answered through thirdCallback,
 * or posts the register request, answered through emailCallback.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.login.LoginResultBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SetAccountActivity extends ImmesionThemeActivity {

    EditText nameInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    EditText accountInput;
    EditText smsCodeInput;
    TextView commitView;
    ImageView clearNameView;
    ImageView clearAccountView;
    TextView obtainCodeView;
    private View loginView;
    private SmsCountDownTimer timer;
    View bgLayout;
    SetAccountActivity self;
    BackTitleTopbar topbar;
    View codeLayout;
    View mobileLayout;
    String account;
    ///是否是邮箱，用于区分邮箱
    boolean isEmail;
    /**
     * Carried in under "clicaptcha_code". In email mode it goes through RequestSigner.putCaptcha,
     * in mobile mode it is sent as "code", and in third-party mode it is passed to thirdRegister.
     */
    String captchaCode;
    boolean isThird = false;
    String token;
    String connectId;
    String avatar;
    String username;
    String unionId;
    /**
     * Third-party values 4, 5 and 6 select a login URL; the direct flow uses 2 for email and 12
     * for mobile. It is later passed to LoginApi.handleResponse and onLoginSuccess.
     */
    int type;
    /**
     * Stays null when type is not 4, 5 or 6, including the default 0 used when the extra is
     * absent.
     */
    String thirdLoginUrl;


    /**
     * Direct entry point: marks the screen as not third-party. The captcha code goes under
     * "clicaptcha_code", which both branches of readArguments read.
     */
    public static void start(Context context, boolean isEmail, String account, String captchaCode) {
        Intent it = new Intent(context,SetAccountActivity.class);
        it.putExtra("isEmail", isEmail);
        it.putExtra("account", account);
        it.putExtra("clicaptcha_code",captchaCode);
        it.putExtra("isthird",false);
        context.startActivity(it);
    }

    /**
     * Third-party entry point; each lower-case extra key here must match the key read in
     * readArguments.
     */
    public static void startWithThird(Context context, int type, String token, String connectid, String unionid, String username, String avatar, String captchaCode) {
        Intent it = new Intent(context,SetAccountActivity.class);
        it.putExtra("type", type);
        it.putExtra("token", token);
        it.putExtra("connectid", connectid);
        it.putExtra("avatar", avatar);
        it.putExtra("username", username);
        it.putExtra("isthird",true);
        it.putExtra("unionid",unionid);
        it.putExtra("clicaptcha_code",captchaCode);

        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that anonymous listeners and callbacks can pass the activity as their context.
        this.self = this;
        setContentView(R.layout.activity_loginaddinfo);
        readArguments();
        initViews();
        // Registered after initViews because the receiver reads accountInput, which must already
        // be bound.
        registerImgCheckReceiver();
        this.title = "设置资料";

    }

    private void readArguments() {
        Intent intent = getIntent();
        isThird = intent.getBooleanExtra("isthird", false);
        if(isThird) {
            type = getIntent().getIntExtra("type", 0);
            switch (type) {
                case 4:
                    thirdLoginUrl = ApiUrls.thirdLoginUrlType4();
                    break;
                case 5:
                    thirdLoginUrl = ApiUrls.thirdLoginUrlType5();
                    break;
                case 6:
                    thirdLoginUrl = ApiUrls.thirdLoginUrlType6();
                    break;
            }
            token = getIntent().getStringExtra("token");
            connectId = getIntent().getStringExtra("connectid");
            username = getIntent().getStringExtra("username");
            avatar = getIntent().getStringExtra("avatar");
            unionId = getIntent().getStringExtra("unionid");
            captchaCode = getIntent().getStringExtra("clicaptcha_code");
        } else {

            account = getIntent().getStringExtra("account");
            isEmail = getIntent().getBooleanExtra("isEmail", false);
            // Example: an email account gives 2 and a mobile account gives 12.
            type = isEmail ? 2 : 12;
            captchaCode = getIntent().getStringExtra("clicaptcha_code");
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bglayout:
                    // Making the name field unfocusable takes focus away from it, which fires
                    // focusListener and its remote name check; tapping the name field turns focus
                    // back on.
                    nameInput.setFocusable(false);
                    break;
                case R.id.tologin:
                    // Closes any RegisteActivity on the stack together with this screen.
                    ActivityStack.finishActivity(RegisteActivity.class);
                    finish();
                    break;
                case R.id.name:
                    nameInput.setFocusable(true);
                    nameInput.setFocusableInTouchMode(true);
                    nameInput.requestFocus();
                    nameInput.findFocus();
                    break;
                case R.id.commit:
                    submit();
                    break;
                case R.id.d_name:
                    nameInput.setText("");
                    break;
                case R.id.d_accout:
                    accountInput.setText("");
                    break;
                case R.id.obtaincode:
                    requestSmsCode();
                    break;
            }
        }
    };

    CaptchaDialog captchaDialog;

    /**
     * Only validates the number and shows the captcha; the SMS request itself is sent by
     * imgCheckReceiver after the captcha succeeds.
     */
    private void requestSmsCode() {
        String account = accountInput.getText().toString().trim();
        if (!AccountApi.checkMobile(self, account)) {
            return;
        }

        // Any earlier dialog is dismissed first so that two captcha dialogs never stack up.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        // This tag must equal the "input_type" that imgCheckReceiver checks; otherwise the success
        // broadcast is ignored.
        captchaDialog = new CaptchaDialog(self, "REGISTE_BIND_MOBILE");
        captchaDialog.show();

    }

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // The check runs only when the field loses focus, and it stores its answer in
            // nameValid.
            if (!hasFocus) {
                String username = nameInput.getText().toString().trim();
                AccountApi.checkUsername(self, nameInput, username, new AccountApi.OnCheckListener() {
                    @Override
                    public void onCheck(boolean isAvailable) {
                        nameValid = isAvailable;
                    }
                });
            }

        }
    };

    /**
     * Holds the latest remote availability result; submit overwrites it with a fresh check before
     * it acts on it.
     */
    boolean nameValid = false;

    private void initViews() {
        bgLayout = findViewById(R.id.bglayout);
        bgLayout.setOnClickListener(clickListener);
        topbar = findViewById(R.id.topbar);
        topbar.init(this);
        codeLayout = findViewById(R.id.codelayout);
        mobileLayout = findViewById(R.id.mobilelayout);
        nameInput = findViewById(R.id.name);
        nameInput.setOnFocusChangeListener(focusListener);
        nameInput.setOnClickListener(clickListener);
        nameInput.setText(username);
        passwordInput = findViewById(R.id.p1);
        confirmPasswordInput = findViewById(R.id.p2);
        // The 20-character cap matches the upper username bound that submit enforces.
        CommonUtils.setMaxLength(passwordInput,20);
        CommonUtils.setMaxLength(confirmPasswordInput,20);
        CommonUtils.setMaxLength(nameInput,20);
        commitView = findViewById(R.id.commit);
        commitView.setOnClickListener(clickListener);
        clearNameView = findViewById(R.id.d_name);
        clearNameView.setOnClickListener(clickListener);

        loginView = findViewById(R.id.tologin);
        loginView.setOnClickListener(clickListener);
        accountInput = findViewById(R.id.account);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // clearAccountView is bound a few statements below; the watcher fires only on
                // later edits, when both views exist. The SMS code is cleared so that a code sent
                // to an earlier number is not submitted with a new one.
                clearAccountView.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                smsCodeInput.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearAccountView = findViewById(R.id.d_accout);
        clearAccountView.setOnClickListener(clickListener);
        obtainCodeView = findViewById(R.id.obtaincode);
        obtainCodeView.setOnClickListener(clickListener);
        smsCodeInput = findViewById(R.id.smscode);
        // In direct mode the account comes from the previous screen, so the mobile and code rows
        // are hidden.
        mobileLayout.setVisibility(isThird ? View.VISIBLE : View.GONE);
        codeLayout.setVisibility(isThird ? View.VISIBLE : View.GONE);
    }

    private void registerImgCheckReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        // From Android 13 the receiver must declare its export state; NOT_EXPORTED accepts only
        // this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(imgCheckReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(imgCheckReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and cancelling the timer stops them from outliving the activity or
        // updating its views afterwards.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }

        // unregisterReceiver throws if nothing is registered; the exception is swallowed so
        // destruction continues.
        try {
            unregisterReceiver(imgCheckReceiver);
        } catch (Exception e) {

        }
    }

    BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    case "IMG_CHECK_SUCCESS":
                        //当是注册流程
                        if (intent.getStringExtra("input_type") != null
                                && intent.getStringExtra("input_type").equals("REGISTE_BIND_MOBILE")) {
                            String callbackData = intent.getStringExtra("callData");
                            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

                            // The number is validated again because it may have been edited while
                            // the captcha dialog was open.
                            String account = accountInput.getText().toString().trim();
                            if (!AccountApi.checkMobile(self, account)) {
                                return;
                            }

                            params.put("mobile", account);
                            // The captcha result from the broadcast's "callData" extra is added to
                            // the parameters by RequestSigner.
                            RequestSigner.putCaptcha(params, callbackData);
                            // NO_CACHE ensures that every send reaches the server instead of
                            // returning a stored reply.
                            self.requestWithCacheMode(ApiUrls.smsCodeUrl() + "&check=1", smsCallback, params, CacheMode.NO_CACHE);
                        }
                        break;
                }
            }
        }
    };

    public OkGoHelper.ResponseCallback smsCallback = new OkGoHelper.ResponseCallback() {

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);

        }

        @Override
        public void onResponse(String response) throws Exception {
            super.onResponse(response);
            try {
                JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                String error = json.optString("error");
                String msg = json.optString("msg");
                // An error value of "0" means the code was sent. The timer is created on first
                // success and reused after that, so repeat sends restart the same countdown on
                // obtainCodeView.
                if (error != null && error.equals("0")) {
                    if (timer == null) {
                        timer = new SmsCountDownTimer(self, obtainCodeView);
                    }
                    timer.start();
                } else {
                    // Any other error value shows the server's msg text as a toast.
                    if (msg != null)
                        CommonUtils.showToast(self, msg);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable replies are reported to analytics with the raw response attached.
                MobclickAgent.reportError(self, SetAccountActivity.class.getSimpleName() + ":" + response);
            }
        }
    };

    /**
     * Fire-and-forget: both callbacks are empty, so any failure of this call is ignored.
     */
    private void postUid(String uid) {
        String url = ApiUrls.uidUrl();
        url = url + "&uid=" + uid;
        request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String s) throws Exception {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows one toast and stops. Example:
     * "abc12" entered twice passes the match test but fails the six-character minimum, and the
     * username "A" fails the 2 to 20 length rule.
     */
    private void submit() {
        String password = passwordInput.getText().toString().trim();
        String repassword = confirmPasswordInput.getText().toString().trim();
        String username = nameInput.getText().toString().trim();

        if (!CommonUtils.isNotEmpty(password)) {
            CommonUtils.showToast(this, getString(R.string.input_password));
            return;
        }
        if (!CommonUtils.isNotEmpty(repassword)) {
            CommonUtils.showToast(this, getString(R.string.input_password2));
            return;
        }
        if (!password.equals(repassword)) {
            CommonUtils.showToast(this, getString(R.string.input_samepassword));
            return;
        }
        if(password.length()<6) {
            CommonUtils.showToast(this, getString(R.string.limit_password));
            return;
        }
        if (!CommonUtils.isNotEmpty(username)) {
            CommonUtils.showToast(this, getString(R.string.input_username));
            return;
        }

        if (username.length() < 2 || username.length() > 20) {
            CommonUtils.showToast(this, getString(R.string.limit_username));
            return;
        }

        // These locals shadow the field account. The direct branch below uses the field (from the
        // intent), while the third-party branch uses this typed mobile number.
        String account = accountInput.getText().toString().trim();
        String smscode = smsCodeInput.getText().toString().trim();

        // Third-party mode also needs a valid mobile number and a non-empty SMS code before any
        // request is sent.
        if (isThird) {

            if (!AccountApi.checkMobile(self, account)) {
                return;
            }

            if (!CommonUtils.isNotEmpty(smscode)) {
                CommonUtils.showToast(self, "输入验证码");
                return;
            }
        }


        // Availability is always checked again here, even after the focus check, and registration
        // proceeds only inside this callback when the name is free.
        AccountApi.checkUsername(this, nameInput, username , new AccountApi.OnCheckListener() {
                    @Override
                    public void onCheck(boolean isAvailable) {
                        nameValid = isAvailable;
                        if (nameValid) {
                            if (isThird) {

                                // The username in this check is the typed local value, not the
                                // username field from the intent.
                                if (!CommonUtils.isNotEmpty(token) || !CommonUtils.isNotEmpty(connectId)
                                        || !CommonUtils.isNotEmpty(avatar) || !CommonUtils.isNotEmpty(username)) {
                                    CommonUtils.showToast(self, getString(R.string.error_thirdinfo));
                                    return;
                                }
                                LoginApi.thirdRegister(self, commitView, thirdLoginUrl, token, connectId,
                                        unionId , username, password, avatar, thirdCallback,captchaCode,false,account,smscode);
                            } else {
                                // The button is disabled to block double submits;
                                // emailCallback.onFailure enables it again.
                                commitView.setClickable(false);
                                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                // Email sign-up sends the captcha through RequestSigner, while
                                // mobile sign-up sends it as "code".
                                if(isEmail) {
                                    params.put("email", SetAccountActivity.this.account);
                                    RequestSigner.putCaptcha(params, captchaCode);
                                } else {
                                    params.put("mobile", SetAccountActivity.this.account);
                                    params.put("code", captchaCode);
                                }
                                params.put("password", password);
                                params.put("username", username);
                                params.put("from", "android");
                                commitView.setClickable(false);


                                self.requestWithCacheMode(ApiUrls.buildUrl(self,ApiUrls.registerUrl()), emailCallback, params, CacheMode.NO_CACHE);

                            }

                        }
                    }
                });



    }

    public OkGoHelper.ResponseCallback emailCallback = new OkGoHelper.ResponseCallback() {

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            commitView.setClickable(true);

        }

        @Override
        public void onResponse(String response) throws Exception {
            super.onResponse(response);
            LogUtils.log("result received");
            // The general result is handled by LoginApi with the type code; the same response is
            // then parsed again only to look for error "2".
            LoginApi.handleResponse(self, commitView, response, type);
            com.google.gson.Gson gson = new Gson();
            LoginResultBean loginResultBean = gson.fromJson(response, LoginResultBean.class);
            if(loginResultBean == null) {
                return;
            }
            // On error "2", an "EMAIL_NEED_MASK" broadcast carries the intent's account (the
            // field, since no local shadows it here) and the screen closes.
            if("2".equals(loginResultBean.getError())) {
                Intent it = new Intent("EMAIL_NEED_MASK");
                it.putExtra("email", account);
                self.sendBroadcast(it);
                self.finish();
            }
        }
    };


    public OkGoHelper.ResponseCallback thirdCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            commitView.setClickable(true);
        }

        @Override
        public void onResponse(String response) throws Exception {
            super.onResponse(response);
            // Success and failure of the third-party registration are resolved in
            // handleLoginResult.
            handleLoginResult(commitView, response, self);
        }
    };

    /**
     * Enables the button again before parsing, whatever the outcome. Success needs error "0" and a
     * non-empty auth value, and it then posts the uid and passes the data and type to
     * LoginApi.onLoginSuccess. Otherwise the server message is shown if there is one.
     */
    public void handleLoginResult(View clickView, String result, final BaseActivity content) {
        LogUtils.log("result received");
        if(clickView!=null)
            clickView.setClickable(true);

        try {
            com.google.gson.Gson gson = new Gson();
            LoginResultBean loginResultBean = gson.fromJson(result, LoginResultBean.class);
            if(loginResultBean == null) {
                return;
            }
            if (loginResultBean.getError().equals("0") && CommonUtils.isNotEmpty( loginResultBean.getData().getAuth())) {
                postUid(loginResultBean.getData().getUid());
                LoginApi.onLoginSuccess(content, loginResultBean.getData(),type);
            } else {
                if(CommonUtils.isNotEmpty(loginResultBean.getMsg()))
                    CommonUtils.showToast(content, loginResultBean.getMsg());
            }
        } catch (Exception e) {
            // Catches parse errors and null error or data fields, and shows one generic failure
            // toast.
            CommonUtils.showToast(content, "注册异常！");


        }

    }
}
