/*
 * Shows a small more-actions dialog for one shared item, with close, share and feedback rows. The
 * item arrives through show(ShareInfo2), which first shows the dialog so that onCreate has built
 * the views. It then stores the item, sets the title and limits the height. One shared listener
 * routes all three row clicks by view id, and each path dismisses the dialog.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.share.ShareHelper.ShareInfo2;

public class DoProductDialog extends BaseActionDialog {
    View closeLayout;
    View shareLayout;
    View feedbackLayout;
    TextView titleView;
    BaseActivity context;
    ShareInfo2 shareBean;

    public DoProductDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.title);
        closeLayout = findViewById(R.id.close);
        closeLayout.setOnClickListener(mOnClickListener);

        shareLayout = findViewById(R.id.sharelayout);
        feedbackLayout = findViewById(R.id.feedbacklayout);
        shareLayout.setOnClickListener(mOnClickListener);
        feedbackLayout.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_more);
        setCanceledOnTouchOutside(true); // 外部点击取消
        initView();
    }


    /**
     * show() comes first because onCreate, and so initView, runs on the first show; titleView
     * would still be null before that. With a null item, the title and height are left as they
     * were.
     */
    public void show(final ShareInfo2 shareBean) {
        show();
        this.shareBean = shareBean;
        if (shareBean != null) {
            int p50 = context.getResources().getDimensionPixelOffset(R.dimen.p50);
            titleView.setText(shareBean.getTitle());
            // The height passed is three times the p50 dimension: if p50 resolves to 50 px,
            // limitHeight receives 150.
            limitHeight(p50 + 2 * p50);
        }
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.sharelayout:
                    ShareHelper.share(context, shareBean);
                    dismiss();
                    break;
                // Feedback dismisses the dialog even when no item was set, unlike in DoMoreDialog.
                case R.id.feedbacklayout:
                    if (shareBean != null) {
                        FeedBackActivity.start(context, shareBean.getUrl());
                    }
                    dismiss();
                    break;
            }
        }
    };
}
