/*
 * Shows a permission help screen drawn under a transparent status bar. The open button posts an
 * OpenSettingsEvent on the default EventBus and closes the screen, leaving any subscriber to act
 * on it. The close and delete buttons only close the screen.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionThemeActivity;

import org.greenrobot.eventbus.EventBus;

public class PermissionAssistActivity extends ImmesionThemeActivity {

	public static void launch(Context activity) {
		Intent intent = new Intent(activity, PermissionAssistActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, the layout extends behind the status bar, and the status bar icons
			// are dark.
			int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(flag);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_permission);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Because content now starts under the status bar, the top bar is moved down by the
			// status bar height and given the fixed p44 height.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelOffset(R.dimen.p44));
			params.setMargins(0, getStatusBarHeight(), 0, 0);
			findViewById(R.id.toplayout).setLayoutParams(params);
		}

		findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new OpenSettingsEvent());
				finish();
			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * An inner class, so each instance is tied to the activity that created it. It carries no
	 * data, and subscribers match it by its type.
	 */
	public class OpenSettingsEvent {
	}
}
