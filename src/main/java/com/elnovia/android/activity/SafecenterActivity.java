/*
 * Shows a security-settings menu. One row opens the password-change screen, and the other opens
 * the account-cancellation page in WebViewActivity. A receiver registered in onCreate and
 * unregistered in onDestroy finishes this screen when a "LOGOFF" broadcast arrives.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;

public class SafecenterActivity extends ImmesionThemeActivity
{

	private SimpleTopbar topbar;

	private View passwordLayout;
	private View logoffLayout;

	private SafecenterActivity activity;

	/**
	 * The filter built in registerLogoffReceiver admits only the "LOGOFF" action, so that is the
	 * only case the switch needs.
	 */
	private BroadcastReceiver logoffReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			switch (action)
			{
			case "LOGOFF":
				finish();
				break;
			}
		}
	};

	private void initViews()
	{
		topbar = (SimpleTopbar) findViewById(R.id.topbar);
		topbar.init(activity);

		passwordLayout = findViewById(R.id.passwordlayout);
		passwordLayout.setOnClickListener(clickListener);

		logoffLayout = findViewById(R.id.logofflayout);
		logoffLayout.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves both rows and dispatches on the clicked view's id; any other id does
	 * nothing.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.passwordlayout:
				ModifyPasswordActivity.start(activity);
				break;
			case R.id.logofflayout:
				WebViewActivity.start(activity, ApiUrls.logoffUrl, "注销账号");
				break;
			}
		}
	};

	public static void start(Context context)
	{
		context.startActivity(new Intent(context, SafecenterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_safecenter);
		initViews();
		registerLogoffReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Any exception from unregisterReceiver, such as one for a receiver that is not
		// registered, is swallowed so destruction still completes.
		try
		{
			unregisterReceiver(logoffReceiver);
		}
		catch (Exception e)
		{
		}
	}

	public void registerLogoffReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOGOFF");
		registerReceiver(logoffReceiver, filter);
	}
}
