/*
 * Shows a class's courseware web page in a square panel docked to the right of the window.
 * onCreate sizes the window and builds a white frame holding a WebView with JavaScript turned on
 * and a close label in the top-right corner. show(roomId) opens the dialog and loads the page for
 * that room, and dismiss stops any page still loading.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.ScreenUtils;

/**
 * The courseware of a live class, in a square panel at the right of the (landscape) room: the
 * class's courseware page, opened with the user's parameters.
 */
public class LiveIntroDialog extends BaseActionDialog {
    private static final String COURSEWARE_URL = "https://m.lesson.example/index.php?m=member&c=live&a=courseware&device=android";
    private WebView webView;

    public LiveIntroDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The second value from getScreenSize sets both width and height, so the panel is square.
        int side = ScreenUtils.getScreenSize(context)[1];
        params.width = side;
        params.height = side;
        params.gravity = Gravity.RIGHT;
        window.setAttributes(params);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFFFFFFFF);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(24, 16, 24, 16);
        close.setOnClickListener(v -> dismiss());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the courseware of the class roomId.
     */
    public void show(String roomId) {
        // super.show() runs onCreate on the first show, and onCreate creates webView; loading
        // before this call would find webView null.
        super.show();
        if (webView != null) {
            // The room id is appended as the id parameter after the URL built from the base
            // courseware address.
            webView.loadUrl(ApiUrls.buildCoursewareUrl(context, COURSEWARE_URL) + "&id=" + roomId);
        }
    }

    @Override
    public void dismiss() {
        if (webView != null) {
            webView.stopLoading();
        }
        super.dismiss();
    }
}
