/*
 * Runs the viewer side of an interactive live class: it fetches the class record from the server
 * and sends non-buyers to a product page. It shows a wait screen until the class state is "1",
 * then checks camera and microphone permissions, logs into the IM manager, joins the classroom and
 * renders the teacher's TRTC video next to a read-only whiteboard. The happy path is loadLiveInfo,
 * then applyLiveData, checkPermissionsAndLogin, loginTrtcRoom, joinRoom and finally
 * loadOnlineCount. While the class runs, IM text commands and local broadcasts re-enter through
 * handleCustomMessage, which reloads the record with refresh=true so no second login happens.
 * Fields such as liveState, teacherUid, isSplitScreen, isVideoMain and the exiting flag are shared
 * by all callbacks. Leaving goes through exitLiveRoom or onForceOffline, which finish the activity
 * and then log out of IM.
 */
package com.elnovia.android.module.live.live;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.LiveRecode1HalfActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.NormalActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.live.LiveClassBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.group.GroupListBean;
import com.elnovia.android.bean.gson.live.group.GroupListDataBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.module.live.BoardCallbackImpl;
import com.elnovia.android.module.live.LiveRoomCallback;
import com.elnovia.android.module.live.interaction.view.RealNameEditDialogView;
import com.elnovia.android.module.live.live.view.BottombarViewV2;
import com.elnovia.android.module.live.live.view.LiveWaitView;
import com.elnovia.android.module.live.live.view.TopbarViewV2;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.feature.tic.core.ImManager;
import com.elnovia.android.feature.tic.core.RoomParams;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareConstants;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.live.LiveAVView;
import com.elnovia.android.ui.live.LiveCView;
import com.elnovia.android.ui.live.LiveChangeScreenView;
import com.elnovia.android.ui.live.LiveNetErrorView;
import com.elnovia.android.ui.live.LiveRecommendProdcutDialog;
import com.elnovia.android.ui.live.LiveSendView;
import com.elnovia.android.ui.live.LiveWhiteboardView;
import com.elnovia.android.ui.self.dialog.LiveBackDialog;
import com.elnovia.android.ui.self.dialog.LiveMoreDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Registers itself with the shared ImManager as event, message and status listener, with the
 * classroom as LiveRoomCallback for the whiteboard, and with EasyPermissions for the runtime
 * permission result.
 */
public class LiveActiveActivity extends NormalActivity implements ImManager.EventListener, ImManager.MessageListener, ImManager.StatusListener, LiveRoomCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Taken from the application, so it outlives this activity; onCreate adds the three listeners
     * and onDestroy must remove them again.
     */
    private ImManager roomManager;
    private RelativeLayout firstGuideLayout;
    private RelativeLayout secondGuideLayout;
    private LinearLayout realNameTipLayout;
    private TextView realNameTipButton;
    private TextView guideFinishButton;
    private TextView guideNextButton;
    /**
     * Persists whether the two-step guide and the real-name tip were already shown, so they appear
     * only until dismissed once.
     */
    private AppSettings guideManager;
    LiveCView chatView;
    LiveWhiteboardView whiteboardView;
    TEduBoardController boardController;
    BoardCallbackImpl roomListener;
    TRTCCloud trtcCloud;
    LiveAVView avView;
    TextView secondRoleText;
    RealNameEditDialogView realNameDialog;
    /**
     * Avatar shown in the wait view and chat: the account avatar when present, otherwise a URL
     * built from the user's uid.
     */
    String avatarUrl;

    String userName;
    LiveClassDataBean liveClassData;
    /**
     * True only when the server mode is "0" and the state is "1"; it gates layoutVideoViews,
     * swapMainView and the render fill mode.
     */
    boolean isSplitScreen;
    /**
     * Signature from the class record, handed to checkPermissionsAndLogin and stored as
     * permissionSign.
     */
    String userSig;
    /**
     * Timer for the current info request; each loadLiveInfo call replaces it through
     * startLoadTimeout.
     */
    Timer loadTimer;
    int screenWidth;
    /**
     * Set by onClassroomDestroy; it makes exitLiveRoom broadcast LIVE_FINISH and finish without
     * quitting the classroom.
     */
    boolean courseFinished;
    /**
     * Keeps the signature while the permission dialog is open, because onPermissionsGranted calls
     * loginTrtcRoom with no arguments.
     */
    private String permissionSign;
    /**
     * Receives in-app broadcasts; it is registered in registerActionReceiver and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {

                case "SEND_LOCAL_MSG": {
                    //发送本地消息
                    CustomMessageBean customBean = (CustomMessageBean) intent.getSerializableExtra("msg");
                    // A local message bean is echoed straight into the chat; the optional "action"
                    // string is then handled like a group command, which also reloads the class
                    // record.
                    if (customBean != null) {
                        chatView.recvLocalMsg(customBean);
                    }
                    String extra = intent.getStringExtra("action");
                    if (extra != null)
                        handleCustomMessage(extra);
                    break;
                }

                // Reloads with refresh=false, so if the state is now "1" applyLiveData runs the
                // permission check and the login again.
                case "ASK_JOIN_ROOM": {
                    loadLiveInfo(false);
                    break;
                }

            }

        }


    };
    ImageView thumbView;
    /**
     * Starts from the launch extra and is replaced by the server state in applyLiveData;
     * exitLiveRoom acts on "0", "1" and "2", and an empty value makes it do nothing.
     */
    String liveState = "0";
    TopbarViewV2 topbarView;
    BottombarViewV2 bottombarView;
    LiveNetErrorView netErrorView;
    LiveChangeScreenView changeScreenView;
    RelativeLayout rightLayout;
    LiveWaitView waitView;
    boolean historyDataSynced = false;
    String roomId;
    LiveActiveActivity activity;
    /**
     * Set from the class record; teacherUid picks the one remote user whose video, audio and
     * statistics are used, and the other ids are only logged.
     */
    String teacherUid, adminUid;
    /**
     * Time of the last accepted start click, for the 5-second throttle in bindViews.
     */
    private long lastStartClickTime = 0L;
    /**
     * This flag and the next are read and written only while holding the activity's monitor, so
     * the timer thread and the response callback agree on which one came first.
     */
    private boolean infoResponded = false;
    private boolean infoTimedOut = false;

    /**
     * Created on the main thread during construction, so it runs there; the timer thread posts
     * what=1 here to show the network error view, since views can't be touched from the timer
     * thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                netErrorView.setVisibility(View.VISIBLE);
            }
        }
    };
    private LiveRecommendProdcutDialog recommendProductDialog;

    /**
     * Allows exactly one automatic retry of joinRoom for the network and whiteboard-sync errors
     * checked in its onError.
     */
    private boolean retried = false;
    /**
     * Zero means no reload yet, so the first reload click is never throttled.
     */
    private long lastReloadTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageTitle = "互动直播";
        activity = this;
        // Background music from MusicService is paused so it doesn't play over the class audio.
        if (MyApp.isPlaying)
            MusicService.pauseMusic(this);

        // 设置沉浸式效果
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must be called before any content is added.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_active);
        guideManager = new AppSettings(activity);
        //初始化管理器
        MyApp mApplication = (MyApp) getApplication();
        // The IM manager is created lazily by the application on first use, so a null result is
        // followed by init and a second lookup.
        roomManager = mApplication.getImManager();
        if (roomManager == null) {
            mApplication.initImManager();
            roomManager = mApplication.getImManager();
        }
        //设置回调
        roomManager.addEventListener(this);
        roomManager.addMessageListener(this);
        roomManager.addStatusListener(this);
        // init runs after the listeners are added, so callbacks raised during init already reach
        // this activity.
        roomManager.init();
        //传入数据
        readIntentExtras();
        //初始化视图
        bindViews();
        // readIntentExtras must run before this, or the wait view gets a null room id.
        waitView.setRoomId(roomId);

        AccountInfoBean accountBean = MyApp.accountInfo;
        // Avatar fallback order: account avatar, then a URL from the uid; the user name stays ""
        // when no user is stored.
        if (accountBean != null)
            avatarUrl = accountBean.getAvatar();
        userName = "";
        UserBean userBean = UserManager.getUser(activity);
        if ((avatarUrl == null || avatarUrl.length() == 0) && userBean != null)
            avatarUrl = ApiUrls.getAvatarUrl(userBean.getUid());
        if (userBean != null)
            userName = userBean.getUsername();
        waitView.setHostInfo(avatarUrl, userName);
        // First load of the class record; the login only happens later, inside applyLiveData, once
        // the state is "1".
        loadLiveInfo(false);
        registerActionReceiver();
        //设置亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // -1 is the value WindowManager uses for no brightness override, so the window follows the
        // system brightness.
        lp.screenBrightness = -1f;
        getWindow().setAttributes(lp);
    }

    private void readIntentExtras() {
        // Keys match the extras written by launch.
        roomId = getIntent().getStringExtra("id");
        liveState = getIntent().getStringExtra("state");
    }

    /**
     * Called from joinRoom before the classroom join, so the TRTC instance is known before any
     * video callback arrives.
     */
    private void initTrtc() {
        trtcCloud = roomManager.getTrtcCloud();
        // A viewer publishes nothing, so any camera preview and microphone left running on the
        // shared TRTC instance are stopped.
        stopLocalPreview();
        if (trtcCloud != null && "1".equals(liveState)) {
            //如果是直播
            if (CommonUtils.isNotEmpty(teacherUid))
                trtcCloud.muteRemoteAudio(teacherUid, false);
        }
    }

    /**
     * Set once the back dialog is confirmed; showBackDialog then stops showing new dialogs.
     */
    boolean leaving = false;

    /**
     * Looks up every view before bindListeners runs, because the listeners dereference these
     * fields.
     */
    private void bindViews() {
        secondRoleText = (TextView) findViewById(R.id.second_role);
        firstGuideLayout = (RelativeLayout) findViewById(R.id.guide1);
        secondGuideLayout = (RelativeLayout) findViewById(R.id.guide2);
        guideNextButton = (TextView) findViewById(R.id.guide_next);
        guideFinishButton = (TextView) findViewById(R.id.guide_finish);
        realNameTipLayout = (LinearLayout) findViewById(R.id.real_name_set_tip);
        realNameTipButton = (TextView) findViewById(R.id.real_name_tip_btn);


        chatView = (LiveCView) findViewById(R.id.livecView);
        thumbView = (ImageView) findViewById(R.id.thumb_view);
        waitView = (LiveWaitView) findViewById(R.id.wait_view);
        //初始化进入弹出框
        realNameDialog = (RealNameEditDialogView) findViewById(R.id.real_name_dialog);
        waitView.setRealNameEditDialogView(realNameDialog);
        // The wait screen's back button finishes directly, with no confirm dialog and no classroom
        // quit, as no room has been joined yet.
        waitView.setBackListener(new LiveWaitView.BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        waitView.setStartClickListener(new LiveWaitView.StartClickListener() {
            @Override
            public void onClick() {
                //获取数据
                long cur = System.currentTimeMillis();
                // At most one reload per 5 seconds: a click at 0 ms loads, one at 3000 ms is
                // ignored, one at 6000 ms loads again. The first click always passes because
                // lastStartClickTime starts at 0.
                if (cur - lastStartClickTime > 5000) {
                    loadLiveInfo(false);
                    lastStartClickTime = cur;
                }
            }
        });
        realNameDialog.setRealNameSettingListener(new RealNameEditDialogView.RealNameSettingListener() {
            @Override
            public void onRealNameSet(String realName) {
                chatView.setRealName(realName);
            }
        });
        avView = (LiveAVView) findViewById(R.id.live_view);
        topbarView = (TopbarViewV2) findViewById(R.id.top_bar);
        bottombarView = (BottombarViewV2) findViewById(R.id.bottom_bar);
        netErrorView = (LiveNetErrorView) findViewById(R.id.neterrorview);
        whiteboardView = (LiveWhiteboardView) findViewById(R.id.live_board);
        changeScreenView = (LiveChangeScreenView) findViewById(R.id.change_screen);
        recommendProductDialog = (LiveRecommendProdcutDialog) findViewById(R.id.recommend_prodcut);
        rightLayout = (RelativeLayout) findViewById(R.id.layoutC);
        bindListeners();
    }

    /**
     * Reached only from a successful IM login; it fetches the board controller, prepares TRTC and
     * joins the classroom given by roomId.
     */
    private void joinRoom() {

        boardController = roomManager.getBoardController();
        whiteboardView.showLoadding();
        initTrtc();
        roomListener = new BoardCallbackImpl(activity, boardController);
        RoomParams params = new RoomParams();
        // The class id is the numeric form of the room id from the launch intent.
        params.classId = CommonUtils.parseInt(roomId);
        params.scene = 1;
        params.role = 21;
        params.boardCallback = roomListener;
        params.boardInitParam = null;
        roomManager.joinClassroom(params, new ImManager.ImCallback() {
            @Override
            public void onSuccess(Object data) {
                // Callbacks may arrive after the user has left; the exiting flag stops UI work and
                // the member-count request in that case.
                if (!exiting) {
                    dismissLoadingDialog();
                    loadOnlineCount();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The loading dialog is dismissed before the exiting check so it never stays on
                // screen.
                dismissLoadingDialog();
                if (exiting)
                    return;
                LogUtils.log("加入课堂失败：" + errCode + "," + errMsg);
                // Retries once when the code is -1 and the message contains "http request error",
                // or with any code whose message contains "but sync whiteboard data failed". For
                // example, a first -1 "http request error" retries, and a second one falls into
                // the else branch.
                if (!retried && ((errCode == -1 && CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) || (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("but sync whiteboard data failed")))) {

                    retried = true;
                    joinRoom();
                } else {

                    // After the retry is used up, a network error keeps the activity open with the
                    // net error view, so the user can reload from there.
                    if (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) {
                        CommonUtils.showToast(activity, "加入课堂失败:网络连接异常" + errCode + "," + errMsg);
                        netErrorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (errCode == 10010) {
                        CommonUtils.showToast(activity, "加入课堂失败：群组不存在，或者曾经存在过，但是目前已经被解散");
                    } else
                        CommonUtils.showToast(activity, "加入课堂失败,请核对后重新进入：" + errCode + "," + errMsg);
                    // Every other join error finishes the activity first and then logs out of IM.
                    finish();
                    logoutIm();
                }
            }
        });
    }
    ///////////////////////退出相关 start//////////////////////////////

    private void logoutIm() {
        // Logout result is only logged, except error code 6014, which also finishes the activity.
        roomManager.logout(new ImManager.ImCallback() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.log("logout:successs");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.log("logout#onError: errCode = " + errCode + "  description " + errMsg);
                if (errCode == 6014) {
                    finish();
                }
            }
        });
    }
    ///////////////////////退出相关 end//////////////////////////////

    public static void launch(Context activity, String liveId, String liveState) {
        // Opens the class with the room id and an initial state string; the state is replaced by
        // the server value after the first load.
        Intent i = new Intent(activity, LiveActiveActivity.class);
        i.putExtra("id", liveId);
        i.putExtra("state", liveState);
        activity.startActivity(i);
    }

    //是否是刷新
    private void loadLiveInfo(final boolean refresh) {
        // The room id is appended as a raw query parameter after the common parameters.
        String url = ApiUrls.appendParams(activity, ApiUrls.getLiveInfoUrl()) + "&id=" + roomId;
        LogUtils.log("url:" + url);
        // The 15-second timer starts before the request; if no response arrives in time, the timer
        // shows the net error view.
        startLoadTimeout();
        requestGetWithOptions(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onResponse(String result) {
                // Marks the response under the monitor; if the timer already fired, the late
                // response is dropped so it can't undo the error view.
                synchronized (LiveActiveActivity.this) {
                    infoResponded = true;
                    if (infoTimedOut)
                        return;
                }
                LiveClassBean data = new Gson().fromJson(result, LiveClassBean.class);
                if (data == null)
                    return;
                // Only an error field equal to "0" counts as success; other values and a null data
                // object leave the screen unchanged.
                if (CommonUtils.isNotEmpty(data.getError()) && data.getError().equals("0")) {
                    LiveClassDataBean bean = data.getData();

                    if (bean != null) {
                        //如果没有购买，则进入购买页面
                        if (!CommonUtils.isNotEmpty(bean.getIsbuy()) || !bean.getIsbuy().equals("1")) {
                            ProductActivityV1.start(activity, bean.getGoodsid());
                            finish();
                            return;
                        }
                        // Stored before applyLiveData, because sharing, the back dialog text and
                        // the video callbacks read it.
                        liveClassData = bean;
                        applyLiveData(bean, refresh);
                        return;
                    }
                }
            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    /**
     * Pushes a fresh class record into every view. It runs on the first load and on every refresh,
     * so each step has to be repeatable, and only a non-refresh load in state "1" starts the
     * login.
     */
    private void applyLiveData(LiveClassDataBean dataBean, boolean isRefresh) {
        liveState = dataBean.getState();
        // An empty state stops here, before any view is touched.
        if (!CommonUtils.isNotEmpty(liveState))
            return;
        if (liveState.equals("0")) {
            CommonUtils.showToast(activity, "主播正在赶来的路上，请稍等片刻");
        }
        // The wait view stays visible for every state except "1", including "2".
        if (liveState.equals("1")) {
            waitView.setVisibility(View.GONE);
        } else {
            waitView.setVisibility(View.VISIBLE);
        }
        adminUid = dataBean.getAdmin_uid();
        teacherUid = dataBean.getTeacher_uid();
        waitView.showWait(activity, roomId, dataBean);
        avView.setData(liveState, dataBean.getTeacher_uid());
        chatView.setRealName(dataBean.getUserRealname());
        topbarView.bindData(activity, dataBean);
        bottombarView.bindLiveData(activity, dataBean, "EVENT_TIC");
        //白板模式且直播中时分屏显示
        isSplitScreen = "0".equals(dataBean.getMode()) && liveState.equals("1");
        // A threshold that can't be parsed comes from CommonUtils.parseInt; the same value also
        // goes to the chat view below.
        int threshold = CommonUtils.parseInt(dataBean.getLive_threshold());
        topbarView.setThreshold(threshold);
        // Hiding the net error view here lets any successful reload clear a timeout that was shown
        // earlier.
        netErrorView.setVisibility(View.GONE);
        userSig = dataBean.getUserSig();
        // A blank or whitespace-only server real name counts as missing: the chat falls back to
        // the username and the dialog opens with an empty default.
        if (dataBean.getUserRealname() != null && dataBean.getUserRealname().trim().length() > 0) {
            String realName = dataBean.getUserRealname();
            chatView.setRealName(realName);
            realNameDialog.setRealNameDefault(realName);
        } else {
            String name = UserManager.getUser(this).getUsername();
            chatView.setRealName(name);
            realNameDialog.setRealNameDefault("");
            realNameDialog.show();
        }
        chatView.setUserAvatar(avatarUrl);
        topbarView.setReloadVisible(true);
        chatView.setData(liveState, CommonUtils.parseInt(dataBean.getLive_threshold()), roomId, dataBean.getAdmin_uid(),
                dataBean.getTeacher_uid(), dataBean.getWelfare_title(), dataBean.getGoods_recommend_count(),
                dataBean.getStart_timestamp(), false);
        chatView.setAllowmsg("1".equals(dataBean.getAllow_message()));
        if (isSplitScreen) {
            whiteboardView.setVisibility(View.VISIBLE);
            changeScreenView.setVisibility(View.VISIBLE);
        } else {
            whiteboardView.setVisibility(View.GONE);
            changeScreenView.setVisibility(View.GONE);
        }
        // The first guide page reappears on each load until guideFinishButton stores it as shown.
        if (!guideManager.isGuideShown()) {
            firstGuideLayout.setVisibility(View.VISIBLE);
        }
        // Once a real name exists on the server, the tip is stored as shown for good.
        if (guideManager.isRealNameTipShown() || CommonUtils.isNotEmpty(dataBean.getUserRealname())) {
            guideManager.setRealNameTipShown();
        }
        if (guideManager.isRealNameTipShown()) {
            realNameTipLayout.setVisibility(View.GONE);
        } else {
            realNameTipLayout.setVisibility(View.VISIBLE);
        }
        //直播中且非刷新时登录房间
        if (liveState.equals("1") && !isRefresh) {
            checkPermissionsAndLogin(userSig);
        }
        // Split-screen sizing runs after the optional login call; the views are sized whether or
        // not the permission dialog is open.
        if (isSplitScreen) {
            layoutVideoViews();
            secondRoleText.setVisibility(View.VISIBLE);
        } else {
            secondRoleText.setVisibility(View.GONE);
        }
    }

    /**
     * The render view belongs to the board controller held by the shared room manager, so
     * onDestroy detaches it from this activity's layout.
     */
    private void removeBoardView() {
        if (boardController != null) {
            View boardRenderView = boardController.getBoardRenderView();
            if (whiteboardView != null && boardRenderView != null) {
                whiteboardView.removeView(boardRenderView);
            }
        }
    }

    /**
     * Wires the guide, tip, top bar, bottom bar, chat and screen-swap controls; it needs bindViews
     * to have found every view first.
     */
    private void bindListeners() {
        realNameTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideManager.setRealNameTipShown();
                realNameTipLayout.setVisibility(View.GONE);
            }
        });
        guideNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstGuideLayout.setVisibility(View.GONE);
                secondGuideLayout.setVisibility(View.VISIBLE);
            }
        });
        guideFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondGuideLayout.setVisibility(View.GONE);
                guideManager.setGuideShown();
            }
        });
        topbarView.setBankListener(new TopbarViewV2.BankListener() {
            @Override
            public void onBank() {
                showBackDialog();
            }
        });

        // Reloads at most once per 15 seconds: with the last reload at 10000 ms, a click at 20000
        // ms is refused and one at 26000 ms reloads. The first click always passes, since
        // lastReloadTime starts at 0.
        topbarView.setReloadButtonClickListener(new TopbarViewV2.ReloadListener() {
            @Override
            public void onReload() {
                long cur = System.currentTimeMillis();
                if (lastReloadTime == 0) {
                    loadLiveInfo(false);
                    lastReloadTime = cur;
                    CommonUtils.showToast(activity, "刷新成功");
                } else if (cur - lastReloadTime > 15 * 1000) {
                    loadLiveInfo(false);
                    lastReloadTime = cur;
                    CommonUtils.showToast(activity, "刷新成功");
                } else {
                    CommonUtils.showToast(activity, "用户操作过于频繁");
                }
            }
        });
        // The net error retry has no throttle, unlike the top bar reload.
        netErrorView.setListener(new LiveNetErrorView.OnUiClickListener() {
            @Override
            public void onRefreh() {
                loadLiveInfo(false);
            }
        });

        changeScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current main view; swapMainView ignores this unless split screen is
                // on.
                swapMainView(!isVideoMain);
            }
        });
        // A tap on the video shows or hides both bars together.
        avView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topbarView.toggleTopbar();
                bottombarView.toggle();
            }
        });
        chatView.setRealnameClick(new LiveSendView.OnUserInfoClickListener() {
            @Override
            public void onClick(String realname) {
                realNameDialog.setRealNameDefault(realname);
                realNameDialog.show();
            }
        });
        chatView.setOnSwitchChangeListener(new LiveCView.OnSwitchChangeListener() {
            @Override
            public void onSwitch(boolean isOn) {
                // The tip follows the switch, but once it is stored as shown it stays hidden.
                if (isOn) {
                    if (!guideManager.isRealNameTipShown())
                        realNameTipLayout.setVisibility(View.VISIBLE);
                } else {
                    realNameTipLayout.setVisibility(View.GONE);
                }
            }
        });
        bottombarView.setCourseMoreListener(new LiveMoreDialog.OnMoreClickListener() {
            @Override
            public void doChatset() {

            }

            @Override
            public void doGuide() {
                firstGuideLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void doShare() {
                // Sharing needs the loaded class record; before the first successful load only a
                // toast is shown.
                if (liveClassData != null) {
                    ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(liveClassData.getUrl(), liveClassData.getThumb(), liveClassData.getTitle(), liveClassData.getDescription());
                    ShareHelper.share(mContext, shareInfo, ShareConstants.Orientation.HORIZONTAL);
                } else {
                    CommonUtils.showToast(mContext, "直播课信息加载失败，请稍后");
                }
            }
        });
    }

    /**
     * Splits the screen into a 3/4 main column and a 1/4 right column, with a 16:9 box at the top
     * of the right column. The thumb_view and change_screen views serve as the anchors that
     * swapMainView aligns the video and whiteboard to.
     */
    private void layoutVideoViews() {
        screenWidth = ScreenUtils.getScreenSize(activity)[0];
        int activityHeight = ScreenUtils.getScreenSize(activity)[1];
        RelativeLayout.LayoutParams mainViewParam = new RelativeLayout.LayoutParams(screenWidth * 3 / 4,
                activityHeight);
        mainViewParam.addRule(RelativeLayout.LEFT_OF, R.id.layoutC);
        mainViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Evaluated left to right in integer math; with a width of 1920 it gives 1920/4 = 480,
        // then 480*9/16 = 270, so the box is 480x270 and the main area is 1440 wide.
        int thumbHeight = screenWidth * 1 / 4 * 9 / 16;
        RelativeLayout.LayoutParams thumbParam = new RelativeLayout.LayoutParams(screenWidth * 1 / 4, thumbHeight);

        thumbParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(screenWidth * 1 / 4, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParam.addRule(RelativeLayout.BELOW, R.id.change_screen);

        // thumb_view gets the main-area size and change_screen the small box, so alignment to
        // thumb_view means the large area and alignment to change_screen the small one.
        thumbView.setLayoutParams(mainViewParam);
        changeScreenView.setLayoutParams(thumbParam);
        rightLayout.setLayoutParams(rightParam);
    }

    /////////////////////处理自定义消息 start//////////////////////////

    private void handleCustomMessage(String data) {
        LogUtils.logWithTag("im msg", "data:" + data);
        if (CommonUtils.isNotEmpty(data)) {
            loadLiveInfo(true);
            if (data.equals("ALLOWMSG_STATUS_YES")) {
                chatView.setAllowmsg(true);
            } else if (data.equals("ALLOWMSG_STATUS_NO")) {
                chatView.setAllowmsg(false);
            } else if (data.startsWith("SYNCMSG_PERSONS_")) {
                String thresold = data.substring("SYNCMSG_PERSONS_".length());
                int t = CommonUtils.parseInt(thresold);
                LogUtils.log("threshold:" + t);
                topbarView.setThreshold(t);
            } else if (data.startsWith("PRODUCT_RECOMMEND_")) {
                String goodsid = data.substring("PRODUCT_RECOMMEND_".length());
                recommendProductDialog.show(goodsid);
            }
        }
    }
    ////////////////////////处理自定义消息 end///////////////////////////////////


    private void registerActionReceiver() {
        // Actions delivered to messageReceiver; its switch acts on SEND_LOCAL_MSG and
        // ASK_JOIN_ROOM.
        IntentFilter localBroadcastFilter = new IntentFilter();
        localBroadcastFilter.addAction("SEND_LOCAL_MSG");
        localBroadcastFilter.addAction("ASK_JOIN_ROOM");
        localBroadcastFilter.addAction("CHANGE_TO_PLAY");
        // Not exported, so only broadcasts from this app reach the receiver. The chat input sends
        // its own line in-app (the base class's sendBroadcast), so it is registered there too.
        registerReceiver(messageReceiver, localBroadcastFilter);
        ContextCompat.registerReceiver(this, messageReceiver, localBroadcastFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled; it passes the typed text and the send
        // flag back to the chat's comment view.
        if (resultCode == RESULT_OK && requestCode == 1) {

            boolean isSend = data.getBooleanExtra("isSend", false);

            //这里获得第二个Acitivity回传过来的值。
            String text = data.getStringExtra("text");

            chatView.getCommentView().onText(text, isSend);

        }

    }

    @Override
    protected void onDestroy() {
        // Set first, so join, video and audio callbacks that arrive during teardown skip their UI
        // work.
        exiting = true;
        super.onDestroy();
        // TRTC, the board controller and the IM manager outlive this activity, so the preview is
        // stopped, the board view detached and all three listeners removed.
        stopLocalPreview();
        removeBoardView();
        roomManager.removeEventListener(this);
        roomManager.removeMessageListener(this);
        roomManager.removeStatusListener(this);
        // Cancelling the timer keeps a pending timeout from posting to a finished activity.
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // and that exception is ignored here.
        try {
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * A back press opens the leave dialog, or closes it if it is already open; a repeat count of 0
     * keeps a held key from toggling it again. super is not called, and the method returns false
     * for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //回退键
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            showBackDialog();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions needs the raw result to call onPermissionsGranted or onPermissionsDenied
        // below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //转发权限申请的回调给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanently denied permission leads to a settings dialog; a plain refusal shows a tip,
        // and the user can trigger the login again later.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            onPermissionsPermanentlyDenied();
        } else {
            onPermissionsRefused();
        }
    }

    private void onPermissionsRefused() {
        PermissionHelper.showDeniedTip(activity);
    }

    private void onPermissionsPermanentlyDenied() {
        PermissionHelper.showSettingsDialog(activity, "相机、麦克风");
    }

    /**
     * Granting finishes the flow started in checkPermissionsAndLogin, using the stored
     * permissionSign.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        loginTrtcRoom();
    }


    /**
     * Starts a fresh 15-second timeout for one info request. The flags are reset and the old timer
     * is cancelled, and the task compares itself against the current timer, so a task from a
     * replaced request does nothing. For example, a response at 3 s sets infoResponded and the
     * task is a no-op, while a response at 16 s finds infoTimedOut set and is dropped.
     */
    private synchronized void startLoadTimeout() {
        infoResponded = false;
        infoTimedOut = false;
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        loadTimer = new Timer();
        final Timer current = loadTimer;
        loadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (LiveActiveActivity.this) {
                    if (loadTimer == current && !infoResponded) {
                        infoTimedOut = true;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        uiHandler.sendMessage(msg);
                    }
                }
            }
        }, 15 * 1000);
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
    }

    /**
     * Mutes only the teacher's remote audio while live; onStart unmutes it again.
     */
    @Override
    public void onEnterBackground() {
        if (trtcCloud != null && "1".equals(liveState) && CommonUtils.isNotEmpty(teacherUid)) {
            trtcCloud.muteRemoteAudio(teacherUid, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same unmute as initTrtc, so the teacher can be heard again when the activity comes back
        // to the foreground.
        if (trtcCloud != null && "1".equals(liveState)) {
            //如果是直播
            if (CommonUtils.isNotEmpty(teacherUid))
                trtcCloud.muteRemoteAudio(teacherUid, false);
        }
        // Fullscreen is applied again each time the activity becomes visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The teacher's audio stays on when the top activity's class name contains
        // "KeyboardActivity"; any other activity on top mutes it.
        if (!ActivityStack.getTopActivity().getClass().getSimpleName().contains("KeyboardActivity")) {
            if (trtcCloud != null && "1".equals(liveState)) {
                //如果是直播
                if (CommonUtils.isNotEmpty(teacherUid))
                    trtcCloud.muteRemoteAudio(teacherUid, true);
            }
        }

    }

    /**
     * Does nothing until initTrtc has set trtcCloud; otherwise it stops both the camera preview
     * and the local audio.
     */
    private void stopLocalPreview() {
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
            enableLocalAudio(false);
        }
    }

    /**
     * Swaps the video and whiteboard between the large and small areas. isVideoMain=true puts the
     * video on thumb_view's bounds (the large area) and the whiteboard on change_screen's bounds
     * (the small box), and false does the reverse. The text labels follow: secondRoleText names
     * the small view and the top bar names the large one.
     */
    private void swapMainView(boolean isVideoToMain) {
        if (!isSplitScreen)
            return;
        // Repeated calls with the same target return early, so the layout isn't rebuilt for each
        // video-available callback.
        if (isVideoMain == isVideoToMain)
            return;
        isVideoMain = isVideoToMain;
        RelativeLayout.LayoutParams thumbParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        thumbParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumb_view);
        thumbParam.addRule(RelativeLayout.ALIGN_TOP, R.id.thumb_view);
        thumbParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.thumb_view);
        thumbParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumb_view);

        RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.change_screen);
        mainParam.addRule(RelativeLayout.ALIGN_TOP, R.id.change_screen);
        mainParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.change_screen);
        mainParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.change_screen);
        avView.setLayoutParams(isVideoMain ? thumbParam : mainParam);
        whiteboardView.setLayoutParams(isVideoMain ? mainParam : thumbParam);
        LogUtils.log("调整结束");
        if (isSplitScreen) {
            if (isVideoMain) {
                secondRoleText.setText("白板");
                topbarView.setMainRole("主讲人");
            } else {
                secondRoleText.setText("主讲人");
                topbarView.setMainRole("白板");
            }
        }

    }

    /**
     * Requires trtcCloud to be non-null; stopLocalPreview checks this before calling it.
     */
    private void enableLocalAudio(boolean enabled) {
        if (enabled) {
            trtcCloud.startLocalAudio(2);
        } else {
            trtcCloud.stopLocalAudio();
        }
    }

    /**
     * Shared end of both force-offline paths: a toast, then finish, then IM logout.
     */
    private void onKickedOut() {
        CommonUtils.showToast(activity, "您已被挤下线，请检查后重新进入直播");
        finish();
        logoutIm();
    }

    /**
     * The video starts as the main view; onTICUserVideoAvailable may change this from the class's
     * home_screen value.
     */
    boolean isVideoMain = true;
    LiveBackDialog backDialog = null;

    /**
     * Toggles the leave dialog: if one is open it is dismissed and cleared, and nothing new is
     * shown. Confirming dismisses it, sets leaving and runs exitLiveRoom; cancelling only clears
     * the reference.
     */
    public void showBackDialog() {
        if (backDialog != null) {
            backDialog.dismiss();
            backDialog = null;
            return;
        }
        String str = "是否离开直播课";
        // The class title is added to the question once the record is loaded.
        if (liveClassData != null)
            str = "是否离开直播课“" + liveClassData.getTitle() + "”";

        backDialog = new LiveBackDialog(mContext, str, new LiveBackDialog.OnAskListener() {
            @Override
            public void onSure() {

                backDialog.dismiss();
                leaving = true;
                exitLiveRoom();
            }

            @Override
            public void onCancle() {

                backDialog = null;
            }
        });
        // After leaving is set, a new dialog is built but never shown.
        if (!leaving)
            backDialog.show();
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {
        LogUtils.log("onTICUserSubStreamAvailable:" + userId + "|" + available);
    }

    @Override
    public void onTICUserVideoAvailable(final String userId, boolean available) {
        // A video callback that arrives after exiting was set runs exitLiveRoom again, instead of
        // touching views.
        if (exiting) {
            exitLiveRoom();
            return;
        }
        LogUtils.log("onTICUserVideoAvailable:" + userId + "|" + available);
        if (available) {
            // Only the teacher's camera is rendered; other users are only logged.
            if (userId.equals(teacherUid)) {
                TXCloudVideoView videoView = avView.onMemberEnter(userId);
                if (videoView != null) {
                    // home_screen "1" makes the whiteboard the main view and "0" makes the video
                    // main; any other value keeps the current layout.
                    if ("1".equals(liveClassData.getHome_screen())) {
                        swapMainView(false);
                    } else if ("0".equals(liveClassData.getHome_screen())) {
                        swapMainView(true);
                    }
                    videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    trtcCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
                    // Split screen uses fill mode so the video covers its area; otherwise fit mode
                    // shows the whole frame.
                    if (isSplitScreen) {
                        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
                        params.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
                        trtcCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
                    } else {
                        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
                        params.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
                        trtcCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
                    }
                    videoView.setUserId(userId);
                    LogUtils.log("摄像头推流开始");
                }
            } else {
                LogUtils.log("非老师onTICUserVideoAvailable：" + userId + "|" + available);
            }

        } else {
            //取消订阅远端视频流
            trtcCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            avView.onMemberLeave(userId);
            if (userId.equals(teacherUid)) {

            }
        }
    }

    @Override
    public void onRecvGroupTextMessage(String fromUser, String msg) {
        LogUtils.log(String.format("[%s]（Group:Custom）说: %s", fromUser, msg));
        // Group text is treated as a command string, not as chat text.
        handleCustomMessage(msg);

    }

    @Override
    public void onRecvTextMessage(String fromUser, final String msg) {
        LogUtils.log(String.format("[%s]（C2C）说: %s", fromUser, msg));
        // A one-to-one "KICK" text leaves the class through the normal exit path.
        if ("KICK".equals(msg)) {
            CommonUtils.showToast(activity, "你已离开直播");
            exitLiveRoom();
        }
    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        if (exiting) {
            exitLiveRoom();
            return;
        }
        LogUtils.log("onTICUserAudioAvailable:" + userId + "|" + available);
        // When the teacher's audio arrives, the static thumbnail is hidden and the teacher's frame
        // is shown; when it goes away, the thumbnail returns.
        if (available) {
            if (userId.equals(teacherUid)) {
                thumbView.setVisibility(View.INVISIBLE);
                FrameLayout videoView = avView.onMemberEnter(userId);
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.log("非老师onTICUserAudioAvailable：" + userId + "|" + available);
            }
        } else {
            if (userId.equals(teacherUid)) {
                thumbView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRecvGroupCustomMessage(String fromUser, byte[] data) {
        // The bytes are decoded with the platform default charset and passed to the chat as a
        // message from fromUser.
        LogUtils.log(String.format("[%s]（Group:Custom）说: %s", fromUser, new String(data)));
        chatView.recvMsg(fromUser, new String(data));
    }

    @Override
    public void onRecvCustomMessage(String s, byte[] bytes) {
        LogUtils.log(String.format("[%s]（Custom）说: %s", s, new String(bytes)));
    }

    @Override
    public void onStatusReport(int code, String desc) {

    }

    @Override
    public void onConnectionError(int errCode, String errMsg) {

    }

    /**
     * Adjusts the top bar count by one per id; the starting value comes from loadOnlineCount after
     * the join.
     */
    @Override
    public void onMemberQuit(List<String> perstionList) {
        for (String userId : perstionList) {
            LogUtils.log(userId + " quit.");
            topbarView.decrementOnline();
        }
    }

    @Override
    public void onMemberJoin(List<String> perstionList) {
        for (String userId : perstionList) {
            LogUtils.log(userId + " join.");
            topbarView.incrementOnline();
        }
    }

    /**
     * Reached once the board's history has loaded; it removes the loading indicator and applies
     * the same ratio and fit mode that initBoardView set.
     */
    @Override
    public void onTEBHistroyDataSyncCompleted() {
        historyDataSynced = true;
        LogUtils.log("历史数据同步完成");
        whiteboardView.hideLoadding();
        boardController.setBoardRatio("16:9");
        boardController.setBoardContentFitMode(2);
    }

    @Override
    public void onUserSigExpired() {
        // Logged once per activity, no matter how often the expiry is reported.
        if (!signExpiredShown) {
            signExpiredShown = true;
            LogUtils.log("用户签名已过期！");
        }
    }

    /**
     * Read by the board callback, which gets this activity as its LiveRoomCallback.
     */
    @Override
    public TEduBoardController getBoardController() {
        return boardController;
    }

    /**
     * Places the board's render view in the whiteboard container. A view can only have one parent,
     * so it is detached from any old parent first, or addView would throw IllegalStateException. A
     * plain View added on top catches taps and toggles the bars. Drawing, data sync and video
     * controls are off, which makes the board display-only for the viewer.
     */
    @Override
    public void initBoardView() {
        whiteboardView.removeAllViews();
        View render = boardController.getBoardRenderView();
        if (render.getParent() != null)
            ((ViewGroup) render.getParent()).removeAllViews();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        whiteboardView.addView(render, param);
        View bg = new View(activity);
        whiteboardView.addView(bg, param);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topbarView.toggleTopbar();
                bottombarView.toggle();
            }
        });
        LogUtils.log("正在使用白板：" + TEduBoardController.getVersion());
        boardController.setDrawEnable(false);
        boardController.setDataSyncEnable(false);
        boardController.setBoardRatio("16:9");
        boardController.setBoardContentFitMode(2);
        boardController.showVideoControl(false);
        boardController.setSyncVideoStatusEnable(false, false);
        whiteboardView.showLoadding();
    }


    /**
     * The class was ended on the server: the screen shows the ended state, the recording screen
     * opens with the class mode, and exitLiveRoom, seeing courseFinished, broadcasts LIVE_FINISH
     * and finishes without quitting the classroom.
     */
    @Override
    public void onClassroomDestroy() {
        LogUtils.log("课堂已销毁-直播已结束");
        CommonUtils.showToast(activity, "直播已结束");
        avView.setState2();
        whiteboardView.setVisibility(View.GONE);
        changeScreenView.setVisibility(View.GONE);
        courseFinished = true;
        chatView.setState2();
        LiveRecode1HalfActivity.start(activity, roomId, liveClassData.getMode());
        //退出房间，回调中销毁activity
        exitLiveRoom();
    }

    @Override
    public void onForceOffline() {
        // exiting makes this run only once and also stops the later join and video callbacks.
        if (!exiting) {
            exiting = true;
            LogUtils.log("您已被挤下线/未真正登录: user not login in");
            if (trtcCloud != null)
                trtcCloud.exitRoom();
            roomManager.quitClassroom(false, new ImManager.ImCallback() {
                @Override
                public void onSuccess(Object data) {
                    onKickedOut();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // Success, or error codes 6014 and 40005, lead to the kicked-out toast; any
                    // other error shows a different toast, finishes and logs out.
                    if (errCode == 6014 || errCode == 40005) {
                        onKickedOut();
                    } else {
                        LogUtils.log("errCode:" + errCode + "errmsg:" + errMsg);
                        CommonUtils.showToast(activity, "您已被挤下线:退出课堂失败");
                        finish();
                        logoutIm();
                    }


                }
            });
        }
    }

    /**
     * Only logs the type of each element; text and custom content are handled in the other message
     * callbacks.
     */
    @Override
    public void onRecvMessage(TIMMessage msg) {
        //消息的内容解析
        for (int i = 0; i < msg.getElementCount(); ++i) {
            TIMElem elem = msg.getElement(i);
            TIMElemType elemType = elem.getType();
            switch (elemType) {
                case Text:
                    LogUtils.log("This is Text message.");
                    break;
                case Custom:
                    LogUtils.log("This is Custom message.");
                    break;
                case GroupTips:
                    LogUtils.log("This is GroupTips message.");
                    break;
                default:
                    LogUtils.log("This is other message");
                    break;
            }
        }
    }

    /**
     * Set by onDestroy, exitLiveRoom and onForceOffline, and never cleared for this activity
     * instance.
     */
    boolean exiting = false;

    //登陆房间
    public void checkPermissionsAndLogin(final String sign) {


        // Stored before the check, because a granted result arrives later in onPermissionsGranted
        // without the argument.
        this.permissionSign = sign;

        //检查录音权限
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // All four permissions must already be granted to log in at once; otherwise a rationale
        // dialog asks for them with request code 0.
        if (EasyPermissions.hasPermissions(this, perms)) {
            //验证通过，登陆房间
            loginTrtcRoom();
        } else {
            //请求权限
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, perms)
                    .setRationale("应用需要获取一些基本权限，否则将无法观看直播")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回")
                    .build());
        }
    }

    /**
     * Shows the loading dialog, which joinRoom's callbacks dismiss, and logs in with the stored
     * user id and signature; the classroom join starts only after this login succeeds.
     */
    public void loginTrtcRoom() {
        showLoadingDialog();
        roomManager.login(UserManager.getUserId(activity), permissionSign, new ImManager.ImCallback() {
            @Override
            public void onSuccess(Object data) {

                //登录成功后才加入群组
                joinRoom();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                dismissLoadingDialog();
                LogUtils.log("登录鉴权失败：" + errCode + "," + errMsg);
                // Every login error finishes the activity; the codes only pick the toast text.
                if (errCode == 6023) {
                    CommonUtils.showToast(activity, "已有设备在线，请检查后重新进入直播间");
                    finish();
                } else if (errCode == 8050) {//账户在其他端口登陆
                    CommonUtils.showToast(activity, "您的账号在其他端口登陆，请退出后重试");
                    finish();
                } else if (errCode == 7501) {
                    CommonUtils.showToast(activity, "登录阻塞中,请稍后重试");
                    finish();
                } else {
                    CommonUtils.showToast(activity, "登录直播失败,请稍后重试");
                    finish();
                }

            }
        });

    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        // Uses only the teacher's entry in the remote statistics, to track the video's aspect
        // ratio.
        if (statistics == null)
            return;
        ArrayList<TRTCStatistics.TRTCRemoteStatistics> remoteStatistics = statistics.remoteArray;
        if (remoteStatistics == null || remoteStatistics.size() <= 0)
            return;
        for (TRTCStatistics.TRTCRemoteStatistics statitic : remoteStatistics) {
            if (statitic.userId.equals(teacherUid)) {
                // Zero sizes are skipped so no Infinity or NaN ratio is stored; for example,
                // 1280x720 gives 1.7778, which is passed to the AV view only when it differs from
                // the last value.
                if (statitic.width > 0 && statitic.height > 0) {
                    float rate = statitic.width * 1.0f / statitic.height;
                    if (rate != videoRatio) {
                        LogUtils.log("rate:" + (statitic.width * 1.0f / statitic.height) + "===" + statitic.width + ":" + statitic.height);
                        videoRatio = rate;
                        //改变宽高比
                        avView.setWhrate(videoRatio);
                    }
                }
            }
        }
    }

    /**
     * Starts at 0 so the first valid statistics always set the ratio.
     */
    private float videoRatio = 0.0f;

    /**
     * Leaves the class according to liveState: "0" and "2" just finish; "1" quits the classroom
     * and then finishes and logs out whether the quit succeeds or fails. An empty or unknown state
     * only sets exiting.
     */
    public void exitLiveRoom() {
        exiting = true;
        if (CommonUtils.isNotEmpty(liveState)) {
            switch (liveState) {
                case "0":
                    //未直播
                    finish();
                    break;

                case "1":

                //直播中
                {
                    // After onClassroomDestroy the classroom is already gone, so other screens are
                    // told through the LIVE_FINISH broadcast with the room id, and the activity
                    // finishes without quitClassroom.
                    if (courseFinished) {
                        Intent intent = new Intent("LIVE_FINISH");
                        intent.putExtra("liveid", roomId);
                        sendBroadcast(intent);
                        finish();
                        return;
                    }
                    showLoadingDialog();
                    roomManager.quitClassroom(false, new ImManager.ImCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            dismissLoadingDialog();

                            LogUtils.log("quit:successs");
                            finish();
                            logoutIm();
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            dismissLoadingDialog();
                            LogUtils.log("quitClassroom#onError: errCode = " + errCode + "  description " + errMsg);
                            finish();
                            logoutIm();
                        }
                    });
                }
                break;
                case "2":
                    //已结束
                    finish();
                    break;
            }
        }
    }

    /**
     * Runs only after a successful join while live, and sets the base count that onMemberJoin and
     * onMemberQuit then adjust.
     */
    public void loadOnlineCount() {
        if (liveState.equals("1")) {
            // The request URL carries the auth token, while the logged URL leaves it out.
            String url = ApiUrls.getGroupInfoUrl() + "&id=" + roomId + "&auth=" + UserManager.getAuth(this);
            LogUtils.log("url:" + ApiUrls.getGroupInfoUrl() + "&id=" + roomId);
            requestGet(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    LogUtils.log("获取互动人数失败");
                }

                @Override
                public void onResponse(String result) throws Exception {
                    GroupListBean bean = new Gson().fromJson(result, GroupListBean.class);
                    if (bean != null) {
                        if (bean.getError() != null && bean.getError().equals("0")) {
                            GroupListDataBean data = bean.getData();
                            if (data != null) {
                                // The member count is parsed from a string with
                                // CommonUtils.parseInt and replaces the top bar's current count.
                                int memberNum = CommonUtils.parseInt(data.getMemberNum());
                                topbarView.updateOnlineCount(memberNum);
                            }

                        }
                    }
                }
            }, null, CacheMode.NO_CACHE);
        }
    }

    /**
     * Read and set only by onUserSigExpired.
     */
    private boolean signExpiredShown = false;

}
