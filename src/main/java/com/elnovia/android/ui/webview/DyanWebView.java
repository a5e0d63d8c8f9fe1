/*
 * Hosts a WebView for the app's web pages, either one it creates and fills itself with, or one
 * from another layout that it only wraps, and ties those pages to native screens. initWebView
 * configures the view and installs the clients that route links: the app's own scheme goes to
 * ContentNavigator, site links either open a native screen through DeepLinkMatcher or are reloaded
 * with version and device parameters, and any other link loads as an outside page. Pages reach
 * native actions (dialing, sharing, payment, login sync, logoff, image saving, refresh) through a
 * JS bridge that does nothing while outsidePage is set; bridge calls that touch the WebView or the
 * login state are posted to mHandler. A host constructs the view, calls initWebView with its
 * activity and callback, optionally setStartUrl, then loadUrl, and forwards file chooser results
 * to onActivityResult, the back key to onKeyDown, and its own teardown to onDestroy.
 */
package com.elnovia.android.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.AccountSettingActivity;
import com.elnovia.android.activity.ChuanChengMasterActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.LoginCutenameActivity;
import com.elnovia.android.activity.MasterCourseActivity;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.activity.MasterZhengrenActivity;
import com.elnovia.android.activity.MyEquityOrderActivity;
import com.elnovia.android.activity.PicShareActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.QuTopicIndexActivity;
import com.elnovia.android.activity.RegionOrganActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.SigninActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.DeepLinkMatcher;
import com.elnovia.android.app.DeepLinkMatcher.DeepLinkMatch;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.ShareInfo;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.LiveProductIdBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.helper.image.ImageSaver;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DyanWebView extends LinearLayout {

    private final boolean isStartLocation = false;
    /**
     * Pending upload callback for the single-Uri file chooser; the Uri[] field below serves
     * onShowFileChooser. Each is set when a chooser opens and cleared by onActivityResult once the
     * page has been answered.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Receives the pay, feedback and load-progress events; the bridge and the chrome client both
     * call it, so it must be set by initWebView before a page loads.
     */
    Callback callback;
    /**
     * Activity that starts screens and is finished by end(), the back key and logoff; null until
     * initWebView runs.
     */
    BaseActivity context;
    private WebView webView;
    /**
     * Fragment that marks a deep link as leaving the start page; when a matched link contains it,
     * end() finishes the activity after the native screen starts. While it is null, end() never
     * finishes anything.
     */
    private String startUrl;
    // Pages that a link outside the app's site opened in the view; the JS bridge ignores their
    // calls.
    private final Set<String> outsideUrls = new HashSet<>();
    /**
     * Written on the UI thread in onPageStarted and read by bridge methods on the WebView's own JS
     * thread, hence volatile.
     */
    private volatile boolean outsidePage;
    private String versionName;
    /**
     * Bridge calls arrive on a WebView thread, not the one that built this view; this handler runs
     * the WebView and login work on the thread that created the view. Codes: 1 steps back after
     * the login screen opens, 3 switches to the user in the message data, 4 logs off and closes
     * the activity.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // gotologin has already started the login screen; stepping back leaves the page
                // that asked for login so it is not shown again on return.
                case 1:
                    LogUtils.log("gotologin=================="+webView.canGoBack());
                    if(webView.canGoBack()){
                        webView.goBack();
                    }
                    LogUtils.log("gotourl:"+webView.getUrl());
                    break;
                // synclogin only sends this when the page's uid differs from the stored one, so
                // any current session is logged out before logging in as the page's user.
                case 3:
                    if (UserManager.getUid(context) != null){
                        LoginApi.logout(context);
                    }
                    if(webView.canGoBack()){
                        webView.goBack();
                    }
                    // Keys match those packed by synclogin; "way" is turned into a login type by
                    // CommonUtils.parseLoginWay.
                    Bundle bundle = msg.getData();
                    LoginApi.loginWithUser(context,new UserBean(bundle.getString("uid"),bundle.getString("username"),bundle.getString("auth")), CommonUtils.parseLoginWay(bundle.getString("way")), false);

                    break;
                // Runs only when a non-empty auth token is stored; otherwise the message is
                // ignored and the activity stays open.
                case 4:
                    if (CommonUtils.isNotEmpty(UserManager.getAuth(context))){
                        String uid = UserManager.getUid(context);
                        LoginApi.logout(context);
                        // The uid is read before logout so the broadcast can still name the user
                        // who was logged off.
                        Intent intent = new Intent("LOGOFF");
                        LogUtils.log("uid:" + uid);
                        intent.putExtra("uid",uid);
                        context.sendBroadcast(intent);
                        context.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The four layout constructors all build and add their own WebView through init; only the
     * WebView-taking constructor below skips it.
     */
    public DyanWebView(Context context) {
        super(context);
        init(context);
    }

    public DyanWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DyanWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DyanWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The bridge over a WebView that lives in another layout (a WebViewFragment's); it is not
     * added to this one.
     */
    public DyanWebView(Context context, WebView webView) {
        super(context);
        versionName = CommonUtils.getVersionName(context);
        this.webView = webView;
    }

    /**
     * Finishes the host activity when url contains startUrl as a substring; with a start URL of
     * "/course", a matched link to "/course/5" closes the screen while "/other" leaves it open.
     */
    private void end(String url) {
        if (url != null&&startUrl!=null) {
            if (url.indexOf(startUrl)!=-1) {
                context.finish();
            }
        }
    }

    /**
     * Creates the WebView and adds it as this layout's only child, filling it both ways.
     */
    private void init(Context context) {
        versionName = CommonUtils.getVersionName(context);
        webView = new WebView(context);
        addView(webView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the wrapped or created WebView; after onDestroy it returns null.
     */
    public WebView get() {
        return webView;
    }

    /**
     * Must run once before any page loads: it stores the activity and callback used by every
     * client and bridge method, and is the only place the clients and JS bridges are installed,
     * for both the created and the wrapped WebView.
     */
    @SuppressLint("JavascriptInterface")
    public void initWebView(final BaseActivity context, Callback callback) {
        this.context = context;
        this.callback = callback;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDisplayZoomControls(true);
        // The cache mode is chosen once from the network state at this moment; a view set up
        // offline keeps preferring cached pages after the network returns.
        if (CommonUtils.isNetworkAvailable(context.getApplicationContext())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // MyApp.cacheDirSet is a process-wide flag, so only the first WebView configured in the
        // process sets the app cache path; later views skip it.
        if (!MyApp.cacheDirSet) {
            MyApp.cacheDirSet = true;
            String cacheDirPath = CommonUtils.getCachePath(context) + "/web";
            webView.getSettings().setAppCachePath(cacheDirPath);
        }

        webView.getSettings().setAppCacheEnabled(true);
        // The suffix is appended to the platform user agent, so every request from this view
        // carries "/ElnoViaApp" at the end.
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + "/ElnoViaApp");
        // MIXED_CONTENT_COMPATIBILITY_MODE exists from API 21; older WebViews keep their default.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Decides per page whether the bridge answers: a URL recorded as outside (see the
                // last branch of the string overload below) turns the bridge off until an app page
                // starts.
                outsidePage = outsideUrls.contains(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //获取所有含有audio标签的节点数组
                String autoPlayJs = "javascript:(function() { var audios = document.getElementsByTagName('audio'); for(var i=0;i<audios.length;i++){audios[i].play();}})()";
                view.loadUrl(autoPlayJs);// 自动播放音乐
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such a page never renders.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A redirect of the app's own page (a sign-in page forwarding to the course) stays
                // the app's; links, and redirects of an outside page, are marked as below.
                boolean appRedirect = request.isRedirect() && !outsidePage;
                // Delegates to the string overload so both API paths share one routing decision;
                // that overload may add this URL to outsideUrls.
                boolean handled = shouldOverrideUrlLoading(view, request.getUrl().toString());
                if (appRedirect) {
                    // Removing the URL after the overload has run undoes the outside marking for a
                    // redirect that started on an app page.
                    outsideUrls.remove(request.getUrl().toString());
                }
                return handled;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log("shouldOverrideUrlLoading:" + url);
                // The app's own scheme is never loaded in the WebView: the URI goes to
                // ContentNavigator and true stops the load, even if navigation throws.
                if (url.startsWith("guzhengapp://m.elnovia.cn")) {
                    try {
                        Uri uri = Uri.parse(url);
                        ContentNavigator.navigate(context, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("elnovia")) {

                    // Any URL containing "elnovia" is treated as the site's; a null match means no
                    // native screen exists for it, so it stays in the WebView.
                    DeepLinkMatch deepLinkMatch = DeepLinkMatcher.getInstance().match(url);
                    if (deepLinkMatch == null) {
                        //给站内链接追加版本号和设备标识
                        if (CommonUtils.isNotEmpty(url)) {
                            // The marker also breaks the reload loop: the reloaded URL comes back
                            // through this method, now contains "device=android", and returns
                            // false so the WebView loads it. For example "/course" becomes
                            // "/course?version=V&device=android", and "/course?id=5" becomes
                            // "/course?id=5&version=V&device=android", where V is versionName.
                            if(url.indexOf("device=android")==-1) {
                                if (url.indexOf("?") != -1) {
                                    url += "&version=" + versionName;
                                } else {
                                    url += "?version=" + versionName;
                                }
                                url += "&device=android";
                                webView.loadUrl(url);
                                return true;
                            }else{
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                    // Each action starts its native screen with the matched value and then calls
                    // end(url); an action not listed here starts nothing but still returns true,
                    // so the link is neither loaded nor opened.
                    switch (deepLinkMatch.getAction()) {
                        case "myEquity":
                            // The equity screen opens only for a logged-in user, but end(url) runs
                            // either way.
                            UserBean userBean = UserManager.getUserBean(context);
                            if(userBean!=null && CommonUtils.isNotEmpty(userBean.getUid())) {
                                MyEquityOrderActivity.start(context);
                            }
                            end(url);
                            break;
                        case "entry":
                            QuTopicIndexActivity.launch(context);
                            end(url);
                            break;
                        case "zhengren":
                            // The path prefix picks the tab index passed to ZhengrenActivity: show
                            // 0, bulletin 1, tv 2, music 3, pu 4. A path with none of these
                            // prefixes leaves way at -1, so nothing starts and end() is not
                            // called.
                            int way = -1;
                            Uri uri = Uri.parse(url);
                            if(uri!=null && CommonUtils.isNotEmpty(uri.getPath())){
                                String path = uri.getPath();
                                if(path.startsWith("/zhengren/show/")){
                                    way = 0;
                                }else if(path.startsWith("/zhengren/bulletin/")){
                                    way = 1;
                                }else if(path.startsWith("/zhengren/tv/")){
                                    way = 2;
                                }else if(path.startsWith("/zhengren/music/")){
                                    way = 3;
                                }else if(path.startsWith("/zhengren/pu/")){
                                    way = 4;
                                }
                                if(way>=0) {
                                    ZhengrenActivity.startWithTab(context, deepLinkMatch.getValue(), way);
                                    end(url);
                                }
                            }
                            break;
                        case "organInfo":
                            RegionOrganActivity.start(context, deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "videoColumn":
                            TvcolumnActivity.start(context, "", deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "songList":
                            SonglistActivity.start(context, "24", "", deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "scoreList":
                            ScorelistActivity.launch(context, "27", "", deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "scoreColumn":
                            ScorelistActivity.launch(context, "28", "", deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "songPlay":
                            // Playback uses the topmost live activity rather than the host, and is
                            // skipped when there is none or it is destroyed.
                            Activity topActivity = ActivityStack.getTopActivity();
                            if(topActivity!=null && !topActivity.isDestroyed()){
                                MusicPlayHelper.play(topActivity, deepLinkMatch.getValue());
                            }
                            end(url);
                            break;
                        case "masterClassTutor":
                            MasterZhengrenActivity.start(context, deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "masterClassIndex":
                            MasterCourseActivity.start(context);
                            end(url);
                            break;
                        case "masterClassJm":
                            MasterTvColumnActivity.startByJiemuId(context, deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "masterClassTv":
                            MasterTvColumnActivity.startByVideoId(context, deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "videoInfo":
                            TvActivity.launch(context, deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "accountSetting":
                            AccountSettingActivity.start(context);
                            end(url);
                            break;
                        case "scoreInfo":
                            ScoreActivity.startWithId(context, deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "chuanChengMaster":
                            ChuanChengMasterActivity.launch(context);
                            end(url);
                            break;
                        case "diantaiInfo":
                            SonglistActivity.start(context, "20", "", deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "liveProduct":
                            ProductActivityV1.start(context, deepLinkMatch.getValue());
                            end(url);
                            break;
                        case "live":
                            // The product id is fetched first: the request URL is the built base
                            // URL plus "&id=" and the matched value, and the product screen opens
                            // only from the response.
                            String surl = ApiUrls.buildUrl(context, ApiUrls.getBaseUrl());
                            surl = surl + "&id=" + deepLinkMatch.getValue();
                            LogUtils.log("url:" + surl);
                            context.requestWithCache(surl, new OkGoHelper.ResponseCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    super.onFailure(e);
                                }

                                @Override
                                public void onResponse(String json) throws Exception {
                                    super.onResponse(json);
                                    // Only error 0 with data present opens the product page; any
                                    // other response is passed to the callback's own onFailure.
                                    LiveProductIdBean bean = new Gson().fromJson(json, LiveProductIdBean.class);
                                    if(bean.getError()==0 && bean.getData()!=null){
                                        ProductActivityV1.start(context, bean.getData().getGoodsid());
                                        // This finishes the host unconditionally, unlike end(),
                                        // which checks startUrl.
                                        context.finish();
                                    }else{
                                        onFailure(new Exception(""));
                                    }
                                }
                            });
                            break;
                    }

                    // Every matched deep link ends here, so the WebView never loads it, including
                    // the live case whose screen opens later from the response.
                    return true;
                } else {
                    // Links leaving the site are loaded by the WebView and remembered, so
                    // onPageStarted can switch the bridge off for that page.
                    outsideUrls.add(url);
                    return false;
                }
            }
        });
        // ----------弹出处理类-----------
        webView.setWebChromeClient(new WebChromeClient() {

            // 配置权限 （在WebChromeClinet中实现）
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants location to the requesting origin for this request only (allow true,
                // retain false), so the next request comes back here.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);

            }
            // ----------配置进度条---------

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress of 100 reports completion; every lower value is forwarded as a
                // percentage to the callback.
                if(newProgress>=100){
                    callback.onLoadFinish();
                }else{
                    callback.onLoading(newProgress);
                }
            }
            // ----------配置弹出框-----

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // -------------------------弹出框-----------------------------
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(view
                        .getContext());
                // Shows the page's alert text in a native dialog that the user can close only with
                // its button.
                localBuilder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定",
                                null);
                localBuilder.setCancelable(false);
                localBuilder.setIcon(R.mipmap.ic_launcher);
                // The JS result is confirmed straight away, so the page's script resumes without
                // waiting for the dialog to close; returning true keeps the WebView from showing
                // its own dialog.
                localBuilder.create().show();
                // ----------------------------------------------------------
                result.confirm();
                return true;
            }


            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true below promises that filePathCallback will be answered, which
                // happens in onActivityResult.
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                openFileChooserImplForAndroid5(filePathCallback, acceptTypes);
                return true;
            }

            // 旧版 WebView 调用的文件选择入口
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The capture hint is ignored; only the accept type narrows the chooser.
                openFileChooserImpl(uploadMsg, acceptType);
            }
        });
        // Three separate bridge instances are installed under three JS names, but all read and act
        // on this view's shared state, so every method is reachable under each name.
        webView.addJavascriptInterface(new ContentNativeClass(), "pay");
        webView.addJavascriptInterface(new ContentNativeClass(), "pic");
        webView.addJavascriptInterface(new ContentNativeClass(), "app");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Saving needs the URL of the pressed image, which the hit test puts in getExtra
                // for plain and linked image hits.
                WebView.HitTestResult result = webView.getHitTestResult();
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    //获取图片
                    String pic = result.getExtra();
                    LogUtils.log("pic:" + pic);
                    ImageSaver imageSaver = new ImageSaver(context);
                    imageSaver.saveImage(pic, true);
                    // Consuming the press keeps the WebView's own long-press menu from appearing
                    // for images.
                    return true;
                } else {
                    // 保持长按可以复制文字
                    LogUtils.log("保持长按可以复制文字");
                    // Returning false leaves other long presses to the WebView, which keeps text
                    // selection working.
                    return false;
                }
            }
        });
    }

    /**
     * Each load starts clean: cache, back history and cookies are cleared first. The cookie store
     * is shared by the whole process, so other WebViews lose their cookies too. After onDestroy
     * this does nothing.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            CookieManager.getInstance().removeAllCookie();
            webView.loadUrl(url);
        }
    }

    /**
     * Starts the system picker for any openable content; the result reaches the host activity
     * under FILECHOOSER_RESULTCODE, which must pass it to onActivityResult so mUploadMessage is
     * answered.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        if (acceptType != null) {
            i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{acceptType});
        }
        context.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Same flow for the Uri[] callback under request code 2.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg, String[] acceptType) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Only the first accept type is checked for emptiness, but the whole array is passed; an
        // empty first type leaves all file types open.
        if (acceptType != null && acceptType.length>0 && CommonUtils.isNotEmpty(acceptType[0])) {
            i.putExtra(Intent.EXTRA_MIME_TYPES,acceptType);
        }
        // Wrapping the picker in ACTION_CHOOSER with EXTRA_INTENT and EXTRA_TITLE builds the same
        // chooser createChooser makes in the method above.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
        context.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }


    /**
     * Answers whichever chooser the request code belongs to; other codes are ignored, and a result
     * arriving with no pending callback is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // Cancelling or returning no data answers null, so the page sees no file rather than
            // waiting.
            Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback lets the next chooser start fresh.
            mUploadMessage = null;


        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            // Only intent.getData() is read, so the page gets at most one file.
            Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                // An empty array, not null, reports cancellation to the Uri[] callback.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * Must be the last call on this view: it blanks the page, detaches and destroys the WebView,
     * and nulls it, after which get() returns null and loadUrl and onKeyDown do nothing.
     */
    public void onDestroy() {
        // Loading empty HTML replaces the current page before destruction.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        // The WebView is removed from whichever parent holds it, this layout or a wrapped fragment
        // layout, before destroy.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Back first walks the WebView history and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            // With no history left the page is blanked and the activity finished; returning false
            // still lets the key reach other handlers.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
                webView.loadData("", "text/html; charset=UTF-8", null);
                context.finish();
            }

        }
        return false;
    }

    /**
     * Host hooks: wxpay, alipay and feedback are called from bridge methods on the WebView's JS
     * thread, while onLoadFinish and onLoading come from the chrome client's progress events.
     */
    public interface Callback {
        void wxpay(String url);

        void alipay(String url);

        void feedback();

        void onLoadFinish();

        void onLoading(int loading);
    }


    /**
     * Methods the page calls through the JS names installed in initWebView; each returns at once
     * while outsidePage is set.
     */
    public class ContentNativeClass {
        @JavascriptInterface
        public void callPhone(String phoneNum) {
            if (outsidePage) return;
            LogUtils.log("phoneNum:" + phoneNum);
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNum));
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void sharePost(String data) {
            if (outsidePage) return;
            // data is JSON for ShareInfo; needLoad chooses whether src is passed on as a path to
            // load or saved first as text.
            ShareInfo shareInfo = new Gson().fromJson(data,ShareInfo.class);
            String path;
            if(!shareInfo.isNeedLoad()){
                // The file name is fixed, so each share overwrites the previous temp file.
                File file = new File(context.getCacheDir(),"/ElnoViaNet/pic//to_share_pic_temp.data");
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                try {
                    FileWriter fileWriter = new FileWriter(file);
                    fileWriter.write(shareInfo.getSrc());
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The path is returned even when writing failed, so the share screen may open a
                // stale or empty file.
                path = file.getAbsolutePath();
            }else{
                // With needLoad set, src itself goes to the share screen as the path.
                path = shareInfo.getSrc();
            }
            PicShareActivity.start(context,path,shareInfo.isNeedLoad(),shareInfo.getName());
        }

        @JavascriptInterface
        public void wpay(String url) {
            if (outsidePage) return;
            callback.wxpay(url);
        }

        @JavascriptInterface
        public void alipay(String url) {
            if (outsidePage) return;
            callback.alipay(url);
        }

        @JavascriptInterface
        public void feedback() {
            if (outsidePage) return;
            callback.feedback();
        }

        @JavascriptInterface
        public void sign() {
            if (outsidePage) return;
            LogUtils.log("sign==================");
            SigninActivity.start(context);
        }

        @JavascriptInterface
        public void gotologin() {
            if (outsidePage) return;
            LogUtils.log("gotologin==================");
            // Runs only when no auth token is stored.
            if(!CommonUtils.isNotEmpty(UserManager.getAuth(context))) {
                String currentActivity = ActivityStack.getCurrentActivity().getClass().getSimpleName();
                // A login screen already on top gets nothing, so a second login screen is not
                // stacked over it.
                if(currentActivity.contains(LoginActivityV1.class.getSimpleName()) || currentActivity.contains(LoginCutenameActivity.class.getSimpleName())){
                }else{
                    LoginActivityV1.start(context);
                    // Handled as code 1 in mHandler, which steps the WebView back a page.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }

        @JavascriptInterface
        public void logoff() {
            if (outsidePage) return;
            LogUtils.log("logooff:=============================");
            // All logoff work, including the login check, runs in mHandler under code 4.
            mHandler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        public void synclogin(String username, String uid, String auth, String way) {
            if (outsidePage) return;
            LogUtils.log(username + ":" + uid + ":" + way);
            // Empty uid or auth, or the uid of the user already logged in, does nothing.
            if (CommonUtils.isNotEmpty(uid) && CommonUtils.isNotEmpty(auth)) {
                if(!uid.equals(UserManager.getUid(context))) {
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("username", username);
                    bundle.putString("uid", uid);
                    bundle.putString("auth", auth);
                    bundle.putString("way", way);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }

        @JavascriptInterface
        public void saveImg(String filename, String base64) {
            if (outsidePage) return;
            DyanWebView.this.saveImg(filename, base64);
        }

        @JavascriptInterface
        public void refreshProduct(String isRefresh) {
            if (outsidePage) return;
            LogUtils.log("是否刷新商品页:"+isRefresh);
            // Only the string "1" sends the REFRESH_PRODUCT broadcast; any other value is logged
            // only.
            if("1".equals(isRefresh)){
                Intent intent = new Intent("REFRESH_PRODUCT");
                context.sendBroadcast(intent);
            }
        }
    }
    /**
     * Request codes that onActivityResult uses to tell the single-Uri chooser (1) from the Uri[]
     * chooser (2).
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;


    /**
     * Decodes base64 image data, writes it as a PNG into ElnoViaNet/pic under the external storage
     * dir, then opens it and shows a toast. Any exception is printed and stops the save, so no
     * toast appears.
     */
    public void saveImg(String path, String base64){
        try {
            // A data URL prefix is cut off: "data:image/png;base64,XYZ" becomes "XYZ"; text
            // without ";base64," is decoded as it is.
            base64 = base64.contains(";base64,")?base64.substring(base64.indexOf(";base64,")+";base64,".length()):base64;
            final Bitmap bitmap = CommonUtils.base64ToBitmap(base64);
            File file1 = CommonUtils.getExternalStorageDir(context);
            String dir = file1.getAbsolutePath() + "/ElnoViaNet/pic/";
            // An empty name falls back to the current time in milliseconds; ".png" is always
            // appended.
            String name = CommonUtils.isNotEmpty(path)?path:System.currentTimeMillis()+"";
            String picPath = dir + name+".png";
            File dirFile = new File(dir);
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            file1 = new File(picPath);//将要保存图片的路径
            // A name whose canonical path leaves the picture dir, such as "../x", fails this check
            // and throws, so nothing is written.
            if(!file1.getCanonicalPath().startsWith(dirFile.getCanonicalPath() + File.separator)){
                throw new IOException("Invalid file name: " + name);
            }
            // An existing file is reused; FileOutputStream truncates it before the bitmap is
            // written.
            file1.createNewFile();
            try (FileOutputStream out = new FileOutputStream(file1)) {
                // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes
                // the stream before the file is opened.
                bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
                out.flush();
            }
            FileOpenUtil.openFile(context, file1);
            CommonUtils.showToast(context, "图片已保存至" + "ElnoViaNet/pic/" + "文件夹");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set before deep links are followed so end() can tell when a link leaves the start page.
     */
    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }
}
