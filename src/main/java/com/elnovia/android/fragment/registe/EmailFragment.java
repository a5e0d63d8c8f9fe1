/*
 * Collects an email address for registration and hands it to the next step only after a captcha
 * passes. Commit requires a non-empty address and the agreement toggle, then opens a captcha
 * dialog tagged "REGISTE_EMAIL". When the hosting activity forwards an intent with action
 * "IMG_CHECK_SUCCESS" and that input_type, onNewIntent checks the stored address with
 * AccountApi.checkEmail. If the response's error is "0", it opens SetAccountActivity in email mode
 * with the captcha's callData. The email field links the two steps: submitEmail writes it before
 * the dialog opens, and the callback reads it later.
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
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.json.JSONObject;
import org.json.JSONTokener;

public class EmailFragment extends BaseFragment {

    EditText emailInput;
    TextView commitView;
    ImageView clearView;
    ImageView agreeIcon;
    private TextView protocolView;
    private TextView privacyView;
    View toLoginView;

    /**
     * Starts false and is reset in bindViews, so each newly created view begins unchecked;
     * submitEmail refuses to continue while it is false.
     */
    boolean agreed = false;

    /**
     * At most one captcha dialog is held: showImgCheckDialog replaces it and onDestroy dismisses
     * it.
     */
    CaptchaDialog imgCheckDialog;

    /**
     * Trimmed address from the last submit that passed validation; onNewIntent sends this value,
     * not the current text of the input.
     */
    public String email;

    @Override
    public void initViews() {
    }

    @Override
    public void loadData() {

    }

    /**
     * 创建实例，并设置空的参数 Bundle。
     *
     * @return EmailFragment
     */
    public static EmailFragment newInstance() {
        Bundle args = new Bundle();
        EmailFragment emailFragment = new EmailFragment();
        emailFragment.setArguments(args);
        return emailFragment;
    }


    private void bindViews(View view) {
        emailInput = (EditText) view.findViewById(R.id.account);
        emailInput.setHint("输入邮箱");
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

        // Icon and flag are reset together so the image always matches agreed when the view is
        // created.
        agreeIcon.setImageResource(R.drawable.icon_login_unread);

        agreed = false;
    }

    private void showImgCheckDialog() {
        // Dismissing the previous dialog first keeps repeated commit taps from stacking dialogs.
        if (imgCheckDialog != null) {
            imgCheckDialog.dismiss();
            imgCheckDialog = null;
        }
        // The tag must match the input_type checked in onNewIntent; the mobile flow uses
        // "REGISTE_MOBILE" so each fragment reacts only to its own captcha result.
        imgCheckDialog = new CaptchaDialog(activity, "REGISTE_EMAIL");
        imgCheckDialog.show();

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views whose id has no case here are ignored.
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
                    // Flip the flag first, then pick the icon from the new value.
                    agreed = !agreed;
                    if (agreed) {
                        agreeIcon.setImageResource(R.drawable.icon_login_readed);
                    } else {
                        agreeIcon.setImageResource(R.drawable.icon_login_unread);
                    }
                    break;
                case R.id.commit:
                    submitEmail();
                    break;
                case R.id.d_accout:
                    // Clears only the text; the email field keeps its old value until the next
                    // submit overwrites it.
                    emailInput.setText("");
                    break;
            }
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 图形验证通过后校验邮箱
        if ("IMG_CHECK_SUCCESS".equals(intent.getAction())) {
            // Both the action and the input_type extra must match before anything is sent.
            if ("REGISTE_EMAIL".equals(intent.getStringExtra("input_type"))) {
                // Captcha result data, passed through unchanged to SetAccountActivity.
                String callData = intent.getStringExtra("callData");
                AccountApi.checkEmail(activity, email, new OkGoHelper.ResponseCallback() {

                    @Override
                    public void onResponse(String s) throws Exception {
                        LogUtils.debug("result:" + s);
                        // The body must parse as a JSON object; optString gives an empty string
                        // for a missing key, so a body without "error" takes the else branch.
                        // Example: {"error":"0"} opens the next screen, while
                        // {"error":"1","msg":"..."} shows that msg.
                        JSONObject jsonObject = (JSONObject) new JSONTokener(s).nextValue();
                        String error = jsonObject.optString("error");
                        String msg = jsonObject.optString("msg");

                        if (error.equals("0")) {
                            // The true flag selects email mode; MobileFragment passes false with a
                            // phone number.
                            SetAccountActivity.start(activity, true, email, callData);
                        } else {
                            CommonUtils.hideLoading(activity);
                            CommonUtils.showToast(activity, msg);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        CommonUtils.hideLoading(activity);
                        CommonUtils.showToast(activity, "网络异常，请稍后重试");
                    }
                });
            }
        }
    }

    private void submitEmail() {
        //检查输入
        email = emailInput.getText().toString().trim();

        // Only emptiness is checked here, not format, and it is checked before agreement, so an
        // empty address reports the email prompt even when unchecked.
        if (!CommonUtils.isNotEmpty(email)) {
            CommonUtils.showToast(activity, "请输入邮箱");
            return;
        }
        if (!agreed) {
            CommonUtils.showToast(activity, getString(R.string.read_protocol));
            return;
        }
        showImgCheckDialog();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imgCheckDialog != null) {
            imgCheckDialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound right after inflation, so every click handler can assume its fields are
        // set.
        View view = inflater.inflate(R.layout.fragment_email, null);
        bindViews(view);
        return view;
    }
}
