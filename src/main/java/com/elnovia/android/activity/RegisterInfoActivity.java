/*
 * Collects a password, a confirmation and a username for a new account after email or mobile
 * verification, then submits the registration either to the normal register endpoint or through
 * third-party sign-up. Callers launch it with startForThirdParty or startForNormal. In onCreate,
 * readIntent copies their extras into fields, and then setupViews wires the inputs and fetches a
 * suggested username. submitRegister validates locally, asks the server to check the name, then
 * sends a request answered by registerCallback or thirdPartyCallback depending on isThirdParty. An
 * error code of "2" in either response opens the activation-waiting page and closes the earlier
 * login and code screens.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.login.LoginResultBean;
import com.elnovia.android.databinding.RegisterInfoBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterInfoActivity extends ImmesionThemeActivity {
    /**
     * Created in onCreate by setContentView. Every listener and callback reaches the views through
     * it, so none of them may run before onCreate has assigned it.
     */
    private RegisterInfoBinding binding;
    /**
     * Decides which extras readIntent reads and which request submitRegister sends once the
     * username check passes.
     */
    private boolean isThirdParty=false;
    /**
     * Filled only by readIntent. In normal sign-up only code and captchaCode are set, and the
     * other fields stay null.
     */
    private String token,thirdPartyType,connectId,username,avatar,unionId,code,captchaCode;
    /**
     * Chooses the tip wording and the register type. It also decides whether the normal request
     * signs an email address or sends a mobile number with its SMS code.
     */
    private boolean isEmail;
    private int registerType;
    /**
     * Extra keys must match those written by startForThirdParty and startForNormal. For
     * third-party sign-up, registerType keeps the incoming type, and 4, 5 and 6 select the QQ,
     * WeChat and Weibo types. Any other value leaves thirdPartyType null. Normal sign-up uses 2
     * for email and 12 for mobile. registerType is later passed to handleLoginResult and
     * saveLoginInfo.
     */
    private void readIntent(){
        // A missing "isthird" extra defaults to false, so an intent without it is handled as a
        // normal sign-up.
        isThirdParty=getIntent().getBooleanExtra("isthird",false);
        if (isThirdParty){
            registerType=getIntent().getIntExtra("type",0);
            switch (registerType) {
                case 4 -> thirdPartyType = ApiUrls.getQqType();
                case 5 -> thirdPartyType = ApiUrls.getWechatType();
                case 6 -> thirdPartyType = ApiUrls.getWeiboType();
            }
            token=getIntent().getStringExtra("token");
            connectId=getIntent().getStringExtra("connectid");
            username=getIntent().getStringExtra("username");
            avatar=getIntent().getStringExtra("avatar");
            unionId=getIntent().getStringExtra("unionid");
            isEmail=getIntent().getBooleanExtra("isEmail", false);
            code=getIntent().getStringExtra("code");
            captchaCode=getIntent().getStringExtra("clicaptcha_code");
            // The account is read in both branches because the tip text, the request parameters
            // and the activation page all use it.
            account=getIntent().getStringExtra("account");
        }else {
            account=getIntent().getStringExtra("account");
            isEmail=getIntent().getBooleanExtra("isEmail", false);
            registerType=isEmail?2:12;
            code=getIntent().getStringExtra("code");
            captchaCode=getIntent().getStringExtra("clicaptcha_code");
        }
    }
    /**
     * Must run after readIntent because the tip reads isEmail and account. The three text fields
     * share one rule: a field's clear icon shows only while that field has focus and is non-empty.
     * The text watchers apply the rule while the user types, and the focus listeners apply it when
     * focus moves onto or off a field that already holds text.
     */
    private void setupViews(){
        if (isEmail){
            binding.tvTip.setText("邮箱"+account+"注册新用户，完善登录密码和昵称");
        }else {
            binding.tvTip.setText("手机"+account+"注册新用户，完善登录密码和昵称");
        }
        // The suggested-name request is asynchronous, so a late response replaces whatever the
        // user has typed in the username field by then.
        loadUsername();
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s!=null){
                    if (binding.etPassword.hasFocus()&&CommonUtils.isNotEmpty(s.toString())){
                        binding.ivClearPassword.setVisibility(View.VISIBLE);
                    }else {
                        binding.ivClearPassword.setVisibility(View.GONE);
                    }
                }else {
                    binding.ivClearPassword.setVisibility(View.GONE);
                }
            }
        });
        binding.etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s!=null){
                    if (CommonUtils.isNotEmpty(s.toString())){
                        if (binding.etPasswordConfirm.hasFocus()&&CommonUtils.isNotEmpty(s.toString())){
                            binding.ivClearPasswordConfirm.setVisibility(View.VISIBLE);
                        }else {
                            binding.ivClearPasswordConfirm.setVisibility(View.GONE);
                        }
                    }else {
                        binding.ivClearPasswordConfirm.setVisibility(View.GONE);
                    }
                }
            }
        });
        binding.etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s!=null){
                    if (binding.etUsername.hasFocus()&&CommonUtils.isNotEmpty(s.toString())){
                        binding.ivClearUsername.setVisibility(View.VISIBLE);
                    }else {
                        binding.ivClearUsername.setVisibility(View.GONE);
                    }
                }else {
                    binding.ivClearUsername.setVisibility(View.GONE);
                }
            }
        });
        binding.etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus&&CommonUtils.isNotEmpty(binding.etPassword.getText().toString())){
                    binding.ivClearPassword.setVisibility(View.VISIBLE);
                }else {
                    binding.ivClearPassword.setVisibility(View.GONE);
                }
            }
        });
        binding.etPasswordConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus&&CommonUtils.isNotEmpty(binding.etPasswordConfirm.getText().toString())){
                    binding.ivClearPasswordConfirm.setVisibility(View.VISIBLE);
                }else {
                    binding.ivClearPasswordConfirm.setVisibility(View.GONE);
                }
            }
        });
        binding.etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus&&CommonUtils.isNotEmpty(binding.etUsername.getText().toString())){
                    binding.ivClearUsername.setVisibility(View.VISIBLE);
                }else {
                    binding.ivClearUsername.setVisibility(View.GONE);
                }
            }
        });
        // Gives the layout's data binding this activity, so the layout can reach the public
        // methods below.
        binding.setActivity(this);
    }

    /**
     * The extra keys written here are the ones readIntent reads. "isthird" is true, and the type
     * is later mapped to a third-party type. The page slides in from the bottom, which
     * exitWithAnimation mirrors.
     */
    public static void startForThirdParty(final BaseActivity context, int type, String token, String connectid, String unionid, String username, String avatar, boolean isEmail, String account,String code,String clicaptcha_code) {
        Intent intent=new Intent(context,RegisterInfoActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("token",token);
        intent.putExtra("connectid",connectid);
        intent.putExtra("avatar",avatar);
        intent.putExtra("username",username);
        intent.putExtra("isthird",true);
        intent.putExtra("unionid",unionid);
        intent.putExtra("isEmail",isEmail);
        intent.putExtra("account",account);
        intent.putExtra("code",code);
        intent.putExtra("clicaptcha_code",clicaptcha_code);
        context.startActivityWithAnim(intent,R.anim.in_from_bottom);
    }

    /**
     * No "type" extra is written, so readIntent derives registerType from isEmail instead: 2 for
     * email and 12 for mobile.
     */
    public static void startForNormal(final BaseActivity context, boolean isEmail, String account,String code,String clicaptcha_code) {
        Intent intent=new Intent(context,RegisterInfoActivity.class);
        intent.putExtra("isEmail",isEmail);
        intent.putExtra("account",account);
        intent.putExtra("code",code);
        intent.putExtra("clicaptcha_code",clicaptcha_code);
        intent.putExtra("isthird",false);
        context.startActivityWithAnim(intent,R.anim.in_from_bottom);
    }
    /**
     * Fills the username field with a server-suggested name. The field is set only when the
     * response parses, its error is 0 and its data holds a non-empty "username". A network failure
     * or a parse error is printed, and the field is left unchanged.
     */
    private void loadUsername(){
        requestWithCache(ApiUrls.withCommonParams(activity,ApiUrls.getSuggestedUsernameUrl()), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String result) {
                LogUtils.debug(result);
                Gson gson=new Gson();
                try {
                    // The TypeToken keeps the generic Map<String,String> type that erasure would
                    // otherwise lose, so Gson builds the data as a string map.
                    Response<Map<String,String>> response=gson.fromJson(result, new TypeToken<Response<Map<String,String>>>(){}.getType());
                    if (response!=null&&response.getError()==0){
                        if (response.getData()!=null&&CommonUtils.isNotEmpty(response.getData().get("username"))){
                            binding.etUsername.setText(response.getData().get("username"));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Handles the normal sign-up response. onFailure re-enables the register button that
     * submitRegister disabled. onResponse gives the raw result to handleLoginResult first and then
     * parses it again only to detect error "2". Any exception is routed to onFailure, so the
     * loading view is dismissed and the button comes back.
     */
    private final OkGoHelper.ResponseCallback registerCallback=new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            binding.loadingView.dismiss();
            binding.btnRegister.setClickable(true);
        }

        @Override
        public void onResponse(String result) {
            try {
                binding.loadingView.dismiss();
                LoginApi.handleLoginResult(activity,binding.btnRegister,result,registerType);
                LoginResultBean resultBean=new Gson().fromJson(result,LoginResultBean.class);
                if (resultBean==null){
                    return;
                }
                // A pending activation opens the waiting page for the account. It also closes the
                // login, bind and SMS code screens and this one, so going back does not return
                // into the finished flow.
                if ("2".equals(resultBean.getError())){//账号待激活
                    RegisterWaitActiveActivity.start(activity,account);
                    ActivityStack.finishActivity(LoginIdActivity.class);
                    ActivityStack.finishActivity(LoginIdBindActivity.class);
                    ActivityStack.finishActivity(SmsCodeActivity.class);
                    activity.finish();
                }
            }catch (Exception e){
                onFailure(e);
            }
        }
    };
    /**
     * Handles the third-party sign-up response. A failure only dismisses the loading view and
     * re-enables the button. A success is passed to handleResponse.
     */
    private final OkGoHelper.ResponseCallback thirdPartyCallback=new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            binding.loadingView.dismiss();
            binding.btnRegister.setClickable(true);
        }

        @Override
        public void onResponse(String result) throws Exception {
            super.onResponse(result);
            binding.loadingView.dismiss();
            handleResponse(binding.btnRegister,result,activity);
        }
    };
    /**
     * Re-enables v before parsing, so every outcome leaves the button usable. Error "0" with a
     * non-empty auth reports the uid and saves the login under registerType. Error "2" goes to the
     * activation page. Any other result shows the server message if there is one. An exception
     * shows a generic registration-error toast. The activity parameter shadows the field, which is
     * why the activation branch uses this.activity.
     */
    private void handleResponse(View v, String result, final BaseActivity activity){
        LogUtils.debug("result："+result);
        if (v!=null)v.setClickable(true);
        try {
            LoginResultBean resultBean=new Gson().fromJson(result,LoginResultBean.class);
            if (resultBean==null){
                return;
            }
            if (resultBean.getError().equals("0")&&CommonUtils.isNotEmpty(resultBean.getData().getAuth())){
                notifyUid(resultBean.getData().getUid());
                LoginApi.saveLoginInfo(activity,resultBean.getData(),registerType);
            }else if ("2".equals(resultBean.getError())){//账号待激活
                RegisterWaitActiveActivity.start(this.activity,account);
                ActivityStack.finishActivity(LoginIdActivity.class);
                ActivityStack.finishActivity(LoginIdBindActivity.class);
                ActivityStack.finishActivity(SmsCodeActivity.class);
                this.activity.finish();
            } else if (CommonUtils.isNotEmpty(resultBean.getMsg())){
                CommonUtils.showToast(activity, resultBean.getMsg());
            }
        }catch (Exception e){
            CommonUtils.showToast(activity, "注册异常！");
        }
    }

    /**
     * Sends the uid to the report endpoint as an "&uid=" query parameter; for example, uid 123
     * appends "&uid=123". Both callbacks are empty, so the report's outcome never affects saving
     * the login.
     */
    private void notifyUid(String uid) {
        String url=ApiUrls.getUidReportUrl()+"&uid="+uid;
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {}

            @Override
            public void onResponse(String result) throws Exception {}
        });
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out under the status bar with dark status-bar icons. The transparent
        // color set on the next line lets the layout show through behind them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding= DataBindingUtil.setContentView(activity,R.layout.activity_register_info);
        // Posted so that it runs after the view is attached. The padding pushes the title bar down
        // by the status-bar height, which it would otherwise sit beneath.
        binding.titleBar.post(new Runnable() {
            @Override
            public void run() {
                binding.titleBar.setPadding(0,getStatusBarHeight(),0,0);
            }
        });
        // readIntent must come before setupViews, which reads isEmail and account.
        readIntent();
        setupViews();
    }

    public void exitWithAnimation() {
        finishWithAnim(R.anim.out_from_bottom);
    }

    public void clearUsername() {
        binding.etUsername.setText("");
    }

    public void clearPassword() {
        binding.etPassword.setText("");
    }

    public void clearPasswordConfirm() {
        binding.etPasswordConfirm.setText("");
    }
    private String account;
    /**
     * Checks run in this order, and each failure shows a toast and returns before the loading view
     * appears: password present, confirmation present, the two equal, password at least 6
     * characters, username present, username 2 to 20 characters. All three values are trimmed
     * first. For example, the matching passwords "abc12" fail only the length check, because their
     * length is 5.
     */
    public void submitRegister() {
        String password=binding.etPassword.getText().toString().trim();
        String password2=binding.etPasswordConfirm.getText().toString().trim();
        String username=binding.etUsername.getText().toString().trim();
        if (!CommonUtils.isNotEmpty(password)){
            CommonUtils.showToast(activity,getString(R.string.input_password));
            return;
        }
        if (!CommonUtils.isNotEmpty(password2)){
            CommonUtils.showToast(activity,getString(R.string.input_password2));
            return;
        }
        if (!password.equals(password2)){
            CommonUtils.showToast(activity,getString(R.string.input_samepassword));
            return;
        }
        if (password.length()<6){
            CommonUtils.showToast(activity,getString(R.string.limit_password));
            return;
        }
        if (!CommonUtils.isNotEmpty(username)){
            CommonUtils.showToast(activity,getString(R.string.input_username));
            return;
        }
        // The length counts Java chars, so the two-character name "小明" has length 2 and passes,
        // while a 21-character name fails.
        if (username.length()<2||username.length()>20){
            CommonUtils.showToast(activity,getString(R.string.limit_username));
            return;
        }
        // The loading view stays up across the asynchronous name check. A failed check or
        // missing third-party info dismisses it below.
        binding.loadingView.show("正在注册");
        // When the check passes, the local username typed above is used, which shadows the
        // username field. A failed check only dismisses the loading view.
        AccountApi.checkUsername(activity, binding.etUsername, username, new AccountApi.OnCheckListener() {
            @Override
            public void onCheck(boolean isPass) {
                checkPassed=isPass;
                if (isPass) {
                    if (isThirdParty){
                        // Third-party sign-up needs a non-empty token, connectId, avatar and typed
                        // username. unionId is not checked.
                        if (CommonUtils.isNotEmpty(token)&&CommonUtils.isNotEmpty(connectId)&&CommonUtils.isNotEmpty(avatar)&&CommonUtils.isNotEmpty(username)){
                            LoginApi.registerThirdParty(activity,binding.btnRegister,thirdPartyType,token,connectId,unionId,username,password,avatar,thirdPartyCallback,captchaCode,isEmail, account, code);
                        }else {
                            binding.loadingView.dismiss();
                            CommonUtils.showToast(activity,getString(R.string.error_thirdinfo));
                        }
                    }else {
                        // Disabled here so the request cannot be sent twice.
                        // registerCallback.onFailure is the only shown path that enables it again.
                        binding.btnRegister.setClickable(false);
                        LinkedHashMap<String, String> params=new LinkedHashMap<>();
                        if (isEmail){
                            params.put("email",account);
                            // sign runs while the map holds only the email, before the password,
                            // username and "from" entries are added.
                            RequestSigner.sign(params,captchaCode);
                        }else {
                            params.put("mobile",account);
                            // The mobile path sends the SMS code instead of signing.
                            params.put("code",code);
                        }
                        params.put("password",password);
                        params.put("username",username);
                        params.put("from","android");
                        // The logged copy drops the password, so the debug log shows the other
                        // parameters only.
                        LinkedHashMap<String, String> logParams=new LinkedHashMap<>(params);
                        logParams.remove("password");
                        LogUtils.debug(new Gson().toJson(logParams));
                        binding.btnRegister.setClickable(false);
                        // NO_CACHE makes every registration go to the network instead of reusing a
                        // cached reply.
                        activity.requestWithCacheMode(ApiUrls.withCommonParams(activity, ApiUrls.getRegisterUrl()), registerCallback,params, CacheMode.NO_CACHE);
                    }
                }else {
                    binding.loadingView.dismiss();
                }
            }
        });
    }
    private boolean checkPassed=false;
}
