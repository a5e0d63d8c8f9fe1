/*
 * A login screen that signs users in by phone number or through WeChat, Weibo or QQ. onCreate
 * binds the layout, reads the launch extras, builds the carrier one-tap helper, the phone text
 * watcher and the consent dialog through setupLoginPage, then registers loginReceiver. Third-party
 * buttons pass a privacy gate: if the box is unticked, agreementPending and pendingLoginType are
 * stored and the consent dialog's onConfirm later runs the chosen login. One TokenResultListener
 * serves both phone flows and uses loginType to tell them apart. WeChat results arrive by
 * broadcast and QQ and Weibo results through onActivityResult; an account with no binding has its
 * profile fetched and is sent to LoginIdBindActivity.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.login.LoginLogoBean;
import com.elnovia.android.bean.gson.login.LoginResultBean;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.databinding.LoginBinding;
import com.elnovia.android.dialog.ConfirmDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/** 登录页面：手机号、一键登录以及微信、微博、QQ 登录 */
public class LoginActivityV1 extends ImmesionThemeActivity {
    /**
     * Both are filled from the Weibo profile in umAuthListener.onComplete and later passed to
     * LoginIdBindActivity when the Weibo account has no binding.
     */
    String avatarUrl;
    String screenName;
    /**
     * Stored under the "action" extra; when it is present, a LOGIN_SUCCESS broadcast makes this
     * page launch the course described by the other extras.
     */
    public static final String JOIN_CLASS_ACTION = "JOIN_CLASS";

    /** 界面数据绑定 */
    private LoginBinding binding;

    /** 加入课程时的房间id */
    private String roomId;
    /** 老师id */
    private String teacherUid;
    /** 教室状态 */
    private String classState;
    /** 教室模式 */
    private String classMode;

    /** 微博授权 */
    private Oauth2AccessToken weiboToken;
    /** 微信 access token */
    private String wxAccessToken;
    /** 微信 openid */
    private String wxOpenId;
    /** 微信 unionId */
    private String wxUnionId;
    /** 腾讯qq access token */
    private String qqAccessToken;
    /** 腾讯qq openid */
    private String qqOpenId;
    /** 腾讯qq unionid */
    private String qqUnionId;
    /** 腾讯 qq 返回的过期的时间长短 */
    private String qqExpiresIn;
    /** 腾讯 qq 登录 */
    private Tencent tencent;

    /** 启动加入课程的登录页面 */
    public static void launchForJoinClass(BaseActivity activity, final String roomId, String teacherUid,
        String classState, String classMode) {
        // The extra keys written here must match the ones readIntentExtras reads, or the course
        // fields stay null when login succeeds.
        Intent intent = new Intent(activity, LoginActivityV1.class);
        intent.putExtra("action", JOIN_CLASS_ACTION);
        intent.putExtra("roomid", roomId);
        intent.putExtra("teacher_uid", teacherUid);
        intent.putExtra("state", classState);
        intent.putExtra("mode", classMode);
        // The page slides in from the bottom; onBackClick leaves with the matching out_from_bottom
        // animation.
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /** 打开登录页面 */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, LoginActivityV1.class);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /** 打开登录页面（从任意 Context） */
    public static void start(Context context) {
        // A BaseActivity goes through the animated start; any other Context starts the page
        // without an animation.
        if (context instanceof BaseActivity) {
            start((BaseActivity) context);
        } else {
            Intent intent = new Intent(context, LoginActivityV1.class);
            // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
            // is not an Activity, such as an application or service context.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Alias of start(Context); it behaves the same.
     */
    public static void launch(Context context) {
        start(context);
    }

    /**
     * Second alias of start(Context).
     */
    public static void startLogin(Context context) {
        start(context);
    }

    /** 隐私政策和用户协议是否已经勾选 */
    private boolean privacyAgreed = false;

    /** 协议确认框确认后是否进行第三方登录 */
    private boolean agreementPending = false;
    /** 确认后要执行的第三方登录：1 微信，2 微博，3 QQ */
    private int pendingLoginType = -1;
    /** 微信登录按钮点击 */
    public void onWechatLoginClick() {
        // When consent is missing, the stored pendingLoginType of 1 lets the consent dialog's
        // onConfirm call loginWithWechat after the user agrees.
        if (privacyAgreed) {
            // 发送用户登录请求
            loginWithWechat();
        } else {
            // 显示隐私政策更新告知框
            agreementPending = true;
            pendingLoginType = 1;
            themeDialog.show();
        }
    }
    /** 切换用户协议和隐私政策的勾选状态 */
    public void onAgreementToggle() {
        // The new state is derived from the checkbox view rather than the field, so the view is
        // the source of truth: an unselected box becomes selected and privacyAgreed becomes true.
        privacyAgreed = !binding.agreementCheckBox.isSelected();
        binding.agreementCheckBox.setSelected(privacyAgreed);
    }

    /** 退出页面时按钮点击 */
    public void onBackClick() {
        // Reverses the bottom-slide animation used when the page was opened.
        finishWithAnim(R.anim.out_from_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is drawn under a transparent status bar with dark icons; the padding posted
        // below pushes the layout back under the bar.
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        binding = DataBindingUtil.setContentView(activity, R.layout.activity_login);

        // Posted so the padding is applied once the root view is attached, with the top padding
        // equal to the status bar height.
        binding.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        });

        // The extras are read before the receiver is registered, so the join-class fields are
        // already set when a LOGIN_SUCCESS broadcast arrives.
        readIntentExtras();
        setupLoginPage();
        registerLoginReceiver();
    }
    /**
     * Stays null when one-tap login is disabled in AppSettings; every caller outside its own
     * listener checks it for null.
     */
    private PhoneNumberAuthHelper phoneAuthHelper;

    /** 一键登录环境是否可用 */
    private boolean oneTapFallback;

    /**
     * 设置界面参数
     */
    private void setupLoginPage() {
        // settings is created here, before the login-mode switch at the end of this method reads
        // it.
        settings = new AppSettings(activity);
        loadLogo();
        readIntentExtras();

        // All carrier authentication setup is skipped when one-tap is off, which leaves
        // phoneAuthHelper null and oneTapFallback false.
        if(settings.isOneTapEnabled()){
            // One listener receives the environment check result and both token requests; the
            // result code and loginType decide which flow continues.
            phoneAuthHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    // The SDK reports results as a flat JSON object; only its "code" and "token"
                    // entries are read.
                    Map<String, String> tokenRet = new Gson().fromJson(s, new TypeToken<Map<String, String>>() { }.getType());
                    String resultCode = tokenRet.get("code");
                    // This code is the answer to the environment check; setting oneTapFallback
                    // makes onSendCodeClick and the dialog confirm ask for a verify token instead
                    // of opening the SMS page.
                    if ("600024".equals(resultCode)) {
                        // 可以使用一键登录，显示一键登录按钮
                        binding.oneTapButton.setVisibility(View.VISIBLE);
                        oneTapFallback = true;
                    } else if ("600000".equals(resultCode)) {
                        // A token was issued, so the SDK login page is closed first and loginType
                        // then picks the server endpoint.
                        phoneAuthHelper.quitLoginPage();
                        // 拿到token后走服务器登录流程
                        String token = tokenRet.get("token");
                        // loginType 1 is set only by onOneTapLoginClick, which disables
                        // oneTapButton; each failure path below re-enables it.
                        if (loginType == 1) {
                            // 一键登录
                            LoginApi.loginWithPhoneToken(activity, token, new OkGoHelper.ResponseCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    binding.loadingView.hide();
                                    binding.oneTapButton.setClickable(true);
                                    CommonUtils.showToast(activity, "登陆失败：" + e.getMessage());
                                }

                                @Override
                                public void onResponse(String response) {
                                    // The server's error field is a string: "0" success, "1"
                                    // rejected with a message, "2" unregistered number, anything
                                    // else only resets the UI.
                                    LoginResultBean result = new Gson().fromJson(response, LoginResultBean.class);
                                    if (result != null) {
                                        // The spinner is not hidden on success;
                                        // LoginApi.onLoginSuccess takes over from here.
                                        if ("0".equals(result.getError())) {
                                            // 登录成功
                                            LoginApi.onLoginSuccess(activity, result.getData(), 12);
                                        } else if ("1".equals(result.getError())) {
                                            CommonUtils.showToast(activity, "登陆失败," + result.getMsg());
                                            binding.loadingView.hide();
                                            binding.oneTapButton.setClickable(true);

                                        } else if ("2".equals(result.getError())) {
                                            // 用户未注册，跳转注册页面
                                            binding.loadingView.hide();

                                            // For an unregistered number the server returns the
                                            // mobile and a code, which are passed on to the
                                            // registration page; with no data, no page opens.
                                            UserBean data = result.getData();
                                            if (data != null) {
                                                RegisterInfoActivity.startForNormal(activity, false, data.getMobile(), data.getCode(), null);
                                            }

                                        } else {
                                            binding.loadingView.hide();
                                            binding.oneTapButton.setClickable(true);
                                        }
                                    } else {
                                        // A body that Gson turns into null only hides the spinner.
                                        binding.loadingView.hide();
                                    }
                                }
                            });
                        } else if (loginType == 2) {
                            // 验证码登录
                            LoginApi.loginWithPhoneAndToken(activity, phoneNumber, token, new OkGoHelper.ResponseCallback() {
                                // loginType 2 checks that the typed phoneNumber belongs to this
                                // device, so the number and the token are sent together.
                                @Override
                                public void onFailure(Exception e) {
                                    binding.loadingView.hide();
                                    binding.sendCodeButton.setClickable(true);
                                    CommonUtils.showToast(activity, "登陆失败：" + e.getMessage());
                                }

                                @Override
                                public void onResponse(String response) {
                                    // Unlike the one-tap branch, error "1" here falls back to the
                                    // SMS code page for the same number instead of showing a
                                    // message.
                                    LoginResultBean result = new Gson().fromJson(response, LoginResultBean.class);
                                    if (result != null) {
                                        if ("0".equals(result.getError())) {
                                            // 登录成功
                                            LoginApi.onLoginSuccess(activity, result.getData(), 12);
                                        } else if ("1".equals(result.getError())) {
                                            // 改用短信验证码登录
                                            binding.loadingView.hide();

                                            SmsCodeActivity.start(activity, phoneNumber, 1);

                                        } else if ("2".equals(result.getError())) {
                                            // 用户未注册，跳转注册页面
                                            binding.loadingView.hide();
                                            UserBean data = result.getData();
                                            if (data != null) {
                                                RegisterInfoActivity.startForNormal(activity, false, data.getMobile(), data.getCode(), null);
                                            }

                                        } else {
                                            binding.loadingView.hide();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    // Re-enables whichever button started the request, as recorded in loginType.
                    binding.loadingView.hide();
                    if (loginType == 1) {
                        binding.oneTapButton.setClickable(true);
                    } else if (loginType == 2) {
                        binding.sendCodeButton.setClickable(true);
                    }

                    // The failure payload uses the same flat JSON form as the success payload.
                    Map<String, String> tokenRet = new Gson().fromJson(s, new TypeToken<Map<String, String>>() { }.getType());

                    // Falls back to SMS only for a one-tap request after the environment was
                    // reported available and when a code is present that does not start with "7";
                    // for example "600011" falls back and "700000" does not. Clearing
                    // oneTapFallback sends later phone logins straight to the SMS page.
                    if (oneTapFallback && loginType == 1 && tokenRet.get("code") != null && !tokenRet.get("code").startsWith("7")) {
                        // 一键登录失败，改用手机号码登录
                        oneTapFallback = false;
                        binding.oneTapButton.setVisibility(View.GONE);
                        phoneNumber = binding.phoneInput.getText().toString();
                        // Uses whatever number is typed; a valid one opens the SMS page with mode
                        // 0, otherwise the user is asked to enter a number.
                        if (AccountApi.isValidPhone(activity, phoneNumber)) {
                            SmsCodeActivity.start(activity, phoneNumber, 0);
                        } else {
                            CommonUtils.showToast(activity, "请输入手机号，使用手机号码登录");
                        }
                    }


                    // The SDK login page is closed on every failure, whether or not a fallback
                    // happened.
                    phoneAuthHelper.quitLoginPage();
                }
            });
            // The SDK key is set before the environment check and any token request.
            phoneAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");

            // Asynchronous: the answer arrives later through onTokenSuccess or onTokenFailed
            // above.
            phoneAuthHelper.checkEnvAvailable(2);

            // The smaller screen side is the portrait width whatever the orientation; for a 1080 x
            // 2340 screen at density 3 it gives 1080 px, which px2dp turns into 360 dp for the
            // consent alert width.
            int[] screenSize = CommonUtils.getScreenSize(activity);
            int scaleW = Math.min(screenSize[0], screenSize[1]);

            // Describes the SDK-drawn login page: vertical offsets of logo, number, slogan, button
            // and switch link, then the two app agreements in the privacy line and the consent
            // alert anchored at the bottom with its top corners rounded by 20.
            AuthUIConfig config = new AuthUIConfig.Builder()
                .setStatusBarColor(0xFFFFFFFF)
                .setNavColor(0xFFFFFFFF)
                .setNavText("")
                .setNavReturnImgDrawable(getDrawable(R.drawable.dengluzhuce_fanhui))
                .setLogoImgDrawable(getDrawable(R.drawable.dengluzhuce_yijiandenglu_logo))
                .setLogoOffsetY(96)
                .setNumFieldOffsetY(222)
                .setSloganOffsetY(266)
                .setSloganTextColor(0xFF999999)//浅灰色
                .setSloganTextSizeDp(12)
                .setNumberColor(0xFF333333)
                .setNumberSizeDp(28)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnOffsetY(316)
                .setLogBtnMarginLeftAndRight(28)
                .setLogBtnHeight(50)
                .setSwitchAccTextColor(0xFF666666)//灰色
                .setSwitchAccTextSizeDp(13)
                .setSwitchAccText("切换其他登录方式")
                .setSwitchOffsetY(386)
                .setLogBtnBackgroundDrawable(getDrawable(R.drawable.yijiandenglu_anniu))
                .setAppPrivacyOne("《用户协议》",ApiUrls.USER_AGREEMENT_URL)
                .setAppPrivacyTwo("《隐私协议》",ApiUrls.PRIVACY_POLICY_URL)
                .setAppPrivacyColor(0XFF999999,0XFF1171E1)
                .setUncheckedImgDrawable(getDrawable(R.drawable.dengluzhuce_xieyi_weigouxuan))
                .setCheckedImgDrawable(getDrawable(R.drawable.dengluzhuce_xieyi_yigouxuan))
                .setCheckBoxHeight(13)
                .setCheckBoxWidth(13)
                .setPrivacyTextSize(13)
                .setPrivacyBefore("我已阅读并同意")
                .setPrivacyOperatorIndex(2)
                .setPrivacyEnd("并授权统一认证使用本机号码，未注册手机登录后将自动创建账号")
                .setPrivacyConectTexts(new String[]{" "," "," "})
                .setProtocolGravity(Gravity.LEFT)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setCheckBoxMarginTop(3)

                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertMaskIsNeedShow(true)
                .setPrivacyAlertCornerRadiusArray(new int[]{20,20,0,0})
                .setPrivacyAlertBefore(" ")
                .setPrivacyAlertEnd(" ")
                .setPrivacyAlertAlignment(Gravity.BOTTOM)
                .setPrivacyAlertTitleContent("请阅读并同意以下条款")
                .setPrivacyAlertWidth(DensityUtils.px2dp(activity, scaleW))
                .setPrivacyAlertHeight(235)
                .setPrivacyAlertBtnHeigth(44)
                .setPrivacyAlertBtnWidth(276)
                .setPrivacyAlertBtnTextColor(0xFFFFFFFF)
                .setPrivacyAlertContentColor(0xFFCC3729)
                .setPrivacyAlertContentHorizontalMargin(50)
                .setPrivacyAlertContentVerticalMargin(30)
                .setPrivacyAlertBtnHorizontalMargin(50)
                .setPrivacyAlertBtnVerticalMargin(15)
                .setPrivacyAlertBtnBackgroundImgDrawable(getDrawable(R.drawable.yijiandenglu_yinsixieyi_anniu))
                .setPrivacyAlertBtnTextSize(15)
                .setPrivacyAlertBtnContent("同意并继续")
                .setPrivacyAlertCloseImagDrawable(getDrawable(R.drawable.yinsixieyi_tanchuang_guanbi))
                .create();
            // Applied here, so the configuration is already in place before onOneTapLoginClick can
            // ask for a login token.
            phoneAuthHelper.setAuthUIConfig(config);

        }

        // Only the look changes with the input: non-empty text gets a bold font, the clear button
        // and a gradient send button; empty text restores the defaults. The number is not
        // validated here.
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (CommonUtils.isNotEmpty(s.toString())) {
                        binding.phoneInput.setTypeface(Typeface.DEFAULT_BOLD);
                        binding.clearPhoneButton.setVisibility(View.VISIBLE);
                        binding.sendCodeButton.setGradientColor(-127196, 0xFFCC3729);
                    } else {
                        binding.phoneInput.setTypeface(Typeface.DEFAULT);
                        binding.clearPhoneButton.setVisibility(View.GONE);
                        binding.sendCodeButton.setLayoutBackground(-15162);
                    }
                }
            }
        });

        // One dialog serves every consent gate; agreementPending selects between the pending
        // third-party login and the phone flow. Confirming does not set privacyAgreed, so the next
        // click asks again unless the box is ticked.
        themeDialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                if (agreementPending) {
                    // Values other than 1, 2 and 3, such as the reset value -1, do nothing.
                    switch (pendingLoginType) {
                        case 1:
                            loginWithWechat();
                            break;
                        case 2:
                            loginWithWeibo();
                            break;
                        case 3:
                            loginWithQq();
                            break;
                    }
                } else {

                    // Same choice as the agreed branch of onSendCodeClick: a verify token when
                    // one-tap is available, else the SMS page for the stored phoneNumber.
                    if (oneTapFallback && phoneAuthHelper != null) {
                        loginType = 2;
                        binding.loadingView.show("号码认证中");
                        phoneAuthHelper.getVerifyToken(5000);

                    } else {
                        // phoneNumber was stored by onSendCodeClick before it showed this dialog.
                        SmsCodeActivity.start(activity, phoneNumber, 1);
                    }
                }
            }
        });


        // All optional entries are hidden first, so at most one becomes visible from the setting
        // below.
        binding.qqEntry.setVisibility(View.GONE);
        binding.idEntry.setVisibility(View.GONE);
        binding.passwordEntry.setVisibility(View.GONE);
        binding.nameEntry.setVisibility(View.GONE);
        binding.weiboEntry.setVisibility(View.GONE);


        // Modes 2 and 11 show the ID entry, 3 QQ, 4 Weibo, 5 name and 6 password; any other value
        // leaves every optional entry hidden.
        int loginModeSetting = settings.getLoginMode();
        if (loginModeSetting == 2) {
            binding.idEntry.setVisibility(View.VISIBLE);
        }
        else if (loginModeSetting == 3) {
            binding.qqEntry.setVisibility(View.VISIBLE);
        } else if (loginModeSetting == 4) {
            binding.weiboEntry.setVisibility(View.VISIBLE);
        }
        else if (loginModeSetting == 5) {
            binding.nameEntry.setVisibility(View.VISIBLE);
        } else if (loginModeSetting == 6) {
            binding.passwordEntry.setVisibility(View.VISIBLE);
        } else if (loginModeSetting == 11) {
            binding.idEntry.setVisibility(View.VISIBLE);
        }


        // Gives the layout binding a reference to this activity; the public click methods are not
        // called from anywhere else in this class.
        binding.setActivity(this);
    }

    /** 应用的配置参数 */
    private AppSettings settings;

    private void loadLogo() {

        // The logo request is signed and goes through requestWithCache.
        String url = ApiUrls.buildLogoUrl(activity, ApiUrls.getLogoApiSign());
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Any parse error is swallowed; the logo is set only when error is 0, data exists
                // and the logo URL is non-empty, with a transparent placeholder while loading.
                try {
                    Gson gson = new Gson();
                    LoginLogoBean resultBean = gson.fromJson(response, LoginLogoBean.class);
                    if (resultBean != null) {
                        if (resultBean.getError() == 0) {
                            if (resultBean.getData() != null) {
                                if (CommonUtils.isNotEmpty(resultBean.getData().getLogo())) {
                                    ImageLoader.displayImage(activity, resultBean.getData().getLogo(),
                                        binding.logoImage,
                                        R.drawable.rec_transparent,
                                        null);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // 返回数据无法解析时不显示logo
                }
            }
        });
    }

    /** 用户协议确认框 */
    private ConfirmDialog themeDialog;

    /** 上一级页面传入的动作 */
    private String action;

    /** 读取上一级页面传入的参数 */
    private void readIntentExtras() {
        // action is null when the page is opened without an action extra. The class fields are then
        // left unset.
        action = getIntent().getStringExtra("action");
        // Only the join-class action fills the room fields; other launches leave them null, and
        // the LOGIN_SUCCESS case then does nothing.
        if (action != null && action.equals(JOIN_CLASS_ACTION)) {
            roomId = getIntent().getStringExtra("roomid");
            teacherUid = getIntent().getStringExtra("teacher_uid");
            classState = getIntent().getStringExtra("state");
            classMode = getIntent().getStringExtra("mode");
        }
    }

    /**
     * Handles the three actions registered in registerLoginReceiver; any other or empty action is
     * ignored.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    // 拿到微信授权后登录
                    case "GET_WX_TOKEN": {
                        // The WeChat credentials are kept in fields because fetchWechatUserInfo
                        // needs the token and openid if the account turns out to be unbound.
                        wxAccessToken = intent.getStringExtra("token");
                        wxOpenId = intent.getStringExtra("openid");
                        String expiresin = intent.getStringExtra("expires");
                        wxUnionId = intent.getStringExtra("unionid");
                        binding.loadingView.show("正在登陆");
                        LoginApi.loginWithWechatToken(true, activity,
                            wxAccessToken, wxOpenId, wxUnionId, expiresin, wxLoginCallback);
                        break;

                    }
                    case "LOGIN_SUCCESS": {
                        // The outer field is named explicitly because the local variable action
                        // above shadows it.
                        if (LoginActivityV1.this.action != null && LoginActivityV1.this.action.equals(JOIN_CLASS_ACTION)) {
                            CourseLauncher.launchCourse(activity, roomId, teacherUid, classState, classMode);
                        }
                        break;
                    }
                    case "IMG_CHECK_SUCCESS": {
                        // Only the REGISTE_WB input type is handled; it reuses the Weibo token and
                        // profile saved by umAuthListener together with the broadcast's callData.
                        String input_type = intent.getStringExtra("input_type");

                        if (input_type != null) {
                            String callData = intent.getStringExtra("callData");

                            if (input_type.equals("REGISTE_WB")) {
                                // weiboToken is set only in umAuthListener.onComplete, so this
                                // path expects a Weibo authorization to have finished first.
                                LoginIdBindActivity.start(activity, 6, weiboToken.getAccessToken(), weiboToken.getUid(), null, screenName, avatarUrl, callData);
                            }
                        }
                        break;
                    }
                }
            }
        }
    };

    /** 注册登录相关的广播 */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GET_WX_TOKEN");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, loginReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // The auth listener is detached so SDK callbacks no longer reach this finished page.
        super.onDestroy();
        if (phoneAuthHelper != null) {
            phoneAuthHelper.setAuthListener(null);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped.
        try {
            unregisterReceiver(loginReceiver);
        } catch (Exception ex) {
            // 不处理
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Buttons disabled before leaving for another page, or after sending a code, are enabled
        // again when the user returns, which blocks double taps while a page is opening.
        binding.privacyButton.setClickable(true);
        binding.userAgreementButton.setClickable(true);
        binding.idLoginButton.setClickable(true);
        binding.nameLoginButton.setClickable(true);
        binding.passwordLoginButton.setClickable(true);

        binding.sendCodeButton.setClickable(true);
        themeDialog.refresh();
    }

    /**
     * 调用微信登录
     */
    private void loginWithWechat() {

        // The login continues only when a GET_WX_TOKEN broadcast reaches loginReceiver; nothing on
        // this page waits on sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        boolean appInstalled = api.isWXAppInstalled();
        if (appInstalled) {
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope, so the token can later be used to read the nickname
            // and avatar.
            req.scope = "snsapi_userinfo";
            req.state = "gzapp12356";
            api.sendReq(req);
        } else {
            CommonUtils.showToast(activity, "未安装微信");
        }
    }
    /** 微博登录按钮点击 */
    public void onWeiboLoginClick() {
        // Stores pendingLoginType 2 so the consent dialog runs loginWithWeibo after the user
        // agrees.
        if (privacyAgreed) {
            // 发送用户登录请求
            loginWithWeibo();
        } else {
            // 显示隐私政策更新告知框
            agreementPending = true;
            pendingLoginType = 2;
            themeDialog.show();
        }
    }

    /**
     * handleLoginResult decides success; only its failure callback matters here. An unbound
     * account keeps the spinner while the WeChat profile is fetched, and any other failure hides
     * it.
     */
    private OkGoHelper.ResponseCallback wxLoginCallback =
        new OkGoHelper.ResponseCallback() {

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);


                LoginApi.handleLoginResult(null, response, activity, new OkGoHelper.ResponseCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        // Unbound accounts are detected by the failure message containing the
                        // nobangaccount string resource.
                        if (e.getMessage().contains(getString(R.string.nobangaccount))) {
                            // 未绑定账号，获取微信用户信息后去绑定
                            fetchWechatUserInfo();
                            return;
                        }
                        binding.loadingView.hide();

                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                    }
                }, 5);
            }

            @Override
            public void onFailure(Exception e) {
                binding.loadingView.hide();
            }
        };

    /**
     * 调用微博登录
     */
    private void loginWithWeibo() {
        // The spinner stays until umAuthListener or weiboLoginCallback hides it.
        binding.loadingView.show("正在登陆");

        UMShareAPI mShareAPI = UMShareAPI.get(this);
        // The result comes back through onActivityResult, which forwards it to the share SDK, and
        // then to umAuthListener.
        mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.SINA, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // The Bundle keys are the ones Oauth2AccessToken.parseAccessToken reads; the screen
            // name and HD avatar are kept separately for the bind page.
            Bundle values = new Bundle();
            values.putString("uid", data.get("uid"));  //用户id，惟一标识
            values.putString("userName", data.get("name"));  //暱称
            values.putString("access_token", data.get("access_token"));  //用于授权
            values.putString("refresh_token", data.get("refresh_token"));  //用于刷新
            values.putString("expires_in", data.get("expires_in"));  //用于授权
            screenName = data.get("screen_name");
            avatarUrl = data.get("avatar_hd");
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            // The server login runs right after authorization, with its result handled by
            // weiboLoginCallback.
            LoginApi.loginWithWeiboToken(true, activity, binding.weiboButton, weiboToken, weiboLoginCallback);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Both error and cancel end the attempt with the spinner hidden and a toast.
            binding.loadingView.hide();

            Toast.makeText(activity, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            binding.loadingView.hide();

            Toast.makeText(activity, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    private OkGoHelper.ResponseCallback weiboLoginCallback =
        new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden on any failure; an unbound account then opens the bind
                // page with type 6 and no callData, unlike the image-check path, which passes
                // callData.
                LoginApi.handleLoginResult(binding.weiboButton, response, activity, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        binding.loadingView.hide();
                        if (e.getMessage().contains(getString(R.string.nobangaccount))) {
                            LoginIdBindActivity.start(activity, 6, weiboToken.getAccessToken(), weiboToken.getUid(), null, screenName, avatarUrl, null);
                        }
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        LogUtils.log(response);
                    }
                }, 6);
            }

            @Override
            public void onFailure(Exception e) {
                binding.loadingView.hide();
                // Re-enables the Weibo button after a network failure.
                binding.weiboButton.setClickable(true);
            }
        };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to both SDKs: the share SDK for Weibo and Tencent for QQ, which
        // then calls qqListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /** QQ 登录监听 */
    private IUiListener qqListener = new QqLoginListener() {
        @Override
        protected void onQqValues(JSONObject values) {
            // Delegates to onQqTokenReceived, which stores the credentials and goes on to fetch
            // the unionid.
            onQqTokenReceived(values);
        }

        @Override
        public void onCancel() {
            // Cancel and error end the QQ attempt only by hiding the spinner.
            binding.loadingView.hide();
        }

        @Override
        public void onError(UiError e) {
            binding.loadingView.hide();
        }
    };

    /**
     * Base QQ listener that logs cancel and error and passes each non-empty JSON response to
     * onQqValues, which subclasses override.
     */
    public static class QqLoginListener implements IUiListener {

        @Override
        public void onCancel() {
            LogUtils.log("cancel");
        }

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                return;
            }

            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object is dropped, so onQqValues never receives {}.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                return;
            }

            onQqValues(jsonResponse);
        }

        @Override
        public void onError(UiError e) {
            LogUtils.log("e:" + e.errorCode + ":" + e.errorMessage + ":" + e.errorDetail);
        }

        @Override
        public void onWarning(int i) {

        }

        /**
         * No-op by default; qqListener overrides it.
         */
        protected void onQqValues(JSONObject jsonObject) {
        }
    }

    /** 读取 QQ 授权得到的 access_token、过期时间和 openid，再获取 unionid */
    public void onQqTokenReceived(JSONObject jsonObject) {
        try {
            // getString throws if a key is missing, which hides the spinner in the catch block;
            // all three values are stored before fetchQqUnionId reads the access token.
            qqAccessToken = jsonObject.getString("access_token");
            qqExpiresIn = jsonObject.getString("expires_in");
            qqOpenId = jsonObject.getString("openid");
            fetchQqUnionId(); // 获取完之后会完成登录
        } catch (Exception ex) {
            binding.loadingView.hide();
        }
    }

    /** 调用qq登录 */
    private void loginWithQq() {

        // Created once and reused by fetchQqUnionId to set the session and by fetchQqUserInfo to
        // read it.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }

        binding.loadingView.show("正在登陆");
        // The login result comes back through onActivityResult and then qqListener.
        tencent.login(this, "get_simple_userinfo", qqListener);
    }

    public void onQqLoginClick() {
        // Stores pendingLoginType 3 so the consent dialog runs loginWithQq after the user agrees.
        if (privacyAgreed) {
            // 发送用户登录请求
            loginWithQq();
        } else {
            // 显示隐私政策更新告知框
            agreementPending = true;
            pendingLoginType = 3;
            themeDialog.show();
        }
    }

    /** 跳转到用户注册协议页面 */
    public void onUserAgreementClick() {
        // Disabled to stop a second page opening from a double tap; onResume enables it again.
        binding.userAgreementButton.setClickable(false);
        WebViewActivity.start(activity, ApiUrls.USER_AGREEMENT_URL, "用户注册协议");
    }

    public void onIdLoginClick() {
        // Disabled until onResume, as with the other navigation buttons.
        binding.idLoginButton.setClickable(false);
        LoginIdActivity.start(activity);
    }

    public void onPrivacyClick() {
        // Disabled until onResume, as with the agreement button.
        binding.privacyButton.setClickable(false);
        WebViewActivity.start(activity, ApiUrls.PRIVACY_POLICY_URL, "隐私权政策");
    }

    private void fetchWechatUserInfo() {
        // Runs only when both WeChat credentials are present; it reads the profile from the WeChat
        // userinfo endpoint.
        if (CommonUtils.isNotEmpty(wxAccessToken) && CommonUtils.isNotEmpty(wxOpenId)) {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + wxAccessToken + "&openid=" + wxOpenId;
            requestWithCache(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onResponse(String response) throws Exception {
                    binding.loadingView.hide();
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when nickname or headimgurl is missing, so the bind page
                    // opens only with both values; it uses type 5.
                    String nickName = jsonObject.getString("nickname");
                    String headimgurl = jsonObject.getString("headimgurl");
                    LoginIdBindActivity.start(activity, 5, wxAccessToken, wxOpenId, wxUnionId, nickName, headimgurl, null);
                }

                @Override
                public void onFailure(Exception e) {
                    binding.loadingView.hide();
                    CommonUtils.showToast(activity, "获取用户信息异常~");
                }
            });
        }
    }

    /** 清除电话号码的填写 */
    public void clearPhoneInput() {
        // Clearing the text triggers the watcher, which hides the clear button and restores the
        // default style.
        binding.phoneInput.setText("");
    }

    private void fetchQqUnionId() {

        // With unionid=1 the endpoint also returns the unionid, wrapped in text around a JSON
        // object.
        String getQundIdUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + qqAccessToken + "&unionid=1";
        requestWithCache(getQundIdUrl, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {

                // Takes the first '{' through the first '}'; for example, wrapper(
                // {"openid":"a","unionid":"b"} ); yields {"openid":"a","unionid":"b"}.
                String data = response.substring(response.indexOf("{"), response.indexOf("}") + 1);//截取json字符串
                JSONTokener jsonParser = new JSONTokener(data);
                JSONObject object = (JSONObject) jsonParser.nextValue();//将json字符串转成jsonObject对象
                qqUnionId = object.getString("unionid");

                // The unionid is parsed first, but the login is sent only if the token, expiry and
                // openid from onQqTokenReceived are all non-empty.
                if (TextUtils.isEmpty(qqAccessToken) || TextUtils.isEmpty(qqExpiresIn) || TextUtils.isEmpty(qqOpenId)) {
                    binding.loadingView.hide();
                    // 返回
                    return;
                }

                // Setting the session here is what makes tencent.isSessionValid and getQQToken
                // work later in fetchQqUserInfo.
                tencent.setAccessToken(qqAccessToken, qqExpiresIn);
                tencent.setOpenId(qqOpenId);
                LoginApi.loginWithQqToken(true, activity, binding.qqButton, qqAccessToken, qqOpenId, qqExpiresIn, qqUnionId, qqBindCallback);
            }

            @Override
            public void onFailure(Exception e) {
                binding.loadingView.hide();
            }
        });

    }


    /** QQ 登录接口的回调，未绑定账号时获取 QQ 用户信息 */
    private OkGoHelper.ResponseCallback qqBindCallback = new OkGoHelper.ResponseCallback() {
        // A network failure hides the spinner and re-enables the QQ button.
        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            binding.loadingView.hide();
            binding.qqButton.setClickable(true);
        }

        @Override
        public void onResponse(String response) {
            LoginApi.handleLoginResult(binding.qqButton, response, activity,
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        String message = e.getMessage();
                        // The message is checked for null first; for an unbound account the
                        // spinner stays while fetchQqUserInfo reads the QQ profile.
                        if (message != null && message.contains(getString(R.string.nobangaccount))) {
                            fetchQqUserInfo();
                            return;
                        }
                        binding.loadingView.hide();
                        binding.qqButton.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                    }
                },
                4);
        }
    };

    // qq用户信息获取
    private Handler qqUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was created with the activity on the main thread, so this runs there and
            // can update the views; only messages with what == 1 are handled.
            if (msg.what == 1) {
                binding.loadingView.hide();

                // The map can lack username or avatar, in which case null is passed to the bind
                // page.
                HashMap<String, String> obj = (HashMap<String, String>) msg.obj;
                if (!TextUtils.isEmpty(qqAccessToken) && !TextUtils.isEmpty(qqOpenId)) {
                    LoginIdBindActivity.start(activity, 4, qqAccessToken, qqOpenId, qqUnionId, obj.get("username"), obj.get(
                        "avatar"), null);
                }
            }
        }
    };

    private void fetchQqUserInfo() {
        // Does nothing unless fetchQqUnionId has already set a valid session on tencent.
        if (tencent != null && tencent.isSessionValid()) {
            // 用户信息获取监听器
            final IUiListener userInfoListener = new IUiListener() {
                @Override
                public void onComplete(final Object msg) {
                    // The map is built on a worker thread and passed to qqUserInfoHandler, which
                    // opens the bind page on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            JSONObject jo = (JSONObject) msg;
                            Message message = new Message();

                            HashMap<String, String> result = new HashMap<>();
                            // The avatar entry depends on the figureurl key being present, but its
                            // value is read from figureurl_qq_2, and optString gives "" when that
                            // key is missing.
                            if (jo.has("figureurl")) {
                                result.put("avatar", jo.optString("figureurl_qq_2"));
                            }

                            if (jo.has("nickname")) {
                                result.put("username", jo.optString("nickname"));
                            }

                            message.what = 1;
                            message.obj = result;
                            qqUserInfoHandler.sendMessage(message);
                        }
                    }.start();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(UiError e) {
                    // An error hides the spinner; cancel and warning leave the UI unchanged.
                    binding.loadingView.hide();
                }

                @Override
                public void onWarning(int warn) {
                }
            };

            // Uses the session token set in fetchQqUnionId.
            UserInfo info = new UserInfo(this, tencent.getQQToken());
            info.getUserInfo(userInfoListener);
        }
    }

    public void onNameLoginClick() {
        // Disabled until onResume re-enables it.
        binding.nameLoginButton.setClickable(false);
        LoginByNameActivity.start(activity);
    }

    public void onPasswordLoginClick() {
        // Disabled until onResume re-enables it.
        binding.passwordLoginButton.setClickable(false);
        LoginPasswordActivity.start(activity);
    }

    /** 一键登录相关 */
    private String phoneNumber;
    /** 1 一键登录，2 本机号码校验 */
    private int loginType = 0;

    /** 发送登录验证码 */
    public void onSendCodeClick() {
        phoneNumber = binding.phoneInput.getText().toString();

        // The button is disabled only once the number passes validation; onResume or the token
        // callbacks enable it again.
        if (AccountApi.isValidPhone(activity, phoneNumber)) {
            binding.sendCodeButton.setClickable(false);

            // With consent, one-tap availability picks a verify token or the SMS page. Without
            // consent, agreementPending is set false so the dialog's onConfirm runs the phone
            // branch for this number.
            if (privacyAgreed) {
                if (oneTapFallback && phoneAuthHelper != null) {
                    binding.loadingView.show("号码认证中");
                    loginType = 2;
                    phoneAuthHelper.getVerifyToken(5000);
                } else {
                    SmsCodeActivity.start(activity, phoneNumber, 1);
                }
            } else {
                // 显示隐私政策更新告知框
                agreementPending = false;
                pendingLoginType = -1;
                themeDialog.show();
            }
        }
    }

    /** 一键登录 */
    public void onOneTapLoginClick() {
        // Disabled until a token callback or a server response re-enables it.
        binding.oneTapButton.setClickable(false);

        // 走一键登录
        agreementPending = false;
        pendingLoginType = -1;

        if (phoneAuthHelper != null) {
            binding.loadingView.show("号码认证中");
            loginType = 1;
            // Opens the SDK login page configured in setupLoginPage; the token or failure comes
            // back through the shared TokenResultListener with loginType 1.
            phoneAuthHelper.getLoginToken(activity, 5000);
        }
    }
}
