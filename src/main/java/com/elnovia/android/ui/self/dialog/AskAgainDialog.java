/*
 * Centered yes/no confirmation dialog that shows a caller-supplied title and reports the choice
 * through OnAskListener. The constructors only store the text and listener; views are found and
 * wired in onCreate through initView, so setContentView has to run before initView. The sure
 * button reports onSure, while the cancel button, the close icon and the back key all report
 * onCancle, and each path then dismisses the dialog. A null listener is allowed and only skips the
 * callback.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * 操作确认Dialog
 */
public class AskAgainDialog extends BaseAlertDialog {
    Context context;
    String title;
    /**
     * Optional label for the sure button; the three-argument constructor leaves it null.
     */
    String sureText;
    /**
     * May be null; every callback site checks it before calling.
     */
    OnAskListener listener;
    TextView mSureView;
    TextView mCancleView;
    ImageView mCloseView;

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(title);
        mSureView = findViewById(R.id.sure);
        // A null or empty sureText keeps the label defined in the layout.
        if (CommonUtils.isNotEmpty(sureText)) {
            mSureView.setText(sureText);
        }
        mCancleView = findViewById(R.id.cancle);
        mCloseView = findViewById(R.id.close);

        mSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSure();
                dismiss();
            }
        });
        mCancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancle();
                dismiss();
            }
        });
        // The close icon behaves exactly like cancel, so callers only ever see one cancel path.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancle();
                dismiss();
            }
        });
    }

    public interface OnAskListener {
        public void onSure();

        public void onCancle();
    }

    public AskAgainDialog(Context context, String title, OnAskListener listener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public AskAgainDialog(Context context, String title, String sureText, OnAskListener listener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.sureText = sureText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        setContentView(R.layout.dialog_askagain);
        // 触摸屏幕Dialog不消失
        this.setCanceledOnTouchOutside(false);
        initView();

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 limits handling to the first event of a press, so holding
                // back does not fire onCancle again and again. Returning false leaves the key
                // event unconsumed, so the dialog's default key handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (listener != null) listener.onCancle();
                    dismiss();
                }
                return false;
            }
        });
    }
}
