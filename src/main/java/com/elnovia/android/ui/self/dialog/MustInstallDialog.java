/*
 * Shows a centred notice with a fixed message that touches outside cannot cancel. On Back it
 * closes itself and broadcasts a CLOSE_APP action, limited by setPackage to this app's package,
 * for any receiver of that action.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;

public class MustInstallDialog extends BaseAlertDialog{

    String text = "请前往官网下载最新版本，当前版本部分功能不再支持使用！";
    Context mContext;
    public MustInstallDialog(Context context) {
        super(context, R.style.edit_dialog);
        this.mContext = context;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the dialog is dismissed and cancelled before the close
        // broadcast goes out, and the package restriction keeps the intent from reaching other
        // apps.
        super.onBackPressed();
        dismiss();
        cancel();
        Intent closeIntent = new Intent();
        closeIntent.setAction("CLOSE_APP");
        closeIntent.setPackage(mContext.getPackageName());
        // Through the application: the app-version screens keep their own broadcasts in-app.
        mContext.getApplicationContext().sendBroadcast(closeIntent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_autodismiss);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0;
        window.setAttributes(lp);
        TextView tView = (TextView) findViewById(R.id.text);
        tView.setText(text);
        setCanceledOnTouchOutside(false);
    }
}
