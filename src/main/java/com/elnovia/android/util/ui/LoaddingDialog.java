package com.elnovia.android.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;

/**
 * The older screens' "loading" dialog: a spinner with an optional text. Showing is skipped once
 * the owning activity is finishing.
 */
public class LoaddingDialog extends Dialog {
	private final TextView textView;

	public LoaddingDialog(Context context) {
		super(context, R.style.legacy_loadding_dialog);
		setContentView(R.layout.legacy_loadding_dialog);
		setCanceledOnTouchOutside(false);
		textView = (TextView) findViewById(R.id.legacy_loadding_text);
	}

	/** Sets the text under the spinner. */
	public void showText(String text) {
		textView.setText(text);
		textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void show() {
		Context context = getContext();
		while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity
				&& (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
			return;
		}
		super.show();
	}
}
