package com.elnovia.android.ui;

import android.content.DialogInterface;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

/**
 * Confirms an order that coupon and balance pay in full. Confirming places the order paid from the
 * balance; the backend decides whether it is paid (PAY_SUCCESS) or not.
 */
public class OrderConfirmDialog extends BaseAlertDialog {

    private final BaseActivity activity;

    public OrderConfirmDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void showOrder(String productName, final String productId, final String couponId, final int year) {
        setTitle("确认订单");
        setMessage("使用余额购买《" + (productName == null ? "" : productName) + "》"
                + (year == 2 ? "（2年）" : "") + "？");
        setButton(BUTTON_POSITIVE, "确认支付", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CommonUtils.isNotEmpty(productId)) {
                    CourseLauncher.enroll(activity, productId, year, couponId);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        show();
    }
}
