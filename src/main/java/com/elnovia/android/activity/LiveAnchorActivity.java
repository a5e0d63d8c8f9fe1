/*
 * Shows the signed-in anchor's live rooms as a paged list, with pull-to-refresh and load-more
 * driving one request method through a shared page counter. A refresh resets the counter to 1, so
 * the response replaces the rows and the three totals. A load-more increments the counter first,
 * so its response is appended, and a failure rolls the counter back. Each response also records a
 * help-center URL. Tapping any row hands the user's uid and auth to a companion app's login
 * screen, guarded by a flag against repeat launches. When that app is missing or cannot be
 * started, a dialog offers a download page instead.
 */
package com.elnovia.android.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.live.LiveAnchorRoomListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.live.anchor.MyAnchorLives;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.databinding.ActivityLiveAnchorBinding;
import com.elnovia.android.dialog.ConfirmDialog3;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class LiveAnchorActivity extends ImmesionThemeActivity {
    private ActivityLiveAnchorBinding binding;
    private LiveAnchorRoomListAdapter roomListAdapter;
    /**
     * One-based page to request next; load-more increments it before the request and onFailure
     * undoes that, so a failed page is asked for again.
     */
    private int page = 1;
    /**
     * Cleared at the start of every load and set only from a successful response carrying data, so
     * the help center cannot open while a request is pending or after one failed.
     */
    private String helpUrl = null;
    /**
     * Blocks repeat taps in openLiveCourseApp; cleared after a successful start or when either
     * button of a download dialog is pressed.
     */
    private boolean launching = false;

    /**
     * Any exception from starting the view intent, such as no app being able to open the link, is
     * turned into a toast.
     */
    private void openDownloadPage() {
        try {
            Uri uri = Uri.parse("https://www.lesson-app.example/download");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.showToast(context, "打开浏览器失败");
        }
    }

    private void loadAnchorLives() {
        helpUrl = null;
        String url = ApiUrls.buildUrl(this, ApiUrls.anchorLivesUrl() + "&page=" + page);
        LogUtils.log(url);
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.refreshLayout.finishRefresh();
                // false marks the load-more as failed rather than finished, so the footer can be
                // pulled again.
                binding.refreshLayout.finishLoadMore(false);
                // Rolls back the increment made by load-more: if page 3 fails, page returns to 2
                // and the next load-more requests 3 again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                CommonUtils.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String data) {
                try {
                    binding.refreshLayout.finishRefresh();
                    Response<MyAnchorLives> response = new Gson().fromJson(data, new TypeToken<Response<MyAnchorLives>>() {
                    }.getType());
                    if (response != null) {
                        if (response.getError() == 0) {
                            MyAnchorLives lives = response.getData();
                            if (lives != null) {
                                helpUrl = lives.getHelp_url();
                                // Only the first page replaces the rows and the three totals;
                                // later pages just append their rows.
                                if (page == 1) {
                                    binding.total0Text.setText(lives.getTotal0() + "");
                                    binding.total1Text.setText(lives.getTotal1() + "");
                                    binding.total2Text.setText(lives.getTotal2() + "");
                                    roomListAdapter.setNewData(lives.getRows());
                                } else {
                                    roomListAdapter.addData(lives.getRows());
                                }

                                // Compares loaded rows with the server total: with a total of 25
                                // and pages of 20, page 1 leaves 20 < 25 so more can load, and
                                // page 2 brings 25 >= 25 and disables load-more.
                                if (roomListAdapter.getData().size() >= lives.getTotal()) {
                                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    binding.refreshLayout.finishLoadMore();
                                }
                            } else {
                                // Successful but empty data ends the load-more without changing
                                // the list or page.
                                binding.refreshLayout.finishLoadMore();
                            }
                        } else {
                            // A non-zero error code takes the failure path, so the page rollback
                            // and the toast of the server message happen here too.
                            onFailure(new RuntimeException(response.getMessage()));
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and exceptions thrown while updating views also take the
                    // failure path.
                    onFailure(e);
                }
            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LiveAnchorActivity.class);
        context.startActivity(starter);
    }

    public void openHelpCenter() {
        // No-op until a response has supplied a non-empty help URL.
        if (CommonUtils.isNotEmpty(helpUrl)) {
            WebViewActivity.start(context, helpUrl, "帮助中心");

        }
    }

    // Opens the companion app's auth login screen with the current user's credentials,
    // or offers to download it when it is missing or too old.
    public void openLiveCourseApp() {
        if (!launching) {
            launching = true;
            UserBean user = UserManager.getUser(context);

            // Null here means the package is not installed, which leads to the download dialog
            // below.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.qinnashouapp.huanke");
            if (launchIntent != null) {
                ComponentName componentName = new ComponentName("com.qinnashouapp.huanke",
                        "com.qinnashouapp.huanke.page.auth.ThirdAuthLoginActivity");

                try {
                    // Retargets the launch intent at the app's auth login activity; if the
                    // installed version lacks it or refuses it, startActivity throws and the catch
                    // treats that as an outdated version.
                    launchIntent.setComponent(componentName);
                    launchIntent.putExtra("from", "com.elnovia.android");
                    launchIntent.putExtra("uid", user.getUid());
                    launchIntent.putExtra("auth", user.getAuth());
                    context.startActivity(launchIntent);
                    launching = false;
                } catch (Exception e) {
                    ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(context, "陪练助手APP版本过低，去下载最新版本？", "去更新", new ConfirmDialog3.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            launching = false;
                        }

                        @Override
                        public void onSure() {
                            launching = false;
                            openDownloadPage();
                        }
                    });
                    confirmDialog3.show();
                }
            } else {
                ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(context, "尚未安装陪练助手APP，去下载？", "去下载", new ConfirmDialog3.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        launching = false;
                    }

                    @Override
                    public void onSure() {
                        launching = false;
                        openDownloadPage();

                    }
                });
                confirmDialog3.show();
            }


        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_anchor);
        binding.topbar.init(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        roomListAdapter = new LiveAnchorRoomListAdapter(this);
        roomListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openLiveCourseApp();
            }
        });
        // Header name and avatar are filled only when account info is already loaded; otherwise
        // the layout defaults stay.
        AccountInfoBean user = MyApp.accountInfo;
        if (user != null) {
            binding.usernameView.setText(user.getUsername());
            ImageLoader.load(context, MyApp.accountInfo.getAvatar(), binding.avatarView);
        }

        binding.recyclerView.setAdapter(roomListAdapter);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadAnchorLives();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadAnchorLives();
            }
        });
        // Fires the refresh listener above, so the first load goes through the same page = 1 path
        // as a manual pull.
        binding.refreshLayout.autoRefresh();
        // Gives the layout's binding expressions this activity, so its public methods can be
        // reached from the layout.
        binding.setActivity(this);

    }

}
