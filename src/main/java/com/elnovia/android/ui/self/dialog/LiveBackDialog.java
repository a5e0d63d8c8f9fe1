/*
 * Centered prompt with a title and an optional custom label for the confirm button, reporting to
 * an OnAskListener. The confirm button only calls onSure and leaves the dialog open. The cancel
 * button, like any other path that ends in dismiss, calls onCancle after the window is gone.
 * onCreate sizes the window to its content, blocks outside-touch cancel and then runs initView;
 * onStart switches the window to immersive full screen.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

public class LiveBackDialog extends BaseAlertDialog{

    TextView mSureView;
    TextView mCancleView;
    Context context;
    String title;
    String sureText;

    OnAskListener listener;

    public LiveBackDialog(Context context, String title, OnAskListener listener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.listener = listener;
    }


    /**
     * Same as the three-argument constructor, but also keeps a label for the confirm button.
     */
    public LiveBackDialog(Context context, String title,String sureText, OnAskListener listener) {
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

        // Without a non-empty sureText the button keeps the label from the layout.
        if(CommonUtils.isNotEmpty(sureText))mSureView.setText(sureText);

        mCancleView = (TextView) findViewById(R.id.cancle);

        mSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No dismiss here; the dialog stays open after onSure until something else closes
                // it.
                if (null != listener) {
                    listener.onSure();
                }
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
        // onCancle fires on every dismiss, whatever triggered it, and only after the window is
        // removed; a back-key cancel also ends here because Dialog.cancel calls dismiss.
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
        setContentView(R.layout.dialog_live_back);
        // Outside touches are ignored, so the dialog ends only through the buttons, the back key
        // or code.
        setCanceledOnTouchOutside(false);
        initView();
    }


    @Override
    protected void onStart() {
        // Hide the status bar and the navigation bar while the dialog is shown
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN//status_bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//bottom_navigation
    }

    public interface OnAskListener {
        void onSure();
        void onCancle();
    }

}
