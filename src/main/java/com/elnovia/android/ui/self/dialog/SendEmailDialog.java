/*
 * Tells the user that a code or a verification link was sent to an address. One button opens that
 * address's mailbox page in the in-app web view. The close button also ends the calling screen for
 * two activity types. type selects the tip wording: 0, the default of the two-argument
 * constructor, for the code, and any other value for the address.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ModifyEmailActivity;
import com.elnovia.android.activity.RegisteActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.tools.MailboxUtils;

public class SendEmailDialog extends BaseAlertDialog{
	BaseActivity context;
	TextView mEmailView;
	View closeView;
	View gotoView;
	String email;
	TextView mTipView;
	int type = 0;

	
	public SendEmailDialog(BaseActivity context, String email) {
		super(context, R.style.loading_dialog);
		this.email = email;
		this.context = context;
		this.type = 0;
	}
	
	public SendEmailDialog(BaseActivity context, String email,int type) {
		super(context, R.style.loading_dialog);
		this.email = email;
		this.context = context;
		this.type = type;
	}
	
	private void initView(){
		mEmailView = (TextView) findViewById(R.id.email);
		mEmailView.setText(email);
		closeView = findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing ends the host screen when it is a ModifyEmailActivity (through its
				// finishWithBroadcast) or a RegisteActivity, and in every case dismisses the
				// dialog.
				if (context instanceof ModifyEmailActivity) {
					((ModifyEmailActivity)context).finishWithBroadcast();
				}
				if (context instanceof RegisteActivity) {
					context.finish();
				}
				dismiss();
			}
		});
		gotoView = findViewById(R.id.goemail);
		gotoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mailbox page is chosen from the address by MailboxUtils and opened in the
				// in-app web view.
				String url = MailboxUtils.getMailboxUrl(email);
				WebViewActivity.start(context, url,"邮箱收件");
			}
		});
		mTipView = (TextView) findViewById(R.id.tip);
		mTipView.setText(type == 0 ? "邮箱验证码已发送至":"邮箱验证地址已发送至");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window animation, zero decor padding and centred wrap-content size are applied
		// before setContentView, and touches outside the dialog do not cancel it.
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		setContentView(R.layout.dialog_sendemail);
		setCanceledOnTouchOutside(false);
		initView();
	}
}
