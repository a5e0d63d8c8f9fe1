/*
 * Centered confirm dialog with a title and an optional confirm label, reporting the user's choice
 * to an OnAskListener. Confirm calls onSure and then dismisses; cancel and the back key only
 * dismiss; every dismiss then calls onCancle. A confirm tap therefore reports onSure followed by
 * onCancle, and listeners must handle that order. onCreate sizes the window, blocks outside-touch
 * cancel, runs initView and installs the back-key handler.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

public class MirrorDialog extends BaseAlertDialog {

    TextView mSureView;
    TextView mCancleView;
    Context context;
    String title;
    String sureText;
    OnAskListener listener;

    public MirrorDialog(Context context, String title, OnAskListener listener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public MirrorDialog(Context context, String title,String sureText, OnAskListener listener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.sureText = sureText;
        this.listener = listener;
    }



    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(title);

        mSureView = (TextView) findViewById(R.id.sure);

        // With no non-empty sureText the confirm button keeps the label from the layout.
        if(CommonUtils.isNotEmpty(sureText))mSureView.setText(sureText);

        mCancleView = (TextView) findViewById(R.id.cancle);

        mSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onSure();
                }
                // Dismiss comes after onSure, so the listener gets onSure first and onCancle
                // straight after.
                dismiss();
            }
        });
        mCancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // Runs onCancle after the window is removed, on every dismiss path.
        super.dismiss();
        if (null != listener) {
            listener.onCancle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width      = FrameLayout.LayoutParams.WRAP_CONTENT;
        wl.height     = FrameLayout.LayoutParams.WRAP_CONTENT;
        wl.gravity    = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        window.setAttributes(wl);
        setContentView(R.layout.dialog_mirror);
        setCanceledOnTouchOutside(false);
        initView();
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes both the down and the up event of the back key, so the dialog's default
                // cancel never runs; dismiss happens only on the first down event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Repeats from a held key have a repeat count above 0 and are skipped, so
                    // holding back dismisses only once.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        dismiss();
                    }
                    return true;
                }
                // Other keys are left to the default handling of the dialog.
                return false;
            }
        });
    }


    public interface OnAskListener {
        void onSure();
        void onCancle();
    }

}
