/*
 * Changes the bound email address behind a picture captcha. The field starts with the masked
 * original from the intent. Saving trims the input, and if it differs from both the masked and the
 * raw original, opens a CaptchaDialog tagged ACTION_MODIFY_EMAIL. The receiver registered in
 * onCreate waits for IMG_CHECK_SUCCESS with that tag, posts the new address, and shows
 * SendEmailDialog on success. Backing out while that dialog is held broadcasts ACTION_MODIFY_EMAIL
 * and finishes; onDestroy dismisses the dialog and unregisters the receiver.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.ui.self.dialog.SendEmailDialog;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.LinkedHashMap;

/**
 * 修改绑定邮箱
 */
public class ModifyEmailActivity extends ImmesionThemeActivity {

	EditText emailEdit;
	/**
	 * 原来的邮箱
	 */
	String originalEmail;
	BackTitleSaveTopbar topbar;
	ModifyEmailActivity self;
	/**
	 * 修改邮箱
	 */
	public static final String ACTION_MODIFY_EMAIL = "MODIFY_EMAIL";
	CaptchaDialog verifyDialog;

	/**
	 * 用户新输入的Email
	 */
	String newEmail;
	/**
	 * 邮件已发送对话框
	 */
	SendEmailDialog sendEmailDialog;


	/**
	 * Any earlier captcha dialog is dismissed first so repeated save taps don't stack dialogs.
	 */
	private void showVerifyDialog() {
		if (verifyDialog != null) {
			verifyDialog.dismiss();
			verifyDialog = null;
		}
		verifyDialog = new CaptchaDialog(self, ACTION_MODIFY_EMAIL);
		verifyDialog.show();
	}

	private void validateAndSave() {
		// Fast repeated taps are dropped before anything is read.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		newEmail = emailEdit.getText().toString().trim();
		if (CommonUtils.isNotEmpty(newEmail)) {
			// Unchanged input, whether still masked or retyped in full, just closes the screen
			// with no request or broadcast.
			if (newEmail.equals(TextStyleUtils.maskEmail(originalEmail)) || newEmail.equals(originalEmail)) {
				finish();
				return;
			}
			showVerifyDialog();
		} else {
			CommonUtils.showToast(self, getString(R.string.no_email_bang));
		}

	}

	private void loadEmailFromIntent() {
		originalEmail = getIntent().getStringExtra("email");
	}

	private void initViews() {
		topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
		topbar.init(self, new BackTitleSaveTopbar.SaveListener() {
			@Override
			public void save() {
				validateAndSave();
			}
		});
		emailEdit = (EditText) findViewById(R.id.email);
		emailEdit.setText(TextStyleUtils.maskEmail(originalEmail));
	}

	public static void start(Context context, String email) {
		Intent intent = new Intent(context, ModifyEmailActivity.class);

		intent.putExtra("email", email);

		context.startActivity(intent);
	}

	/**
	 * 验证码
	 */
	BroadcastReceiver checkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CommonUtils.isNotEmpty(action)) {
				switch (action) {
				case "IMG_CHECK_SUCCESS":
					String input_type = intent.getStringExtra("input_type");
					// Captcha results tagged for anything else are ignored.
					if (ACTION_MODIFY_EMAIL.equals(input_type)) {
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						params.put("email", newEmail);
						requestWithParams(ApiUrls.withCommonParams(self, ApiUrls.modifyEmailUrl()), new OkGoHelper.ResponseCallback() {

							@Override
							public void onResponse(String result) throws Exception {
								ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
								// Only error "0" counts as success. Other replies toast their
								// message if they have one, and network failures are dropped
								// silently.
								if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
									// Kept in a field so back press and onDestroy can dismiss it.
									sendEmailDialog = new SendEmailDialog(self, newEmail, 1);
									sendEmailDialog.show();
								} else {
									if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
										CommonUtils.showToast(self, resultBean.getMsg());
									}
								}
							}

							@Override
							public void onFailure(Exception e) {
							}
						}, params);
					}
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sendEmailDialog != null) {
			sendEmailDialog.dismiss();
			sendEmailDialog = null;
		}
		try {
			// Unregistering throws if the receiver isn't registered, so the exception is caught
			// and ignored.
			this.unregisterReceiver(checkReceiver);
		} catch (Exception e) {
		}
	}

	public void finishWithBroadcast() {
		sendBroadcast(new Intent(ACTION_MODIFY_EMAIL));
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back press is passed on first. The broadcast is sent only while the field still
		// holds the dialog created after a successful request.
		super.onBackPressed();
		if (sendEmailDialog != null) {
			sendEmailDialog.dismiss();
			sendEmailDialog = null;
			finishWithBroadcast();
		}
	}

	private void registerCheckReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("IMG_CHECK_SUCCESS");
		// From API 33 the receiver is registered as not exported, so other apps' broadcasts don't
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(checkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(checkReceiver, filter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "修改/未绑定邮箱";
		self = this;
		setContentView(R.layout.activity_modifyemail);
		// The original email must be read before initViews masks it into the field.
		loadEmailFromIntent();
		initViews();
		registerCheckReceiver();
	}
}
