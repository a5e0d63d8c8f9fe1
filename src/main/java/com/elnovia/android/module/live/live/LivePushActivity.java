/*
 * Plays a live class stream for a viewer, with an IM group chat beside it and, in board mode, a
 * synced whiteboard. onCreate sets up the window, the IM SDK, the timeout watcher, the views and a
 * local broadcast receiver, then calls loadLiveInfo. A purchased room's data goes to
 * applyLiveData, which may start playback and request permissions. Permission grant leads to
 * loginIm, IM login, then joining the room group, which refreshes the member count and, in board
 * mode, starts the whiteboard. IM listeners send group custom data to the chat or the board, text
 * to handleCommand, and a group deletion to onLiveStopped. Player events toggle the loading state,
 * and finishLive closes the screen, leaving the group only on a confirmed exit.
 */
package com.elnovia.android.module.live.live;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveRecode1HalfActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.NormalActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.live.LiveClassBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.group.GroupListBean;
import com.elnovia.android.bean.gson.live.group.GroupListDataBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareConstants;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.module.live.BoardCallbackImpl;
import com.elnovia.android.module.live.LiveRoomCallback;
import com.elnovia.android.module.live.live.view.BottombarViewV2;
import com.elnovia.android.module.live.live.view.LiveWaitView;
import com.elnovia.android.module.live.live.view.TopbarViewV2;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.live.LiveCView;
import com.elnovia.android.ui.live.LiveChangeScreenView;
import com.elnovia.android.ui.live.LiveNetErrorView;
import com.elnovia.android.ui.live.LiveRecommendProdcutDialog;
import com.elnovia.android.ui.live.LiveWhiteboardView;
import com.elnovia.android.ui.self.dialog.LiveBackDialog;
import com.elnovia.android.ui.self.dialog.LiveMoreDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.imsdk.BaseConstants;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class LivePushActivity extends NormalActivity implements EasyPermissions.PermissionCallbacks, ITXLivePlayListener, LiveRoomCallback {
    /**
     * Host name shown in the wait view; starts empty in onCreate and is replaced by the stored
     * user's name when one exists.
     */
    String username;
    /**
     * Avatar for the wait view: the account info avatar, or a URL built from the stored user's uid
     * when that is empty.
     */
    String avatar;

    int screenWidth;
    public RelativeLayout guideLayout1;
    public RelativeLayout guideLayout2;
    public TextView guideFinishView;
    public TextView guideNextView;

    /**
     * Persists whether the two-step guide was finished, so applyLiveData only opens it while
     * isGuideShown is false.
     */
    private AppSettings guideHelper;
    //平台账号
    public String userId;
    public String userSig;

    /**
     * Copied from liveData on each applyLiveData call.
     */
    private String teacherUid;
    private String adminUid;
    /**
     * Time of the last accepted reload press; 0 means none yet, so the first press always goes
     * through.
     */
    private long lastRefreshTime = 0;
    /**
     * Started by every loadLiveInfo call and cancelled when a response arrives in time.
     */
    private TimeoutWatcher timeoutWatcher;
    /**
     * Set by the start button and the ASK_JOIN_ROOM broadcast. While set, a response with state
     * "0" only shows a toast instead of being applied; it is cleared after every purchased
     * response.
     */
    private boolean joinRequested = false;
    /**
     * Set by the watcher's timeout; reset at the start of each loadLiveInfo, and any response
     * arriving while it is set is dropped.
     */
    private boolean timedOut = false;
    /**
     * True when the server reports mode "0"; re-evaluated on every purchased response, so a later
     * response can switch it.
     */
    private boolean isBoardMode = false;
    private RelativeLayout chatLayout;
    /**
     * Read from the "roomid" extra; also used as the IM group id and, parsed as an int, as the
     * whiteboard class id.
     */
    public String roomId;
    /**
     * Null until the first purchased response arrives; sharing and the back dialog title check for
     * that.
     */
    LiveClassDataBean liveData;
    /**
     * "1" means live and "2" ended, as finishLive's cases show; a joining viewer seeing "0" is
     * told the host has not started yet.
     */
    String liveState = "0";

    /**
     * Self-reference set in onCreate and used as the Context inside anonymous listeners.
     */
    LivePushActivity activity;
    ImageView thumbView;
    LiveCView chatView;
    TopbarViewV2 topBar;
    BottombarViewV2 bottomBar;
    LiveNetErrorView netErrorView;
    TXLivePlayer livePlayer;
    TXCloudVideoView videoView;
    View liveEndView;
    LiveWaitView waitView;
    TextView secondRoleView;
    /**
     * A view found in the layout, shown with a product id when a PRODUCT_RECOMMEND_ command
     * arrives.
     */
    private LiveRecommendProdcutDialog recommendDialog;
    private TXLivePlayConfig playConfig;
    TEduBoardController boardController;
    LiveWhiteboardView whiteboardView;
    TEduBoardController.TEduBoardCallback boardCallback;
    /**
     * Mirrors whether the loading indicator is up; written only through setLoading.
     */
    public boolean loading = false;

    /**
     * videoMain true gives the video the thumb_view bounds and puts the whiteboard in the
     * change_screen box; false swaps them. It does nothing when the layout already matches, and
     * isVideoMain starts true, so a first call with true changes nothing. Role labels are rewritten
     * only in board mode.
     */
    private void swapScreens(boolean videoMain) {
        if (isVideoMain != videoMain) {
            isVideoMain = videoMain;
            RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumb_view);
            videoParam.addRule(RelativeLayout.ALIGN_TOP, R.id.thumb_view);
            videoParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.thumb_view);
            videoParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumb_view);
            RelativeLayout.LayoutParams whiteBoard = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            whiteBoard.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.change_screen);
            whiteBoard.addRule(RelativeLayout.ALIGN_TOP, R.id.change_screen);
            whiteBoard.addRule(RelativeLayout.ALIGN_LEFT, R.id.change_screen);
            whiteBoard.addRule(RelativeLayout.ALIGN_RIGHT, R.id.change_screen);

            videoView.setLayoutParams(isVideoMain ? videoParam : whiteBoard);
            whiteboardView.setLayoutParams(isVideoMain ? whiteBoard : videoParam);
            LogUtils.d("调整结束");
            if (isBoardMode) {
                if (isVideoMain) {
                    secondRoleView.setText("白板");
                    topBar.setMainRole("主讲人");
                } else {
                    secondRoleView.setText("主讲人");
                    topBar.setMainRole("白板");
                }
            }
        }
    }

    /**
     * Receives the three local actions registered in registerActionReceiver; it is unregistered in
     * onDestroy.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Either extra may be absent: a message is echoed into the chat and a command
                // string goes through handleCommand, so one broadcast can do both.
                case "SEND_LOCAL_MSG":
                    CustomMessageBean msg = (CustomMessageBean) intent.getSerializableExtra("msg");
                    if (msg != null) {
                        chatView.recvLocalMsg(msg);
                    }
                    String command = intent.getStringExtra("action");
                    if (command != null) {
                        handleCommand(command);
                    }
                    break;
                case "ASK_JOIN_ROOM":
                    // Acts like the wait view's start button, but without its 5 second throttle.
                    joinRequested = true;
                    loadLiveInfo(false);
                    break;
                case "CHANGE_TO_PLAY":
                    break;
            }
        }
    };

    /**
     * Must run before setContentView, because Android only accepts requestWindowFeature before
     * content is added.
     */
    private void setupWindow() {
        // Pauses the app's own music playback so it does not play over the stream audio.
        if (MyApp.isPlaying) {
            MusicService.pause(this);
        }

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Wakes the screen when this window is shown; FLAG_SECURE below keeps the window out of
        // screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // 保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 防截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * The SDK and user configuration are set up only in the main process, but the message listener
     * is added in every process. Force-offline and expired-signature events close the screen with
     * finishLive(true), so no group quit or logout is tried for a session that is already gone.
     * Connection and refresh events are only logged.
     */
    private void initImSdk() {
// 初始化 SDK 基本配置
        int sdkAppId = 1400135710;

        // SessionWrapper tells whether this is the main process; SDK init and the user config are
        // skipped in any other process.
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            TIMSdkConfig config = new TIMSdkConfig(sdkAppId)
                    .enableLogPrint(true)
                    .setLogLevel(5)
                    .setLogPath(getCacheDir().getPath()+"/justfortest/");

            // 初始化 SDK
            TIMManager.getInstance().init(getApplicationContext(), config);

            //基本用户配置
            TIMUserConfig userConfig = new TIMUserConfig()
                    .setUserStatusListener(new TIMUserStatusListener() {
                        @Override
                        public void onForceOffline() {
                            //被其他终端踢下线
                            LogUtils.d("onForceOffline");
                            CommonUtils.showToast(activity, "您已被挤下线，请检查后重新进入直播");
                            // finishLive(true) skips quitGroup and logoutIm, because the session
                            // has been taken by another device.
                            finishLive(true);
                        }

                        @Override
                        public void onUserSigExpired() {
                            //用户签名过期了
                            LogUtils.d("onUserSigExpired");
                            CommonUtils.showToast(activity, "您的签名已过期，请检查后重新进入直播");
                            finishLive(true);
                        }
                    })
                    .setConnectionListener(new TIMConnListener() {
                        @Override
                        public void onConnected() {
                            LogUtils.d("onConnected");
                        }

                        @Override
                        public void onDisconnected(int code, String desc) {
                            LogUtils.d("onDisconnected");
                        }

                        @Override
                        public void onWifiNeedAuth(String name) {
                            LogUtils.d("onWifiNeedAuth");
                        }
                    })
                    .setGroupEventListener(groupEventListener)
                    .setRefreshListener(new TIMRefreshListener() {
                        @Override
                        public void onRefresh() {
                            LogUtils.d("onRefresh");

                        }

                        @Override
                        public void onRefreshConversation(List<TIMConversation> conversations) {
                            LogUtils.d("onRefreshConversation, conversation size: " + conversations.size());

                        }
                    });
            //关闭本地存储
            userConfig.disableStorage();
            //启用回执消息
            userConfig.enableReadReceipt(true);
            TIMManager.getInstance().setUserConfig(userConfig);

        }
        //添加消息监听器。
        TIMManager.getInstance().addMessageListener(messageListener);

    }

    /**
     * Keeps the top bar's online count in step with the group. A Join tip can list several users
     * and adds one per user; a Quit tip removes one per event, whatever its user list holds.
     */
    TIMGroupEventListener groupEventListener = new TIMGroupEventListener() {
        @Override
        public void onGroupTipsEvent(TIMGroupTipsElem elem) {
            TIMGroupTipsType type = elem.getTipsType();
            LogUtils.d("onGroupTipsEvent, type: " + type);
            if (type == TIMGroupTipsType.Join) {
                //加入群组事件
                List<String> users = elem.getUserList();
                for (String user : users) {
                    LogUtils.d(user + " join.");
                    topBar.incrementOnline();
                }
            }
            if (type == TIMGroupTipsType.Quit) {
                //退出群组事件
                String name = elem.getOpUser();
                LogUtils.d(name + " quit.");
                topBar.decrementOnline();
            }
        }
    };
    /**
     * Routes each incoming message by conversation type: one-to-one text can remove the viewer,
     * group messages carry chat, board sync data and commands, and system messages report deletion
     * of this room's group.
     */
    TIMMessageListener messageListener = new TIMMessageListener() {//消息监听器
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {//收到新消息
            if (msgs != null && msgs.size() > 0) {
                //遍历msgs集合，判断消息类型
                for (TIMMessage msg : msgs) {
                    // Only a one-to-one text element that is exactly "KICK" acts; it closes the
                    // screen without quitting the group.
                    if (msg.getConversation().getType() == TIMConversationType.C2C) {
                        for (int j = 0; j < msg.getElementCount(); j++) {
                            TIMElem elem = msg.getElement(j);
                            //获取当前元素的类型
                            TIMElemType elemType = elem.getType();
                            LogUtils.d("elemType:" + elemType);
                            if (elemType == TIMElemType.Text) {
                                //处理文本消息
                                TIMTextElem timTextElem = (TIMTextElem) elem;
                                String data = timTextElem.getText();
                                LogUtils.d("data:" + data);
                                if ("KICK".equals(data)) {
                                    CommonUtils.showToast(activity, "你已离开直播");
                                    finishLive(true);
                                }
                            }
                        }
                    } else if (msg.getConversation().getType() == TIMConversationType.Group) { //群消息
                        LogUtils.d("msg.getElementCount():" + msg.getElementCount());
                        //遍历消息元素，获取每条消息元素的类型
                        for (int j = 0; j < msg.getElementCount(); j++) {
                            TIMElem elem = msg.getElement(j);
                            //获取当前元素的类型
                            TIMElemType elemType = elem.getType();
                            LogUtils.d("elemType:" + elemType);

                            // Custom data goes to the chat view first; when the chat does not
                            // consume it and board mode is on, the raw string is fed to the
                            // whiteboard, matching timSync in initBoard. Example: a board sync
                            // payload that recvMsg returns false for ends up in addSyncData.
                            if (elemType == TIMElemType.Custom) {
                                String sender = msg.getSender();
                                TIMCustomElem timCustomElem = (TIMCustomElem) elem;
                                String data = new String(timCustomElem.getData());
                                LogUtils.d("elem send: " + sender + "=======" + data);
                                boolean handled = chatView.recvMsg(msg.getSender(), data);
                                if (isBoardMode && !handled) {
                                    boardController.addSyncData(data);
                                }
                            } else if (elemType == TIMElemType.Text) {
                                //处理文本消息
                                TIMTextElem timTextElem = (TIMTextElem) elem;
                                String data = timTextElem.getText();
                                LogUtils.d("data:" + data);
                                // Group text elements are treated as control commands, and each
                                // non-empty one also triggers a refresh load.
                                handleCommand(data);
                            }
                        }
                    } else if (msg.getConversation().getType() == TIMConversationType.System) {
                        // Elements that are not group system elements are skipped, and only a
                        // delete event for this roomId counts.
                        for (int i = 0; i < msg.getElementCount(); i++) {
                            if (!(msg.getElement(i) instanceof TIMGroupSystemElem)) {
                                continue;
                            }
                            TIMGroupSystemElem sysElem = (TIMGroupSystemElem) msg.getElement(i);
                            if (sysElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE &&
                                    roomId.equals(sysElem.getGroupId())) {
                                LogUtils.d("群被解散");
                                // Must be set before onLiveStopped, which reads it to choose the
                                // ended path over the network-error path.
                                groupDeleted = true;
                                onLiveStopped();
                            }
                        }
                    }
                }
            }
            return true;//返回true将终止回调链，不再调用下一个新消息监听器
        }
    };

    /**
     * Called only from joinImGroup's success path, and only in board mode, so userSig is already
     * set by loginIm. timSync makes the board sync through IM, which is why messageListener
     * forwards unhandled custom data to addSyncData.
     */
    private void initBoard() {
        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(1400135710, userId, userSig);
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.timSync = true;
        boardController = new TEduBoardController(activity);
        boardCallback = new BoardCallbackImpl(this, boardController);
        boardController.addCallback(boardCallback);
        boardController.init(authParam, CommonUtils.toInt(roomId), initParam);
    }

    /**
     * On timeout the network error view appears and timedOut is set, so a late response from
     * loadLiveInfo is ignored. onCreate runs this before the first loadLiveInfo, which calls
     * timeoutWatcher.start.
     */
    private void initTimeoutWatcher() {
        this.timeoutWatcher = new TimeoutWatcher(new TimeoutWatcher.TimeoutListener() {
            @Override
            public void onTimeout() {
                netErrorView.setVisibility(View.VISIBLE);
                timedOut = true;
            }
        });
    }

    LiveChangeScreenView changeScreenView;
    /**
     * Null when no back dialog is held; showBackDialog uses that to toggle between opening and
     * closing.
     */
    LiveBackDialog backDialog = null;
    /**
     * Set once the user confirms leaving, so showBackDialog no longer shows a new dialog.
     */
    boolean leaving = false;

    /**
     * Looks up every view and attaches listeners; it must run before loadLiveInfo, because
     * responses write to these views.
     */
    private void bindViews() {
        videoView = findViewById(R.id.live_view);
        // The player is created here but only given its view, listener and config in
        // startPlayback.
        livePlayer = new TXLivePlayer(this);
        playConfig = new TXLivePlayConfig();
        chatLayout = findViewById(R.id.layoutC);
        thumbView = findViewById(R.id.thumb_view);
        guideLayout1 = findViewById(R.id.guide1);
        guideLayout2 = findViewById(R.id.guide2);
        guideFinishView = findViewById(R.id.guide_finish);
        guideNextView = findViewById(R.id.guide_next);
        liveEndView = findViewById(R.id.liveend);
        secondRoleView = findViewById(R.id.second_role);
        waitView = findViewById(R.id.wait_view);
        waitView.setBackListener(new LiveWaitView.BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        waitView.setStartClickListener(new LiveWaitView.StartClickListener() {
            @Override
            public void onClick() {
                // Allows one start press per 5 seconds: with presses at 0 s and 3 s the second is
                // ignored; since lastStartClickTime starts at 0, the first press always passes.
                long current = System.currentTimeMillis();
                if (current - lastStartClickTime > 5 * 1000) {
                    joinRequested = true;
                    loadLiveInfo(false);
                    lastStartClickTime = current;
                }
            }
        });
        waitView.resetWait();
        chatView = findViewById(R.id.livecView);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        netErrorView = findViewById(R.id.neterrorview);
        topBar.setBankListener(new TopbarViewV2.BankListener() {
            @Override
            public void onBank() {
                showBackDialog();
            }
        });
        topBar.setReloadVisible(true);
        topBar.setReloadButtonClickListener(new TopbarViewV2.ReloadListener() {
            @Override
            public void onReload() {
                // Reload is limited to one every 15 seconds: after a reload at 10 s, a press at 20
                // s gets the too-frequent toast and leaves the stamp at 10 s, and a press at 26 s
                // is accepted. The success toast shows as soon as the request is sent, before any
                // response.
                long current = System.currentTimeMillis();
                if (lastRefreshTime == 0) {
                    loadLiveInfo(false);
                    lastRefreshTime = current;
                    CommonUtils.showToast(activity, "刷新成功");

                } else if (current - lastRefreshTime > 15 * 1000) {
                    loadLiveInfo(false);
                    lastRefreshTime = current;
                    CommonUtils.showToast(activity, "刷新成功");
                } else {
                    CommonUtils.showToast(activity, "用户操作过于频繁");
                }
            }
        });
        // The network error view's refresh button has no throttle.
        netErrorView.setListener(new LiveNetErrorView.OnUiClickListener() {
            @Override
            public void onRefreh() {
                loadLiveInfo(false);
            }
        });
        // Tapping the video or the thumbnail shows or hides both bars together.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBar.toggleTopbar();
                bottomBar.toggle();

            }
        });
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBar.toggleTopbar();
                bottomBar.toggle();

            }
        });
        whiteboardView = findViewById(R.id.live_board);
        changeScreenView = findViewById(R.id.change_screen);
        // The small box swaps which of video and whiteboard fills the main area.
        changeScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapScreens(!isVideoMain);
            }
        });

        recommendDialog = findViewById(R.id.recommend_prodcut);

        // Guide step one leads to step two; finishing step two records the guide as shown.
        guideNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout1.setVisibility(View.GONE);
                guideLayout2.setVisibility(View.VISIBLE);
            }
        });
        guideFinishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout2.setVisibility(View.GONE);
                guideHelper.setGuideShown();
            }
        });
        bottomBar.setCourseMoreListener(new LiveMoreDialog.OnMoreClickListener() {

            @Override
            public void doGuide() {
                guideLayout1.setVisibility(View.VISIBLE);
            }

            @Override
            public void doShare() {
                // Sharing needs the loaded live data; before the first purchased response only a
                // toast appears.
                if (liveData != null) {
                    ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(liveData.getUrl(), liveData.getThumb(),
                            liveData.getTitle(), liveData.getDescription());
                    ShareHelper.share(context, shareInfo, ShareConstants.Orientation.HORIZONTAL);
                } else {
                    CommonUtils.showToast(context, "直播课信息加载失败，请稍后");
                }
            }

            @Override
            public void doChatset() {

            }
        });
    }

    /**
     * The group id is the room id. Joining is what starts the whiteboard in board mode, so a
     * failed join leaves the board uninitialised and only logs the error; already being a member
     * counts as joined.
     */
    private void joinImGroup() {
        TIMGroupManager.getInstance().applyJoinGroup(roomId, "some reason", new TIMCallBack() {
            @Override
            public void onError(int code, String s) {
                //接口返回了错误码 code 和错误描述 s
                //可以用来定位接口调用失败的原因
                LogUtils.d("加入群组：" + code + "==s:" + s);
                // Being a member already is handled like a successful join, so the count refresh
                // and board init still run on re-entry.
                if (code == BaseConstants.ERR_SVR_GROUP_ALLREADY_MEMBER) {
                    onSuccess();
                }
            }

            @Override
            public void onSuccess() {
                LogUtils.d("加群成功");
                refreshMemberCount();
                if (isBoardMode) {
                    initBoard();
                }
            }
        });

    }

    /**
     * Sets the online count of the top bar from the room's IM group.
     */
    private void refreshMemberCount() {
        // The query needs the room id and the user's auth token; a failure only logs, leaving the
        // current count.
        String url = ApiUrls.getGroupInfoUrl() + "&id=" + roomId + "&auth=" + UserManager.getAuth(this);
        requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.d("获取互动人数失败");
            }

            @Override
            public void onResponse(String result) throws Exception {
                GroupListBean bean = new Gson().fromJson(result, GroupListBean.class);
                // The count is only updated when error is "0" and data is present; other responses
                // are ignored.
                if (bean != null && "0".equals(bean.getError()) && bean.getData() != null) {
                    GroupListDataBean data = bean.getData();
                    topBar.updateOnlineCount(CommonUtils.parseInt(data.getMemberNum()));
                }
            }
        }, null, CacheMode.NO_CACHE);
    }

    /**
     * Keeps the loading flag and the shown indicator in step; every loading change in this class
     * goes through here.
     */
    private void setLoading(boolean isloading) {
        loading = isloading;
        if (isloading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Fetches the IM signature from the server, stores it in userSig, then logs in; a successful
     * login joins the room group. The signature is kept because initBoard authenticates with it. A
     * failed HTTP request shows a toast, while a failed IM login is only logged.
     */
    public void loginIm() {
        String loginImUrl = ApiUrls.appendCommonParams(activity, ApiUrls.getUserSigUrl());
        LogUtils.d("url:" + loginImUrl);
        request(loginImUrl, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                JSONTokener jsonParser = new JSONTokener(response);
                // Assumes the body is a JSON object; optString leaves userSig empty when the
                // "usersig" key is absent.
                JSONObject json = (JSONObject) jsonParser.nextValue();
                userSig = json.optString("usersig");
                TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
                    @Override
                    public void onError(int code, String s) {
                        LogUtils.d("IM登录：" + code + "==s:" + s);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.d("登录成功");
                        // 加入群组
                        joinImGroup();
                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                CommonUtils.showToast(context, "群组登录失败");
            }
        });
    }

    /**
     * IM login waits on these four permissions: when all are granted it logs in at once, otherwise
     * EasyPermissions asks with request code 0 and onPermissionsGranted logs in later.
     */
    private void requestPermissions() {
        String[] perms = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            loginIm();
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest
                            .Builder(this, 0, perms)
                            .setRationale("应用需要获取一些基本权限，否则将无法观看直播")
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("返回")
                            .build());
        }
    }

    /**
     * Called only from finishLive when the viewer confirmed leaving a live room; the result is
     * only logged.
     */
    private void logoutIm() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtils.d("logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtils.d("登出成功");
            }
        });
    }

    String logTag = "TXLivePlayer";

    /**
     * 启动直播播放
     */
    public static void startLivePush(Context context, String roomId) {
        Intent intent = new Intent(context, LivePushActivity.class);
        // The "roomid" key must match the one onCreate reads.
        intent.putExtra("roomid", roomId);
        context.startActivity(intent);
    }

    /**
     * Overwritten by validatePlayUrl according to the URL's scheme and extension before each
     * startPlay.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
    private long playStartTime = 0L;

    /**
     * Each call resets timedOut and restarts the watcher, drops the response if the watcher fired
     * first, and otherwise cancels it. The room only counts when error is "0", data is present and
     * isbuy is "1"; an unpurchased room opens the product page for its goods id and closes this
     * screen. isRefresh is passed on to applyLiveData, where it stops playback and permission
     * requests from repeating.
     */
    private void loadLiveInfo(boolean isRefresh) {
        String url = ApiUrls.appendCommonParams(activity, ApiUrls.getLiveInfoUrl());
        url += ("&id=" + roomId);
        LogUtils.d("url:" + url);
        // Cleared before the watcher starts, so a timeout from an earlier call cannot block this
        // response.
        timedOut = false;
        timeoutWatcher.start();
        requestWithOptions(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onResponse(String data) throws Exception {
                if (timedOut) {
                    return;
                }
                timeoutWatcher.cancel();
                Gson gson2 = new Gson();
                LiveClassBean liveClassBean = gson2
                        .fromJson(data, LiveClassBean.class);
                if (liveClassBean != null) {
                    if (CommonUtils.isNotEmpty(liveClassBean.getError()) && liveClassBean.getError().equals("0")) {
                        LiveClassDataBean dataBean = liveClassBean.getData();
                        if (dataBean != null) {
                            if (CommonUtils.isNotEmpty(dataBean.getIsbuy()) && dataBean.getIsbuy().equals("1")) {
                                liveData = dataBean;
                                isBoardMode = "0".equals(liveData.getMode());
                                // Example: the start button is pressed while the state is "0", so
                                // only the toast appears and the UI stays as it is; a load without
                                // joinRequested applies the data even at state "0", which is how
                                // the wait view gets filled.
                                if (joinRequested && dataBean.getState().equals("0")) {
                                    CommonUtils.showToast(activity, "主播正在赶来的路上，请稍等片刻");
                                } else {
                                    applyLiveData(isRefresh);
                                }
                                // Cleared after both branches, so each later start press or join
                                // broadcast must ask again.
                                joinRequested = false;
                            } else {
                                // 未购买
                                ProductActivityV1.start(activity, dataBean.getGoodsid());
                                finishLive(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    /**
     * Every non-empty command first reloads the room info as a refresh, so playback is not
     * restarted, and then acts on its text; unknown commands still cause the reload. Example:
     * "SYNCMSG_PERSONS_50" drops its 16-character prefix and sets the threshold to 50, and
     * "PRODUCT_RECOMMEND_123" drops its 18-character prefix and opens the dialog for "123".
     */
    private void handleCommand(String data) {
        if (CommonUtils.isNotEmpty(data)) {
            loadLiveInfo(true);
            switch (data) {
                case "ALLOWMSG_STATUS_YES":
                    chatView.setAllowmsg(true);
                    break;
                case "ALLOWMSG_STATUS_NO":
                    chatView.setAllowmsg(false);
                    break;
                default:
                    if (data.startsWith("SYNCMSG_PERSONS_")) {
                        String thresholdString = data.substring(16);
                        int threshold = CommonUtils.toInt(thresholdString);
                        LogUtils.d("threshold:" + threshold);
                        topBar.setThreshold(threshold);
                    } else if (data.startsWith("PRODUCT_RECOMMEND_")) {
                        String productId = data.substring(18);
                        recommendDialog.show(productId);
                    }
                    break;
            }
        }
    }

    /**
     * Leaves the room's IM group; called only from finishLive during a live class after a
     * confirmed exit, and the result is only logged.
     */
    private void quitGroup() {
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.d("退出群组失败：" + code + "==s:" + desc);

            }
            @Override
            public void onSuccess() {
                LogUtils.d("quit group succ");
            }
        };
        TIMGroupManager.getInstance().quitGroup(roomId, callBack);
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so broadcasts from other
     * apps do not reach it.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEND_LOCAL_MSG");
        filter.addAction("ASK_JOIN_ROOM");
        filter.addAction("CHANGE_TO_PLAY");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * Board mode layout: the thumbnail area (which video or board copies in swapScreens) takes 3/4
     * of the width at full height on the left, the small box takes 1/4 at 16:9 in the top right,
     * and the chat fills the 1/4 column below it. Example: width 1920 gives 1440, 480 and a 270
     * high box. This replaces the small box size applyLiveData set just before.
     */
    private void layoutVideoViews() {
        screenWidth = ScreenUtils.getScreenSize(activity)[0];
        int screenHeight = ScreenUtils.getScreenSize(activity)[1];
        int w1 = screenWidth * 3 / 4;
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                w1, screenHeight);
        videoViewParams.addRule(RelativeLayout.LEFT_OF, R.id.layoutC);
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        int w2 = screenWidth * 1 / 4;
        int h2 = w2 * 9 / 16;
        RelativeLayout.LayoutParams changeScreenParams = new RelativeLayout.LayoutParams(
                w2, h2);
        changeScreenParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams chatViewParams = new RelativeLayout.LayoutParams(
                w2, ViewGroup.LayoutParams.MATCH_PARENT);
        chatViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        chatViewParams.addRule(RelativeLayout.BELOW, R.id.change_screen);
        thumbView.setLayoutParams(videoViewParams);
        changeScreenView.setLayoutParams(changeScreenParams);
        chatLayout.setLayoutParams(chatViewParams);
    }

    /**
     * Two passes: the first accepts only http, https, rtmp or a leading "/", and the second sets
     * playType. rtmp maps to RTMP, http(s) with ".flv" to FLV and with ".m3u8" to HLS; anything
     * else, including "/" paths, is rejected with the second toast. ".flv" is tested first, so a
     * URL with both extensions plays as FLV.
     */
    private boolean validatePlayUrl(final String playUrl) {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl.startsWith("/"))) {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playUrl.startsWith("rtmp://")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".flv")) {
            playType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        }else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://")) && playUrl.contains(".m3u8")) {
            playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
        } else {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv,m3u8播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private int playMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int renderRotation = 0;//按照旋转角度
    private boolean hardwareDecode = false;
    /**
     * True only after startPlayback succeeded and until onLiveStopped; the lifecycle methods use
     * it to decide whether to mute.
     */
    private boolean playing = false;

    /**
     * Called only from applyLiveData on a live, non-refresh load, so liveData is set. The player
     * is wired to the view, listener and config on each call, and the loading indicator stays up
     * until onPlayEvent reports the stream has begun or its first key frame arrived. A rejected
     * URL or a non-zero startPlay result returns false without showing loading.
     */
    private boolean startPlayback() {
        String flvUrl = liveData.getPlay_urls().getFlv();
        LogUtils.d("playurl:" + flvUrl);
        boolean isValid = validatePlayUrl(flvUrl);
        if (!isValid) {
            LogUtils.d("检查地址合法性:"
                    + (isValid ? "合法" : "不合法"));
            return false;
        }
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);
        livePlayer.enableHardwareDecode(hardwareDecode);
        livePlayer.setRenderRotation(renderRotation);
        livePlayer.setRenderMode(playMode);
        playConfig.setEnableMessage(true);
        livePlayer.setConfig(playConfig);
        int ret = livePlayer.startPlay(flvUrl, playType);
        if (ret != 0) {
            LogUtils.d("result：" + ret);
            return false;
        }
        setLoading(true);
        playStartTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Set only when a system message reports deletion of this room's group.
     */
    private boolean groupDeleted = false;

    /**
     * Detaches the listener before stopping, so the player sends no more events. When the group
     * was deleted, the class is treated as ended: the chat is switched, the recording screen opens
     * and finishLive broadcasts LIVE_FINISH because liveEnded is set. Otherwise, after a
     * disconnect or stream end, only the network error view appears for a manual retry.
     */
    private void onLiveStopped() {
        setLoading(false);
        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
        playing = false;
        if (groupDeleted) {
            liveState = "2";
            chatView.setState2();
            LogUtils.d("直播结束");
            CommonUtils.showToast(activity, "直播已结束");
            liveEnded = true;
            LiveRecode1HalfActivity.start(activity, roomId, liveData.getMode());
            finishLive(true);
        }else {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Time of the last accepted start press, used for the 5 second throttle in bindViews.
     */
    private long lastStartClickTime = 0;

    @Override
    public void onPermissionsGranted(int requestCode, @androidx.annotation.NonNull List<String> perms) {
        // Same login path requestPermissions takes directly when everything is already granted.
        loginIm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 counts; it carries comment text and a gift
        // flag for the comment view.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            boolean hasGift = data.getBooleanExtra("isSend", false);
            String s = data.getStringExtra("text");
            chatView.getCommentView().onText(s, hasGift);
        }
    }

    @Override
    public TEduBoardController getBoardController() {
        return boardController;
    }

    /**
     * Attaches the whiteboard's render view to this screen and sets it up for viewing only. It is
     * detached from any old parent first, because Android lets a view have just one parent.
     * Drawing and sending sync data are turned off, and the loading spinner stays up until history
     * sync finishes.
     */
    @Override
    public void initBoardView() {
        whiteboardView.removeAllViews();
        View renderView = boardController.getBoardRenderView();
        if (renderView.getParent() != null) {
            ((ViewGroup) renderView.getParent()).removeAllViews();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        whiteboardView.addView(renderView, layoutParams);
        // 白板上覆盖一层视图，点击时切换顶部栏和底部栏
        View coverView = new View(activity);
        whiteboardView.addView(coverView, layoutParams);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBar.toggleTopbar();
                bottomBar.toggle();
            }
        });
        LogUtils.d("正在使用白板：" + TEduBoardController.getVersion());
        boardController.setDrawEnable(false);
        boardController.setDataSyncEnable(false);
        boardController.setBoardRatio("16:9");
        boardController.setBoardContentFitMode(2);
        boardController.showVideoControl(false);
        boardController.setSyncVideoStatusEnable(false, false);
        whiteboardView.showLoadding();
    }

    /**
     * Hides the spinner and sets the ratio and fit mode again once the history has been replayed.
     */
    @Override
    public void onTEBHistroyDataSyncCompleted() {
        LogUtils.d("历史数据同步完成");
        whiteboardView.hideLoadding();
        boardController.setBoardRatio("16:9");
        boardController.setBoardContentFitMode(2);
    }

    /**
     * Called only from onDestroy in board mode once a controller exists; the board is
     * uninitialised, its callback removed and its render view taken off the whiteboard view.
     */
    private void releaseBoard() {
        boardController.uninit();
        boardController.removeCallback(boardCallback);
        if (null != boardController) {
            View renderView = boardController.getBoardRenderView();
            if (null != whiteboardView && renderView != null) {
                whiteboardView.removeView(renderView);
            }
        }
    }

    /**
     * The order matters: the window setup comes before setContentView, roomId and the timeout
     * watcher are ready before loadLiveInfo, and the views are bound before any response can touch
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_live_push);
        activity = this;
        roomId = getIntent().getStringExtra("roomid");
        guideHelper = new AppSettings(activity);
        userId = UserManager.getUserId(activity);
        initImSdk();
        initTimeoutWatcher();
        bindViews();
        waitView.setRoomId(roomId);
        AccountInfoBean acc = MyApp.accountInfo;
        if (acc != null) {
            avatar = acc.getAvatar();
        }
        username = "";
        UserBean userBean = UserManager.getUser(activity);
        if ((avatar == null || avatar.length() == 0) && userBean != null) {
            avatar = ApiUrls.getAvatarUrl(userBean.getUid());
        }
        if (userBean != null) {
            username = userBean.getUsername();
        }
        waitView.setHostInfo(avatar, username);
        registerActionReceiver();

        loadLiveInfo(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE makes the window follow the system brightness.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);

    }


    /**
     * 根据直播课信息刷新界面
     */
    private void applyLiveData(boolean isRefresh) {
        // liveState is refreshed on every applied response, so finishLive acts on the latest
        // state.
        liveState = liveData.getState();
        teacherUid = liveData.getTeacher_uid();
        adminUid = liveData.getAdmin_uid();
        if (CommonUtils.isNotEmpty(liveState)) {
            if (liveState.equals("1")) {
                // The wait view is hidden only when live; showWait still receives the data in
                // every state.
                waitView.setVisibility(View.GONE);
            }
            waitView.showWait(activity, roomId, liveData);

            topBar.bindData(activity, liveData);
            bottomBar.bindLiveData(activity, liveData, "EVENT_IM");
            chatView.setData("EVENT_IM", liveState, CommonUtils.toInt(liveData.getLive_threshold()),
                    roomId, liveData.getAdmin_uid(), liveData.getTeacher_uid(),
                    liveData.getWelfare_title(), liveData.getGoods_recommend_count(), liveData.getStart_timestamp(), false);
            int threshold = CommonUtils.toInt(liveData.getLive_threshold());
            topBar.setThreshold(threshold);
            netErrorView.setVisibility(View.GONE);
            if (liveState.equals("1")) {
                // Permission to send messages is only taken from the data while live; otherwise
                // the chat keeps its setting.
                chatView.setAllowmsg("1".equals(liveData.getAllow_message()));
            }
            if (!guideHelper.isGuideShown()) {
                guideLayout1.setVisibility(View.VISIBLE);
            }

            // The whiteboard and the swap box only appear in board mode while live. home_screen
            // "1" puts the board in the main area and "0" the video; any other value keeps the
            // current arrangement. Example: a 1920 wide display gives a 120 by 67 box here, which
            // layoutVideoViews replaces below.
            if (isBoardMode & "1".equals(liveData.getState())) {
                whiteboardView.setVisibility(View.VISIBLE);
                changeScreenView.setVisibility(View.VISIBLE);

                int changeViewWidth = ScreenUtils.getDisplayWidth(activity) / 16;
                int changeViewHeight = changeViewWidth * 9 / 16;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        changeViewWidth, changeViewHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                changeScreenView.setLayoutParams(layoutParams);
                if ("1".equals(liveData.getHome_screen())) {
                    swapScreens(false);
                } else if ("0".equals(liveData.getHome_screen())) {
                    swapScreens(true);
                }
            } else {
                whiteboardView.setVisibility(View.GONE);
                changeScreenView.setVisibility(View.GONE);
            }
            // Playback and permission requests happen only on a live, non-refresh load, so
            // command-driven refreshes do not restart them, while the reload button and the join
            // paths (which pass false) do.
            if ("1".equals(liveState) && !isRefresh) {
                playing = startPlayback();
                requestPermissions();
            }
            if (isBoardMode) {
                // In board mode the side layout is applied and the second role label shows which
                // content the small box holds.
                layoutVideoViews();
                secondRoleView.setVisibility(View.VISIBLE);
            } else {
                secondRoleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts true, so the layout from the XML counts as video-main until swapScreens changes it.
     */
    private boolean isVideoMain = true;

    /**
     * 结束直播
     */
    public void finishLive(boolean notinGroup) {
        // notinGroup is false only when the user confirms the back dialog; that is the one case,
        // during a live class, where the group is quit and IM logged out. In state "2" a
        // LIVE_FINISH broadcast with the room id is sent only if this screen saw the group
        // deleted; other states just close.
        switch (liveState) {
            case "1":// 直播中
                if (!notinGroup) {
                    quitGroup();
                    logoutIm();
                }
                break;
            case "2"://直播结束
                if (liveEnded) {
                    Intent intent = new Intent("LIVE_FINISH");
                    intent.putExtra("liveid", roomId);
                    sendBroadcast(intent);
                }
                break;
        }
        super.finish();
    }

    /**
     * A call while a dialog is held closes it rather than stacking a second one; cancelling clears
     * the reference. Once the live data is loaded, the title gets the class title in quotes.
     */
    public void showBackDialog() {
        if (backDialog != null) {
            backDialog.dismiss();
            backDialog = null;
        } else {
            String title = "是否离开直播课";
            if (liveData != null) {
                title += ("“" + liveData.getTitle() + "”");
            }
            backDialog = new LiveBackDialog(context, title, new LiveBackDialog.OnAskListener() {
                @Override
                public void onSure() {
                    backDialog.dismiss();
                    leaving = true;
                    finishLive(false);
                }

                @Override
                public void onCancle() {
                    backDialog = null;
                }
            });
            if (!leaving) {
                backDialog.show();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press opens or closes the leave dialog and held repeats are ignored;
        // super.onKeyDown is never called for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showBackDialog();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sound is restored only if playback had started.
        if (playing) {
            livePlayer.setMute(false);
        }
    }

    @Override
    public void onEnterBackground() {
        super.onEnterBackground();
        // Mutes rather than stopping, so the stream keeps running while the app is in the
        // background.
        if (playing) {
            livePlayer.setMute(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playing) {
            livePlayer.setMute(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the player and releases the video view, removes the message listener added in
        // initImSdk, releases the board in board mode and unregisters the receiver. Any exception
        // from unregistering is caught and ignored. The IM group is not quit here; only finishLive
        // does that.
        super.onDestroy();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
        }
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
        TIMManager.getInstance().removeMessageListener(messageListener);
        if (isBoardMode) {
            if (boardController != null) {
                releaseBoard();
            }
        }
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {

        }
        LogUtils.d("ondestory");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @androidx.annotation.NonNull List<String> perms) {
        // A permanent denial leads to the settings dialog, since the system will not ask again;
        // otherwise a tip is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(LivePushActivity.this, perms)) {
            PermissionHelper.showSettingDialog(activity, "相机、麦克风");
        } else {
            PermissionHelper.showDeniedTip(activity);
        }
    }

    /**
     * Set only by onLiveStopped on group deletion; it lets finishLive send the LIVE_FINISH
     * broadcast.
     */
    boolean liveEnded = false;

    @Override
    public void onNetStatus(Bundle bundle) {
        String msg = "Current status, CPU:" + bundle.getString(TXLiveConstants.NET_STATUS_CPU_USAGE) +
                ", RES:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "*" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT) +
                ", SPD:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) + "Kbps" +
                ", FPS:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS) +
                ", ARA:" + bundle.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) + "Kbps" +
                ", VRA:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE) + "Kbps";
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        String msg = "receive event: " + event + ", " + param.getString(TXLiveConstants.EVT_DESCRIPTION);
        // Playback begins and the first key frame hide the loading state and the thumbnail, and a
        // loading event brings both back. A disconnect or stream end hands over to onLiveStopped,
        // resolution changes are only logged, and any other event is ignored.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            setLoading(false);
            thumbView.setVisibility(View.INVISIBLE);
            String msgw = "PlayFirstRender,cost=" + (System.currentTimeMillis() - playStartTime);
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            onLiveStopped();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            setLoading(true);
            thumbView.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            setLoading(false);
            thumbView.setVisibility(View.INVISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            LogUtils.d(param.getInt(TXLiveConstants.EVT_PARAM1) + "*" + param.getInt(TXLiveConstants.EVT_PARAM2));
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_ROTATION) {
            return;
        }
    }
}
