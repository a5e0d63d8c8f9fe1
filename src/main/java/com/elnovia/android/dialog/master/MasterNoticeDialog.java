package com.elnovia.android.dialog.master;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

/**
 * The master-class notices of the lesson screen: a title, a message and one or two buttons. Each
 * button closes the dialog and then runs its action.
 */
abstract class MasterNoticeDialog extends BaseAlertDialog {

    private final String title;
    private final String message;
    private final String sureText;
    private final String cancelText;

    /**
     * @param cancelText null for a dialog with the confirming button only
     */
    MasterNoticeDialog(Context context, String title, String message, String sureText, String cancelText) {
        super(context, R.style.loading_dialog);
        this.title = title;
        this.message = message;
        this.sureText = sureText;
        this.cancelText = cancelText;
    }

    /** The confirming (right) button was pressed. */
    abstract void onSure();

    /** The other (left) button was pressed. */
    void onOther() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_master_notice);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.master_notice_title)).setText(title);
        ((TextView) findViewById(R.id.master_notice_message)).setText(message);
        TextView sure = findViewById(R.id.master_notice_sure);
        sure.setText(sureText);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSure();
            }
        });
        TextView cancel = findViewById(R.id.master_notice_cancel);
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onOther();
                }
            });
        }
    }
}
