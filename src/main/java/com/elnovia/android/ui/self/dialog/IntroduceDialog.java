/*
 * Shows a title and a description in a bottom sheet that fills the screen width and half its
 * height, with a window animation. show(title, des) fills both texts and shows an empty-state view
 * when the description is null or blank. The close button dismisses only while the host activity
 * is still alive.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;

public class IntroduceDialog extends BaseAlertDialog {

    BaseActivity context;

    public IntroduceDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    TextView titleView, desView;
    View closeLayout;
    ViewGroup mEmptyView;

    private void initView() {
        titleView = (TextView) this.findViewById(R.id.title);
        closeLayout = this.findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the host activity is neither finishing nor destroyed.
                if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                    dismiss();
                }
            }
        });
        desView = (TextView) this.findViewById(R.id.des);
        mEmptyView = (ViewGroup) this.findViewById(R.id.empty_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Removing the decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        //设置总屏幕的高度比例
        int ratio = 1;
        // Takes index 1 of getScreenSize, used here as the screen height, times ratio over 2; with
        // ratio 1 and a height of 1920 the sheet is 960 pixels tall.
        lp.height = ScreenUtils.getScreenSize(context)[1] * ratio / 2;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_introduce);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    public void show(String title, String des) {
        // show() runs first so that onCreate has created titleView and desView before they are
        // written.
        show();
        titleView.setText(title);
        desView.setText(CommonUtils.toDisplayText(des));

        // A null, empty or whitespace-only description shows the empty view; the converted text is
        // set in every case.
        if (des != null && des.trim().length() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
