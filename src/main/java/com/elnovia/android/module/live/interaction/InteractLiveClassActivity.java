/*
 * Runs an interactive live-class screen. It reads a room id from its launch intent, fetches the
 * class record over HTTP, and then shows a waiting view, the live room, or hands off to a replay
 * screen, depending on the record's state. onCreate gets the shared ImManager, and initRoom builds
 * the views and wires a WhiteBoardHelper, RoomSession and InteractLiveController into that
 * manager. For a live class, applyRoomInfo goes through the permission check to loginRoom and then
 * enterRoom, whose success replays the stage, mic and preview state taken from the record. IM
 * group messages drive the chat list, bars and controller, and lifecycle callbacks pause, resume
 * or release the session.
 */
package com.elnovia.android.module.live.interaction;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.LiveRecode1HalfActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.NormalActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.live.LiveClassBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.interact.MessageUser;
import com.elnovia.android.bean.gson.live.interact.TimEventMessage;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageInfo;
import com.elnovia.android.bean.gson.live.message.HistoryHistBean;
import com.elnovia.android.enums.ChatSetType;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareConstants;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.feature.tic.core.ImManager;
import com.elnovia.android.feature.tic.core.RoomParams;
import com.elnovia.android.module.live.interaction.view.BottombarViewV2;
import com.elnovia.android.module.live.interaction.view.ChatSetView;
import com.elnovia.android.module.live.interaction.view.EventFrameView;
import com.elnovia.android.module.live.interaction.view.InteractLiveMainView;
import com.elnovia.android.module.live.interaction.view.InteractLiveWaitStartView;
import com.elnovia.android.module.live.interaction.view.MessageView;
import com.elnovia.android.module.live.interaction.view.RealNameEditDialogView;
import com.elnovia.android.module.live.interaction.view.SystemMessageView;
import com.elnovia.android.module.live.interaction.view.TopbarViewV2;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.ui.live.LiveRecommendProdcutDialog;
import com.elnovia.android.ui.self.dialog.LiveBackDialog;
import com.elnovia.android.ui.self.dialog.LiveMoreDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.imsdk.TIMMessage;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Receives ImManager errors and messages and EasyPermissions results; releaseRoom removes it from
 * the manager's message and error listeners again.
 */
public class InteractLiveClassActivity extends NormalActivity implements
        ImManager.ImErrorListener, ImManager.ImMessageListener, EasyPermissions.PermissionCallbacks {

    /**
     * Set to this at the very start of onCreate so the many anonymous listeners and helper calls
     * can pass the activity around.
     */
    private InteractLiveClassActivity activity;

    private RoomSession roomSession;

    private InteractLiveController classroomController;

    private WhiteBoardHelper boardHelper;

    private InteractLiveMainView mainView;

    private TopbarViewV2 topBar;
    private BottombarViewV2 bottomBar;
    private SystemMessageView systemMessageView;

    private MessageView messageView;

    private ImManager roomManager;
    private String roomId = null;
    /**
     * State string from the class record, null until applyRoomInfo runs; "1" gates all media
     * pause/resume and the live UI, "2" sends the user to replay, and "0" is checked on retry
     * loads.
     */
    private String liveState = null;
    private UserBean userInfo;

    /**
     * Teacher and admin uids from the class record, used to tag chat messages as teacher, hosts or
     * common.
     */
    private String teacherUid;
    private String adminUid;

    private String avatarUrl;

    private LinearLayout realNameTipLayout;

    /**
     * Last applied class record; while it is still null, sharing shows a toast instead and the
     * leave prompt omits the title.
     */
    private LiveClassDataBean liveClassData;

    private TEduBoardController whiteBoardController;

    private TextView guideNextButton, guideFinishButton;
    private ViewGroup guideLayer1, guideLayer2;

    private AppSettings guideHelper;

    /**
     * isPreview, stageMember and micMember are captured in applyRoomInfo for a live class and
     * replayed into the controller once enterRoom succeeds.
     */
    private int isPreview = 0;
    private MessageUser stageMember;
    private MessageUser micMember;

    /**
     * Signature held across the runtime permission request so the EasyPermissions callbacks can
     * still call loginRoom.
     */
    private String pendingSign;
    private RealNameEditDialogView realNameDialog;
    private EventFrameView eventFrame;
    private LiveRecommendProdcutDialog recommendProductDialog;
    private TelephonyManager telephonyManager;

    /**
     * Time in milliseconds of the last accepted reload; 0 means no reload has happened yet.
     */
    private long lastReloadTime = 0;
    /**
     * Set when the user leaves, the activity is destroyed or the account is forced offline; join
     * callbacks and onForceOffline check it.
     */
    private boolean exited = false;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Clearing pendingSign after logging in makes any later grant callback skip the login
        // instead of repeating it with the same signature.
        if (pendingSign != null) {
            loginRoom(pendingSign);
            pendingSign = null;
        }
    }

    @Override
    public void onCustomMessage(String userId, byte[] message) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // A permanent denial gets the settings dialog naming camera and microphone; any other
        // denial opens the app's settings page directly.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showDeviceSettingsDialog();
        } else {
            openAppSettings();
        }

        // Login still goes ahead with the held signature after a denial, and pendingSign is left
        // set.
        if (pendingSign != null) {
            loginRoom(pendingSign);
        }
    }

    @Override
    public void onC2CMessage(String fromUserId, String message) {
        // Only a one-to-one text exactly equal to KICK closes the classroom; every other direct
        // text is ignored.
        if ("KICK".equals(message)) {
            CommonUtils.showToast(activity, "你已离开直播");
            finish();
        }
    }

    @Override
    public void onForceOffline() {
        // The exited guard makes this body run at most once per activity, and not at all after the
        // user has already left.
        if (!exited){
            exited = true;
            LogUtils.log("您已被挤下线/未真正登录: user not login in");
            // The TRTC room is exited first, when the manager has a TRTC instance, and the
            // classroom quit follows.
            if (roomManager.getTrtcCloud()!=null)
                roomManager.getTrtcCloud().exitRoom();
            roomManager.quitClassroom(false, new ImManager.ImCallback() {
                @Override
                public void onError(String module, int errCode, String errMsg) {

                    // Codes 6014 and 40005 from the quit take the same path as a successful quit;
                    // any other error logs, shows its own toast, logs out and closes the screen.
                    if (errCode==6014||errCode==40005)
                        onKickedOffline();
                    else {
                        LogUtils.log("errCode:"+errCode+"errmsg:"+errMsg);
                        CommonUtils.showToast(InteractLiveClassActivity.this, "您已被挤下线:退出课堂失败");
                        logoutRoom();
                        finish();
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    onKickedOffline();
                }
            });
        }
    }
    /**
     * Shared end of the forced-offline path: shows the kicked toast, closes the activity, then
     * logs out of IM.
     */
    private void onKickedOffline(){
        CommonUtils.showToast(activity, "您的账户已在其他设备登陆，您已被挤下线，请检查后重新进入直播");
        finish();
        logoutRoom();
    }

    @Override
    public void onSignExpired() {
        LogUtils.warn("签名已过期");
    }

    /**
     * Immersive-sticky fullscreen with the navigation bar hidden; onStart applies it and reapplies
     * it whenever the system changes the UI visibility.
     */
    private int systemUiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private void initRoom() {
        // The id comes from the extra that start() puts into the intent.
        roomId = this.getIntent().getStringExtra("roomId");
        if (roomId == null) {
            finish();
        }
        // ImManager is initialised with this activity as its context before initViews, which takes
        // the manager's board controller and TRTC instance.
        roomManager.init(activity);
        roomManager.setContext(activity);
        roomManager.init();

        setContentView(R.layout.activity_live_interact_class);

        userInfo = UserManager.getUser(activity);
        // AppSettings remembers whether the guide and the real-name tip have already been shown.
        guideHelper = new AppSettings(activity);
        initViews();
        // true marks this as the first load, so a class that has not started is still applied and
        // its waiting view filled.
        loadRoomInfo(true);
    }

    private void initViews() {
        // Permissions are checked in two stages: EasyPermissions reports the runtime grant, and
        // later CommonUtils re-checks only granted ones, so a flag ends true only when both checks
        // agree.
        boolean audioPermission = EasyPermissions.hasPermissions(activity, Manifest.permission.RECORD_AUDIO);
        boolean cameraPermission = EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA);
        guideNextButton = findViewById(R.id.guide_next);
        guideFinishButton = findViewById(R.id.guide_finish);
        guideLayer1 = findViewById(R.id.guide1);
        guideLayer2 = findViewById(R.id.guide2);

        // The guide has two layers: Next swaps layer one for layer two, and Finish hides layer two
        // and records the guide as shown so applyRoomInfo will not open it again.
        guideNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayer1.setVisibility(View.GONE);
                guideLayer2.setVisibility(View.VISIBLE);
            }
        });
        guideFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayer2.setVisibility(View.GONE);
                guideHelper.setGuideShown();
            }
        });

        mainView = findViewById(R.id.interact_live_main);
        mainView.setRoomId(roomId);
        // initViews runs before loadRoomInfo, so liveState is still null here and the waiting view
        // is shown; applyRoomInfo later switches to the live view when the state is "1".
        if (!"1".equals(liveState)) {
            mainView.showWaitView();
        }
        topBar = findViewById(R.id.top_bar);
        topBar.setBankListener(new TopbarViewV2.BankListener() {
            @Override
            public void onBack() {
                confirmLeave();
            }
        });
        topBar.setHelpClickListener(new TopbarViewV2.HelpClickListener() {
            @Override
            public void onClick() {
                guideLayer1.setVisibility(View.VISIBLE);
            }
        });
        bottomBar = findViewById(R.id.bottom_bar);
        messageView = findViewById(R.id.message);
        ChatSetView chatSetView = findViewById(R.id.chat_set_panel);
        realNameDialog = findViewById(R.id.real_name_dialog);
        bottomBar.setRealNameEditDialogView(realNameDialog);
        mainView.setRealNameDialogView(realNameDialog);
        mainView.setWaitStatusBackListener(new InteractLiveWaitStartView.BackListener() {
            @Override
            public void onBack() {
                confirmLeave();
            }
        });
        mainView.setCameraVisibleChangeListener(new InteractLiveMainView.CameraVisibleListener() {
            @Override
            public void onVisibleChange(boolean visible) {
                topBar.setCameraVisible(visible);
            }
        });
        // Every change of who occupies the main view is mirrored into the top bar's role display.
        mainView.setMainViewChangeListener(new InteractLiveMainView.MainViewState() {
            @Override
            public void onChange(InteractLiveMainView.MainViewState.Role role, String uid, MessageUser user, boolean roomOwner) {
                topBar.updateRole(role, uid, user, roomOwner);
            }
        });
        // A real name saved in the dialog is pushed to both bars so their displayed names stay in
        // sync.
        realNameDialog.setRealNameSettingListener(new RealNameEditDialogView.RealNameSettingListener() {
            @Override
            public void onRealNameSet(String real_name) {
                bottomBar.setRealName(real_name);
                topBar.setRealName(real_name);
            }
        });

        // The account avatar is preferred; when it is null or empty, an avatar URL built from the
        // user's uid is used instead.
        if (MyApp.accountInfo != null) {
            avatarUrl = MyApp.accountInfo.getAvatar();
        }
        if (avatarUrl == null || avatarUrl.length() == 0) {
            avatarUrl = ApiUrls.getAvatarUrl(userInfo.getUid());
        }
        mainView.setUserInfo(avatarUrl, userInfo.getUsername());
        realNameTipLayout = findViewById(R.id.real_name_set_tip);
        TextView tipBtn = findViewById(R.id.real_name_tip_btn);
        bottomBar.setRealNameTipView(realNameTipLayout);
        tipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideHelper.setRealNameTipShown();
                realNameTipLayout.setVisibility(View.GONE);
            }
        });
        whiteBoardController = roomManager.getBoardController();
        // The board helper wraps the board controller and the main view's board and loading views;
        // enterRoom passes it to the join as the board callback.
        boardHelper = new WhiteBoardHelper(whiteBoardController, mainView.getWhiteBoardView(), mainView.getWhiteBoardLoadingView());
        // RoomSession shares the TRTC instance and main view; its head-count changes go straight
        // to the top bar, and its admin uid starts as the current user's uid.
        roomSession = new RoomSession(activity, roomManager.getTrtcCloud(), mainView, new RoomSession.OnNumChangeListener() {
            @Override
            public void onNumChange(int newNum) {
                topBar.setNumInRoom(newNum);
            }
        });
        roomSession.setRoomId(roomId);
        roomSession.setAdminUid(userInfo.getUid());
        // The manager holds this session and the controller below until releaseRoom removes them.
        roomManager.setRoomSession(roomSession);

        // The controller shares the TRTC instance, board helper, main view and top bar, and
        // receives the session and permission flags before it is registered with the manager.
        classroomController = new InteractLiveController(activity, roomManager.getTrtcCloud(), boardHelper,
                mainView, topBar, userInfo);
        classroomController.bindRoomSession(roomSession);

        classroomController.setMicPermission(audioPermission);
        classroomController.setCameraPermission(cameraPermission);
        classroomController.setRoomId(roomId);

        roomManager.setController(classroomController);
        eventFrame = findViewById(R.id.click_panel);

        if (audioPermission) {
            audioPermission = CommonUtils.hasAudioPermission();
            classroomController.setMicPermission(audioPermission);
        }
        if (cameraPermission) {
            cameraPermission = CommonUtils.hasCameraPermission();
            classroomController.setCameraPermission(cameraPermission);
        }
        // The main view is told devices are usable only when both flags are true; a camera problem
        // is shown in preference to a mic problem.
        mainView.setDevicePermission(audioPermission && cameraPermission);
        if (!cameraPermission) {
            mainView.showCameraDisabled();
        } else if (!audioPermission) {
            mainView.showMicDisabled();
        }

        recommendProductDialog = findViewById(R.id.recommendProductDialog);

        systemMessageView = findViewById(R.id.system_message);
        classroomController.setSystemMessageView(systemMessageView);
        classroomController.setMessageView(messageView);

        // Successful sends are echoed into the local chat list.
        bottomBar.setSendMessageListener(new SendMessageListener() {
            @Override
            public void onSendFailed(int requestId, String reason) {

            }

            @Override
            public void onSendSuccess(CustomMessageBean message) {
                // Blank or whitespace-only messages are dropped; for example, a teacher sending "
                // hi " yields a teacher-type entry with text "hi" and a full-width colon appended
                // to the nickname.
                if (message != null && message.getMsg() != null && message.getMsg().trim().length() > 0) {
                    // The teacher check comes first, so a uid that matches both the teacher and
                    // the admin is tagged teacher here.
                    boolean isTeacher = userInfo.getUid().equals(teacherUid);
                    boolean isHosts = userInfo.getUid().equals(adminUid);
                    if (isTeacher) {
                        message.setType(CustomMessageBean.MessageType.teacher);
                    } else if (isHosts) {
                        message.setType(CustomMessageBean.MessageType.hosts);
                    } else {
                        message.setType(CustomMessageBean.MessageType.common);
                    }
                    message.setNickName(message.getNickName() + "：");
                    message.setMsg(message.getMsg().trim());
                    messageView.addMessage(message);
                }
            }
        });
        // Choosing the close chat type hides the list; any other type shows it filtered by that
        // type.
        chatSetView.setChatSetListener(new ChatSetListener() {
            @Override
            public void onTypeChange(ChatSetType type) {
                messageView.setShowType(type);
                if (type == ChatSetType.close) {
                    messageView.hide();
                } else {
                    messageView.showByType();
                }
            }

            @Override
            public void onClose() {

            }
        });
        // Setting a listener makes each bar clickable, so taps landing on the bars are consumed
        // there; the listeners themselves do nothing.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        eventFrame.setTouchListener(new EventFrameView.TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Acting only on ACTION_DOWN gives one toggle of the bars and chat per touch
                // gesture rather than one per move or up event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    topBar.toggleTopbar();
                    bottomBar.toggleVisibility();
                    messageView.toggleVisibility();
                }
            }
        });
        // Tapping the input forces the top bar, bottom bar and chat list visible together,
        // whatever their toggled state was.
        bottomBar.setDoEditListener(new BottombarViewV2.DoEditListener() {
            @Override
            public void onInputClicked() {
                topBar.showTopbar();
                bottomBar.show();
                messageView.showByType();
            }

            @Override
            public void onMessageSent() {

            }
        });
        bottomBar.setCourseMoreListener(new LiveMoreDialog.OnMoreClickListener() {
            @Override
            public void doShare() {
                //点击分享
                if (liveClassData != null) {
                    ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(
                            liveClassData.getUrl(),
                            liveClassData.getThumb(),
                            liveClassData.getTitle(),
                            liveClassData.getDescription()
                    );
                    ShareHelper.share(context, shareInfo, ShareConstants.Orientation.HORIZONTAL);
                } else {
                    CommonUtils.showToast(context, "直播课信息加载失败，请稍后");
                }

            }

            @Override
            public void doChatset() {
                chatSetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void doGuide() {
                guideLayer1.setVisibility(View.VISIBLE);
            }
        });
        topBar.setReloadButtonClickListener(new TopbarViewV2.ReloadListener() {
            @Override
            public void onReload() {
                // Reloads are throttled to one per 15 seconds: with the last reload at 1000 ms, a
                // press at 10000 ms (gap 9000) gets the too-frequent toast, while one at 17000 ms
                // (gap 16000) reloads and becomes the new mark.
                long now = System.currentTimeMillis();
                if (lastReloadTime == 0) {
                    classroomController.reload();
                    lastReloadTime = now;
                } else {
                    if ((now - lastReloadTime) > 15000) {
                        classroomController.reload();
                        lastReloadTime = now;
                    } else {
                        CommonUtils.showToast(activity, "用户操作过于频繁");
                    }
                }
            }
        });
        // The main view's top offset follows the top bar: its reported height while shown, zero
        // while hidden.
        topBar.setStatusListener(new TopbarViewV2.StatusListener() {
            @Override
            public void onShow(int height) {
                mainView.setTopOffset(height);
            }

            @Override
            public void onHide() {
                mainView.setTopOffset(0);
            }
        });
        topBar.setTopFunctionClickListener(new TopbarViewV2.TopFunctionListener() {
            // Per-listener record of which camera is in use; it starts true, so the first switch
            // passes false.
            private boolean isFrontCamera = true;

            @Override
            public void onCameraChange() {
                classroomController.onCameraSwitch();
                // The assignment inside the argument flips the flag first and passes the new value
                // to switchCamera.
                roomManager.getTrtcCloud().getDeviceManager().switchCamera(isFrontCamera = !isFrontCamera);
            }

            @Override
            public void onCameraShowClick() {
                mainView.switchLayout();
            }
        });
    }


    /**
     * 加入房间
     */
    private void enterRoom() {
        // Join parameters use the numeric room id and route whiteboard callbacks to the board
        // helper; scene and role are fixed values passed straight to the manager.
        RoomParams params = new RoomParams();
        params.classId = CommonUtils.toInt(roomId);
        params.scene = 1;
        params.role = 21;
        params.boardCallback = boardHelper;
        params.boardInitParam = null;

        roomManager.joinClassroom(params, new ImManager.ImCallback() {

            // Belongs to this callback object only; the retry call to enterRoom builds a fresh
            // callback with its own flag.
            boolean retried = false;

            @Override
            public void onError(String module, int errCode, final String errMsg) {
                // Once the user has left, join errors are ignored so no toast or finish follows
                // the exit.
                if (exited) return;
                //加入房间失败后继续操作
                LogUtils.log("加入课堂失败：" + errCode + "," + errMsg);
                // A retry is made when this callback has not retried yet and the error is either
                // code -1 with an "http request error" message or any message reporting a
                // whiteboard sync failure after joining.
                if ((!retried) && ((errCode == -1 && CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) || (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("but sync whiteboard data failed")))) {
                    retried = true;
                    enterRoom();
                } else {
                    // An HTTP request error shows a network toast but leaves the screen open;
                    // every other failure shows a toast, then closes the screen and logs out.
                    if (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) {
                        CommonUtils.showToast(activity, "加入课堂失败:网络连接异常" + errCode + "," + errMsg);
                    } else {
                        if (errCode == 10010) {
                            CommonUtils.showToast(activity, "加入课堂失败：群组不存在，或者曾经存在过，但是目前已经被解散");
                        } else {
                            CommonUtils.showToast(activity, "加入课堂失败,请核对后重新进入：" + errCode + "," + errMsg);
                        }

                        finish();
                        logoutRoom();
                    }

                }
            }

            @Override
            public void onSuccess(Object data) {

                classroomController.setInRoom(true);
                // Audio and video are resumed after joining only for a live class that has a known
                // teacher uid.
                if (!exited && classroomController != null && "1".equals(liveState)) {
                    if (CommonUtils.isNotEmpty(teacherUid)) {
                        classroomController.pauseAudio(false);
                        classroomController.pauseVideo(false);
                    }
                }

                classroomController.onRoomEntered();
                // The session is marked admin when the current user is the recorded stage member.
                roomSession.setAdmin(stageMember != null && stageMember.getUid() != null && stageMember.getUid().equals(userInfo.getUid()));
                // Stage, mic and preview state captured from the class record are replayed as "on"
                // events now that the room is joined.
                if (stageMember != null && stageMember.getUid() != null) {
                    classroomController.updateStageMember(stageMember, "on");
                }
                if (micMember != null && micMember.getUid() != null) {
                    classroomController.updateMicMember(micMember, "on");
                }
                if (isPreview == 1) {
                    classroomController.updatePreview("on");
                }

            }

        });
    }

    private void loadAdminMessages() {
        // Requests the room's message history with the user's auth token to fill the waiting
        // view's message list.
        String url = ApiUrls.getMessageHistoryUrl() + "&mid=0&id=" + roomId + "&type=4&auth=" + UserManager.getAuthToken(activity);
        LogUtils.printKeyValue("管理员消息", url);
        activity.loadUrl(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                CommonUtils.showToast(activity, "加载主持人消息失败");

            }

            @Override
            public void onResponse(String response) {
                HistoryHistBean historyHistBean = new Gson().fromJson(response, HistoryHistBean.class);
                // Only a response whose error field is "0" is used; any other response, including
                // a failed parse, leaves the waiting messages unchanged.
                if (historyHistBean != null && CommonUtils.isNotEmpty(historyHistBean.getError()) && historyHistBean.getError().equals("0")) {
                    ArrayList<CustomMessageInfo> arrayList = historyHistBean.getData();
                    ArrayList<CustomMessageBean> products = new ArrayList<>();
                    ArrayList<CustomMessageBean> customMessages = new ArrayList<>();
                    if (arrayList != null) {
                        for (CustomMessageInfo info : arrayList) {
                            CustomMessageBean customMessageBean = new CustomMessageBean(info.getContent(), info.getAvatar(), info.getUsername());
                            // The admin check comes before the teacher check here, the reverse of
                            // the send path, so a uid matching both is tagged hosts in history.
                            if (CommonUtils.isNotEmpty(adminUid) && info.getUid().equals(adminUid)) {
                                customMessageBean.setType(CustomMessageBean.MessageType.hosts);
                            } else if (CommonUtils.isNotEmpty(teacherUid) && info.getUid().equals(teacherUid)) {
                                customMessageBean.setType(CustomMessageBean.MessageType.teacher);
                            } else {
                                customMessageBean.setType(CustomMessageBean.MessageType.common);
                            }

                            customMessages.add(customMessageBean);
                        }
                        // The list is handed over whenever the data array is present, even if it
                        // is empty.
                        mainView.setWaitMessages(customMessages);
                    }
                }
            }
        });
    }

    /**
     * Logs out of IM; among errors, only code 6014 also closes the screen, and others are just
     * logged.
     */
    private void logoutRoom() {
        roomManager.logout(new ImManager.ImCallback() {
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
     * Launches the classroom with the class id under the roomId extra that initRoom reads.
     */
    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, InteractLiveClassActivity.class);
        intent.putExtra("roomId", classId);
        context.startActivity(intent);
    }

    /**
     * init is true for the first load from initRoom and false for retries from the main view.
     */
    private void loadRoomInfo(final boolean init) {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getLiveClassUrl()) + "&id=" + roomId;
        LogUtils.log("url:" + url);
        // NO_CACHE makes every call fetch fresh state, which the retry path depends on to see the
        // class go live.
        requestUrl(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                LogUtils.log(exception.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response) throws Exception {
                LiveClassBean liveClassBean = new Gson().fromJson(response, LiveClassBean.class);
                if (liveClassBean != null && CommonUtils.isNotEmpty(liveClassBean.getError()) && liveClassBean.getError().equals("0")) {
                    LiveClassDataBean classDataBean = liveClassBean.getData();
                    if (classDataBean != null) {
                        // On a retry, a class still in state "0" only shows a please-wait toast
                        // and the current view is kept; the first load, or any other state, is
                        // applied.
                        if (!init&&classDataBean.getState().equals("0")) {
                            CommonUtils.showToast(activity, "主播正在赶来的路上，请稍等片刻");
                        }else {
                            applyRoomInfo(classDataBean);
                        }
                    }

                }
            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    private void releaseRoom() {
        // Teardown order: leave the room in the controller, detach the session, both listeners and
        // the controller from the manager, then quit the classroom and log out.
        classroomController.setInRoom(false);
        roomManager.removeRoomSession(roomSession);
        roomManager.removeMessageListener(this);
        roomManager.removeErrorListener(this);
        roomManager.setController(null);
        //exit imsdk
        roomManager.quitClassroom(true,new ImManager.ImCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.log(errMsg);
            }
            @Override
            public void onSuccess(Object data) {
                LogUtils.log(data.toString());
            }
        });
        logoutRoom();
    }

    /**
     * Synchronized so two loads finishing together cannot apply their records at the same time.
     */
    private synchronized void applyRoomInfo(LiveClassDataBean liveClassData) {
        String state = liveClassData.getState();
        liveState = state;
        this.liveClassData = liveClassData;
        // A finished class opens the replay screen with the room id and mode and finishes this
        // activity.
        if ("2".equals(state)) {
            CommonUtils.showToast(activity, "直播已结束，正在打开回放...");
            LiveRecode1HalfActivity.start(activity, roomId, liveClassData.getMode());
            finish();
        }

        teacherUid = liveClassData.getTeacher_uid();
        adminUid = liveClassData.getAdmin_uid();

        roomSession.setTeacherUid(teacherUid);
        roomSession.setMode(liveClassData.getMode());
        topBar.bindClassData(activity, liveClassData);
        bottomBar.bindLiveData(activity, liveClassData, "EVENT_TIC");
        classroomController.setTeacherUid(teacherUid);
        // The main view's retry button reloads with init false, so a class that is still waiting
        // only produces a toast.
        mainView.bindClassData(liveClassData, new InteractLiveMainView.RetryListener() {
            @Override
            public void onRetry() {
                loadRoomInfo(false);
            }
        });
        // Chat input starts disabled; for a live class the allow_message field re-enables it
        // below.
        bottomBar.setEditable(false);

        // A non-blank real name from the record becomes the display name and the dialog default;
        // otherwise the username is shown and the dialog opens with an empty default.
        if (liveClassData.getUserRealname() != null && liveClassData.getUserRealname().trim().length() > 0) {
            String realName = liveClassData.getUserRealname();
            bottomBar.setRealName(realName);
            topBar.setRealName(realName);
            realNameDialog.setRealNameDefault(realName);
        } else {
            String username = userInfo.getUsername();
            bottomBar.setRealName(username);
            topBar.setRealName(username);
            realNameDialog.setRealNameDefault("");
            realNameDialog.show();
        }
        // History messages are loaded for every applied state, not just the waiting one.
        loadAdminMessages();
        // The rest runs only for a live class: it shows the live view, starts the permission and
        // login chain, and sets up the bars, head count and real-name tip.
        if ("1".equals(liveState)) {
            eventFrame.setVisibility(View.VISIBLE);
            if (!guideHelper.isGuideShown()) {
                guideLayer1.setVisibility(View.VISIBLE);
            }
            mainView.showLive();
            checkPermissionsAndLogin(liveClassData.getUserSig());
            bottomBar.setEditable("1".equals(liveClassData.getAllow_message()));

            // Stored here for enterRoom's success handler, which runs after login completes.
            stageMember = liveClassData.getStage_memberinfo();
            micMember = liveClassData.getMic_memberinfo();
            isPreview = liveClassData.getIs_preview();

            topBar.showTopbar();
            bottomBar.show();
            messageView.showByType();


            bottomBar.setAvatar(avatarUrl);
            topBar.setAvatar(avatarUrl);
            roomSession.setNumInRoom(liveClassData.getNum_in_room());
            topBar.setShowNumberInRoom(true);
            // The tip is marked shown if it was shown before or the record already has a real
            // name; for example, a first visit without a real name leaves it unmarked, so the tip
            // layout is made visible.
            if (guideHelper.isRealNameTipShown() || CommonUtils.isNotEmpty(liveClassData.getUserRealname())) {
                guideHelper.setRealNameTipShown();
            }
            if (guideHelper.isRealNameTipShown()) {
                realNameTipLayout.setVisibility(View.GONE);
            } else {
                realNameTipLayout.setVisibility(View.VISIBLE);
            }


        }

    }

    public void loginRoom(final String sign) {
        // Closes the loading dialog and logs in with the user's stored signature plus the given
        // sign; success goes straight to enterRoom.
        closeLoadingDialog();
        roomManager.login(UserManager.getUserSig(activity), sign, new ImManager.ImCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Codes 6023, 8050 and 7501 each get their own toast; these and every other error
                // close the screen.
                if (errCode == 6023) {
                    CommonUtils.showToast(InteractLiveClassActivity.this, "已有设备在线，请检查后重新进入直播间");
                    finish();
                    return;
                }
                if (errCode == 8050) {

                    CommonUtils.showToast(InteractLiveClassActivity.this, "您的账号在其他端口登陆，请退出后重试");
                    finish();
                    return;
                }
                if (errCode == 7501) {
                    CommonUtils.showToast(InteractLiveClassActivity.this, "登录阻塞中,请稍后重试");
                    finish();
                    return;
                }
                CommonUtils.showToast(InteractLiveClassActivity.this, "登录直播失败,请稍后重试");
                finish();
            }

            @Override
            public void onSuccess(Object data) {
                //使用登陆的方式进入
                enterRoom();
            }

        });
    }

    void openAppSettings() {
        PermissionHelper.openAppSettings(activity);
    }

    void showDeviceSettingsDialog() {
        PermissionHelper.showSettingsDialog(activity, "相机、麦克风");
    }

    /**
     * Non-null while the leave dialog is open, so a second back press dismisses it instead of
     * stacking another.
     */
    LiveBackDialog exitDialog = null;
    /**
     * Set once the user confirms leaving, after which confirmLeave never shows the dialog again.
     */
    boolean exitConfirmed = false;

    public void confirmLeave() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
            return;
        }
        String msg = liveClassData != null ? ("是否离开直播课“" + liveClassData.getTitle() + "”") : "是否离开直播课";
        exitDialog = new LiveBackDialog(activity.context, msg, new LiveBackDialog.OnAskListener() {
            @Override
            public void onCancle() {
                exitDialog = null;
            }

            @Override
            public void onSure() {
                exitConfirmed = true;
                exitDialog.dismiss();
                activity.finish();
            }
        });
        if (!exitConfirmed)
            exitDialog.show();
    }

    public void checkPermissionsAndLogin(final String userSign) {
        // Stored first so that, if a request is needed, onPermissionsGranted or
        // onPermissionsDenied can finish the login.
        pendingSign = userSign;
        String[] perms = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Login happens right away only when all four permissions are granted; otherwise the
        // request with code 0 is sent and its result arrives through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, perms)) {
            loginRoom(userSign);
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, perms)
                    .setRationale("应用需要获取一些基本权限，否则将无法观看直播")
                    .setPositiveButtonText("确认").setNegativeButtonText("返回")
                    .build());
        }
    }

    @Override
    public void onEnterBackground() {
        // For a live class, video is always paused in the background, while audio is paused only
        // when the phone's call state is not idle.
        if (classroomController != null && "1".equals(liveState)) {
            if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                classroomController.pauseAudio(true);
            }
            classroomController.pauseVideo(true);
        }
    }

    @Override
    public void onImMessage(TIMMessage message) {

    }

    @Override
    public void onGroupTextMessage(String fromUserId, String message) {
        // Group texts are control commands: chat enable or disable, a threshold, a product
        // recommendation, a JSON event for the controller, or a product count; blank texts and
        // unmatched ones are ignored.
        if (message == null || message.trim().length() == 0) return;
        if (message.equals("ALLOWMSG_STATUS_NO")) {//老师将聊天框禁用
            bottomBar.setEditable(false);
        } else if (message.equals("ALLOWMSG_STATUS_YES")) {//老师开启聊天框
            bottomBar.setEditable(true);
        } else if (message.startsWith("SYNCMSG_PERSONS_")) {
            // 16 is the length of the SYNCMSG_PERSONS_ prefix, so "SYNCMSG_PERSONS_50" gives a
            // threshold of 50.
            int number = CommonUtils.toInt(message.substring(16));
            LogUtils.log("threshold:"+number);
            topBar.setThreshold(number);
        } else if (message.startsWith("PRODUCT_RECOMMEND_")) {
            // 18 is the length of the PRODUCT_RECOMMEND_ prefix; the rest is the product id shown
            // in the recommendation dialog.
            String productId = message.substring(18);
            if (productId != null) {
                recommendProductDialog.show(productId);
            }
        }else if (message.startsWith("JSON_")){
            // Skips the five-character JSON_ prefix and hands the parsed event and its sender to
            // the controller.
            String json = message.substring(5);
            TimEventMessage eventMessage = TimEventMessage.fromJson(json);
            classroomController.handleEvent(eventMessage,fromUserId);
        }else if (message.startsWith("PRODUCT_NUM_")){
            // 12 is the length of the PRODUCT_NUM_ prefix, so "PRODUCT_NUM_3" sets the bottom
            // bar's product count to 3.
            String numStr = message.substring(12, message.length());
            int num = Integer.parseInt(numStr);
            bottomBar.setRecommendProductNum(num);
        }

    }

    @Override
    public void onGroupCustomMessage(String fromUserId, byte[] message) {

        if (message != null && message.length > 0) {
            // The bytes are decoded with the platform default charset and parsed as a chat message
            // bean.
            String jsonStr = new String(message);
            CustomMessageBean customMessageBean = new Gson().fromJson(jsonStr, CustomMessageBean.class);
            if (customMessageBean != null && customMessageBean.getMsg() != null && customMessageBean.getMsg().trim().length() > 0) {
                // Sender classification matches the local send path: teacher first, then hosts,
                // otherwise common, with blank messages dropped.
                boolean isTeacher = fromUserId.equals(teacherUid);
                boolean isHosts = fromUserId.equals(adminUid);
                if (isTeacher) {
                    customMessageBean.setType(CustomMessageBean.MessageType.teacher);
                } else if (isHosts) {
                    customMessageBean.setType(CustomMessageBean.MessageType.hosts);
                } else {
                    customMessageBean.setType(CustomMessageBean.MessageType.common);
                }
                customMessageBean.setNickName(customMessageBean.getNickName() + "：");
                customMessageBean.setMsg(customMessageBean.getMsg().trim());
                messageView.addMessage(customMessageBean);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 returns the text entered elsewhere plus its isSend flag, which is
                // passed to the bottom bar as the anonymous setting.
                case 1:
                    boolean anonymous = data.getBooleanExtra("isSend", false);
                    String sayText = data.getStringExtra("text");
                    bottomBar.setInputText(sayText, anonymous);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first; the room is then marked exited
        // and released right away rather than waiting for onDestroy.
        super.onBackPressed();
        exited = true;
        mainView.release();
        releaseRoom();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate: the screen is turned on and kept on, and
        // FLAG_SECURE is added.
        this.title = "直播教室";
        activity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //防止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//设置成security
        MyApp app = (MyApp) getApplication();
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The manager is created on demand through the application when it does not exist yet.
        roomManager = app.getImManager();
        if (roomManager == null) {
            app.initImManager();
            roomManager = app.getImManager();
        }
        super.onCreate(savedInstanceState);

        // Without a manager, the screen shows a toast and closes instead of building the room.
        if (roomManager != null) {
            initRoom();
        } else {
            CommonUtils.showToast(activity, "缺少必要权限，请先开启权限");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exited = true;
        // mainView is null when initViews never ran, so there is no session to release in that
        // case.
        if (mainView != null) {
            mainView.release();
            releaseRoom();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        String text = keyCode + "";
        // Only the first back event of a press opens or closes the leave prompt, so holding the
        // key does not toggle it repeatedly; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                confirmLeave();
            }
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(systemUiFlags);

        // Whenever the system changes the UI flags, they are reapplied so the screen returns to
        // immersive fullscreen.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (decorView.getSystemUiVisibility() != systemUiFlags) {
                    decorView.setSystemUiVisibility(systemUiFlags);
                }
            }
        });
        decorView.setBackgroundColor(Color.BLACK);
        // Returning to the foreground resumes audio and video for a live class before notifying
        // the controller.
        if (classroomController != null && "1".equals(liveState)) {
            classroomController.pauseAudio(false);
            classroomController.pauseVideo(false);
        }
        classroomController.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the top activity is the keyboard input screen, media keeps running; otherwise a
        // live class pauses video, and pauses audio only when the phone's call state is not idle.
        if (!(ActivityStack.getTopActivity().getClass().getSimpleName()).contains("KeyboardActivity")) {//不是因为输入打开的键盘
            if (classroomController != null && "1".equals(liveState)) {
                if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    classroomController.pauseAudio(true);
                }
                classroomController.pauseVideo(true);
            }
        }

    }

}
