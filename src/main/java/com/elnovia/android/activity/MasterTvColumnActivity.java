/*
 * Plays the video files of one jiemu on a lesson page, with a homework tab beside the file list.
 * The page loads column info by videoId or jiemuId, binds the title, the file strip and the
 * two-tab pager, then picks a file to play: from the saved history, from a tap, or the one after a
 * file that just finished. Device rotation flows from the system auto-rotate setting
 * (autoRotateOff) through an OrientationEventListener into the requested orientation, player mode
 * 5 or 6, and the portrait or landscape layout. The player's callbacks and the rotate-lock buttons
 * turn that listener on and off. Broadcasts and EventBus events refresh the data, pause or resume
 * playback, and update the homework tab title.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.FragmentTabAdapter;
import com.elnovia.android.adapter.master.MasterTvFileAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.master.MasterJiemuItemEntity;
import com.elnovia.android.bean.gson.master.MasterToCompleteBean;
import com.elnovia.android.bean.gson.master.MasterTvColumnInfoBean;
import com.elnovia.android.bean.gson.record.RecordTvProgressBean;
import com.elnovia.android.bean.gson.tv.program.FileBean;
import com.elnovia.android.databinding.MasterTvColumnBinding;
import com.elnovia.android.event.PlayerStatusEvent;
import com.elnovia.android.event.TaskCompleteEvent;
import com.elnovia.android.fragment.master.MasterCourseTvIndexFragment;
import com.elnovia.android.fragment.master.MasterCourseTvTaskFragment;
import com.elnovia.android.helper.history.HistoryRecorder;
import com.elnovia.android.component.player.PlayerEvents;
import com.elnovia.android.module.tcplayer.controller.BaseVodController;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.SmoothScrollLayoutManager;
import com.elnovia.android.ui.live.LiveTopBar;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses mActivity, mContext, getRequest, showLoading, hideLoading and getStatusBarHeight, none of
 * which are declared in this class. The lifecycle methods near the end set up everything else.
 */
public class MasterTvColumnActivity extends ImmesionTransActivity {
    /**
     * Public so other classes can reach the views. It stays null until onCreate inflates the
     * layout, which is why onPlayerStatusEvent checks it before use.
     */
    public MasterTvColumnBinding binding;

    private MasterTvFileAdapter fileAdapter;
    private OrientationEventListener orientationListener;
    /**
     * Mirrors the lock button on both controllers. onScreenOrientationLand reads it so that
     * entering full screen does not turn the sensor back on while rotation is locked.
     */
    private boolean rotateLocked = false;
    /**
     * bindColumnInfo fills this from the jiemu's files, and currentIndex points into it. It is
     * null until the first successful response, so every playback path checks its size first.
     */
    private ArrayList<FileBean> fileList;

    /**
     * Set only when the response has a jiemu. playCurrentFile, reportFileWatched and the homework
     * title all read its id, catid and task counts.
     */
    private MasterTvColumnInfoBean.DataBean.JiemuBean jiemuInfo;
    private MasterTvColumnInfoBean.DataBean columnInfo;
    /**
     * Kept from an earlier response when a later one has no video. The PAY_SUCCESS and exchange
     * broadcasts compare its goodsid before refreshing.
     */
    private MasterTvColumnInfoBean.DataBean.VideoBean videoInfo;
    /**
     * onCreate reads videoId and jiemuId from the intent extras. jiemuChangeListener later
     * switches the page to a jiemuId and clears videoId.
     */
    public String videoId;
    public String jiemuId;
    /**
     * True while the system auto-rotate setting is 0. In that state the orientation listener
     * ignores every reading.
     */
    private boolean autoRotateOff = false;

    /**
     * Index of the playing file in fileList. A tap, the history lookup and onPlayFinish change it,
     * and playCurrentFile reads it.
     */
    private int currentIndex = 0;
    /**
     * When true, onPause and onResume leave playback alone.
     */
    private boolean keepPlaying = false;
    private ContentObserver settingsObserver;
    /**
     * Holds one index page and one task page for each non-empty id. The broadcast receiver
     * forwards every intent to each of them.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    public ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Reads the setting once, then watches it for changes. The observer stays registered until
     * onDestroy removes it.
     */
    private void initRotationObserver() {
        updateAutoRotate();

        // The Handler is made on the thread running onCreate, so onChange runs on the main looper.
        settingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                updateAutoRotate();
            }
        };

        // Passing true also reports changes to URIs below the setting's URI.
        mActivity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("accelerometer_rotation"),
                true,
                settingsObserver);
    }

    /**
     * A missing setting counts as 0, so auto-rotate is treated as off. Values other than 0 and 1
     * leave the flag as it was.
     */
    private void updateAutoRotate() {
        int autoRotateOn = 0;
        autoRotateOn = Settings.System.getInt(mActivity.getContentResolver(),
                "accelerometer_rotation", 0);
        if (autoRotateOn == 0) {
            autoRotateOff = true;
        } else if (autoRotateOn == 1) {
            autoRotateOff = false;
        }
    }

    /**
     * Builds the pager, the tabs, the file strip, the orientation listener, the top bar and the
     * player size. It must run after binding and the ids are set, and before refreshData binds any
     * data.
     */
    private void initViews() {
        PlayHistoryManager.setRecordEnabled(true);
        // Each non-empty id adds an index page and a task page. If both ids are set, the videoId
        // pair comes first and there are four pages for the two tab titles.
        if (CommonUtils.isNotEmpty(videoId)) {
            fragments.add(MasterCourseTvIndexFragment.newInstanceByVideoId(videoId));
            fragments.add(MasterCourseTvTaskFragment.newInstanceByVideoId(videoId));
        }
        if (CommonUtils.isNotEmpty(jiemuId)) {
            fragments.add(MasterCourseTvIndexFragment.newInstanceByJiemuId(jiemuId));
            fragments.add(MasterCourseTvTaskFragment.newInstanceByJiemuId(jiemuId));
        }

        tabTitles.add("课时目录");
        tabTitles.add("作业");

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(mActivity, fragments);
        binding.viewPager.setAdapter(tabAdapter);
        binding.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // The offscreen limit equals the page count, so every page stays created while the user
        // switches tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size());

        // Swiping is off, so only the tab view changes pages. onPageSelected keeps the tab
        // highlight in step when code changes the page.
        binding.viewPager.setUserInputEnabled(false);

        binding.tabView.init(new String[]{"课时目录", "作业"}, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int position) {
                binding.viewPager.setCurrentItem(position);
            }
        });

        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                binding.tabView.update(position);
            }
        });


        // 添加文件列表适配器
        fileAdapter = new MasterTvFileAdapter(mContext);

        //横向
        SmoothScrollLayoutManager linearLayoutManager = new SmoothScrollLayoutManager(mActivity);
        // A horizontal strip with a divider decoration between items. fileAdapter receives its
        // data from bindColumnInfo.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.fileRecyclerView.setLayoutManager(linearLayoutManager);

        binding.fileRecyclerView.addItemDecoration(new HLineItemDecoration(mContext, 10, true));
        binding.fileRecyclerView.setAdapter(fileAdapter);

        // 初始化方向监听
        orientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                // With system auto-rotate off, turning the device never changes the layout,
                // although the player's own buttons still can.
                if (autoRotateOff)
                    return; //禁止自动旋转

                // 只检测是否有四个角度的改变
                if (orientation <= 350 && orientation >= 10) {
                    // Readings within 10 degrees of 0 count as 0, and so does -1, the value
                    // reported when the device lies flat. Only 81 to 99, 171 to 189 and 261 to 279
                    // set the other three targets. Readings in the gaps keep the previous target:
                    // 45 changes nothing, 355 selects 0, and 95 selects 90.
                    if (orientation > 80 && orientation < 100) {
                        // 90度：手机顺时针旋转90度横屏（home键在左侧）
                        targetAngle = 90;
                    } else if (orientation > 170 && orientation < 190) {
                        // 180度：手机反向竖屏状态（Home键在正上方）
                        targetAngle = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        // 270度：手机逆时针旋转90度横屏（home键在右侧）
                        targetAngle = 270;
                    }
                } else {
                    // 0度：手机默认竖屏状态（home键在正下方）
                    targetAngle = 0;
                }

                // Acts only on a change of angle, and only when the requested orientation differs.
                // For example, 90 requests reverse landscape with mode 6 and the landscape layout,
                // while 180 requests reverse portrait with mode 5.
                if (currentAngle != targetAngle) {
                    currentAngle = targetAngle;
                    int currOrient = getRequestedOrientation();

                    // 设置竖屏 0度，180度，
                    // 横屏手机逆时针旋转90度 270度，手机顺时针旋转90度 90度
                    if (currentAngle == 0 && currOrient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        binding.videoView.playerView.setRequestPlayMode(5);
                        setPortraitLayout();
                    } else if (currentAngle == 180 && currOrient != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        binding.videoView.playerView.setRequestPlayMode(5);
                        setPortraitLayout();
                    } else if (currentAngle == 90 && currOrient != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        binding.videoView.playerView.setRequestPlayMode(6);
                        setLandscapeLayout();
                    } else if (currentAngle == 270 && currOrient != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        binding.videoView.playerView.setRequestPlayMode(6);
                        setLandscapeLayout();
                    }
                }
            }

            // Both angles start at 0, so readings near 0 do nothing until some other angle has
            // been seen.
            int targetAngle;
            int currentAngle;
        };

        // The title is hidden and back finishes the page. The mirror action does nothing.
        binding.topBar.titleLayout.setVisibility(View.GONE);
        binding.topBar.setListener(new LiveTopBar.OnActionListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onTvMirror() {

            }
        });

        // On Lollipop and later, the top margin keeps the bar below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CoordinatorLayout.LayoutParams param = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, getStatusBarHeight(), 0, 0);
            binding.topBar.setLayoutParams(param);
        }

        binding.videoView.setViewType(0);
        binding.videoView.setVideoPlayCallback(videoPlayCallback);

        // set size
        int width = ScreenUtils.getScreenWidth(mActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The player strip is 16:9, since 18/32 reduces to 9/16. With integer division a 1080
            // pixel width gives 1080*18/32 = 607.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width * 18 / 32);
            param.setMargins(0, getStatusBarHeight(), 0, 0);
            binding.videoContainer.setLayoutParams(param);

        } else {
            ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(width, width * 18 / 32);
            binding.videoContainer.setLayoutParams(param);
        }

        // Both controllers share one listener, so locking in either view locks the sensor for
        // both.
        binding.videoView.playerView.smallController.setRotateLockListener(rotateLockListener);
        binding.videoView.playerView.fullScreenController.setRotateLockListener(rotateLockListener);

        binding.videoView.playerView.setSettingVisible(false);

        // A tap always moves currentIndex, but it plays the file only when video_status is 1.
        fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                currentIndex = i;
                if (columnInfo.getVideo_status() == 1) {
                    playCurrentFile();
                }
            }
        });
    }

    /**
     * Locking turns the sensor off and shows a toast. Afterwards both controllers' lock icons are
     * set to match, whichever one was pressed.
     */
    BaseVodController.RotateLockListener rotateLockListener = new BaseVodController.RotateLockListener() {
        @Override
        public void onRotateLockChanged(boolean isRotateLock) {
            if (null != orientationListener) {
                if (isRotateLock) {
                    orientationListener.disable();
                    CommonUtils.showToast(mContext, "已锁屏");
                } else {
                    // Unlocking re-enables the sensor only in full screen and modes 5 and 6, the
                    // same set onScreenOrientationLand treats as rotatable.
                    int playMode = binding.videoView.playerView.getRequestPlayMode();
                    if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN || playMode == 5 || playMode == 6) {
                        orientationListener.enable();
                    }
                }

                rotateLocked = isRotateLock;
                binding.videoView.playerView.smallController.setRotateLockOn(isRotateLock);
                binding.videoView.playerView.fullScreenController.setRotateLockOn(isRotateLock);
            }
        }
    };


    /**
     * Each non-empty id loads its own info and records a history entry. After jiemuChangeListener
     * only the jiemu path runs.
     */
    private void refreshData() {
        if (CommonUtils.isNotEmpty(videoId)) {
            loadVideoInfo();
            HistoryRecorder.record(mActivity, "200", videoId);
        }

        if (CommonUtils.isNotEmpty(jiemuId)) {
            loadJiemuInfo();
            HistoryRecorder.record(mActivity, "200", jiemuId);
        }
    }

    /**
     * Unlike loadVideoInfo, this shows no loading indicator. On success columnInfo is replaced and
     * bindColumnInfo runs.
     */
    private void loadJiemuInfo() {
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getJiemuInfoUrl());
        url += "&id=" + jiemuId;
        LogUtils.print("url:" + url);
        getRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                CommonUtils.showToast(mContext, "加载视频信息失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                MasterTvColumnInfoBean bean = new Gson().fromJson(response,
                        MasterTvColumnInfoBean.class);
                // 处理播放

                if (null != bean && null != bean.getData()) {
                    MasterTvColumnInfoBean.DataBean dataBean = bean.getData();
                    columnInfo = dataBean;
                    bindColumnInfo();
                } else {
                    // A response with no bean or no data goes through onFailure, so it shows the
                    // same toast as a network error.
                    onFailure(new Exception());
                }
            }
        });
    }

    /**
     * 横竖屏状态切换
     */
    private void setLandscapeLayout() {
        int playMode = binding.videoView.playerView.getRequestPlayMode();

        // set view type
        binding.topBar.setBackgroundResource(R.color.black_unt_60);
        // In landscape the top bar is hidden and the video fills the screen.
        binding.topBar.setVisibility(View.GONE);

        // set size
        int width;
        int height;
        int[] dms = ScreenUtils.getScreenSize(mActivity);
        // Always takes the longer side as the width, whichever way getScreenSize reports it. Both
        // 1080x2340 and 2340x1080 give 2340 wide and 1080 high.
        if (dms[1] > dms[0]) {
            width = dms[1];
            height = dms[0];
        } else {
            width = dms[0];
            height = dms[1];
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        // No margins, so the video also covers the status bar area.
        param.setMargins(0, 0, 0, 0);
        binding.videoContainer.setLayoutParams(param);
    }

    /**
     * Portrait takes the shorter side as the width. Whether the top bar is hidden or shown depends
     * on the current player mode.
     */
    private void setPortraitLayout() {
        // set view type
        int playMode = binding.videoView.playerView.getRequestPlayMode();

        // Full screen and mode 5 hide the bar. Other modes show it over a transparent background.
        if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN || playMode == 5) {
            binding.topBar.setVisibility(View.GONE);
        } else {
            binding.topBar.setBackgroundResource(R.color.translate);
            binding.topBar.setVisibility(View.VISIBLE);
        }

        int width;
        int height;
        int[] dms = ScreenUtils.getScreenSize(mActivity);
        if (dms[1] > dms[0]) {
            width = dms[0];
            height = dms[1];
        } else {
            width = dms[1];
            height = dms[0];
        }

        int customHeight;

        // Full screen and mode 5 fill the full height with no status bar margin. Other modes use
        // the 16:9 strip below the status bar.
        if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN || playMode == 5) {
            customHeight = height;
        } else {
            // For example, a 1080 pixel width gives a strip 607 pixels high.
            customHeight = width * 18 / 32;
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, customHeight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && playMode != PlayerEvents.PLAYMODE_FULLSCREEN && playMode != 5) {
            param.setMargins(0, getStatusBarHeight(), 0, 0);
        }
        binding.videoContainer.setLayoutParams(param);
    }

    /**
     * A field initialiser, so it exists before onCreate. The video view receives it, and
     * onBackPressed calls its onBack directly.
     */
    private final PlayerEvents.PlayerCallback videoPlayCallback = new PlayerEvents.PlayerCallback() {
        @Override
        public void onBack() {
            // Landscape, either way round, leads back to portrait. Any other orientation
            // finishes the activity.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                switchPortrait();
            } else {
                finish();
            }
        }

        @Override
        public void onUpdatePlayState(boolean isPlaying) {
            // Only the start of playback reacts. Background music pauses when MyApp.isPlaying says
            // it is running.
            if (isPlaying) {
                if (MyApp.isPlaying) {
                    MusicService.pauseMusic(mActivity);
                }
                // A playing reply voice stops for the lesson video.
                EventBus.getDefault().post(new PlayerStatusEvent(0));
            }
        }

        @Override
        public void onPlayFinish() {
            // Reports the finished file, then moves to the next one. After the last file
            // currentIndex stays put and a toast says the list is done. The next file plays only
            // while video_status is 1.
            reportFileWatched(fileList.get(currentIndex));
            if (currentIndex + 1 < fileList.size()) {
                currentIndex++;
                if (columnInfo.getVideo_status() == 1) {
                    playCurrentFile();
                }
            } else {
                CommonUtils.showToast(mActivity, "章节列表播放结束");
            }
        }

        @Override
        public void onScreenOrientationLand(boolean isLand) {
            int playMode = binding.videoView.playerView.getRequestPlayMode();
            // Applies the layout first, then decides the sensor state from the mode read just
            // above.
            if (isLand) {
                switchLandscape();
            } else {
                switchPortrait();
            }

            // Full screen re-enables the sensor unless the user locked rotation. Modes other than
            // full screen, 5 and 6 turn it off. Modes 5 and 6 leave it as it is.
            if (playMode == PlayerEvents.PLAYMODE_FULLSCREEN) {
                if (!rotateLocked) {
                    orientationListener.enable();
                }
            }

            if (playMode != PlayerEvents.PLAYMODE_FULLSCREEN && playMode != 5 && playMode != 6) {
                orientationListener.disable();
            }
        }

        private void switchLandscape() {
            setLandscapeLayout();
        }

        private void switchPortrait() {
            setPortraitLayout();
        }
    };

    /**
     * Pauses only if the video is playing, and records that it did. resumePlayback resumes only
     * what this method paused, so a video the user paused stays paused after a dialog closes or
     * the page resumes.
     */
    private void pausePlayback() {
        if (binding.videoView.isPlaying()) {
            binding.videoView.pausePlay();
            pausedForDialog = true;
        }
    }

    private void resumePlayback() {
        if (pausedForDialog) {
            binding.videoView.resumePlay();
            pausedForDialog = false;
        }
    }

    /**
     * Tells the backend that a file of the lesson was watched to its end. Its answer, how much of
     * the lesson is watched and whether its tasks are done, goes to the homework page.
     */
    private void reportFileWatched(FileBean file) {
        // Returns without a request when there is no jiemu, no file or no logged-in user.
        if (jiemuInfo == null || file == null || UserManager.getUser(mActivity) == null) {
            return;
        }
        // The request names the jiemu id and the file id. Failures get no handling here beyond the
        // base callback.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.HOST + "index.php?op=master_progress")
                + "&id=" + jiemuInfo.getId() + "&fileid=" + file.getId();
        getRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                RecordTvProgressBean progress = new Gson().fromJson(response, RecordTvProgressBean.class);
                // Posts the progress only when error is 0 and data is present. Any subscriber to
                // RecordTvProgressBean receives it.
                if (progress != null && progress.getError() == 0 && progress.getData() != null) {
                    EventBus.getDefault().post(progress);
                }
            }
        });
    }

    /**
     * Needs fileList to be non-null and currentIndex to be in range. It highlights the file in the
     * strip and stamps the index on the bean.
     */
    private void playCurrentFile() {
        FileBean file = fileList.get(currentIndex);
        fileAdapter.setSelectedIndex(currentIndex);
        file.setIndex(currentIndex);

        String fileId = file.getId();
        // A file with an id plays through setVedioId, together with the jiemu id, position and
        // catid. A file with only a url plays that url. A file with neither shows a toast and
        // nothing plays.
        if (CommonUtils.isNotEmpty(fileId)) {
            binding.videoView.setVedioId(fileId);
            binding.videoView.setVideoId(jiemuInfo.getId());
            binding.videoView.setVideoPosition(currentIndex);
            binding.videoView.setGoodsId(jiemuInfo.getCatid());
        } else {
            if (CommonUtils.isNotEmpty(file.getUrl())) {
                binding.videoView.setVedioUrl(file.getUrl());
            } else {
                CommonUtils.showToast(mActivity, "视频源地址获取失败：请联系客服！");
            }
        }


    }

    /**
     * Every intent reaches each fragment first, then the action decides what this page does.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (BaseFragment fragment : fragments) {
                fragment.onNewIntent(intent);
            }

            String action = intent.getAction();
            switch (action) {
                case "ACTION_GET_COUPON":
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "REFRESH_PRODUCT":
                    refreshData();
                    break;
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    // A payment or exchange refreshes the page only when the intent's goodsid
                    // equals videoInfo's goodsid. With no videoInfo it refreshes nothing.
                    String goodsId = intent.getStringExtra("goodsid");
                    if (null != videoInfo) {
                        if (videoInfo.getGoodsid() != null) {
                            if (videoInfo.getGoodsid().equals(goodsId)) {
                                refreshData();
                            }
                        }
                    }
                    break;
                case "android.net.conn.CONNECTIVITY_CHANGE":
                case "UPDATE_NETLIMIT":
                    // Network changes let the video view re-check the connection.
                    binding.videoView.checkNetwork();
                    break;
                case "CHANGE_TO_PLAY":
                    binding.videoView.pausePlay();
                    break;

                case "ClarityAskBuyDialog_OPEN":
                    // The dialog open and close actions pair up through pausedForDialog, so
                    // closing resumes only a video that opening paused.
                    pausePlayback();
                    break;

                case "ClarityAskBuyDialog_CLOSE":
                    resumePlayback();
                    break;


                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. The filter must list an action before the
     * receiver can ever see it.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("UPDATE_NETLIMIT");
        filter.addAction("CHANGE_TO_PLAY");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction("USER_EXIST");
        filter.addAction("ClarityAskBuyDialog_OPEN");
        filter.addAction("ClarityAskBuyDialog_CLOSE");
        filter.addAction("HUANKE_SUCCESS");
        registerReceiver(actionReceiver, filter);
    }


    /**
     * The extra keys "JiemuId" and "VideoId" must match the ones onCreate reads.
     */
    public static void startByJiemuId(Context context, String jiemuId) {
        Intent intent = new Intent(context, MasterTvColumnActivity.class);
        intent.putExtra("JiemuId", jiemuId);
        context.startActivity(intent);
    }

    public static void startByVideoId(Context context, String videoId) {
        Intent intent = new Intent(context, MasterTvColumnActivity.class);
        intent.putExtra("VideoId", videoId);
        context.startActivity(intent);
    }

    /**
     * Opens a master-class course (a column of category 202) by its id.
     */
    public static void start(Context context, String videoId) {
        startByVideoId(context, videoId);
    }

    /**
     * Called after each successful load. Later blocks overwrite the homework tab title and state
     * set by earlier ones, so their order decides the result.
     */
    private void bindColumnInfo() {
        if (columnInfo.getVideo() != null) {
            videoInfo = columnInfo.getVideo();
        }

        // Without a jiemu, fileList, jiemuInfo and the strip keep their previous values.
        if (columnInfo.getJiemu() != null) {
            binding.jiemuInfoLayout.setVisibility(View.VISIBLE);
            jiemuInfo = columnInfo.getJiemu();
            fileList = columnInfo.getJiemu().getFile();
            fileAdapter.setNewData(fileList);

            binding.titleText.setText(jiemuInfo.getTitle());

            binding.videoView.playerView.setTitle(jiemuInfo.getTitle());
            binding.lessonNoText.setText("课时 " + jiemuInfo.getNo());

            // The strip appears only when there are two or more files. A single file is played
            // without it.
            if (fileList != null && fileList.size() > 1) {
                binding.fileRecyclerView.setVisibility(View.VISIBLE);
            } else {
                binding.fileRecyclerView.setVisibility(View.GONE);
            }
        }

        // With tasks, the title shows done over total. For example, 1 done of 3 gives "作业 (1/3)",
        // and -1 here follows the enabled case.
        int taskTotal = 0;
        if (null != jiemuInfo) {
            taskTotal = jiemuInfo.getTask_total();
        }
        if (taskTotal == 0) {
            binding.tabView.setTitle(1, "作业 (" + taskTotal + ")", 0xff999999);
            binding.tabView.setTabDisable(1);
        } else {
            binding.tabView.setTitle(1, "作业 (" + jiemuInfo.getTask_done() + "/" + jiemuInfo.getTask_total() + ")", 0xff333333);
            binding.tabView.setTabDisable(-1);
        }

        // Status 0, a missing jiemu or no logged-in user hides the lesson info and disables the
        // tab with the plain title.
        if (columnInfo.getVideo_status() == 0 || columnInfo.getJiemu() == null || UserManager.getUser(MasterTvColumnActivity.this) == null) {
            binding.jiemuInfoLayout.setVisibility(View.GONE);
            binding.tabView.setTabDisable(1);
            binding.tabView.setTitle(1, "作业", 0xff999999);
        }

        // Statuses 3, 4 and 0, or a jiemu tagged "coming", disable the tab with the count title.
        // Because this block runs later, status 0 ends with the count title rather than the plain
        // one.
        if (columnInfo.getVideo_status() == 3
                || columnInfo.getVideo_status() == 4
                || columnInfo.getVideo_status() == 0
                || (columnInfo.getJiemu() != null && "coming".equals(columnInfo.getJiemu().getItem_tag()))) {
            binding.tabView.setTitle(1, "作业 (" + taskTotal + ")", 0xff999999);
            binding.tabView.setTabDisable(1);
        }

        binding.setVideoStatus(columnInfo.getVideo_status());
        // Only status 1 starts playback. Other statuses show the page through
        // binding.setVideoStatus alone.
        if (columnInfo.getVideo_status() == 1) {
            // 从历史记录的章节开始播放
            if (fileList != null && fileList.size() > 0) {
                currentIndex = 0;
                if (jiemuInfo.getHistory() != null) {
                    // The history's progress and duration are strings, parsed to int. The history
                    // is saved under jiemuId, and the file's progress only while unfinished: 120
                    // of 600 is saved, 600 of 600 is not.
                    int progressLong = Integer.parseInt(jiemuInfo.getHistory().getProgress());
                    int durationLong = Integer.parseInt(jiemuInfo.getHistory().getDuration());
                    String histiid = jiemuInfo.getHistory().getSource();
                    if (null != jiemuId) {
                        PlayHistoryManager.saveHistory(mActivity, jiemuId, durationLong, progressLong, histiid);
                        if (progressLong < durationLong) {
                            PlayHistoryManager.saveProgress(mContext, histiid, progressLong, durationLong);
                        }
                    }

                    // Starts from the history's source file when it is in the list. With no match,
                    // playback starts at index 0.
                    for (int i = 0; i < fileList.size(); i++) {
                        if (histiid != null && histiid.equals(fileList.get(i).getId())) {
                            currentIndex = i;
                            break;
                        }
                    }
                } else {
                    // With no history, the first file is saved at progress 0 of 1 and the history
                    // at 0. This uses jiemuId as it stands, even when the page opened by videoId.
                    if (fileList.size() > currentIndex) {
                        FileBean file = fileList.get(currentIndex);
                        PlayHistoryManager.saveProgress(mContext, file.getId(), 0, 1);
                        PlayHistoryManager.saveHistory(mActivity, jiemuId, 0L, 0L, file.getId());
                    }
                }
            }

            if (fileList != null && fileList.size() > 0) {
                playCurrentFile();
            }
        }
    }

    /**
     * Shows a toast until jiemuInfo has loaded, then opens the product page for its goodsid.
     */
    public void openProduct() {
        if (null != jiemuInfo) {
            ProductActivityV1.start(mActivity, jiemuInfo.getGoodsid());
        } else {
            CommonUtils.showToast(mActivity, "数据加载中");
        }
    }

    // 通知大师课已完成
    public void notifyMasterComplete() {
        // Posts the completion event and moves the tab highlight to index 1. This does not change
        // the pager page.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MasterToCompleteBean());
        binding.tabView.update(1);
    }


    /**
     * Shows the loading indicator and hides it on every path. On success it is hidden before
     * binding.
     */
    public void loadVideoInfo() {
        showLoading();
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getVideoInfoUrl());
        url += "&id=" + videoId;
        LogUtils.print("url:" + url);
        getRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                CommonUtils.showToast(mContext, "加载视频信息失败");
                hideLoading();
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                MasterTvColumnInfoBean bean = new Gson().fromJson(response,
                        MasterTvColumnInfoBean.class);
                // 处理播放

                if (null != bean && null != bean.getData()) {
                    MasterTvColumnInfoBean.DataBean dataBean = bean.getData();
                    columnInfo = dataBean;
                    hideLoading();
                    bindColumnInfo();
                } else {
                    onFailure(new Exception());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jiemuChangeListener(MasterJiemuItemEntity entity) {
        if (null != entity) {
            binding.videoView.stop();
            jiemuId = entity.getJiemuId();
            videoId = null;
            refreshData();
        }
    }

    @Subscribe
    public void onTask1Complete(TaskCompleteEvent event) {

        if (null != jiemuInfo && null != jiemuInfo.getId() && jiemuInfo.getId().equals(event.getJiemuId())) {
            int taskTotal = jiemuInfo.getTask_total();
            if (taskTotal > 0) {
                int taskDone = jiemuInfo.getTask_done();
                if (taskDone < taskTotal) {
                    binding.tabView.setTitle(1, "作业 (" + (taskDone + 1) + "/" + jiemuInfo.getTask_total() + ")");
                }
            }
        }
    }

    /**
     * Only pausePlayback sets this and only resumePlayback clears it. onPause, onResume and the
     * dialog broadcasts all share it.
     */
    boolean pausedForDialog = false;


    /******************生命周期start*********************************/

    @Override
    public void onBackPressed() {
        // In landscape, back asks the full screen controller for full screen mode instead of
        // leaving.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // In landscape, back asks the full screen controller for full screen mode instead of
            // leaving.
            binding.videoView.playerView.fullScreenController.controllerCallback.onSwitchPlayMode(PlayerEvents.PLAYMODE_FULLSCREEN);
        } else {
            // Outside landscape, onBack makes the same orientation check and so reaches finish().
            videoPlayCallback.onBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout and binding come first, then the ids from the intent, then the
        // receiver, the observer and the views, and only then the data load.
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_master_tv_column);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE leaves brightness to the system setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);

        // Gives the layout a reference to this activity and its public methods.
        binding.setActivity(this);

        videoId = getIntent().getStringExtra("VideoId");
        jiemuId = getIntent().getStringExtra("JiemuId");

        registerActionReceiver();
        initRotationObserver();
        // initViews creates the orientation listener but does not enable it. Only
        // onScreenOrientationLand and unlocking rotation turn it on.
        initViews();
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.print("onpause");

        // Uses the same pausedForDialog flag as the dialog broadcasts, so onResume resumes a video
        // paused here.
        if (!keepPlaying) {
            pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!keepPlaying) {
            resumePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: the settings observer, the sensor listener, the receiver
        // and the player.
        super.onDestroy();

        getContentResolver().unregisterContentObserver(settingsObserver);

        if (orientationListener != null) {
            orientationListener.disable();
        }

        try {
            // An exception from unregistering is caught and ignored, so the rest of the teardown
            // still runs.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        if (binding.videoView != null) {
            binding.videoView.stopPlayback();
        }
        LogUtils.print("tvonDestroy()");
    }

    @Subscribe
    public void onPlayerStatusEvent(PlayerStatusEvent event) {
        // Only status 1 stops the video. The status 0 event that this activity posts when playback
        // starts is ignored here.
        if (event.getStatus() == 1) {
            if (null != binding) {
                binding.videoView.stop();
            }
        }
    }
    /*****************生命周期end*************************************/
}
