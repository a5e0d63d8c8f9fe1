/*
 * Runs one live class screen for a viewer. It fetches the class record by id; when the user has
 * bought the class and it is live, it asks for permissions, logs in through ImManager with the
 * server's signature and joins the classroom. It then shows the teacher's TRTC video and the
 * whiteboard beside a chat panel. Control flows fetchLiveInfo → applyLiveData →
 * checkPermissionsAndLogin → loginRoom → joinRoom, after which ImManager drives the activity
 * through its listener and LiveRoomCallback methods. liveState ("0", "1" or "2") is the shared
 * switch most callbacks test, and isExiting stops late callbacks from touching the UI once leaving
 * has begun.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.NormalActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.live.LiveClassBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.feature.tic.core.ImManager;
import com.elnovia.android.feature.tic.core.RoomParams;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.live.BoardCallbackImpl;
import com.elnovia.android.module.live.LiveRoomCallback;
import com.elnovia.android.module.live.interaction.view.InteractLiveWaitStartView;
import com.elnovia.android.module.live.interaction.view.RealNameEditDialogView;
import com.elnovia.android.module.tcplayer.view.TCVodQualityView;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.ui.live.LiveAVView;
import com.elnovia.android.ui.live.LiveBottomBar;
import com.elnovia.android.ui.live.LiveCView;
import com.elnovia.android.ui.live.LiveChangeScreenView;
import com.elnovia.android.ui.live.LiveNetErrorView;
import com.elnovia.android.ui.live.LiveRebackVideoView;
import com.elnovia.android.ui.live.LiveRecommendProdcutDialog;
import com.elnovia.android.ui.live.LiveThumbView;
import com.elnovia.android.ui.live.LiveTopBar;
import com.elnovia.android.ui.live.LiveWhiteboardView;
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

import org.json.JSONObject;
import org.json.JSONTokener;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Serves as the listener for ImManager messages, errors and state, as the room callback for TRTC
 * and whiteboard events, and as the EasyPermissions result target; onCreate registers the three
 * ImManager listeners and onDestroy removes them.
 */
public class LiveClassActivity extends NormalActivity implements ImManager.ImMessageListener, ImManager.ImErrorListener, ImManager.ImStateListener, LiveRoomCallback , EasyPermissions.PermissionCallbacks {

    /**
     * App-wide instance taken from MyApp in onCreate; it supplies the TRTCCloud and whiteboard
     * controller used below.
     */
    private ImManager liveRoomManager;
    LiveWhiteboardView whiteboardView;
    /**
     * Set in joinRoom from liveRoomManager. initBoardView uses it without a null check, so it must
     * be set before that callback runs.
     */
    TEduBoardController boardController;
    BoardCallbackImpl boardListener;
    TRTCCloud trtcCloud;
    LiveAVView avView;
    /**
     * Last class record accepted from the server, kept only when the user has bought the class;
     * onUserVideoAvailable reads its home screen setting.
     */
    LiveClassDataBean liveClassData;
    /**
     * True only when the class mode is "0" and the state is "1"; switchMainView does nothing while
     * it is false.
     */
    boolean isInteractive;
    String userSig;
    Timer timer;
    int screenWidth;
    /**
     * Set by onLiveEnded; makes exitClassroom broadcast LIVE_FINISH and finish instead of quitting
     * the classroom.
     */
    boolean isLiveFinished;
    /**
     * Signature passed to liveRoomManager.login; stored by checkPermissionsAndLogin so loginRoom
     * can still use it after the asynchronous permission prompt.
     */
    private String loginSign;
    LiveThumbView thumbView;
    LiveRebackVideoView rebackView;
    LiveTopBar topBar;
    LiveBottomBar bottomBar;
    LiveNetErrorView netErrorView;
    LiveChangeScreenView changeScreenView;
    LiveCView chatView;
    RelativeLayout chatLayout;
    TCVodQualityView qualityView;
    InteractLiveWaitStartView waitStartView;
    String liveId, teacherUid;
    String liveState = "0";//直播状态:未开始/已开始/已结束:0/1/2
    /**
     * Set when the whiteboard reports that its history sync is done.
     */
    boolean historyDataSynced = false;
    /**
     * Handles in-app events. SEND_LOCAL_MSG shows the sender's own message and may carry a
     * command, ASK_JOIN_ROOM refetches the class info without forcing a join, and CHANGE_TO_PLAY
     * pauses playback.
     */
    private BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "SEND_LOCAL_MSG":
                    CustomMessageBean msg = (CustomMessageBean) intent.getSerializableExtra("msg");
                    if (msg != null) {
                        chatView.recvLocalMsg(msg);
                    }
                    // The optional "action" extra uses the same command strings as group text
                    // messages, so both go through handleCommand.
                    String command = intent.getStringExtra("action");
                    if (command != null) {
                        handleCommand(command);
                    }
                    break;
                case "ASK_JOIN_ROOM":
                    // join is false here, so a class still in state "0" only produces the waiting
                    // toast.
                    fetchLiveInfo(false);
                    break;
                case "CHANGE_TO_PLAY":
                    rebackView.onPause();
                    break;
            }
        }
    };
    private LiveRecommendProdcutDialog recommendDialog;
    /**
     * Time of the last accepted start click, in milliseconds; 0 lets the first click through.
     */
    private long lastClickTime = 0;
    /**
     * These two flags pair one fetch with its 15 second timer and are read and written only while
     * holding the activity's monitor.
     */
    private boolean hasFetchResponse = false;
    private boolean fetchTimedOut = false;
    /**
     * Brings the timeout onto the main thread: message 1, posted from the timer thread, shows the
     * network error view.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    netErrorView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Lets joinRoom retry itself once per activity instance; nothing here resets it.
     */
    private boolean hasRetriedJoin = false;
    LiveClassActivity activity;
    /**
     * Starts true, so a first switchMainView(true) is a no-op until the layout has been switched
     * to false.
     */
    boolean isBoardMain = true;
    /**
     * Set before any exit work starts. Join, video, audio and force-offline callbacks check it so
     * they don't update a closing screen.
     */
    boolean isExiting = false;
    private boolean signExpiredNotified = false;
    /**
     * Width over height of the teacher's stream last applied to avView; 0 makes the first valid
     * statistics always apply.
     */
    private float videoRatio = 0;

    /**
     * Swaps which of avView and whiteboardView takes the bounds of thumbview and which takes the
     * small box of changeScreenview. With isBoardMain true, avView gets the thumbview bounds and
     * the whiteboard gets the small box; false reverses them.
     */
    private void switchMainView(boolean toBoard) {
        if (!isInteractive || isBoardMain == toBoard) {
            return;
        }
        this.isBoardMain = toBoard;
        // Aligning all four edges to a sibling makes the view take that sibling's bounds whatever
        // its width and height say; new params are built each call for both views.
        RelativeLayout.LayoutParams layoutParamsBoard = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsBoard.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.thumbview);
        layoutParamsBoard.addRule(RelativeLayout.ALIGN_TOP, R.id.thumbview);
        layoutParamsBoard.addRule(RelativeLayout.ALIGN_LEFT, R.id.thumbview);
        layoutParamsBoard.addRule(RelativeLayout.ALIGN_RIGHT, R.id.thumbview);

        RelativeLayout.LayoutParams layoutParamsAV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsAV.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.changeScreenview);
        layoutParamsAV.addRule(RelativeLayout.ALIGN_TOP, R.id.changeScreenview);
        layoutParamsAV.addRule(RelativeLayout.ALIGN_LEFT, R.id.changeScreenview);
        layoutParamsAV.addRule(RelativeLayout.ALIGN_RIGHT, R.id.changeScreenview);

        avView.setLayoutParams(isBoardMain ? layoutParamsBoard : layoutParamsAV);
        whiteboardView.setLayoutParams(isBoardMain ? layoutParamsAV : layoutParamsBoard);
        LogUtils.log("调整结束");
    }

    /**
     * The top bar reports whether it is now shown and the bottom bar follows that value, so the
     * two stay in step.
     */
    private void toggleTopBar() {
        boolean showIt = topBar.showOrHideTopbar();
        bottomBar.showOrHideTopbar(showIt);
    }


    private void enableLocalAudio(boolean enable) {
        if (enable) {
            trtcCloud.startLocalAudio(2);
        } else {
            trtcCloud.stopLocalAudio();
        }
    }

    /**
     * Runs after being forced offline: closes the screen and signs out of IM. The toast asks the
     * user to check and enter again.
     */
    private void onKickedOffline() {
        CommonUtils.showToast(activity, "您已被挤下线，请检查后重新进入直播");
        finish();
        logoutIm();
    }

    /**
     * Walks every element of the message and only logs its type; no content is read.
     */
    private void handleImMessage(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); ++i) {
            TIMElem elem = msg.getElement(i);

            //获取当前元素的类型
            TIMElemType elemType = elem.getType();
            switch (elemType) {
                case Text:
                    //处理文本消息
                    LogUtils.log("This is Text message." );

                    break;
                case Custom:
                    //处理自定义消息
                    LogUtils.log("This is Custom message.");
                    break;
                case GroupTips:
                    //处理群提示消息
                    LogUtils.log("This is GroupTips message.");
                    break;
                default:
                    LogUtils.log("This is other message" );
                    break;
            }
        }
    }

    /**
     * The state extra overwrites the "0" default and stays in force until applyLiveData replaces
     * it with the server's value.
     */
    private void readIntentExtras() {
        liveId = getIntent().getStringExtra("id");
        liveState = getIntent().getStringExtra("state");
    }

    /**
     * Takes the TRTC instance from the manager and stops local preview and audio, so the viewer
     * only receives. If the class is already live, the teacher's audio is unmuted.
     */
    private void initTrtc() {
        trtcCloud = liveRoomManager.getTrtcCloud();
        stopPreview();
        if (trtcCloud != null && "1".equals(liveState) && CommonUtils.isNotEmpty(teacherUid)) {
            trtcCloud.muteRemoteAudio(teacherUid, false);
        }
    }

    /**
     * Binds the views from activity_liveclass and wires the waiting screen's back button and real
     * name dialog. It then sizes the panels and attaches listeners.
     */
    private void initViews() {
        thumbView = (LiveThumbView) findViewById(R.id.thumbview);

        waitStartView = (InteractLiveWaitStartView) findViewById(R.id.wait_view);
        waitStartView.reset();
        RealNameEditDialogView realNameEditDialog = (RealNameEditDialogView) findViewById(R.id.real_name_dialog);
        waitStartView.setRealNameEditDialogView(realNameEditDialog);
        waitStartView.setBackListener(new InteractLiveWaitStartView.BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        realNameEditDialog.setRealNameSettingListener(new RealNameEditDialogView.RealNameSettingListener() {
            @Override
            public void onRealNameSet(String realname) {
                chatView.setRealName(realname);
            }
        });
        // The empty listener makes the waiting view clickable, so taps on it are consumed instead
        // of reaching views underneath or onTouchEvent.
        waitStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        avView = (LiveAVView) findViewById(R.id.liveview);
        rebackView = (LiveRebackVideoView) findViewById(R.id.rebackview);
        topBar = (LiveTopBar) findViewById(R.id.topbar);
        bottomBar = (LiveBottomBar) findViewById(R.id.bottomlayout);
        netErrorView = (LiveNetErrorView) findViewById(R.id.neterrorview);
        whiteboardView = (LiveWhiteboardView) findViewById(R.id.liveboard);
        changeScreenView = (LiveChangeScreenView) findViewById(R.id.changeScreenview);
        chatView = (LiveCView) findViewById(R.id.livecView);
        qualityView = (TCVodQualityView) findViewById(R.id.vodQualityView);
        recommendDialog = (LiveRecommendProdcutDialog) findViewById(R.id.recommendProductDialog);
        chatLayout = (RelativeLayout) findViewById(R.id.layoutC);
        // layoutViews needs the bound views, and setupListeners reads liveState, which
        // readIntentExtras has already set.
        layoutViews();
        setupListeners();
    }

    /**
     * Joins the classroom after IM login: it shows the whiteboard spinner, readies TRTC, then
     * passes a new board callback in RoomParams. On error it retries once on transport or
     * whiteboard sync failures; otherwise it either shows the network error view or leaves the
     * screen.
     */
    private void joinRoom() {
        boardController = liveRoomManager.getBoardController();
        whiteboardView.showLoadding();
        initTrtc();
        boardListener = new BoardCallbackImpl(this, boardController);
        RoomParams roomParams = new RoomParams();
        // The class id is the numeric form of liveId.
        roomParams.classId = CommonUtils.toInt(liveId);
        roomParams.scene = 1;
        roomParams.role = 21;
        roomParams.boardCallback = boardListener;
        roomParams.boardInitParam = null;
        liveRoomManager.joinClassroom(roomParams, new ImManager.ImCallback() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                dismissLoading();
                if (isExiting) {
                    return;
                }
                LogUtils.log("加入课堂失败：" + errCode + "," + errMsg);
                // Example: a first error with code -1 and a message containing "http request
                // error" sets hasRetriedJoin and calls joinRoom again. If the second attempt fails
                // the same way, the next branch shows the network error view and the screen stays
                // open for a refresh.
                if (!hasRetriedJoin && ((errCode == -1 && CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) || (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("but sync whiteboard data failed")))) {
                    hasRetriedJoin = true;
                    joinRoom();
                } else if (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) {
                    CommonUtils.showToast(activity, "加入课堂失败:网络连接异常" + errCode + "," + errMsg);
                    netErrorView.setVisibility(View.VISIBLE);
                } else if (errCode == 10010) {
                    CommonUtils.showToast(activity, "加入课堂失败：群组不存在，或者曾经存在过，但是目前已经被解散");
                    finish();
                    logoutIm();
                } else {
                    CommonUtils.showToast(activity, "加入课堂失败,请核对后重新进入：" + errCode + "," + errMsg);
                    finish();
                    logoutIm();
                }
            }

            @Override
            public void onSuccess(Object data) {
                // On success the loading indicator is hidden and the member count goes up by one
                // for this viewer.
                if (!isExiting) {
                    dismissLoading();
                    chatView.plusMemberCount();
                }
            }
        });
    }


    /**
     * Signs out of IM. Only error code 6014 also finishes the screen; other errors are just
     * logged.
     */
    private void logoutIm() {
        liveRoomManager.logout(new ImManager.ImCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.log("logout#onError: errCode = " + errCode + "  description " + errMsg);
                if (errCode == 6014) {
                    finish();
                }
            }

            @Override
            public void onSuccess(Object data) {
                LogUtils.log("logout:successs");
            }
        });
    }

    /**
     * Launch helper; readIntentExtras reads the "id" and "state" extras back.
     */
    public static void start(Context context, String id, String state) {
        Intent starter = new Intent(context, LiveClassActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("state", state);
        context.startActivity(starter);
    }

    /**
     * Requests the class record with the common parameters plus the id, under a 15 second
     * watchdog. With join true the record is applied whatever its state; with join false, a class
     * still in state "0" only gets a toast asking the user to wait. A user whose isbuy is not "1"
     * is sent to the product page for the record's goods id, and this screen closes.
     */
    private void fetchLiveInfo(final boolean join) {
        String url = ApiUrls.appendCommonParams(activity, ApiUrls.getLiveClassInfoUrl()) + "&id=" + liveId;
        LogUtils.log("url:" + url);
        startFetchTimeout();
        requestWithOptions(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                // Marks the response under the same lock the timer uses. A response arriving after
                // the timer has fired is dropped, since the error view is already showing and the
                // user can refresh.
                synchronized (LiveClassActivity.this) {
                    hasFetchResponse = true;
                    if (fetchTimedOut) {
                        return;
                    }
                }
                // Example of an accepted body: error "0" and data with isbuy "1". Any other error
                // value, or null data, is ignored.
                LiveClassBean bean = new Gson().fromJson(response, LiveClassBean.class);
                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                    LiveClassDataBean clazzData = bean.getData();
                    if (clazzData != null) {
                        if (CommonUtils.isNotEmpty(clazzData.getIsbuy()) && clazzData.getIsbuy().equals("1")) {
                            liveClassData = clazzData;
                            if (!join && clazzData.getState().equals("0")) {
                                CommonUtils.showToast(activity, "主播正在赶来的路上，请稍等片刻");
                            } else {
                                applyLiveData(clazzData);
                            }
                        } else {
                            ProductActivityV1.start(activity, clazzData.getGoodsid());
                            finish();
                        }
                    }
                }
            }

            // Failures do nothing here; hasFetchResponse stays false, so the timer still shows the
            // network error view after 15 seconds.
            @Override
            public void onFailure(Exception e) {

            }
        }, null, CacheMode.NO_CACHE, null,false);


    }

    /**
     * Applies control strings from group text messages and local broadcasts. Exact matches toggle
     * whether chat is allowed, prefixed ones carry a value after the prefix, and any other string
     * is ignored.
     */
    private void handleCommand(String command) {
        LogUtils.logWithTag("im msg", "data:" + command);
        if (!CommonUtils.isNotEmpty(command)) {
            return;
        }
        switch (command) {
            case "ALLOWMSG_STATUS_YES":
                chatView.setAllowmsg(true);
                break;
            case "ALLOWMSG_STATUS_NO":
                chatView.setAllowmsg(false);
                break;
            default:
                if (command.startsWith("SYNCMSG_PERSONS_")) {
                    // Example: "SYNCMSG_PERSONS_50" leaves "50", which becomes threshold 50 for
                    // the chat view.
                    String subStr = command.substring("SYNCMSG_PERSONS_".length());
                    int threshold = CommonUtils.toInt(subStr);
                    LogUtils.log("threshold:" + threshold);
                    chatView.setThreshold(threshold);
                } else if (command.startsWith("PRODUCT_RECOMMEND_")) {
                    // Example: "PRODUCT_RECOMMEND_123" opens the recommendation dialog for product
                    // "123".
                    String productId = command.substring("PRODUCT_RECOMMEND_".length());
                    recommendDialog.show(productId);
                }
                break;
        }

    }

    /**
     * Gets a user signature from its own endpoint and starts the permission and login chain with
     * it; optString yields an empty string when "usersig" is missing.
     */
    private void fetchUserSig() {
        String sig_url = ApiUrls.appendCommonParams(activity, ApiUrls.getUserSigUrl());
        LogUtils.log("url:" + sig_url);
        request(sig_url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String json) throws Exception {
                JSONObject jo = (JSONObject) new JSONTokener(json).nextValue();
                userSig = jo.optString("usersig");
                checkPermissionsAndLogin(userSig);
            }
        });
    }

    /**
     * Listens for the three actions handled by liveReceiver; onDestroy unregisters it.
     */
    private void registerLiveReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEND_LOCAL_MSG");
        filter.addAction("ASK_JOIN_ROOM");
        filter.addAction("CHANGE_TO_PLAY");
        // Registered as not exported, so only broadcasts from this app reach it. The chat input
        // sends its own line in-app (the base class's sendBroadcast), so it is registered there too.
        registerReceiver(liveReceiver, filter);
        ContextCompat.registerReceiver(this, liveReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Detaches the whiteboard's render view from whiteboardView during destroy; does nothing if no
     * join has set boardController.
     */
    private void removeBoardView() {
        TEduBoardController boardController = this.boardController;
        if (boardController != null) {
            View renderView = boardController.getBoardRenderView();
            if (whiteboardView != null && renderView != null) {
                whiteboardView.removeView(renderView);
            }
        }
    }

    /**
     * Wires the controls. Back in the top bar goes through exitClassroom, the error view's refresh
     * refetches with join true, and the small screen box swaps the main views. Taps on avView
     * toggle the bars unless the class has ended.
     */
    private void setupListeners() {
        topBar.setListener(new LiveTopBar.OnActionListener() {
            @Override
            public void onBack() {
                exitClassroom();
            }

            @Override
            public void onTvMirror() {

            }
        });
        netErrorView.setListener(new LiveNetErrorView.OnUiClickListener() {
            @Override
            public void onRefreh() {
                fetchLiveInfo(true);
            }
        });
        changeScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMainView(!isBoardMain);
            }
        });
        avView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!liveState.equals("2")) {
                    toggleTopBar();
                }
            }
        });
        // Shows the bars once at start for any state other than "0" and "2".
        if (!"0".equals(liveState) && !"2".equals(liveState)) {
            toggleTopBar();
        }
    }

    /**
     * Splits the screen: thumbView takes 3/4 of the width at full height, changeScreenView a
     * 1/4-wide box at the top right, and the chat layout the right column below that box. Example
     * for 1920 by 1080: thumbView is 1440 by 1080, the box 480 by 360, and chat 480 wide.
     * Multiplying before dividing keeps integer rounding to one step.
     */
    private void layoutViews() {
        screenWidth = ScreenUtils.getScreenSize(activity)[0];
        int screenHeight = ScreenUtils.getScreenSize(activity)[1];
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth * 3 / 4, screenHeight);
        params1.addRule(RelativeLayout.LEFT_OF, R.id.layoutC);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth * 1 / 4, screenWidth * 3 / 16);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(screenWidth * 1 / 4, ViewGroup.LayoutParams.MATCH_PARENT);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.addRule(RelativeLayout.BELOW, R.id.changeScreenview);
        thumbView.setLayoutParams(params1);
        changeScreenView.setLayoutParams(params2);
        chatLayout.setLayoutParams(params3);
    }

    /**
     * Shown when some permission was refused but not permanently.
     */
    private void onPermissionsDeniedAction() {
        PermissionHelper.showDeniedTip(activity);
    }

    /**
     * Called for permanently denied permissions; opens the settings dialog naming camera and
     * microphone.
     */
    private void onPermissionsGrantedAction() {
        PermissionHelper.showSettingsDialog(activity, "相机、麦克风");
    }

    /**
     * Starts a fresh 15 second watchdog for one fetch, resetting both flags and cancelling the
     * previous timer. It is synchronized on the activity, the same lock that onResponse and the
     * task use.
     */
    private synchronized void startFetchTimeout() {
        hasFetchResponse = false;
        fetchTimedOut = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        final Timer current = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (LiveClassActivity.this) {
                    // timer == current skips a task from a replaced timer that was already running
                    // when cancelled, so it cannot mark the newer fetch as timed out.
                    if (timer == current && !hasFetchResponse) {
                        fetchTimedOut = true;
                        Message msg = Message.obtain();
                        msg.what = 1;  //消息的标识
                        uiHandler.sendMessage(msg);
                    }
                }
            }
        }, 15 * 1000);
    }

    /**
     * Stops local camera preview and local audio; a no-op before initTrtc has set trtcCloud.
     */
    private void stopPreview() {
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
            enableLocalAudio(false);
        }
    }

    /**
     * Pushes a server record into every panel and adopts its state as liveState; an empty state
     * leaves the views untouched. Only state "1" starts login, using the record's user signature.
     */
    private void applyLiveData(final LiveClassDataBean clazzData) {
        ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(clazzData.getUrl(), clazzData.getThumb(), clazzData.getTitle(), clazzData.getDescription());
        liveState = clazzData.getState();
        if (CommonUtils.isNotEmpty(liveState)) {
            teacherUid = clazzData.getTeacher_uid();
            thumbView.setData(clazzData.getThumb());
            waitStartView.bindLiveData(clazzData, false);
            chatView.setRealName(clazzData.getUserRealname());
            chatView.setStartClickListener(new LiveCView.StartClickListener() {
                @Override
                public void onClick() {
                    // Allows one fetch per 5 seconds. Example: with the last accepted click at
                    // 10000 ms, a click at 13000 ms is ignored and one at 15001 ms refetches with
                    // join false.
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastClickTime > 5000) {
                        lastClickTime = curTime;
                        fetchLiveInfo(false);
                    }
                }
            });
            avView.setData(liveState, clazzData.getTeacher_uid());
            if ("1".equals(liveState)) {
                bottomBar.setState1();
                waitStartView.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
            }
            if (liveState.equals("2")) {
                topBar.titleLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
            rebackView.setData(activity, clazzData, liveState, liveId, clazzData.getCourseware(), clazzData.getVideoid(), shareInfo);
            rebackView.setTitle(clazzData.getTitle());
            rebackView.setVodQualityView(qualityView);
            rebackView.setExpandData(clazzData.getGoods());
            topBar.setData(activity, clazzData, shareInfo);
            bottomBar.setData(liveState, clazzData.getCourseware(), liveId, clazzData.getTeacher(), clazzData.getTitle(), clazzData.getWelfare_title(),clazzData.getGoods_recommend_count());
            // Whiteboard mode needs mode "0" and a live class. Example: mode "0" with state "2"
            // gives false, so the whiteboard and the swap box stay hidden.
            boolean isPPT = ("0".equals(clazzData.getMode())) && liveState.equals("1");
            isInteractive = isPPT;
            whiteboardView.setVisibility(isPPT ? View.VISIBLE : View.GONE);
            changeScreenView.setVisibility(isInteractive ? View.VISIBLE : View.GONE);
            chatView.setData(liveState, CommonUtils.toInt(clazzData.getLive_threshold()), liveId, clazzData.getAdmin_uid(), clazzData.getTeacher_uid(), clazzData.getWelfare_title(),clazzData.getGoods_recommend_count(),clazzData.getStart_timestamp(),false);
            netErrorView.setVisibility(View.GONE);
            // The server's signature replaces any earlier one and becomes loginSign once
            // checkPermissionsAndLogin runs.
            userSig = clazzData.getUserSig();
            LogUtils.log("usersig:" + userSig);

            switch (liveState) {
                case "1":
                    checkPermissionsAndLogin(userSig);
                    chatView.setAllowmsg("1".equals(clazzData.getAllow_message()));
                    break;
            }

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        loginRoom();
    }

    @Override
    public TEduBoardController getBoardController() {
        return boardController;
    }

    @Override
    public void onForceOffline() {
        if (isExiting) {
            return;
        }
        isExiting = true;
        LogUtils.log("您已被挤下线/未真正登录: user not login in");
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
        liveRoomManager.quitClassroom(false, new ImManager.ImCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (errCode == 6014 || errCode == 40005) {
                    onKickedOffline();
                } else {
                    LogUtils.log("errCode:" + errCode + "errmsg:" + errMsg);
                    CommonUtils.showToast(activity, "您已被挤下线:退出课堂失败");
                    finish();
                    logoutIm();
                }
            }

            @Override
            public void onSuccess(Object data) {
                onKickedOffline();
            }
        });
    }

    @Override
    public void onUserVideoAvailable(final String userId, boolean available) {
        // A callback after exit has begun re-enters exitClassroom instead of rendering.
        if (isExiting) {
            exitClassroom();
            return;
        }
        LogUtils.log("onTICUserVideoAvailable:" + userId + "|" + available);
        if (available) {//开启摄像头推流
            if (userId.equals(teacherUid)) {//老师？学生
                TXCloudVideoView renderView = avView.onMemberEnter(userId);
                if (renderView != null) {
                    // Relies on liveClassData, which fetchLiveInfo stores before applyLiveData can
                    // start the join.
                    if ("1".equals(liveClassData.getHome_screen())) {
                        switchMainView(false);
                    } else if ("0".equals(liveClassData.getHome_screen())) {
                        switchMainView(true);
                    }
                    TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
                    trtcRenderParams.fillMode = 1;
                    trtcCloud.setRemoteRenderParams(userId, 0, trtcRenderParams);
                    trtcCloud.startRemoteView(userId, 0, renderView);
                    renderView.setUserId(userId);
                    LogUtils.log("摄像头推流开始");
                }
            } else {
                LogUtils.log("非老师onTICUserVideoAvailable：" + userId + "|" + available);
            }
        } else {
            trtcCloud.stopRemoteView(userId, 0);
            avView.onMemberLeave(userId);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            onPermissionsGrantedAction();
        } else {
            onPermissionsDeniedAction();
        }
    }

    @Override
    public void onGroupCustomMessage(String userId, byte[] data) {
        LogUtils.log(String.format("[%s]（Group:Custom）说: %s", userId, new String(data)));
        chatView.recvMsg(userId, new String(data));
    }

    @Override
    public void onGroupTextMessage(String userId, String data) {
        LogUtils.log(String.format("[%s]（Group:Custom）说: %s", userId, data));
        handleCommand(data);
    }

    @Override
    public void onImMessage(TIMMessage msg) {
        handleImMessage(msg);
    }

    @Override
    public void onCustomMessage(String userId, byte[] data) {
        LogUtils.log(String.format("[%s]（Custom）说: %s", userId, new String(data)));
    }

    @Override
    public void onC2CMessage(String userId, String data) {
        LogUtils.log(String.format("[%s]（C2C）说: %s", userId, data));
        if ("KICK".equals(data)) {
            CommonUtils.showToast(activity, "你已离开直播");
            exitClassroom();
        }
    }

    @Override
    public void onImError(int code, String desc) {

    }

    @Override
    public void onImStatusChanged(int status, String desc) {

    }

    /**
     * Shows loading and logs in with the current user id and loginSign; on success it goes
     * straight to joinRoom, which hides the loading. Every error closes the screen, and the code
     * only chooses the toast text.
     */
    public void loginRoom() {
        showLoading();
        liveRoomManager.login(UserManager.getUserId(activity), loginSign, new ImManager.ImCallback() {//登录ImLogin
            @Override
            public void onSuccess(Object data) {//登录成功进入joinRoom（）
                joinRoom();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                dismissLoading();
                LogUtils.log("登录鉴权失败：" + errCode + "," + errMsg + ":" + loginSign);
                if (errCode == 6023) {
                    CommonUtils.showToast(activity, "已有设备在线，请检查后重新进入直播间");
                    finish();
                } else if (errCode == 8050) {
                    CommonUtils.showToast(activity, "您的账号在其他端口登陆，请退出后重试");
                    finish();
                }else if (errCode == 7501) {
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
    public void initBoardView() {
        whiteboardView.removeAllViews();
        View renderView = this.boardController.getBoardRenderView();
        if (renderView.getParent() != null) {
            ViewGroup parent = (ViewGroup) renderView.getParent();
            // This empties the old parent entirely, not just the render view, so the addView below
            // does not fail on a view that already has a parent.
            parent.removeAllViews();
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        whiteboardView.addView(renderView, lp);
        // Added after the render view, the blank view sits on top and takes every tap to toggle
        // the bars, so the viewer cannot interact with the board.
        View touchView = new View(activity);
        whiteboardView.addView(touchView, lp);
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTopBar();
            }
        });

        LogUtils.log("正在使用白板：" + TEduBoardController.getVersion());
        // 禁止白板涂鸦和内容的同步
        this.boardController.setDrawEnable(false);
        this.boardController.setDataSyncEnable(false);
        this.boardController.setBoardRatio("16:9");

        // 禁止白板hover时出现“视频播放控制面板”
        this.boardController.showVideoControl(false);
        // 禁止白板其余端“播放视频”时，本端白板自动播放该视频
        this.boardController.setSyncVideoStatusEnable(false, false);
        // The spinner stays until onTEBHistroyDataSyncCompleted hides it.
        whiteboardView.showLoadding();
    }

    /**
     * Stores the signature, then logs in at once if audio, camera and storage permissions are all
     * held. Otherwise it asks for them, and onPermissionsGranted continues to loginRoom.
     */
    public void checkPermissionsAndLogin(final String sign) {
        this.loginSign = sign;
        String[] perms = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // 检查是否获取该权限
        if (EasyPermissions.hasPermissions(this, perms)) {
            loginRoom();
        } else {
            PermissionRequest mRequest = new PermissionRequest.Builder(this, 0, perms)
                    .setRationale("应用需要获取一些基本权限，否则将无法观看直播")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回")
                    .build();
            EasyPermissions.requestPermissions(mRequest);
        }
    }

    @Override
    public void onSignExpired() {
        if (!signExpiredNotified) {
            signExpiredNotified = true;
            LogUtils.log("用户签名已过期！");
        }
    }

    /**
     * Leaves according to liveState. "0" and "2" just finish. "1" either announces LIVE_FINISH
     * when the class has ended, or quits the classroom first and then finishes and logs out on
     * success and error alike. An empty or null state returns without finishing, though isExiting
     * is already set.
     */
    public void exitClassroom() {
        isExiting = true;
        if (!CommonUtils.isNotEmpty(liveState)) {
            return;
        }
        switch (liveState) {
            case "0":
                finish();
                break;
            case "1":
                if (isLiveFinished) {
                    // Other screens receive the ended class id under "liveid"; no quitClassroom
                    // call is made in this case.
                    Intent intent2 = new Intent("LIVE_FINISH");
                    intent2.putExtra("liveid", liveId);
                    sendBroadcast(intent2);
                    finish();
                } else {
                    showLoading();
                    liveRoomManager.quitClassroom(false, new ImManager.ImCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            dismissLoading();
                            LogUtils.log("quit:successs");
                            finish();
                            logoutIm();
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            dismissLoading();
                            LogUtils.log("quitClassroom#onError: errCode = " + errCode + "  description " + errMsg);
                            finish();
                            logoutIm();
                        }
                    });
                }
                break;
            case "2":
                finish();
                break;
        }
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        if (statistics != null && statistics.remoteArray != null && statistics.remoteArray.size() > 0) {
            ArrayList<TRTCStatistics.TRTCRemoteStatistics> remoteArray = statistics.remoteArray;
            for (TRTCStatistics.TRTCRemoteStatistics remoteStatistics : remoteArray) {
                if (remoteStatistics.userId.equals(teacherUid) && remoteStatistics.width > 0 && remoteStatistics.height > 0 && remoteStatistics.width * 1.0f / remoteStatistics.height != videoRatio) {
                    LogUtils.log("rate:" + remoteStatistics.width * 1.0f / remoteStatistics.height + "===" + remoteStatistics.width + ":" + remoteStatistics.height);
                    videoRatio = remoteStatistics.width * 1.0f / remoteStatistics.height;
                    avView.setWhrate(videoRatio);
                }
            }
        }

    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if (CommonUtils.isNotEmpty(liveState) && liveState.equals("2")) {
            rebackView.onConnectChange();
        }
    }

    @Override
    public void onEnterBackground() {
        if (trtcCloud != null && "1".equals(liveState) && CommonUtils.isNotEmpty(teacherUid)) {
            trtcCloud.muteRemoteAudio(teacherUid, true);
        }
        rebackView.onPause();
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        if (isExiting) {
            exitClassroom();
            return;
        }
        LogUtils.log("onTICUserAudioAvailable:" + userId + "|" + available);
        if (available) {//可以播放对应用户的语音
            if (userId.equals(teacherUid)) {//老师？学生
                FrameLayout sv = avView.onMemberEnter(userId);
                if (sv != null) {
                    sv.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.log("非老师onTICUserAudioAvailable：" + userId + "|" + available);
            }
        }
    }

    @Override
    public void onUserJoin(List<String> userIdList) {
        for (String id : userIdList) {
            LogUtils.log(id + " join.");
            chatView.plus();
        }
    }

    @Override
    public void onUserQuit(List<String> userIdList) {
        for (String id : userIdList) {
            LogUtils.log(id + " quit.");
            chatView.minus();
        }
    }

    @Override
    public void onLiveEnded() {
        LogUtils.log("课堂已销毁-直播已结束");
        CommonUtils.showToast(activity, "直播已结束");
        avView.setState2();
        rebackView.setState2();
        bottomBar.setState2();
        whiteboardView.setVisibility(View.GONE);
        changeScreenView.setVisibility(View.GONE);
        chatView.setState2();
        isLiveFinished = true;
    }

    @Override
    public void onSubStreamAvailable(String userId, boolean available) {
        LogUtils.log("onTICUserSubStreamAvailable:" + userId + "|" + available);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    boolean isSend = data.getBooleanExtra("isSend", false);
                    String text = data.getStringExtra("text");
                    chatView.getCommentView().onText(text, isSend);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitClassroom();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.pageTitle = "互动直播";
        activity = this;
        // Stops background music from MusicService so it doesn't play over the class.
        if (MyApp.isPlaying == true) {
            MusicService.stopPlay(this);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveclass);

        liveRoomManager = ((MyApp) this.getApplication()).getImManager();
        liveRoomManager.addStateListener(this);
        liveRoomManager.addMessageListener(this);
        liveRoomManager.addErrorListener(this);
        liveRoomManager.init();
        readIntentExtras();
        initViews();
        waitStartView.setRoomid(liveId);
        String avatarUrl = MyApp.accountInfo != null ? MyApp.accountInfo.getAvatar() : null;
        UserBean userBean = UserManager.getUser(activity);
        // Falls back to an avatar URL built from the user id when the account has no avatar.
        if ((avatarUrl == null || avatarUrl.length() == 0) && userBean != null) {
            avatarUrl = ApiUrls.getAvatarUrl(userBean.getUid());
        }
        String nickName = userBean != null ? userBean.getUsername() : "";
        waitStartView.setUserInfo(avatarUrl, nickName);
        fetchLiveInfo(true);
        registerLiveReceiver();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE keeps the system brightness for this window.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(layoutParams);

    }

    @Override
    protected void onDestroy() {
        isExiting = true;
        super.onDestroy();
        rebackView.onDestroy();
        stopPreview();
        removeBoardView();
        liveRoomManager.removeStateListener(this);
        liveRoomManager.removeMessageListener(this);
        liveRoomManager.removeErrorListener(this);
        if (timer != null) {
            timer.cancel();
        }
        try {
            unregisterReceiver(liveReceiver);
        } catch (Exception ee) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (trtcCloud != null && "1".equals(liveState) && CommonUtils.isNotEmpty(teacherUid)) {
            trtcCloud.muteRemoteAudio(teacherUid, false);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        rebackView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Muting is skipped when the activity ActivityStack reports as current has a class name
        // containing KeyboardActivity, so the teacher stays audible then; playback is paused
        // either way.
        if (ActivityStack.currentActivity().getClass().getSimpleName().contains("KeyboardActivity")) {

        } else {
            if (trtcCloud != null && "1".equals(liveState) && CommonUtils.isNotEmpty(teacherUid)) {
                trtcCloud.muteRemoteAudio(teacherUid, true);
            }
        }
        rebackView.onPause();
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        historyDataSynced = true;
        LogUtils.log("历史数据同步完成");
        whiteboardView.hideLoadding();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取到事件类型，并根据类型判断点击位置
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x < thumbView.getWidth() && y < thumbView.getHeight() && !liveState.equals("2")) {
                toggleTopBar();
            }
        }
        return super.onTouchEvent(event);
    }
}
