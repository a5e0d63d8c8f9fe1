/*
 * Every request helper ends in requestInternal. It shows the loading overlay unless the call is
 * silent and records the tag in requestTags. On a reply it hides the loading and error overlays;
 * on a no-network failure it shows the error overlay with a retry of the same call. The overlays
 * share keepLoading: while it is set, hideLoadingView does nothing, so only resetLoading,
 * showErrorView or showEmptyView clears a forced spinner. onCreate must set localBroadcastManager
 * before registerReceivers, because the overridden registerReceiver, unregisterReceiver and
 * sendBroadcast all go through it, so system registrations call super directly. The launch intent
 * survives recreation through onSaveInstanceState, onCreate and the getIntent override.
 */
package com.elnovia.android.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.DownloadActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.DataBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountDataBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.dialog.PointDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.storage.AccountStore;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.module.tencent_cos.impl.TVCNetWorkStateReceiver;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.core.session.SessionManager;
import com.elnovia.android.ui.self.GalleryView;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.zyq.easypermission.EasyPermissionHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base for app screens. It lazily inflates the loading, error and empty overlays, cancels tagged
 * requests on destroy, applies custom transitions, and routes screen receivers through
 * LocalBroadcastManager.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Points to announce when the screen resumes; onResume shows them in a PointDialog and then
     * clears this field, so they appear once.
     */
    protected DataBean.Point sharePoint=null;
    private TVCNetWorkStateReceiver tencentNetStateReceiver = new TVCNetWorkStateReceiver();
    private NetworkStatusReceiver networkStatusReceiver = new NetworkStatusReceiver();
    /**
     * One receiver for three actions: the system home-key and connectivity broadcasts, and the
     * DOWNLOAD_SUCCESS broadcast received in-process. Because it sits in both places, onDestroy
     * releases both with a single call to the unregisterReceiver override.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    // The system sends this action for several reasons; only the "homekey" reason
                    // refreshes the session and calls the onHomeKeyPressed hook. TextUtils.equals
                    // gives false when the reason extra is missing.
                    String reason = intent.getStringExtra(reasonKey);
                    if (TextUtils.equals(reason, homeKey)) {
                        new SessionManager(BaseActivity.this).refresh();
                        onHomeKeyPressed();
                    }
                    break;
                case "DOWNLOAD_SUCCESS":
                    // Lets an open action dialog update itself after a download finishes; a dialog
                    // of any other type, or no dialog, is left alone.
                    if (dialog != null && dialog instanceof BaseActionDialog) {
                        ((BaseActionDialog) dialog).refresh();
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // The sticky state delivered on registration is no change.
                    if (!isInitialStickyBroadcast()) {
                        onNetworkChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both are set to this activity in onCreate and are null before it runs.
     */
    public BaseActivity activity;
    public Context context;
    /**
     * The dialog passed to setDialog; onDestroy dismisses it, and DOWNLOAD_SUCCESS refreshes it
     * when it is a BaseActionDialog.
     */
    public AlertDialog dialog;
    public String title;
    public ViewPager viewPager;
    public GalleryView.MyHandler galleryHandler;
    /**
     * The overlays are inflated lazily from ViewStubs and kept in these fields, since a stub can
     * be inflated only once and cannot be found by id afterwards.
     */
    View loadingView;
    View errorView;
    View emptyView;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Intent restored from saved state in onCreate; while it is set, getIntent returns it instead
     * of the launch intent.
     */
    Intent savedIntent = null;
    /**
     * Set by showLoadingForced and cleared by resetLoading; while true, hideLoadingView leaves the
     * loading overlay showing.
     */
    boolean keepLoading = false;
    /**
     * Holds the tag of each request issued through requestInternal, so that onDestroy can cancel
     * each one.
     */
    ArrayList<String> requestTags = new ArrayList<>();

    /**
     * homeKeyReceiver also takes connectivity changes so it can drive onNetworkChanged. System
     * actions are registered with the system; DOWNLOAD_SUCCESS goes to LocalBroadcastManager.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Calling super reaches the system, because this class's own registerReceiver override
        // registers only with LocalBroadcastManager. The next call relies on that override.
        super.registerReceiver(homeKeyReceiver, intentFilter);
        registerReceiver(homeKeyReceiver, new IntentFilter("DOWNLOAD_SUCCESS"));

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The two connectivity receivers share one filter and are registered with the system only.
        super.registerReceiver(tencentNetStateReceiver, intentFilter1);
        super.registerReceiver(networkStatusReceiver, intentFilter1);
    }

    /**
     * Uses REQUEST_FAILED_READ_CACHE, no params and no tag, and shows the loading overlay; the
     * other short helpers differ only in which of these they fill in.
     */
    public void requestWithCache(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestInternal(url, callbackUI, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, false);
    }

    public void requestWithTag(String url, OkGoHelper.ResponseCallback callbackUI, String tag) {
        requestInternal(url, callbackUI, null, CacheMode.REQUEST_FAILED_READ_CACHE, tag, false);
    }

    public void requestWithParams(String url, final OkGoHelper.ResponseCallback callbackUI, final LinkedHashMap<String, String> params) {
        requestInternal(url, callbackUI, params, CacheMode.REQUEST_FAILED_READ_CACHE, null, false);
    }

    /**
     * Lets the caller choose the cache mode; it still shows the loading overlay and passes no tag.
     */
    public void requestWithCacheMode(String url, final OkGoHelper.ResponseCallback callbackUI, final LinkedHashMap<String, String> params,
                                     CacheMode cacheMode) {
        requestInternal(url, callbackUI, params, cacheMode, null, false);
    }

    /**
     * @param callbackUI 回调必须复写两个方法，一个是正确的返回，一个是失败的处理，处理方法固定，显示noerrorview并隐藏loadingview
     */
    public void requestInternal(final String url, final OkGoHelper.ResponseCallback callbackUI, final LinkedHashMap<String, String> params,
                                final CacheMode cacheMode, final String tag, final boolean silent) {
        // silent skips only the showing of the overlay. The reply still calls hideLoadingView, so
        // a silent call can close an overlay that another call opened.
        if (!silent) {
            showLoadingView();
        }
        OkgoUtils.requestCall(this, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Only a failure whose message contains the noNet string shows the error overlay;
                // other failures go straight to the caller's onFailure. showErrorView captures all
                // six arguments, so its reload button repeats this exact call.
                if (e.getMessage() != null && e.getMessage().contains(getString(R.string.noNet))) {
                    showErrorView(url, callbackUI, params, cacheMode, tag, silent);
                }

                // For a no-network failure, showErrorView has already hidden the loading view
                // regardless of keepLoading; for other failures this respects a forced spinner.
                hideLoadingView();
                callbackUI.onFailure(e);

            }

            @Override
            public void onResponse(String response) throws Exception {
                // Both overlays are cleared before the caller sees the reply, so a retry that
                // succeeds removes the error screen.
                hideLoadingView();
                hideErrorView();
                callbackUI.onResponse(response);
            }
        }, cacheMode, tag, params);

        // The tag is recorded after the call is issued; a reload from the error overlay records
        // the same tag again.
        requestTags.add(tag);
    }

    public void requestWithTagAndParams(String url, final OkGoHelper.ResponseCallback callbackUI, final LinkedHashMap<String, String> params, String tag) {
        requestInternal(url, callbackUI, params, CacheMode.REQUEST_FAILED_READ_CACHE, tag, false);
    }

    // The same requests under the other names screens and fragments call them by. Without
    // params they are GETs with the default cache mode; with params they are form POSTs.

    public void request(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void get(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void httpGet(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void getRequest(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void requestGet(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void requestData(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void requestUrl(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void loadUrl(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void sendRequest(String url, OkGoHelper.ResponseCallback callbackUI) {
        requestWithCache(url, callbackUI);
    }

    public void sendRequest(String url, OkGoHelper.ResponseCallback callbackUI, String tag) {
        requestWithTag(url, callbackUI, tag);
    }

    public void requestGetWithTag(String url, OkGoHelper.ResponseCallback callbackUI, String tag) {
        requestWithTag(url, callbackUI, tag);
    }

    public void sendRequest(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params) {
        requestWithParams(url, callbackUI, params);
    }

    public void postRequest(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params) {
        requestWithParams(url, callbackUI, params);
    }

    public void requestGet(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params, CacheMode cacheMode) {
        requestWithCacheMode(url, callbackUI, params, cacheMode);
    }

    public void requestGetWithCache(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params, CacheMode cacheMode) {
        requestWithCacheMode(url, callbackUI, params, cacheMode);
    }

    public void sendRequest(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params, CacheMode cacheMode) {
        requestWithCacheMode(url, callbackUI, params, cacheMode);
    }

    public void postRequest(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params, CacheMode cacheMode) {
        requestWithCacheMode(url, callbackUI, params, cacheMode);
    }

    public void requestPost(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params, CacheMode cacheMode) {
        requestWithCacheMode(url, callbackUI, params, cacheMode);
    }

    public void post(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params, CacheMode cacheMode) {
        requestWithCacheMode(url, callbackUI, params, cacheMode);
    }

    public void httpPost(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params, CacheMode cacheMode) {
        requestWithCacheMode(url, callbackUI, params, cacheMode);
    }

    /**
     * Full-argument form. It and the names that follow all pass their six arguments unchanged to
     * requestInternal.
     */
    public void requestWithCache(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                                 CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void requestData(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                            CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void requestUrl(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                           CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void getCacheRequest(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                                CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void getRequestWithCache(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                                    CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void requestGetWithCacheKey(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                                       CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void requestGetWithOptions(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                                      CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void requestWithOptions(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                                   CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void httpGetWithCache(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                                 CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void httpRequest(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                            CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void sendCachedRequest(String url, OkGoHelper.ResponseCallback callbackUI, LinkedHashMap<String, String> params,
                                  CacheMode cacheMode, String tag, boolean silent) {
        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
    }

    public void hideProgress() {
        hideLoadingView();
    }

    /**
     * Uses no enter animation for the revealed screen and the given exit animation. It calls
     * super.finish, bypassing this class's finish override and its out_from_right exit.
     */
    public void finishWithAnim(int in) {
        super.finish();
        overridePendingTransition(0, in);
    }

    /**
     * Finishes without this class's exit animation, so the system default transition applies.
     */
    public void finishSuper() {
        super.finish();
    }

    public int getNavigationBarHeight() {
        // Returns -1 when the platform has no navigation_bar_height dimen, since getIdentifier
        // then gives 0; otherwise it returns the height in pixels. getStatusBarHeight follows the
        // same rule for status_bar_height.
        int result = -1;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getStatusBarHeight() {
        int result = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

    }

    public void hideLoadingView() {
        if (!keepLoading) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * The forced flag is cleared first; otherwise the following hide would be ignored.
     */
    public void resetLoading() {
        keepLoading = false;
        hideLoadingView();
    }

    public void setStatusBarColor2(int bgColor) {
        // Below API 21 this does nothing. From API 21 the layout flags let content draw under the
        // status bar, which then shows bgColor, so layouts must leave room for it themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(bgColor);
        }
    }

    public void setStatusBarRed() {

        setStatusBarColor2(Color.parseColor("#ffCC3729"));
    }

    public void setStatusBarTransparent() {
        setStatusBarColor2(Color.TRANSPARENT);
    }


    /**
     * 判断触摸点是否在输入框之外
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns true only when v is an EditText and the raw touch point lies strictly outside
        // its bounds. Example: an EditText at left 100 and width 200 spans x 100 to 300, so a
        // touch at x 300, or on any other edge, counts as outside. Any other view, or null, gives
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            int ex = (int) event.getRawX();
            int ey = (int) event.getRawY();
            if (ex > left && ex < right && ey > top && ey < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void fetchAccountInfo(AccountCallback accountCallback) {


        // Without a stored user id nothing is requested and accountCallback is never called.
        if (!CommonUtils.isNotEmpty(UserManager.getUserId(BaseActivity.this))) {
            return;
        }
        String url = ApiUrls.buildUrl(this, ApiUrls.getAccountInfoPath());
        LogUtils.log("url:" + url);

        // Goes through requestWithCache, so the loading overlay shows while the account data
        // loads.
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // On failure only a toast is shown; the callback is not called and the stored
                // account info is left unchanged.
                CommonUtils.showToast(BaseActivity.this, "获取账号信息失败~");

            }

            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();

                AccountDataBean accountDateBean = gson.fromJson(response, AccountDataBean.class);

                // An error field of "0" marks success: the data goes to MyApp and AccountStore
                // before the callback runs. Any other value clears MyApp's account info, leaves
                // AccountStore unchanged and skips the callback.
                if (accountDateBean != null && accountDateBean.getError().equals("0")) {
                    AccountInfoBean data = accountDateBean.getData();
                    MyApp.setAccountInfo(data);
                    new AccountStore(context).save(data);
                    if (accountCallback != null) {
                        accountCallback.onAccountLoaded(data);
                    }
                } else {
                    if (accountDateBean != null)
                        LogUtils.log("获取账号信息失败:" + accountDateBean.getMsg());
                    MyApp.setAccountInfo(null);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // On a press, a touch outside the focused EditText hides the soft keyboard; the press
            // is then dispatched normally.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isTouchOutsideEditText(v, ev)) { // 隐藏键盘
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mInputMethodManager != null) {
                        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
            // Other actions repeat Activity's own dispatch steps inside the try. An exception
            // thrown while dispatching is therefore printed, and the event falls through to
            // onTouchEvent instead of propagating.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return onTouchEvent(ev);
    }


    @Override
    public void finish() {
        super.finish();
        // Every plain finish exits with out_from_right and gives the revealed screen no enter
        // animation.
        overridePendingTransition(0, R.anim.out_from_right);

    }


    @Override
    public Intent getIntent() {
        // Before any recreation savedIntent is null and the launch intent is returned. After
        // recreation the restored intent is returned, and setIntent no longer changes what this
        // method gives.
        if (savedIntent == null)
            return super.getIntent();
        else
            return savedIntent;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;

    }

    public void setSharePoint(DataBean.Point sharePoint) {
        this.sharePoint = sharePoint;
    }

    /**
     * Hides the loading and empty overlays, then shows the error overlay or inflates it from
     * R.id.error on first use. Its buttons are rebound on every call, so reload always repeats the
     * request that failed most recently.
     */
    public void showErrorView(final String url,
                              final OkGoHelper.ResponseCallback callbackUI, final LinkedHashMap<String, String> params,
                              final CacheMode cacheMode, final String tag, final boolean silent) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = findViewById(R.id.error);
            if (stub != null) {
                // If the layout has no such stub, errorView stays null and nothing more happens
                // after the other overlays are hidden.
                errorView = stub.inflate();
            }
        }
        if (errorView != null) {
            View viewById = errorView.findViewById(R.id.reload);
            if (viewById != null) {
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestInternal(url, callbackUI, params, cacheMode, tag, silent);
                    }
                });
            }
            View viewById2 = errorView.findViewById(R.id.tomydownload);
            if (viewById2 != null) {
                viewById2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadActivity.launch(BaseActivity.this, true);
                    }
                });
            }
            final View noNetView = errorView.findViewById(R.id.nonetview);
            if (noNetView != null) {
                // Consuming touches on the no-network panel keeps the content behind it from
                // reacting.
                noNetView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }

        }
    }

    /**
     * Hides the empty overlay, then shows the loading one, inflating R.id.loadding on first use;
     * the error overlay is left as it is.
     */
    public void showLoadingView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // A reused overlay has its text hidden, so a message set by showLoadingText does not
        // linger into a plain loading state.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.findViewById(R.id.text).setVisibility(View.GONE);
        } else {
            ViewStub stub = findViewById(R.id.loadding);
            if (stub != null) {
                loadingView = stub.inflate();
                View loadingLayout = loadingView.findViewById(R.id.loadinglayout);
                if (loadingLayout != null)
                    loadingLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
            }
        }
    }

    public void showLoadingText(String text) {
        showLoadingView();
        if (loadingView != null) {
            TextView tv = loadingView.findViewById(R.id.text);
            // showLoadingView hides this text on reuse, so it is made visible again here before
            // being set.
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Hides the loading and error overlays before showing the empty one; unlike hideLoadingView,
     * this ignores keepLoading.
     */
    public void showEmptyView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Inflates R.id.nocontent once, like the other overlays; a layout without that stub
            // gets no empty view.
            ViewStub stub = findViewById(R.id.nocontent);

            if (stub != null) {
                emptyView = stub.inflate();
                View nocontentlayout = emptyView.findViewById(R.id.nocontentlayout);
                if (nocontentlayout != null)
                    nocontentlayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

            }
        }

    }

    public void showLoadingForced() {
        // The flag is set before showing, so every later hideLoadingView, including those from
        // finished requests, is ignored until resetLoading.
        keepLoading = true;
        showLoadingView();
    }

    public void startActivityWithAnim(Intent intent, int in) {
        // Calls super so that the startActivity override's in_from_right is skipped and only the
        // given enter animation applies.
        super.startActivity(intent);
        overridePendingTransition(in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to EasyPermissionHelper and, when Umeng is enabled in settings, to UMShareAPI.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        AppSettings settings = new AppSettings(this);
        if (settings.isUmengEnabled()) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 192 && resultCode == RESULT_OK) {
            SessionManager sessionManager = new SessionManager(this);
            sessionManager.refresh();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is restored before the fields are set, so subclass code after super.onCreate
        // sees it through getIntent. A malformed saved string is printed and savedIntent stays
        // null, so the launch intent is used.
        if (savedInstanceState != null) {
            try {
                savedIntent = Intent.parseUri(savedInstanceState.getString("intent"), 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        }
        activity = this;
        context = this;
        // Must be set before registerReceivers, since the DOWNLOAD_SUCCESS registration goes
        // through the overridden registerReceiver, which uses this manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        ActivityStack.add(this);
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancellation runs on a new thread, so onDestroy does not wait for it.
        new Thread() {
            @Override
            public void run() {
                for (String tag : requestTags) {
                    OkgoUtils.cancleCall(tag);
                }
            }
        }.start();
        ActivityStack.remove(this);
        // homeKeyReceiver is registered both locally and with the system, and the override
        // releases both. The other two exist only in the system, so the local unregister finds
        // nothing for them.
        unregisterReceiver(BaseActivity.this.homeKeyReceiver);
        unregisterReceiver(BaseActivity.this.tencentNetStateReceiver);
        unregisterReceiver(BaseActivity.this.networkStatusReceiver);
        AppSettings settings = new AppSettings(this);
        if (settings.isUmengEnabled()) {
            UMShareAPI.get(this).release();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sharePoint != null && sharePoint.getValue() > 0) {
            // The dialog is shown after a 300 ms delay, and only if the activity is still alive,
            // because showing a dialog on a finished activity's window fails. sharePoint is
            // checked again because it may be cleared during the delay. Points with a value of
            // zero or less are never shown and stay set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sharePoint != null && !activity.isFinishing()
                            && !activity.isDestroyed()) {
                        new PointDialog(activity, sharePoint.getValue()).show();
                        sharePoint = null;
                    }

                }
            }, 300);


        }

    }

    /**
     * 保存当前 Intent，重建时在 onCreate 中恢复
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores whatever getIntent returns, so a restored intent is saved again at the next
        // recreation; onCreate parses it back with parseUri.
        outState.putString("intent", getIntent().toUri(0));


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode, int in) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(in, 0);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registers only with LocalBroadcastManager and always returns null, so no sticky intent
        // comes back; system-wide registration needs super.registerReceiver.
        localBroadcastManager.registerReceiver(receiver, filter);
        return null;
    }

    /** The flagged form (API 33+) that screens use goes the same way as the one above. */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiver(receiver, filter);
    }


    @Override
    public void sendBroadcast(Intent intent) {

        // Stays in-process, so receivers registered only with the system never see intents sent
        // this way.
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every plain launch slides the new screen in with in_from_right and gives the old one no
        // exit animation.
        overridePendingTransition(R.anim.in_from_right, 0);

    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Unregisters from both managers, because a receiver may be registered with either or
            // both. LocalBroadcastManager ignores unknown receivers, while the system throws
            // IllegalArgumentException. That exception is swallowed only when its message says the
            // receiver is not registered.
            localBroadcastManager.unregisterReceiver(receiver);
            // A receiver registered with the system (ContextCompat.registerReceiver) is released there.
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }

    /**
     * Empty hook, called for each connectivity change after the initial sticky broadcast.
     */
    public void onNetworkChanged() {

    }

    /**
     * Empty hook, called after the session refresh when the home key closes system dialogs.
     */
    public void onHomeKeyPressed() {

    }

    public void onStartHook() {

    }

    /**
     * Receives account data only after a fetchAccountInfo reply whose error field is "0".
     */
    public interface AccountCallback {
        public void onAccountLoaded(AccountInfoBean accountInfo);
    }

}
