/*
 * Settings screen: initViews finds each row, wires every clickable row to this activity, and
 * onClick routes taps by view id. The logout, account and shield rows show only when a stored user
 * exists, and loginReceiver reveals them on login or closes the screen on log-off. Cache size is
 * measured on a worker thread and delivered to cacheHandler on the main thread, while clearing the
 * cache goes through an EasyPermissions storage request whose result returns through
 * onRequestPermissionsResult. A version check runs at creation, and the receiver registered in
 * onCreate must stay paired with the unregister in onDestroy.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.version.Version;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.helper.storage.AppFolderHelper;
import com.elnovia.android.core.session.SessionManager;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.self.dialog.LimitDialog;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Serves as the click listener for every row and as the permission callback for the storage
 * request made in clearCache.
 */
public class SettingActivity extends ImmesionThemeActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Holds this activity so anonymous callbacks and threads can reach it, since `this` inside
     * them refers to the callback object.
     */
    SettingActivity selfActivity;
    AppSettings appSettings;

    View exitView;
    View cacheLayout;
    /**
     * Shows the configured cache limit in MB, unlike cacheAllText, which shows how much cache is
     * actually used.
     */
    TextView cacheSizeText;
    View feedbackLayout;
    View versionLayout;
    View aboutLayout;
    View clearLayout;
    SimpleTopbar topbar;
    View modifyView;
    View privacyLayout;
    View userProtocolView;
    ImageView netOpenImage;
    View newVersionTip;
    View safeCenterLayout;
    View toShieldManageView;
    /**
     * Mirrors appSettings.isNetOpen(); onClick flips it and writes it back, so the field and the
     * stored preference move together.
     */
    boolean netOpenEnabled;
    /**
     * Created on first use by showCacheLimitDialog and reused afterwards, so its listener is
     * attached only once.
     */
    LimitDialog cacheLimitDialog;
    TextView versionText;
    /**
     * Filled in by cacheHandler from the background size measurement and set to "0B" after a
     * clear.
     */
    TextView cacheAllText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        selfActivity = this;
        appSettings = new AppSettings(this);
        initViews();
        // title is read later by the feedback row in onClick, which passes it to FeedBackActivity.
        title = "系统设置";
        // Must run after initViews, because the response callback writes into newVersionTip and
        // versionText.
        checkVersion();
        registerLoginReceiver();
    }

    /**
     * LOGIN_SUCCESS reveals the three rows that initViews hides for an anonymous user; LOGOFF
     * closes the screen; any other action is ignored.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "LOGIN_SUCCESS":
                    exitView.setVisibility(View.VISIBLE);
                    modifyView.setVisibility(View.VISIBLE);
                    toShieldManageView.setVisibility(View.VISIBLE);
                    break;
                case "LOGOFF":
                    finish();
                    break;
            }
        }
    };

    /**
     * Only the two actions handled by loginReceiver are subscribed to; onDestroy unregisters this
     * same receiver.
     */
    private void registerLoginReceiver() {
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("LOGIN_SUCCESS");
        loginFilter.addAction("LOGOFF");
        registerReceiver(loginReceiver, loginFilter);
    }

    private void clearCache() {
        // Request code 12 goes with this request. After it, onPermissionsGranted runs the same clearing as the else
        // branch below, so the two paths must be kept in step.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // If either storage permission is missing, both are requested together.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 12, permissions)
                            .setRationale("清理缓存需要存储权限，请授予系统存储权限")
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("返回")
                            .build());
        } else {
            // The label is set to "0B" directly instead of measuring the folder again.
            AppFolderHelper.deleteCacheFiles(selfActivity);
            cacheAllText.setText("0B");
            Toast.makeText(selfActivity, "清理完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the channel and the current app version to the check URL; a failed request is
     * ignored, so the label keeps the text set in initViews.
     */
    private void checkVersion() {
        String versionUrl = ApiUrls.versionCheckUrl();
        String url = versionUrl + "&channel=" + CommonUtils.getChannel(selfActivity) + "&version=" + ApiUrls.getAppVersion(this);
        selfActivity.requestInternal(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                Response<Version> versionResponse = new Gson().fromJson(result, new TypeToken<Response<Version>>(){}.getType());
                // A new version counts as available only when error is 0 and data is non-null; any
                // other reply is treated as already up to date.
                boolean hasNew = (versionResponse.getError() == 0 && versionResponse.getData() != null);
                newVersionTip.setVisibility(hasNew ? View.VISIBLE : View.GONE);
                PackageInfo packageInfo = selfActivity.getPackageManager().getPackageInfo(selfActivity.getPackageName(), 0);
                if (hasNew) {
                    versionText.setText("V" + packageInfo.versionName);
                } else {
                    String version = "V" + packageInfo.versionName + "(已是最新版本)";
                    // The suffix "(已是最新版本)" is 8 characters, so the span greys exactly that
                    // suffix; for versionName 2.0 the text "V2.0(已是最新版本)" has 12 characters and
                    // characters 4 to 12 turn grey.
                    TextStyleUtils.setSpanColor(versionText, version, version.length() - 8, version.length(),
                            Color.parseColor("#bbbbbb"));
                }
            }

            @Override
            public void onFailure(Exception e) {}
        }, null, CacheMode.NO_CACHE, "version", false);
    }

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.init(selfActivity);
        modifyView = findViewById(R.id.modify);
        modifyView.setOnClickListener(this);
        netOpenImage = (ImageView) findViewById(R.id.netopen);
        netOpenImage.setOnClickListener(this);
        cacheLayout = findViewById(R.id.cachelayout);
        cacheLayout.setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.cachesize);
        // The limit comes from saved settings and is updated by the limit dialog's listener.
        cacheSizeText.setText(appSettings.getCacheLimit() + "MB");
        clearLayout = findViewById(R.id.clearlayout);
        clearLayout.setOnClickListener(this);
        cacheAllText = (TextView) findViewById(R.id.cacheall);
        toShieldManageView = findViewById(R.id.to_shield_manage);

        // The size is measured off the main thread and handed to cacheHandler, because
        // cacheAllText may only be changed on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String folderSize = AppFolderHelper.getCacheSize(selfActivity);
                Message msg = cacheHandler.obtainMessage();
                // what 0 is the only code cacheHandler acts on.
                msg.what = 0;
                msg.obj = folderSize;
                cacheHandler.sendMessage(msg);
            }
        }.start();

        feedbackLayout = findViewById(R.id.feedbacklayout);
        feedbackLayout.setOnClickListener(this);
        versionLayout = findViewById(R.id.versionlayout);
        versionLayout.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.version);
        newVersionTip = findViewById(R.id.newtip);
        // If the package lookup throws, the version label keeps its layout text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText("V" + packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        aboutLayout = findViewById(R.id.aboutlayout);
        aboutLayout.setOnClickListener(this);
        exitView = findViewById(R.id.exit);
        exitView.setOnClickListener(this);
        netOpenEnabled = appSettings.isNetOpen();
        netOpenImage.setImageResource(netOpenEnabled ? R.drawable.beat_open : R.drawable.beat_close);

        // A user counts as logged in when UserManager returns a non-empty user; loginReceiver
        // reverses the hiding when a login broadcast arrives.
        boolean isLogin = CommonUtils.isNotEmpty(UserManager.getUser(selfActivity));
        exitView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        modifyView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        toShieldManageView.setVisibility(isLogin ? View.VISIBLE : View.GONE);

        privacyLayout = findViewById(R.id.privacylayout);
        privacyLayout.setOnClickListener(this);
        userProtocolView = findViewById(R.id.user_protocol);
        userProtocolView.setOnClickListener(this);
        safeCenterLayout = findViewById(R.id.safecenterlayout);
        safeCenterLayout.setOnClickListener(this);
        toShieldManageView = findViewById(R.id.to_shield_manage);
        toShieldManageView.setOnClickListener(this);
    }

    /**
     * Launches the screen with no extras.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, SettingActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * touch cacheAllText.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                cacheAllText.setText((CharSequence) msg.obj);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedbacklayout:
                FeedBackActivity.start(selfActivity, title);
                break;
            case R.id.versionlayout:
                new SessionManager(selfActivity).checkUpdate();
                break;
            case R.id.exit:
                // Logs out through LoginApi and then closes the screen.
                LoginApi.logout(selfActivity);
                finish();
                break;
            case R.id.netopen:
                // Flips the flag, persists it, notifies MusicService of the change and then
                // updates the switch icon to match.
                netOpenEnabled = !netOpenEnabled;
                appSettings.setNetOpen(netOpenEnabled);
                MusicService.sendNetSettingChanged(selfActivity);
                netOpenImage.setImageResource(netOpenEnabled ? R.drawable.beat_open : R.drawable.beat_close);
                break;
            case R.id.cachelayout:
                showCacheLimitDialog();
                break;
            case R.id.aboutlayout:
                String url = ApiUrls.aboutUrl;
                WebViewActivity.startWithShare(selfActivity, url, "关于我们", new ShareHelper.ShareInfo2(url, null, "关于我们", ""));
                break;
            case R.id.modify:
                AccountSettingActivity.start(selfActivity);
                break;
            case R.id.clearlayout:
                clearCache();
                break;
            case R.id.privacylayout:
                openPrivacyPolicy();
                break;
            case R.id.user_protocol:
                WebViewActivity.start(selfActivity, ApiUrls.userProtocolUrl, "用户注册协议");
                break;
            case R.id.safecenterlayout:
                // The safety center needs a logged-in user; without one the login screen opens
                // instead.
                if (CommonUtils.isNotEmpty(UserManager.getUser(selfActivity))) {
                    SafecenterActivity.start(selfActivity);
                } else {
                    LoginActivityV1.start(selfActivity);
                }
                break;
            case R.id.to_shield_manage:
                WebViewActivity.start(selfActivity, ApiUrls.shieldManageUrl(), "屏蔽管理");
                break;
        }
    }

    /**
     * Fetches a JSON object from the privacy policy API, reads its "url" field and opens that
     * address in WebViewActivity.
     */
    private void openPrivacyPolicy() {
        selfActivity.requestWithCache(ApiUrls.privacyPolicyApiUrl(), new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                JSONTokener jsonTokener = new JSONTokener(result);
                // The cast expects a JSON object at the top level; any other value throws out of
                // onResponse.
                JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
                String url = jsonObject.optString("url");
                WebViewActivity.start(selfActivity, url, "隐私权政策");
            }
        });
    }

    /**
     * The listener copies the chosen limit into cacheSizeText, and the isShowing check keeps
     * repeated taps from showing the dialog twice.
     */
    public void showCacheLimitDialog() {
        if (cacheLimitDialog == null) {
            cacheLimitDialog = new LimitDialog(selfActivity);
            cacheLimitDialog.setLimitListener(new LimitDialog.LimitListener() {
                @Override
                public void onLimit(int value) {
                    cacheSizeText.setText(value + "MB");
                }
            });
        }
        if (!cacheLimitDialog.isShowing()) {
            cacheLimitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerLoginReceiver in onCreate.
        unregisterReceiver(loginReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When a permission is permanently denied, a settings dialog is shown; otherwise storage
        // permission is requested again through PermissionHelper.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            PermissionHelper.showSettingsDialog(selfActivity, null);
        } else {
            PermissionHelper.requestStoragePermission(selfActivity);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // The request code is not examined, so any grant reported here clears the cache in the
        // same way as the else branch of clearCache.
        AppFolderHelper.deleteCacheFiles(selfActivity);
        cacheAllText.setText("0B");
        Toast.makeText(selfActivity, "清理完成", Toast.LENGTH_SHORT).show();
    }
}
