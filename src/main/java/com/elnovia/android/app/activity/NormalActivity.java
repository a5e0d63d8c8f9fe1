package com.elnovia.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.ui.self.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the ordinary screens, between BaseActivity and ImmesionThemeActivity /
 * ImmesionTransActivity. It holds the references screens use for themselves, the loading dialog,
 * page statistics by pageName, and the hooks for finishing, reconnecting and the app going to the
 * background or coming back.
 */
public class NormalActivity extends BaseActivity {

    /** Number of started screens; 0 means the app is in the background. */
    private static int startedScreens = 0;

    public BaseActivity mActivity;
    public BaseActivity baseActivity;
    public BaseActivity hostActivity;
    public BaseActivity mContext;
    public BaseActivity hostContext;
    public Context appContext;
    /** Name under which the page is counted in the statistics; the class name when empty. */
    public String pageName;
    public String pageTitle;
    /** The dialog a list opened last, so the screen can close it. */
    public AlertDialog currentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        baseActivity = this;
        hostActivity = this;
        mContext = this;
        hostContext = this;
        appContext = getApplicationContext();
    }

    private String statName() {
        if (CommonUtils.isNotEmpty(pageName)) {
            return pageName;
        }
        return CommonUtils.isNotEmpty(pageTitle) ? pageTitle : getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (new AppSettings(this).isAnalyticsEnabled()) {
            MobclickAgent.onPageStart(statName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (new AppSettings(this).isAnalyticsEnabled()) {
            MobclickAgent.onPageEnd(statName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (startedScreens++ == 0) {
            onAppForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (startedScreens > 0 && --startedScreens == 0) {
            onEnterBackground();
        }
    }

    @Override
    public void finish() {
        onFinishing();
        super.finish();
    }

    /** Reloads once the network is back. */
    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if (CommonUtils.isNetworkConnected(this)) {
            onRefreshData();
        }
    }

    // ---- keyboard: whether a touch closes it. The three names lead to BaseActivity's test, so a
    // screen may override any of them. ----

    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        return onTouchHideInput(v, event);
    }

    public boolean onTouchHideInput(View v, MotionEvent event) {
        return dispatchTouchEvent(v, event);
    }

    public boolean dispatchTouchEvent(View v, MotionEvent event) {
        return super.isTouchOutsideEditText(v, event);
    }

    // ---- loading dialog ----

    public void showLoading() {
        LoadingDialog.showDialog(this, "加载中...", false);
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissLoading() {
        LoadingDialog.hideDialog();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void hideLoadingDialog() {
        dismissLoading();
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    public void closeLoadingDialog() {
        dismissLoading();
    }

    /** Hides the loading, error and empty overlays. */
    public void showContentView() {
        resetLoading();
        hideErrorView();
        hideEmptyView();
    }

    // ---- hooks, empty by default ----

    /** Called by finish() before the screen closes. */
    public void onFinishing() {
    }

    /** Called when the network is back. */
    public void onRefreshData() {
    }

    /** Called when the app comes back to the foreground. */
    public void onAppForeground() {
    }

    /** Called when the app goes to the background; media of the screen is paused. */
    public void onEnterBackground() {
        pauseMedia();
        onStopPlayers();
    }

    public void pauseMedia() {
    }

    public void onStopPlayers() {
    }
}
