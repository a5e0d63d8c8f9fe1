/*
 * Account-and-password login screen. doLogin requires the agreement toggle to be on and a password
 * of at least 6 characters. It then asks AccountApi.checkAccountCode whether the account needs a
 * graphic captcha. If not, it logs in straight away with type 21. If so, it opens a CaptchaDialog,
 * and the later "IMG_CHECK_SUCCESS" broadcast logs in with type 20 and the captcha's callData.
 * Both login calls report to verifyCallback. The receiver for these broadcasts is registered in
 * onCreate after the intent extras are read and unregistered in onDestroy. On "LOGIN_SUCCESS" it
 * joins a class when the screen was opened with action "JOIN_CLASS".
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

public class LoginCutenameActivity extends ImmesionThemeActivity {
    View topBarView;
    View backLayout;

    EditText accountEdit;
    ImageView clearAccountButton;
    EditText passwordEdit;

    TextView loginButton;
    TextView protocolButton, privacyButton;
    ImageView readAgreementCheck;

    CaptchaDialog verifyDialog;

    /**
     * Set in onCreate and handed to listeners and callbacks as the context, so inner classes need
     * not write LoginCutenameActivity.this.
     */
    LoginCutenameActivity self;


    /**
     * Captured in doLogin and reused by the receiver after a captcha succeeds, so the type 20
     * login sends the values read when the captcha was requested, not the fields' current text.
     */
    String account, password;

    /**
     * Starts false on every creation; only the read icon flips it, and doLogin stops with a toast
     * while it is false.
     */
    boolean agreed = false;

    /**
     * Filled only when action is "JOIN_CLASS"; otherwise every field here stays null and
     * LOGIN_SUCCESS triggers no follow-up.
     */
    private String action,roomId,teacherUid,state,mode;

    private void initViews(){
        topBarView=findViewById(R.id.topbarlayout);
        backLayout=findViewById(R.id.backlayout);

        // onCreate lets content draw under a transparent status bar on Lollipop and later, so the
        // top bar gets a fixed height of p45 and a top margin equal to the status bar height to
        // sit below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p45));
            layoutParams2.setMargins(0, getStatusBarHeight(), 0, 0);
            this.topBarView.setLayoutParams(layoutParams2);
        }


        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountEdit=findViewById(R.id.account);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // clearAccountButton is assigned a few lines below; this is reached only on later
                // edits, after initViews has finished.
                clearAccountButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearAccountButton = (ImageView) findViewById(R.id.d_accout);
        clearAccountButton.setOnClickListener(clickListener);

        passwordEdit=findViewById(R.id.password);
        // Together with the 6-character minimum in doLogin, this keeps accepted passwords between
        // 6 and 20 characters.
        CommonUtils.setMaxLength(passwordEdit, 20);

        loginButton =findViewById(R.id.login);
        loginButton.setOnClickListener(clickListener);

        readAgreementCheck=findViewById(R.id.read);
        readAgreementCheck.setOnClickListener(clickListener);
        protocolButton = (TextView) findViewById(R.id.protocol);
        protocolButton.setOnClickListener(clickListener);
        privacyButton = (TextView) findViewById(R.id.privacy);
        privacyButton.setOnClickListener(clickListener);

    }

    private void loadIntentParams() {
        action = getIntent().getStringExtra("action");
        if(action!=null) {
            switch (action) {
                case "JOIN_CLASS":
                    roomId = getIntent().getStringExtra("roomid");
                    teacherUid = getIntent().getStringExtra("teacher_uid");
                    state = getIntent().getStringExtra("state");
                    mode = getIntent().getStringExtra("mode");
                    break;
            }
        }

    }

    /**
     * Passes no extras, so action stays null and a successful login only does what LoginApi does
     * itself.
     */
    public static void start(BaseActivity activity ){
        Intent intent=new Intent(activity,LoginCutenameActivity.class);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_login_cutename);
        self=this;
        // Extras are read before the receiver is registered, so LOGIN_SUCCESS handling always sees
        // the final action value.
        loadIntentParams();
        initViews();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog's window is not left attached to a destroyed activity.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so destruction always completes.
        try {
            unregisterReceiver(actionReceiver);
        }catch ( Exception e ){

        }
    }


    /**
     * One listener for all clickable views, dispatching on view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.d_accout:
                    accountEdit.setText("");
                    break;
                case R.id.login:
                    doLogin();
                    break;
                case R.id.read:
                    agreed = !agreed;
                    readAgreementCheck.setImageResource(agreed ? R.drawable.icon_login_readed : R.drawable.icon_login_unread);
                    break;
                case R.id.protocol:
                    WebViewActivity.start(self, ApiUrls.PROTOCOL_URL,"用户注册协议");

                    break;
                case R.id.privacy:
                    WebViewActivity.start(self, ApiUrls.PRIVACY_URL,"隐私权协议");

                    break;
                default:
                    break;
            }
        }
    };
    // 账号需要图形验证后，再次登录直接弹出验证框
    boolean codeVerified=false;
    /**
     * Example: a password of "12345" is rejected with the no_p toast before any network call. The
     * account is only trimmed, never checked for emptiness here.
     */
    private void doLogin() {
        if (!agreed) {
            CommonUtils.showToast(self, getString(R.string.read_protocol));
            return;
        }
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (!CommonUtils.isNotEmpty(password) || password.length() < 6) {
            CommonUtils.showToast(self, getString(R.string.no_p));
            return;
        }
        // After the first answer that a captcha is needed, later taps skip checkAccountCode and
        // open the captcha dialog directly.
        if(!codeVerified) {
            AccountApi.checkAccountCode(self,account,new AccountApi.CodeCheckCallback() {
                @Override
                public void onResult(boolean isCode) {
                    if(isCode){
                        CommonUtils.hideKeyboard(self);
                        codeVerified=true;
                        showVerifyDialog("LOGIN_UNNORMAL_CUTE");
                    }else {
                        codeVerified=false;
                        // Type 21 with null captcha data is the plain login path; a failure
                        // re-enables loginButton through verifyCallback.
                        LoginApi.login(self, loginButton, false, 21, account, password, null, verifyCallback);
                    }
                }
            });

        }else {
            showVerifyDialog("LOGIN_UNNORMAL_CUTE");
        }
    }
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("IMG_CHECK_SUCCESS");
        // From Android 13, runtime receivers must declare an export flag; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }

    }
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local shadows the action field, which is why the field is read below as
            // LoginCutenameActivity.this.action.
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    case "LOGIN_SUCCESS":
                        if(LoginCutenameActivity.this.action!=null){
                            switch (LoginCutenameActivity.this.action) {
                                case "JOIN_CLASS":
                                    CourseLauncher.joinClass(LoginCutenameActivity.this, roomId,teacherUid,state,mode);
                                    break;
                            }
                        }
                        break;
                    case "IMG_CHECK_SUCCESS":
                        // Captcha results arrive with an "input_type" tag; only
                        // "LOGIN_UNNORMAL_CUTE", the tag this screen passes to its dialog,
                        // triggers a login, and any other tag or a missing one is ignored.
                        String inputType = intent.getStringExtra("input_type");
                        if (inputType != null) {
                            String callData = intent.getStringExtra("callData");
                            switch (inputType) {
                                case "LOGIN_UNNORMAL_CUTE":
                                    // Type 20 carries the captcha result in callData, paired with
                                    // the account and password saved in doLogin.
                                    LoginApi.login(self,loginButton,false,20,account,password,callData,verifyCallback);
                                    break;
                            }
                        }
                        break;
                }


            }


        }
    };
    /**
     * Shared by both login calls; failures only make loginButton clickable again, and responses go
     * to LoginApi.handleLoginResult with 3.
     */
    public OkGoHelper.ResponseCallback verifyCallback=new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            loginButton.setClickable(true);
        }

        @Override
        public void onResponse(String s) throws Exception {
            super.onResponse(s);

            LoginApi.handleLoginResult(self,loginButton,s,3);

        }
    };
    private void showVerifyDialog(String inputType) {

        // Any earlier dialog is dismissed first so at most one captcha dialog is showing.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        verifyDialog = new CaptchaDialog(self, inputType);
        verifyDialog.show();
    }
    public static void startJoinClass(BaseActivity activity, final String roomid, String teacherUid, String state, String mode ) {
        // The target is LoginActivityV1, not this class. The extras use the same keys that
        // loadIntentParams reads.
        Intent intent = new Intent(activity, LoginActivityV1.class);
        intent.putExtra("action", "JOIN_CLASS");
        intent.putExtra("roomid", roomid);
        intent.putExtra("teacher_uid", teacherUid);
        intent.putExtra("state", state);
        intent.putExtra("mode", mode);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }
}
