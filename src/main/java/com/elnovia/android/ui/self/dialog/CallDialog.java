/*
 * Bottom sheet that offers to dial a stored number through the system dialer. onCreate makes the
 * window full-screen on KitKat and later, anchors it full-width at the bottom, then binds the
 * number rows. Only the mobile row can appear: it is hidden when the mobile number is empty, and
 * the landline row is hidden in every case. Tapping a number or cancel always dismisses the
 * dialog.
 */
package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * 拨号Dialog
 */
public class CallDialog extends BaseAlertDialog {
    Activity mContext;
    public String mobileNumber;
    public String telNumber;

    public CallDialog(Activity context, String mobile, String telNumber) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.mobileNumber = mobile;
        this.telNumber = telNumber;
    }

    private void applyCompat() {
        // Below KitKat the window keeps its default flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        applyCompat();
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_call);

        TextView mobile = findViewById(R.id.mobile);
        TextView phone = findViewById(R.id.telnumber);

        TextView cancel = findViewById(R.id.cancle);
        // An empty or null mobile number hides its row rather than showing a blank entry.
        if (CommonUtils.isNotEmpty(mobileNumber)) {
            mobile.setText(mobileNumber);
        } else {
            mobile.setVisibility(View.GONE);
        }
        // The landline row stays hidden whatever telNumber holds.
        phone.setVisibility(View.GONE);

        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call.
                    // Any failure to launch it, such as no app handling the intent, shows a toast
                    // instead of crashing, and the dialog is dismissed either way.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + mobileNumber));
                    mContext.startActivity(callIntent);
                } catch (Exception e) {
                    CommonUtils.showToast(getContext(), "唤起拨号界面失败");
                }
                dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + telNumber));
                    mContext.startActivity(callIntent);
                } catch (Exception e) {
                    CommonUtils.showToast(getContext(), "唤起拨号界面失败");
                }
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //黑色透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }
}
