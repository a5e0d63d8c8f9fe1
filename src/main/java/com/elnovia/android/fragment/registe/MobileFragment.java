/*
 * Registers by phone number in two stages. Tapping obtain-code validates an 11-character number
 * and shows a captcha dialog tagged "REGISTE_MOBILE". When the activity forwards the captcha
 * result, onNewIntent signs the number with the captcha's callData and requests an SMS code; on
 * success sendCodeCallback starts a countdown on the obtain-code button. Tapping commit checks the
 * number, the agreement toggle and the code, then posts mobile and code, and verifyCodeCallback
 * opens SetAccountActivity in mobile mode. The mobile and code fields are shared between click
 * handlers and callbacks, which read whatever was stored last.
 */
package com.elnovia.android.fragment.registe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.SetAccountActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MobileFragment extends BaseFragment {

    EditText mobileInput;
    View codeLayout;
    EditText smsCodeInput;
    TextView obtainCodeView;
    TextView commitView;
    ImageView clearView;
    ImageView agreeIcon;
    private TextView protocolView;
    private TextView privacyView;
    View toLoginView;

    /**
     * Created on the first successful send and reused afterwards; cancelled and cleared in
     * onDestroy.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Last trimmed SMS code, stored by verifySmsCode and forwarded to SetAccountActivity on
     * success.
     */
    String code;
    /**
     * Written by both requestSmsCode and submitMobile; the send request uses the value from
     * requestSmsCode, the verify request the value from submitMobile.
     */
    public String mobile;

    @Override
    public void initViews() {
    }

    @Override
    public void loadData() {

    }

    /**
     * 创建实例，并设置空的参数 Bundle。
     *
     * @return MobileFragment
     */
    public static MobileFragment newInstance() {
        Bundle args = new Bundle();
        MobileFragment mobileFragment = new MobileFragment();
        mobileFragment.setArguments(args);
        return mobileFragment;
    }


    private void bindViews(View view) {
        mobileInput = (EditText) view.findViewById(R.id.account);
        // An 11-character limit on the input, matching the length test in requestSmsCode.
        CommonUtils.setMaxLength(mobileInput, 11);
        codeLayout = view.findViewById(R.id.codelayout);
        obtainCodeView = (TextView) view.findViewById(R.id.obtaincode);
        obtainCodeView.setOnClickListener(clickListener);
        smsCodeInput = (EditText) view.findViewById(R.id.smscode);
        commitView = (TextView) view.findViewById(R.id.commit);
        commitView.setOnClickListener(clickListener);
        clearView = (ImageView) view.findViewById(R.id.d_accout);
        clearView.setOnClickListener(clickListener);
        agreeIcon = (ImageView) view.findViewById(R.id.read);
        agreeIcon.setOnClickListener(clickListener);
        protocolView = view.findViewById(R.id.protocol);
        protocolView.setOnClickListener(clickListener);
        privacyView = view.findViewById(R.id.privacy);
        privacyView.setOnClickListener(clickListener);
        toLoginView = view.findViewById(R.id.tologin);
        toLoginView.setOnClickListener(clickListener);
        agreeIcon.setImageResource(R.drawable.icon_login_unread);
        // Resets the agreed field declared further down, together with its icon.
        agreed = false;
    }

    CaptchaDialog imgCheckDialog;

    private void requestSmsCode() {
        mobile = mobileInput.getText().toString().trim();
        // Only emptiness and length are tested: " 138 " trims to "138", length 3, and is rejected,
        // while any 11-character string passes here.
        if (!CommonUtils.isNotEmpty(mobile) || mobile.length() != 11) {
            CommonUtils.showToast(activity, "输入手机号码");
            return;
        }
        // Replace any open captcha dialog so repeated taps never stack them.
        if (imgCheckDialog != null) {
            imgCheckDialog.dismiss();
            imgCheckDialog = null;
        }
        // The tag must match the input_type that onNewIntent looks for.
        imgCheckDialog = new CaptchaDialog(activity, "REGISTE_MOBILE");
        imgCheckDialog.show();

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tologin:
                    activity.finish();
                    break;
                case R.id.protocol:
                    WebViewActivity.start(activity, ApiUrls.registerProtocolUrl, "用户注册协议");
                    break;
                case R.id.privacy:
                    WebViewActivity.start(activity, ApiUrls.privacyUrl, "隐私权协议");
                    break;
                case R.id.read:
                    agreed = !agreed;
                    if (agreed) {
                        agreeIcon.setImageResource(R.drawable.icon_login_readed);
                    } else {
                        agreeIcon.setImageResource(R.drawable.icon_login_unread);
                    }
                    break;
                case R.id.obtaincode:
                    // This only opens the captcha; the SMS itself is requested later in
                    // onNewIntent.
                    requestSmsCode();
                    break;

                case R.id.commit:
                    submitMobile();
                    break;
                case R.id.d_accout:
                    mobileInput.setText("");
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imgCheckDialog != null) {
            imgCheckDialog.dismiss();
        }
        // Cancelling the timer stops it from updating obtainCodeView after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /*验证短信验证码*/
    private void verifySmsCode() {
        //检查输入
        code = smsCodeInput.getText().toString().trim();
        if (!CommonUtils.isNotEmpty(code)) {
            CommonUtils.showToast(activity, "输入验证码");
            return;
        }
        // LinkedHashMap keeps the parameters in insertion order, mobile then code.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        // Commit stays disabled while the request is in flight; verifyCodeCallback re-enables it
        // in both onResponse and onFailure, so a double tap sends one request.
        commitView.setClickable(false);
        activity.sendRequest(ApiUrls.smsCodeUrl() + "&check=1", verifyCodeCallback, params, CacheMode.NO_CACHE);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 图形验证通过后发送短信验证码
        if ("REGISTE_MOBILE".equals(intent.getStringExtra("input_type"))) {
            String callData = intent.getStringExtra("callData");
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("mobile", mobile);
            // The mobile entry is put before signing so RequestSigner.sign sees it together with
            // callData.
            RequestSigner.sign(params, callData);

            activity.sendRequest(ApiUrls.smsCodeUrl() + "&check=1", sendCodeCallback, params, CacheMode.NO_CACHE);
        }
    }

    boolean agreed = false;

    private void submitMobile() {
        //检查输入
        mobile = mobileInput.getText().toString().trim();

        // Validity is judged by AccountApi.isMobileValid, then agreement, then verifySmsCode
        // checks the code, so the user sees the first failing rule in that order.
        if (!AccountApi.isMobileValid(activity, mobile)) {
            CommonUtils.showToast(activity, "请输入正确的手机号");
            return;
        }
        if (!agreed) {
            CommonUtils.showToast(activity, getString(R.string.read_protocol));
            return;
        }
        verifySmsCode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile, null);
        bindViews(view);
        return view;
    }

    public OkGoHelper.ResponseCallback sendCodeCallback = new OkGoHelper.ResponseCallback() {

        @Override
        public void onFailure(Exception e) {
            // Only the base handling runs; the button and countdown are left unchanged on failure.
            super.onFailure(e);
        }

        @Override
        public void onResponse(String s) throws Exception {
            super.onResponse(s);
            try {
                JSONObject json = (JSONObject) new JSONTokener(s).nextValue();
                String error = json.optString("error");
                String msg = json.optString("msg");
                // optString returns an empty string for a missing key, so only an explicit "0"
                // counts as success. Example: {"error":"0"} starts the countdown;
                // {"error":"2","msg":"..."} shows msg.
                if (error != null && error.equals("0")) {
                    // The same timer object is reused, so a later successful send restarts the
                    // countdown on the same view.
                    if (countDownTimer == null) {
                        countDownTimer = new SmsCountDownTimer(activity, obtainCodeView);
                    }
                    countDownTimer.start();
                } else {
                    if (msg != null) {
                        CommonUtils.showToast(activity, msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Besides printing, the raw body is reported to analytics, tagged with this class
                // name.
                MobclickAgent.reportError(activity, MobileFragment.class.getSimpleName() + ":" + s);
            }
        }
    };

    public OkGoHelper.ResponseCallback verifyCodeCallback = new OkGoHelper.ResponseCallback() {

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            // Re-enable commit so the user can retry after a network failure.
            commitView.setClickable(true);
        }

        @Override
        public void onResponse(String response) throws Exception {
            super.onResponse(response);
            // Re-enabled before parsing, so even a malformed response leaves the button usable.
            commitView.setClickable(true);
            try {
                JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                String error = json.optString("error");
                String msg = json.optString("msg");

                if (error != null && error.equals("0")) {
                    // The false flag selects mobile mode; the verified code sits where the email
                    // flow passes callData.
                    SetAccountActivity.start(activity, false, mobile, code);
                } else {
                    if (msg != null) {
                        CommonUtils.showToast(activity, msg);
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed here; the user gets no message.
                e.printStackTrace();
            }
        }
    };
}
