/*
 * Shows a full-width action menu at the bottom of the screen for a person entry, with rows for
 * introduction, share, feedback and close. The constructor only stores the activity, the display
 * name, the intro text and the share info. onCreate styles the window, sets the layout and wires
 * the rows in initView, and each row reads those stored fields when it is tapped.
 */
package com.elnovia.android.ui.zhengren;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;

/**
 * 名家中心--点击我 弹出框
 */

public class DoZhengrenDialog extends BaseActionDialog {
    /**
     * Kept as a BaseActivity because the share helper, the intro dialog and the feedback screen
     * are all started from it.
     */
    BaseActivity context;
    View feedbackLayout, shareLayout, introLayout;
    TextView titleView;
    View closeLayout;
    ShareHelper.ShareInfo2 toShareBean;
    String username,content;

    public DoZhengrenDialog(BaseActivity context, String username,String content,ShareHelper.ShareInfo2 toShareBean) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.toShareBean = toShareBean;
        this.username = username;
        this.content = content;
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views inside the
     * dialog's content layout.
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(username);
        introLayout = findViewById(R.id.introlayout);
        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the introduction dialog opens by itself and does not stack
                // over this menu.
                dismiss();
                new IntroduceDialog(context).show(username,content);
            }
        });
        shareLayout = findViewById(R.id.sharelayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share(context, toShareBean);
                dismiss();
            }
        });
        feedbackLayout = findViewById(R.id.feedbacklayout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the same view id within a short span are dropped, so only one
                // feedback screen opens.
                if (CommonUtils.isFastClick(v.getId())) {
                    return;
                }
                // With null share info there is no feedback data, so the tap does nothing and the
                // menu stays open.
                if(toShareBean != null) {
                    FeedBackActivity.start(context, toShareBean.getFeedbackInfo());
                    dismiss();
                }
            }
        });
        closeLayout = findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Animation, size and gravity are set before the content view so the dialog opens full
        // width, wraps its height and sits at the bottom.
        Window window = getWindow(); // 获取Window对象

        // 设置 Window对象的样式
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
        window.getDecorView().setPadding(0, 0, 0, 0); // 设置填充值：左、上、右、下
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取 LayoutParams对象
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗口布局宽度为填充父窗口
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置窗口布局高度为包裹内容
        lp.gravity = Gravity.BOTTOM; // 设置对话框置于底部
        window.setAttributes(lp);

        setContentView(R.layout.dialog_dozhengren);
        setCanceledOnTouchOutside(true);
        initView();
    }
}
