/*
 * Builds its layout in code, shows a random four-digit code and checks the typed digits against
 * it. A wrong entry shows a toast and replaces the code. A right one packs the code and a random
 * string into a JSON callData. It then broadcasts IMG_CHECK_SUCCESS with that callData and the
 * input type given at construction, and closes the dialog.
 */
package com.elnovia.android.module.captcha;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovia.android.common.utils.CommonUtils;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * The picture check asked for before sensitive requests (SMS codes, risky logins, e-mail
 * registration, feedback). The user retypes a random code; when it matches, IMG_CHECK_SUCCESS is
 * broadcast with the dialog's input_type and the callData that RequestSigner adds to the request.
 * The remote captcha service is not rebuilt: the code is made and checked here.
 */
public class CaptchaDialog extends Dialog {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Copied unchanged into the input_type extra of the success broadcast.
     */
    private final String inputType;
    private TextView codeView;
    private EditText inputView;
    /**
     * The code on screen; onCreate sets it before the dialog shows, so confirm never sees it null.
     */
    private String code;

    public CaptchaDialog(Context context, String inputType) {
        super(context);
        this.inputType = inputType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("请输入图中的验证码");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title);

        codeView = new TextView(context);
        codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        codeView.setTextColor(Color.parseColor("#CC3729"));
        codeView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        codeView.setGravity(Gravity.CENTER);
        codeView.setLetterSpacing(0.5f);
        codeView.setPadding(0, dp(8), 0, dp(8));
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        codeParams.topMargin = dp(12);
        root.addView(codeView, codeParams);

        TextView refresh = new TextView(context);
        refresh.setText("看不清？换一张");
        refresh.setTextColor(Color.parseColor("#3F7FBF"));
        refresh.setGravity(Gravity.END);
        refresh.setPadding(0, dp(6), 0, dp(6));
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newCode();
            }
        });
        root.addView(refresh);

        inputView = new EditText(context);
        inputView.setHint("验证码");
        // Number-only input matches the all-digit codes newCode makes.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputView.setTextColor(Color.parseColor("#333333"));
        root.addView(inputView);

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        // Runs last because newCode writes into codeView and inputView, which exist only from here
        // on.
        newCode();
    }

    private void newCode() {
        // 1000 + nextInt(9000) spans 1000 to 9999, so the code always has four digits, e.g.
        // nextInt returning 234 yields 1234.
        code = String.valueOf(1000 + RANDOM.nextInt(9000));
        codeView.setText(code);
        // Clears the old entry so a new code is not compared with stale input.
        inputView.setText("");
    }

    private void confirm() {
        String typed = inputView.getText().toString().trim();
        // Trimmed so stray spaces do not fail a correct entry; each failed try brings a fresh
        // code.
        if (!code.equals(typed)) {
            CommonUtils.showToast(getContext(), "验证码错误，请重新输入");
            newCode();
            return;
        }
        String callData;
        try {
            // With code 1234 this gives {"ticket":"1234","randstr":"<hex of a random long>"};
            // RequestSigner later copies each key into the form.
            callData = new JSONObject()
                    .put("ticket", code)
                    .put("randstr", Long.toHexString(RANDOM.nextLong()))
                    .toString();
        } catch (Exception e) {
            // The bare code is not JSON, so RequestSigner would add it under its captcha key.
            callData = code;
        }
        Intent intent = new Intent("IMG_CHECK_SUCCESS");
        intent.putExtra("input_type", inputType);
        intent.putExtra("callData", callData);
        // The screens listen either through LocalBroadcastManager or with a receiver of their own.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // The copy for the app-wide broadcast is limited by setPackage to receivers in this app's
        // own package.
        Intent global = new Intent(intent);
        global.setPackage(getContext().getPackageName());
        getContext().getApplicationContext().sendBroadcast(global);
        dismiss();
    }

    /**
     * Converts dp to whole pixels for the screen density, truncating any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
