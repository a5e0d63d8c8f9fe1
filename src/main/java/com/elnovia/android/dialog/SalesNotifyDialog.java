package com.elnovia.android.dialog;

import android.app.Activity;

import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

/**
 * Tells a user who is not among a product's buyers (sales targets) who may buy it.
 */
public class SalesNotifyDialog extends BaseAlertDialog {

    public SalesNotifyDialog(Activity context, String notice) {
        super(context);
        setTitle("购买提示");
        setMessage(notice == null || notice.isEmpty() ? "该商品仅限指定用户购买" : notice);
        setButton(BUTTON_POSITIVE, "我知道了", (OnClickListener) null);
    }
}
