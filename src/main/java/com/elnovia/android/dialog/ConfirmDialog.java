/*
 * Builds the login consent dialog. The message has two clickable spans that open the user
 * agreement and the privacy policy in WebViewActivity. "同意" reports consent through the callback;
 * "不同意" only closes the dialog. One flag, shared by both spans, stops a second page from opening
 * until reset(), refresh() or refreshState() clears it.
 */
package com.elnovia.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

/**
 * Asks the user to agree to the user agreement and the privacy policy before logging in. The two
 * titles open the documents; each opens once until reset() (the screen calls it when the user
 * comes back).
 */
public class ConfirmDialog extends BaseAlertDialog {

    public interface ConfirmDialogCallback {
        void onConfirm();
    }

    private final BaseActivity activity;
    /**
     * Shared by both links: after either one opens, neither opens again until reset().
     */
    private boolean linksEnabled = true;

    public ConfirmDialog(final BaseActivity activity, final ConfirmDialogCallback callback) {
        super(activity);
        this.activity = activity;
        setTitle("服务协议和隐私政策");
        SpannableStringBuilder text = new SpannableStringBuilder("请阅读并同意");
        appendLink(text, "《用户注册协议》", ApiUrls.USER_AGREEMENT_URL, "用户注册协议");
        text.append("和");
        appendLink(text, "《隐私权政策》", ApiUrls.PRIVACY_POLICY_URL, "隐私权政策");
        text.append("后继续");
        setMessage(text);
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // With a null listener the button does nothing beyond closing the dialog.
        setButton(BUTTON_NEGATIVE, "不同意", (OnClickListener) null);
    }

    private void appendLink(SpannableStringBuilder text, String label, final String url, final String title) {
        // The span covers only the label just appended. After "请阅读并同意" (6 chars) the first label
        // of 8 chars gets span [6, 14). EXCLUSIVE_EXCLUSIVE keeps later text such as "和" from
        // becoming clickable.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (linksEnabled) {
                    linksEnabled = false;
                    WebViewActivity.start(activity, url, title);
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message view exists only after super.onCreate. Without LinkMovementMethod the
        // ClickableSpans would not get taps.
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Lets the document links open again. */
    public void reset() {
        linksEnabled = true;
    }

    /**
     * Same effect as reset().
     */
    public void refresh() {
        reset();
    }

    /**
     * Same effect as reset().
     */
    public void refreshState() {
        reset();
    }
}
