/*
 * Rebinds the account's mobile number using an SMS code that is sent only after a picture captcha.
 * Tapping the code button checks the number and opens a CaptchaDialog tagged ACTION_MODIFY_MOBILE.
 * The receiver registered in onCreate catches IMG_CHECK_SUCCESS with that tag, adds the captcha's
 * callData through RequestSigner and requests the code, after which sendCodeCallback starts a
 * countdown on the button. Saving checks the number and code and locks the save button until
 * submitCallback runs. On success it broadcasts ACTION_MODIFY_MOBILE carrying the submitted
 * number.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.module.account.AccountApi;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 手机绑定修改页
 */
public class ModifyMobileActivity extends ImmesionThemeActivity {

	EditText mobileEdit;
	EditText smsCodeEdit;
	TextView obtainCodeView;
	/**
	 * 原来绑定的手机号码
	 */
	String originalMobile;
	BackTitleSaveTopbar topbar;
	/**
	 * 修改手机绑定
	 */
	public static final String ACTION_MODIFY_MOBILE = "MODIFY_MOBILE";
	ModifyMobileActivity self;
	/**
	 * 短信验证码倒计时
	 */
	SmsCountDownTimer countDown;
	CaptchaDialog verifyDialog;
	/**
	 * 用户输入的新的手机号码
	 */
	String newMobile;

	/**
	 * 提交修改手机号码
	 */
	String pendingMobile;

	/**
	 * Re-enables save on every outcome, undoing the lock from submitNewMobile. Only error "0"
	 * closes the screen. Other replies toast the server message after a fixed prefix, and an
	 * unparsable reply is only printed.
	 */
	public OkGoHelper.ResponseCallback submitCallback = new OkGoHelper.ResponseCallback() {

		@Override
		public void onFailure(Exception e) {
			super.onFailure(e);
			topbar.setSaveClickable(true);
		}

		@Override
		public void onResponse(String result) throws Exception {
			super.onResponse(result);
			topbar.setSaveClickable(true);
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
				String error = jsonObject.optString("error");
				String msg = jsonObject.optString("msg");
				if (error != null && error.equals("0")) {
					finishWithBroadcast();
				} else if (msg != null) {
					CommonUtils.showToast(self, "修改手机号码失败:" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void submitNewMobile() {
		newMobile = mobileEdit.getText().toString().trim();
		// The number is checked first, then whether a code was entered, then whether anything
		// changed.
		if (!AccountApi.checkMobile(self, newMobile)) {
			return;
		}
		String sms = smsCodeEdit.getText().toString().trim();
		if (!CommonUtils.isNotEmpty(sms)) {
			CommonUtils.showToast(self, getString(R.string.no_sms_code));
			return;
		}
		// The field starts with the masked original, so an untouched field matches the second test
		// and closes the screen without a request.
		if (newMobile.equals(originalMobile) || newMobile.equals(TextStyleUtils.maskMobile(originalMobile))) {
			finish();
			return;
		}
		// Save stays locked until submitCallback runs, so a second tap can't post twice.
		topbar.setSaveClickable(false);
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		linkedHashMap.put("mobile", newMobile);
		linkedHashMap.put("code", sms);
		pendingMobile = newMobile;
		requestWithCacheMode(ApiUrls.withCommonParams(self, ApiUrls.modifyMobileUrl()), submitCallback, linkedHashMap, CacheMode.NO_CACHE);
	}

	private void loadMobileFromIntent() {
		originalMobile = getIntent().getStringExtra("mobile");
	}

	private void initViews() {
		topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
		topbar.init(self, new BackTitleSaveTopbar.SaveListener() {
			@Override
			public void save() {
				submitNewMobile();
			}
		});
		mobileEdit = (EditText) findViewById(R.id.mobile);
		mobileEdit.setText(TextStyleUtils.maskMobile(originalMobile));
		// The number field is capped at 11 characters.
		CommonUtils.setMaxLength(mobileEdit, 11);
		smsCodeEdit = (EditText) findViewById(R.id.smscode);
		obtainCodeView = (TextView) findViewById(R.id.obtaincode);
		obtainCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSmsCode();
			}
		});
	}

	public static void start(Context context, String mobile) {
		Intent intent = new Intent(context, ModifyMobileActivity.class);

		intent.putExtra("mobile", mobile);

		context.startActivity(intent);
	}

	public OkGoHelper.ResponseCallback sendCodeCallback = new OkGoHelper.ResponseCallback() {

		@Override
		public void onFailure(Exception e) {
			super.onFailure(e);
		}

		@Override
		public void onResponse(String result) throws Exception {
			super.onResponse(result);
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
				String error = jsonObject.optString("error");
				String msg = jsonObject.optString("msg");
				if (error != null && error.equals("0")) {
					// The timer is created once and restarted on each later successful send.
					if (countDown == null) {
						countDown = new SmsCountDownTimer(self, obtainCodeView, R.drawable.bg_darkgray, R.drawable.bg_blue_c, "获取验证码");
					}
					countDown.start();
				} else if (msg != null) {
					CommonUtils.showToast(self, msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Only the captcha opens here; checkReceiver sends the SMS request after the captcha passes.
	 */
	private void requestSmsCode() {
		newMobile = mobileEdit.getText().toString().trim();
		if (!AccountApi.checkMobile(self, newMobile)) {
			return;
		}
		if (verifyDialog != null) {
			verifyDialog.dismiss();
			verifyDialog = null;
		}
		verifyDialog = new CaptchaDialog(self, ACTION_MODIFY_MOBILE);
		verifyDialog.show();
	}

	BroadcastReceiver checkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CommonUtils.isNotEmpty(action)) {
				switch (action) {
				case "IMG_CHECK_SUCCESS":
					String input_type = intent.getStringExtra("input_type");

					if (ACTION_MODIFY_MOBILE.equals(input_type)) {
						String callData = intent.getStringExtra("callData");
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						params.put("mobile", newMobile);
						// RequestSigner adds the captcha result from callData to the params before
						// the request.
						RequestSigner.addCaptchaParams(params, callData);

						// This URL skips withCommonParams and gets "&check=1" appended directly.
						self.requestWithCacheMode(ApiUrls.smsCodeUrl() + "&check=1", sendCodeCallback, params,
								CacheMode.NO_CACHE);
					}
					break;

				default:
					break;
				}
			}
		}
	};

	private void registerCheckReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("IMG_CHECK_SUCCESS");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(checkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(checkReceiver, filter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "修改/未绑定手机";
		self = this;
		setContentView(R.layout.activity_modifymobile);
		loadMobileFromIntent();
		initViews();
		registerCheckReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The captcha dialog is dismissed and the countdown cancelled so neither outlives the
		// activity; unregister failures are ignored.
		if (verifyDialog != null) {
			verifyDialog.dismiss();
		}
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}
		try {
			this.unregisterReceiver(checkReceiver);
		} catch (Exception e) {
		}
	}

	public void finishWithBroadcast() {
		Intent intent = new Intent(ACTION_MODIFY_MOBILE);
		// Listeners receive the submitted number under "content".
		intent.putExtra("content", pendingMobile);
		sendBroadcast(intent);
		finish();
	}
}
