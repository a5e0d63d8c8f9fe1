/*
 * Collects a name, contact person, mobile number, WeChat id and SMS code for one of three
 * certification types, then posts them as a form. onCreate reads the type from the launching
 * intent and adapts the labels to it. It also registers a receiver for the image-check broadcast
 * and prefills the fields from the server through loadOrganInfo. Sending a code takes two steps:
 * showMobileLoginDialog validates the phone and opens a CaptchaDialog, and the broadcast it
 * triggers makes the receiver post a signed request whose reply sendCodeCallback handles. submit
 * validates the inputs and, on a zero error code, opens OrganPublishInfoActivity for the same
 * type.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.region.OrganInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.databinding.ActivityOrganPublishV2Binding;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrganPublishV2Activity extends ImmesionThemeActivity {

    public ActivityOrganPublishV2Binding binding;

    /**
     * Picks the labels, the name length limit and the server type id; it defaults to 1 when the
     * launching intent carries no "PublishType" extra.
     */
    public int publishType;//认证类型 1机构 2工作室 3家教

    private String organTypeName;

    /**
     * Callers pass 1, 2 or 3; onCreate and submit only have branches for those values.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, OrganPublishV2Activity.class);
        intent.putExtra("PublishType", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_organ_publish_v2);
        // Hands the activity to the layout so bound views can call submit and
        // showMobileLoginDialog directly.
        binding.setActivity(this);
        binding.titleBar.init(this);
        publishType = getIntent().getIntExtra("PublishType", 1);
        binding.setPublishType(publishType);
        switch (publishType) {
            case 1:
                organTypeName = "认证·机构";
                binding.nameEdit.setHint("请输入公司名称");
                binding.nameLabel.setText("机构名称:");
                binding.noticeText.setText("营业执照信息仅用于“企业认证”审核，审核结束即删除");
                break;

            case 2:

                organTypeName = "认证·工作室";
                binding.nameEdit.setHint("请输入工作室名称");
                binding.nameLabel.setText("工作室名称:");
                binding.noticeText.setText("身份证信息仅用于“实名认证”审核，审核结束即删除");
                break;

            case 3:

                organTypeName = "认证·家教";
                binding.nameEdit.setHint("请输入真实姓名");
                binding.nameLabel.setText("姓名:");
                binding.noticeText.setText("身份证信息仅用于“实名认证”审核，审核结束即删除");
                break;
        }
        binding.headerTitle.setText(organTypeName);

        IntentFilter filter = new IntentFilter();
        filter.addAction("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app; this
        // registration is paired with the unregisterReceiver call in onDestroy.
        ContextCompat.registerReceiver(this, networkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


        loadOrganInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops it touching sendCodeButton after the activity is gone,
        // and dismissing the dialog releases its window before the activity ends.
        unregisterReceiver(networkReceiver);
        if (smsCountdown != null) {
            smsCountdown.cancel();
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * Reads the two-way bound values from the binding and checks them in order: name, then
     * contact, then mobile. The first failure shows a toast and returns, while the code and WeChat
     * id are sent unchecked.
     */
    public void submit() {
        String title = binding.getTitle();
        String code = binding.getCode();
        String contacts = binding.getContacts(); //联系人
        String mobile = binding.getMobile();
        String wx = binding.getWx();

        if (!CommonUtils.isNotEmpty(title)) {
            CommonUtils.showToast(context, "请输入" + organTypeName + "名称");
            return;
        }
        // A tutor name (type 3) must be 2–10 characters and other names 2–20; for example, a
        // 15-character studio name passes but a 15-character tutor name is rejected.
        if (publishType == 3) {
            if (title.length() < 2 || title.length() > 10) {
                CommonUtils.showToast(context, "请输入正确的" + organTypeName + "名称");
                return;
            }
        } else {
            if (title.length() < 2 || title.length() > 20) {
                CommonUtils.showToast(context, "请输入正确的" + organTypeName + "名称");
                return;
            }
        }

        if (!CommonUtils.isNotEmpty(contacts)) {
            CommonUtils.showToast(context, "请输入联系人姓名");
            return;
        } else if (contacts.length() < 2 || contacts.length() > 10) {
            CommonUtils.showToast(context, "请输入正确的联系人姓名");
            return;
        }
        if (!CommonUtils.isNotEmpty(mobile)) {
            CommonUtils.showToast(context, "请输入手机号码");
            return;
        } else if (!CommonUtils.isValidPhone(context, mobile)) {
            CommonUtils.showToast(context, "请输入正确的手机号码");
            return;
        }
        // Maps the publish type to the server type id: 1→"183", 2→"182", 3→"181".
        // OrganStateActivity maps these ids back to the same types.
        String typeId = null;
        switch (publishType) {
            case 1:
                typeId = "183";
                break;
            case 2:
                typeId = "182";
                break;
            case 3:
                typeId = "181";
                break;
        }


        // LinkedHashMap keeps the form fields in insertion order when they are posted.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("info[title]", title);
        params.put("info[typeid]", typeId);
        params.put("info[contacts]", contacts);
        params.put("info[mobile]", mobile);
        params.put("code", code); //验证码
        params.put("info[wx]", wx); //微信号

        showLoading();
        // Disabling the button blocks repeat submissions while the request is in flight; both
        // callback paths enable it again.
        binding.submitButton.setEnabled(false);
        String url = ApiUrls.buildUrl(context, ApiUrls.getOrganPublishPath());
        LogUtils.d("url:" + url);
        postRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                dismissLoading();
                CommonUtils.showToast(context, e.getMessage());
                binding.submitButton.setEnabled(true);
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                dismissLoading();
                LogUtils.d("提交内容：" + result);
                binding.submitButton.setEnabled(true);
                Gson gson = new Gson();
                ResultV2Bean bean = gson.fromJson(result, ResultV2Bean.class);
                if (bean != null) {
                    // Error 0 means success. Any other code sends the server message through
                    // onFailure, so the toast comes from one place.
                    if (bean.getError() == 0) {
                        OrganPublishInfoActivity.launch(context, publishType);
                    } else {
                        onFailure(new Exception(bean.getMsg()));
                    }
                } else {
                    // Gson returns null for an empty body, and in that case the raw result is
                    // shown as the error text.
                    onFailure(new Exception(result));
                }
            }
        }, params, CacheMode.NO_CACHE);
    }


    /**
     * Prefills the form with mode=1 appended to the info URL. It only sets the bound fields when
     * error is 0 and data is present; otherwise it reports through the base onFailure and shows no
     * toast of its own.
     */
    public void loadOrganInfo() {
        String url = ApiUrls.buildUrl(context, ApiUrls.getOrganInfoPath()) + "&mode=1";
        LogUtils.d("url:" + url);
        getRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                Gson gson = new Gson();
                OrganInfoBean bean = gson.fromJson(result, OrganInfoBean.class);
                if (bean != null && bean.getError() == 0 && bean.getData() != null) {
                    OrganInfoBean.DataBean dataBean = bean.getData();
                    binding.setTitle(dataBean.getTitle());
                    binding.setContacts(dataBean.getContacts());
                    binding.setMobile(dataBean.getMobile());
                    binding.setWx(dataBean.getWx());
                } else {
                    onFailure(new Exception("数据加载失败"));
                }
            }
        });
    }

    // Requests the SMS code once the image check has been passed
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action) && action.equals("IMG_CHECK_SUCCESS")) {
                String inputType = intent.getStringExtra("input_type");
                // Only the "LOGIN_MOBILE" input type, the tag that showMobileLoginDialog gives the
                // CaptchaDialog, sends a code request.
                if (inputType != null) {
                    String callData = intent.getStringExtra("callData");
                    if (inputType.equals("LOGIN_MOBILE")) {
                        String mobile = binding.getMobile();
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("mobile", mobile);
                        // Signs the parameters with the callData from the captcha broadcast before
                        // they are posted.
                        RequestSigner.sign(params, callData);
                        postRequest(ApiUrls.getMobileLoginUrl(), sendCodeCallback, params, CacheMode.NO_CACHE);
                    }
                }
            }
        }
    };


    CaptchaDialog loginDialog;

    /**
     * Validates the mobile number with the same rules as submit before showing the captcha.
     */
    public void showMobileLoginDialog() {

        String mobile = binding.getMobile();
        if (!CommonUtils.isNotEmpty(mobile)) {
            CommonUtils.showToast(context, "请输入手机号码");
            return;
        } else if (!CommonUtils.isValidPhone(context, mobile)) {
            CommonUtils.showToast(context, "请输入正确的手机号码");
            return;
        }

        // Dismisses any earlier dialog first, so only one captcha is on screen at a time.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        loginDialog = new CaptchaDialog(activity, "LOGIN_MOBILE");
        loginDialog.show();
    }

    /**
     * Created on the first successful send and reused for later ones.
     */
    private SmsCountDownTimer smsCountdown;

    public OkGoHelper.ResponseCallback sendCodeCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onResponse(String result) throws Exception {
            super.onResponse(result);
            try {
                // Parses the raw reply by hand, so "error" is compared as the string "0", not as a
                // number.
                JSONObject jo = (JSONObject) new JSONTokener(result).nextValue();
                String error = jo.optString("error");
                String msg = jo.optString("msg");
                // Makes the send button clickable again before the outcome is checked, so it ends
                // up clickable on both success and failure.
                binding.sendCodeButton.setClickable(true);
                if (error != null && error.equals("0")) {
                    if (smsCountdown == null) {
                        smsCountdown = new SmsCountDownTimer(activity, binding.sendCodeButton);
                    }
                    smsCountdown.start();
                } else {
                    if (msg != null) {
                        CommonUtils.showToast(activity, msg);
                    }
                }
            } catch (JSONException exception) {
                // A reply that is not valid JSON is reported to analytics with the raw text, so
                // the bad payload can be inspected.
                exception.printStackTrace();
                MobclickAgent.reportError(activity, OrganPublishV2Activity.class.getSimpleName() + ":" + result);
            }
        }
    };
}
