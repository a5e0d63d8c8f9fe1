/*
 * Takes a new password twice and checks that both fields are filled and equal. It also checks that
 * the uid and token received at launch are present, then posts all four values to the
 * reset-password endpoint. start packs uid and token into the intent, and onCreate reads them back
 * before it wires the commit button. A reply whose error is "0" shows a success toast and finishes
 * this screen and the forget-password screens. Any other reply, a request failure or an exception
 * makes the button clickable again.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ResetPasswordActivity extends ImmesionThemeActivity
{

	ResetPasswordActivity activity;

	BackTitleTopbar topbar;

	String uid, token;

	EditText passwordEdit, repasswordEdit;

	TextView commitView;

	/**
	 * Asks ActivityStack to finish this screen and each of the three forget-password screens, so
	 * that after a successful reset none of the recovery steps stay open.
	 */
	private void finishForgetFlow()
	{
		ActivityStack.finishActivity(ResetPasswordActivity.class);
		ActivityStack.finishActivity(ForgetThirdActivity.class);
		ActivityStack.finishActivity(ForgetSecondActivity.class);
		ActivityStack.finishActivity(ForgetFirstActivity.class);
	}

	private void initViews()
	{
		topbar = (BackTitleTopbar) findViewById(R.id.topbar);
		topbar.init(activity);

		passwordEdit = (EditText) findViewById(R.id.p1);
		repasswordEdit = (EditText) findViewById(R.id.p2);

		commitView = (TextView) findViewById(R.id.commit);
		commitView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both inputs are trimmed, so leading and trailing spaces are never part of the
				// submitted password, and a spaces-only entry reaches the checks as an empty
				// string.
				String password = passwordEdit.getText().toString().trim();
				String repassword = repasswordEdit.getText().toString().trim();
				submitNewPassword(password, repassword);
			}
		});
	}

	/**
	 * Either field is null if the launching intent lacked that extra; submitNewPassword checks
	 * both before sending anything.
	 */
	private void readExtras()
	{
		uid = getIntent().getStringExtra("uid");
		token = getIntent().getStringExtra("token");
	}

	public static void start(BaseActivity activity, String uid, String token)
	{
		Intent intent = new Intent(activity, ResetPasswordActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("token", token);
		activity.startActivity(intent);
	}

	private void submitNewPassword(final String password, final String repassword)
	{
		// The checks run in order and only the first failing one shows a toast, so a missing uid
		// or token is reported only once both password fields pass.
		if (!CommonUtils.isNotEmpty(password))
			CommonUtils.showToast(activity, getString(R.string.input_password));
		else if (!CommonUtils.isNotEmpty(repassword))
			CommonUtils.showToast(activity, getString(R.string.input_password2));
		else if (!password.equals(repassword))
			CommonUtils.showToast(activity, getString(R.string.input_samepassword));
		else if (!CommonUtils.isNotEmpty(token) || !CommonUtils.isNotEmpty(uid))
			CommonUtils.showToast(activity, getString(R.string.findgone));
		else
		{
			// Blocks a second submission while the request is in flight. It stays disabled after a
			// success because the screen is being finished.
			commitView.setClickable(false);
			try
			{
				String url = ApiUrls.getResetPasswordUrl();
				// LinkedHashMap keeps the form fields in insertion order: uid, token, password,
				// repassword.
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("uid", uid);
				hashMap.put("token", token);
				hashMap.put("password", password);
				hashMap.put("repassword", repassword);

				requestWithCacheMode(url, new OkGoUtils.ResponseCallback()
				{
					@Override
					public void onResponse(String result) throws Exception
					{
						super.onResponse(result);
						// The cast assumes the body's top-level value is a JSON object; an array
						// or bare string would throw here. optString yields "" for a missing key,
						// so a reply without "error" is treated as a failure.
						JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();

						String error = jsonObject.optString("error");
						String msg = jsonObject.optString("msg");
						if (error.equals("0"))// 成功
						{
							if (!CommonUtils.isNotEmpty(msg))
								msg = "";
							CommonUtils.showToast(activity, getString(R.string.success_password) + msg);
							finishForgetFlow();
						}
						else
						{
							// Re-enables the button so the user can correct the input and retry,
							// and shows the server's msg as the reason.
							commitView.setClickable(true);
							CommonUtils.showToast(activity, msg);
						}

					}

					@Override
					public void onFailure(Exception e)
					{
						commitView.setClickable(true);
					}

				}, hashMap, CacheMode.NO_CACHE);
			}
			catch (Exception e)
			{
				commitView.setClickable(true);
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		activity = this;
		readExtras();
		initViews();
		// pageName is an inherited field, assigned only after the extras are read and the views
		// are built.
		pageName = "重置密码";
	}
}
