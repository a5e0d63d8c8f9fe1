/*
 * Bottom "more" sheet with three entries: guide, chat settings and share. Each entry calls the
 * matching OnMoreClickListener method and then closes the sheet. The isNormalLive flag passed to
 * the constructor picks one of two layouts in onCreate. Both layouts must contain the three
 * entries and main_window, because the looked-up views are used without null checks. The listener
 * is optional and only needs to be set before a tap.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;

public class LiveMoreDialog extends BaseActionDialog {

    BaseActivity context;

    LinearLayout moreGuide;
    LinearLayout moreChatset;
    LinearLayout moreShare;
    RelativeLayout mainWindow;
    /**
     * Read only in onCreate, which runs once per instance, so changing it after the first show
     * does not switch the layout.
     */
    public boolean isNormalLive=true;
    public LiveMoreDialog(BaseActivity context,boolean isNormalLive) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.isNormalLive=isNormalLive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width      = FrameLayout.LayoutParams.MATCH_PARENT;
        wl.height     = FrameLayout.LayoutParams.WRAP_CONTENT;
        wl.gravity    = Gravity.BOTTOM;
        window.setAttributes(wl);
        // true loads dialog_livemore_normal; false loads dialog_livemore.
        if(isNormalLive) {
            setContentView(R.layout.dialog_livemore_normal);
        }
        else{
            setContentView(R.layout.dialog_livemore);
        }
        setCanceledOnTouchOutside(true);

        moreGuide=(LinearLayout)findViewById(R.id.more_guide);
        moreChatset=(LinearLayout)findViewById(R.id.more_chatset);
        moreShare=(LinearLayout)findViewById(R.id.more_share);
        mainWindow=(RelativeLayout)findViewById(R.id.main_window);

        moreGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the sheet is still open while it runs; with
                // no listener the tap just closes the sheet.
                if (null != mOnMoreClickListener) {
                    mOnMoreClickListener.doGuide();
                }
                dismiss();
            }
        });

        moreChatset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnMoreClickListener) {
                    mOnMoreClickListener.doChatset();
                }
                dismiss();
            }
        });

        moreShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnMoreClickListener) {
                    mOnMoreClickListener.doShare();
                }
                dismiss();
            }
        });
    }

    public interface OnMoreClickListener {
        void doGuide();
        void doChatset();
        void doShare();
    }

    /**
     * Public and nullable; every click handler checks it for null before calling.
     */
    public OnMoreClickListener mOnMoreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.mOnMoreClickListener = onMoreClickListener;
    }
}
