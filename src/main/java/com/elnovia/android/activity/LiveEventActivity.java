/*
 * Runs the viewer screen for one live class. It reads the class id and state from the launch
 * intent, fetches the class info over HTTP, and picks a view from the state the server returns.
 * For state "1" it runs permission check, IM login and classroom join in that order, and ImManager
 * callbacks then drive teacher video and audio, chat messages and forced exit. State "2" shows the
 * video view and chat history without joining, and any other state shows the not-started view. The
 * exited flag, set by force-offline handling and onDestroy, makes late stream callbacks return
 * before touching released views.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.api.live.ChatHistoryApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.live.LiveClassBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageInfo;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.feature.tic.core.ImManager;
import com.elnovia.android.feature.tic.core.RoomParams;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.ui.live.LiveAVView;
import com.elnovia.android.ui.self.live.LiveActionView;
import com.elnovia.android.ui.self.live.LiveEventMsgListView;
import com.elnovia.android.ui.self.live.LiveEventVideoView;
import com.elnovia.android.ui.self.live.LiveUnstartView;
import com.elnovia.android.ui.self.topbar.BackTitleShareTopbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class LiveEventActivity extends ImmesionThemeActivity
        implements ImManager.ImMessageListener,
        ImManager.ImErrorListener,
        ImManager.ImStateListener,
        EasyPermissions.PermissionCallbacks {
    LiveEventVideoView videoView;
    LiveEventMsgListView msgListView;
    LiveUnstartView unstartView;
    LiveActionView actionView;
    BackTitleShareTopbar topbar;
    String classId;
    /**
     * Defaults to "0", so the not-started view shows until bindLiveData replaces this with the
     * server's state; exitLive and the mute logic in onStart, onStop and onEnterBackground branch
     * on it.
     */
    String liveState = "0";
    LiveEventActivity self;
    /**
     * Set only from server data in bindLiveData; stream and audio callbacks render only the
     * identifier equal to this value and ignore everyone else.
     */
    String teacherUid;
    private ImManager imManager;
    private String uuid;
    private String uuidSign;
    LiveClassDataBean liveData;
    LiveAVView avView;
    TRTCCloud trtcCloud;
    /**
     * ASK_JOIN_ROOM reloads with fromRefresh false, so a class whose state is still "0" gets a
     * toast instead of a rebuilt screen; SEND_LOCAL_MSG appends a serialized message to the chat
     * list if the extra is present.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ASK_JOIN_ROOM":
                    loadLiveInfo(false);
                    break;
                case "SEND_LOCAL_MSG":
                    CustomMessageBean localCustomMsg = (CustomMessageBean) intent.getSerializableExtra("msg");
                    if (localCustomMsg != null) {
                        msgListView.recvLocalMsg(localCustomMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * dataLoaded and loadTimedOut are shared between the HTTP callback and the timer thread;
     * startLoadTimeout resets both before each request.
     */
    private boolean dataLoaded = false;
    /**
     * Allows exactly one automatic rejoin per activity instance; it is never reset.
     */
    private boolean retried = false;
    private float brightness = 0;
    Timer timer;
    /**
     * Set by onLiveEnded; exitLive then broadcasts LIVE_FINISH instead of quitting the classroom.
     */
    boolean courseEnded;
    private boolean loadTimedOut = false;
    /**
     * The timeout TimerTask runs off the main thread, so it posts what == 1 here and
     * videoView.warn3() runs on the thread this Handler was created on.
     */
    private Handler timeoutHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                videoView.warn3();
            }
        }

        ;
    };
    /**
     * Checked by join callbacks and stream callbacks; once true they return early.
     */
    boolean exited = false;

    /**
     * In this class it is only called with false, from stopPreview.
     */
    private void setLocalAudioEnabled(boolean enable) {
        if (enable) {
            this.trtcCloud.startLocalAudio(2);
        } else {
            this.trtcCloud.stopLocalAudio();
        }

    }

    /**
     * Finishes the screen and then logs out of IM; used when the classroom quit after a forced
     * offline succeeds or fails with 6014 or 40005.
     */
    private void showKickedMessage() {
        CommonUtils.showToast(self, "您已被挤下线，请检查后重新进入直播");
        finish();
        logoutIm();
    }

    /**
     * Only logs the type of each element in the message; no UI or state changes happen here.
     */
    private void handleTimMessage(TIMMessage timMessage) {
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem elem = timMessage.getElement(i);
            TIMElemType type = elem.getType();

            // 处理消息
            switch (type) {

                case Text:
                    LogUtils.log("This is Text message.");
                    break;
                case Custom:
                    LogUtils.log("This is Custom message.");
                    break;
                case GroupTips:
                    // 处理群提示消息
                    LogUtils.log("This is GroupTips message.");
                    break;
                default:
                    LogUtils.log("This is other message");
                    break;
            }
        }
    }

    /**
     * A missing state extra becomes "0", which makes initViews show the not-started view.
     */
    private void readIntentExtras() {
        classId = getIntent().getStringExtra("id");
        liveState = getIntent().getStringExtra("state");
        if (liveState == null) {
            liveState = "0";
        }
    }

    /**
     * Takes the TRTCCloud instance owned by ImManager and stops local preview and audio, so this
     * viewer joins without sending its own camera or microphone.
     */
    private void initTrtc() {
        trtcCloud = imManager.getTrtcCloud();
        stopPreview();
    }

    /**
     * Must run after readIntentExtras, because the last step reads liveState to set the
     * not-started view's visibility; the video view's refresh button reloads with fromRefresh
     * true.
     */
    private void initViews() {
        topbar = (BackTitleShareTopbar) findViewById(R.id.topbar);
        topbar.init(self, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLive();
            }
        });

        // 初始化视频组件
        videoView = (LiveEventVideoView) findViewById(R.id.startView);
        avView = videoView.mAVRootView;
        videoView.init(new LiveEventVideoView.OnUiClickListener() {
            @Override
            public void onRefreh() {
                loadLiveInfo(true);
            }
        });

        actionView = (LiveActionView) findViewById(R.id.actionView);

        unstartView = (LiveUnstartView) findViewById(R.id.unstartView);

        msgListView = (LiveEventMsgListView) findViewById(R.id.msgView);

        unstartView.setVisibility(CommonUtils.isNotEmpty(liveState) && liveState.equals("0") ? View.VISIBLE : View.GONE);
    }


    /**
     * Calls initTrtc on every attempt, including the single retry from onError.
     */
    private void joinRoom() {
        // 加入教室
        initTrtc();

        RoomParams params = new RoomParams();
        params.classId = CommonUtils.toInt(classId);
        params.scene = 1;
        params.role = 21;
        imManager.joinClassroom(params, new ImManager.ImCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The loading indicator is dismissed before the exited check, so it is cleared
                // even when the activity has already left.
                dismissLoading();
                if (exited) {
                    return;
                }
                LogUtils.log("加入课堂失败：" + errCode + "," + errMsg);
                // Grouping is !retried && (A || B), where A is code -1 with "http request error"
                // and B is any "but sync whiteboard data failed" message. Example: a first -1 http
                // error retries; the same error again falls to the next branch, which only toasts
                // and keeps the screen open.
                if (!retried && (errCode == -1 && CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error") || (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("but sync whiteboard data failed")))) {
                    retried = true;
                    joinRoom();
                } else if (CommonUtils.isNotEmpty(errMsg) && errMsg.contains("http request error")) {
                    CommonUtils.showToast(self, "加入课堂失败:网络连接异常" + errCode + "," + errMsg);
                } else {
                    // Every remaining error ends the screen and logs out; 10010 gets its own toast
                    // text.
                    if (errCode == 10010) {
                        CommonUtils.showToast(self, "加入课堂失败,群组不存在");
                    } else {
                        CommonUtils.showToast(self, "加入课堂失败,请核对后重新进入：" + errCode + "," + errMsg);
                    }
                    finish();
                    logoutIm();
                }

            }

            @Override
            public void onSuccess(Object data) {
                if (exited) {
                    return;
                }
                dismissLoading();
            }
        });
    }

    /**
     * The loading shown here is dismissed by this method's onError or by joinRoom's callbacks; a
     * successful login always proceeds to joinRoom.
     */
    private void loginIm() {
        // 登录鉴权
        showLoading();
        imManager.login(uuid, uuidSign, new ImManager.ImCallback() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                dismissLoading();
                LogUtils.log("登录鉴权失败：" + errCode + "," + errMsg);
                // Error codes 6023 and 8050 get specific toasts; every failure finishes the screen
                // without calling logoutIm.
                if (errCode == 6023) {
                    CommonUtils.showToast(self, "已有设备在线，请检查后重新进入直播间");
                    finish();
                } else if (errCode == 8050) {
                    CommonUtils.showToast(self, "您的账号在其他端口登陆，请退出后重试");
                    finish();
                } else {
                    CommonUtils.showToast(self, "登录鉴权失败,请核对后重新进入：" + errCode + "," + errMsg);
                    finish();
                }
            }

            @Override
            public void onSuccess(Object data) {
                joinRoom();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result so EasyPermissions can dispatch to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // If any permission was permanently denied, the user is pointed to system settings;
        // otherwise a plain denial tip is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionDialog();
        } else {
            onPermissionDenied();
        }
    }

    /**
     * Stores the user id and signature first, so loginIm can use them whether it runs now or
     * later.
     */
    private void checkPermissionsAndLogin(final String id, final String sign) {
        uuid = id;
        uuidSign = sign;

        // 检查相机、麦克风和存储权限
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE

        };
        // With all four permissions already held, login starts at once; otherwise a system request
        // with request code 0 is shown and no login happens here.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this,
                    0, permissions)
                    .setRationale("应用需要获取一些基本权限，否则将无法观看直播")
                    .setPositiveButtonText("确认").setNegativeButtonText("返回").build());
        } else {
            // 登录鉴权
            loginIm();
        }
    }


    /**
     * Callers call finish() before this, so logout continues while the activity closes; only error
     * 6014 calls finish() again, and other errors are just logged.
     */
    private void logoutIm() {
        imManager.logout(new ImManager.ImCallback() {
            @Override
            public void onError(String moudle, int errCode, String errMsg) {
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
     * Launcher that stores the class id and state as the "id" and "state" extras read by
     * readIntentExtras.
     */
    public static void start(Context context, String id, String state) {
        Intent intent = new Intent(context, LiveEventActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    /**
     * 获取直播数据
     *
     * @param fromRefresh 为 false 且直播未开始时只提示，不刷新界面
     */
    private void loadLiveInfo(boolean fromRefresh) {
        // The class id is appended as the id query parameter to the built live-info URL.
        String url = ApiUrls.buildUrl(self, ApiUrls.getLiveInfoUrl()) + "&id=" + classId;
        LogUtils.log("url:" + url);
        // Restarts the 15-second timeout before every request, so only the latest request is
        // timed.
        startLoadTimeout();

        httpRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onResponse(String result) throws Exception {
                // Marking data as loaded first stops a pending timer from flagging a timeout; if
                // the timer already fired, the response is dropped.
                dataLoaded = true;
                if (loadTimedOut) {
                    return;
                }
                LiveClassBean liveClassBean = new Gson().fromJson(result, LiveClassBean.class);
                // Only a parsed body whose error field is "0" is used; any other body, or a null
                // data object, leaves the screen unchanged.
                if (liveClassBean != null && CommonUtils.isNotEmpty(liveClassBean.getError()) && liveClassBean.getError().equals("0")) {
                    final LiveClassDataBean providerBean = liveClassBean.getData();
                    if (providerBean == null) {
                        return;
                    }
                    // An isbuy value other than "1" opens the product page for the goods id and
                    // closes this screen.
                    if (CommonUtils.isNotEmpty(providerBean.getIsbuy()) && providerBean.getIsbuy().equals("1")) {
                        liveData = providerBean;
                        // onCreate passes true, so a state-"0" class still binds and shows the
                        // not-started view. A receiver-triggered reload passes false, so state "0"
                        // only toasts and a started class is bound.
                        if (fromRefresh || !providerBean.getState().equals("0")) {
                            bindLiveData(providerBean);
                        } else {
                            CommonUtils.showToast(self, "主播正在赶来的路上，请稍等片刻");
                        }
                    } else {
                        ProductActivityV1.start(self, providerBean.getGoodsid());
                        finish();
                    }
                }
            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    private void loadHistory() {
        // Replaces the chat list with the class's past messages; a failure leaves the list as it
        // is.
        ChatHistoryApi.getHistory(self, classId, new ChatHistoryApi.HistoryCallback() {
            @Override
            public void getList(ArrayList<CustomMessageInfo> beans) {
                msgListView.setHisMsg(beans);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void registerMessageReceiver() {
        // Only these two actions reach onReceive, matching the two cases it handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEND_LOCAL_MSG");
        filter.addAction("ASK_JOIN_ROOM");
        // Not exported, so only broadcasts sent by this app reach the receiver. The chat input sends
        // its own line in-app (the base class's sendBroadcast), so it is registered there too.
        registerReceiver(messageReceiver, filter);
        ContextCompat.registerReceiver(this, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onGroupCustomMessage(String identifier, byte[] custom) {
        // The custom payload is decoded with the platform default charset and passed to the chat
        // list along with the sender id; onCustomMessage does the same.
        LogUtils.log(String.format("[%s]（Group:Custom）说: %s", identifier, new String(custom)));
        msgListView.recvMsg(identifier, new String(custom));
    }

    @Override
    public void onUserJoin(List<String> identifierList) {
        // Only logs each joining identifier.
        for (String identifier : identifierList) {
            LogUtils.log(identifier + " join.");
        }
    }

    @Override
    public void onUserVideoAvailable(final String identifier, boolean isVideoAvailable) {
        // A stream event that arrives after exit returns early instead of touching the
        // released views.
        if (exited) {
            return;
        }
        LogUtils.log("onTICUserVideoAvailable:" + identifier + "|" + isVideoAvailable);
        // Only the teacher's video is rendered; the render view comes from avView, so nothing
        // happens if avView returns null. Losing video stops and removes the view for any
        // identifier, teacher or not.
        if (isVideoAvailable) {
            if (identifier.equals(teacherUid)) {
                TXCloudVideoView renderView = avView.onMemberEnter(identifier);
                if (renderView != null) {
                    TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
                    // Render parameters are applied before startRemoteView so the first frame
                    // already uses them.
                    params.fillMode = 1;
                    trtcCloud.setRemoteRenderParams(identifier, 0, params);
                    trtcCloud.startRemoteView(identifier, 0, renderView);
                    renderView.setUserId(identifier);
                    LogUtils.log("摄像头推流开始");
                }
            } else {
                LogUtils.log("非老师onTICUserVideoAvailable：" + identifier + "|" + isVideoAvailable);
                return;
            }
        } else {
            trtcCloud.stopRemoteView(identifier, 0);
            avView.onMemberLeave(identifier);
        }
    }

    @Override
    public void onSubStreamAvailable(String identifier, boolean isVideoAvailable) {
        LogUtils.log("onTICUserSubStreamAvailable:" + identifier + "|" + isVideoAvailable);

    }

    @Override
    public void onUserAudioAvailable(String identifier, boolean isAudioAvailable) {
        if (exited) {
            return;
        }
        LogUtils.log("onTICUserAudioAvailable:" + identifier + "|" + isAudioAvailable);
        // When the teacher's audio becomes available, their view in avView is made visible; audio
        // becoming unavailable is ignored here.
        if (isAudioAvailable) {
            if (identifier.equals(teacherUid)) {
                FrameLayout view = avView.onMemberEnter(identifier);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.log("非老师onTICUserAudioAvailable：" + identifier + "|" + isAudioAvailable);
                return;
            }
        }
    }

    @Override
    public void onTrtcError(int errId, String errMsg) {

    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {

    }

    @Override
    public void onUserQuit(List<String> identifierList) {
        // Reacts only when the local user's uid is in the list, and exits at most once per call
        // because of the break.
        for (String identifier : identifierList) {
            LogUtils.log(identifier + " quit.");
            if (identifier.equals(UserManager.getUid(self))) {
                CommonUtils.showToast(self, "你已离开直播");
                exitLive();
                break;
            }
        }
    }

    @Override
    public void onForceOffline() {
        // The exited guard makes this run once even if the event repeats. It also makes join and
        // stream callbacks that arrive afterwards return early.
        if (!exited) {
            exited = true;
            LogUtils.log("您已被挤下线/未真正登录: user not login in");
            // Leaves the TRTC room before quitting the IM classroom; trtcCloud is null if the user
            // never reached joinRoom.
            if (trtcCloud != null) {
                trtcCloud.exitRoom();
            }
            imManager.quitClassroom(false, new ImManager.ImCallback() {
                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // Codes 6014 and 40005 are handled like a successful quit; any other failure
                    // toasts, finishes and logs out.
                    if (errCode == 6014 || errCode == 40005) {
                        showKickedMessage();
                    } else {
                        LogUtils.log("errCode:" + errCode + "errmsg:" + errMsg);
                        CommonUtils.showToast(self, "您已被挤下线:退出课堂失败");
                        finish();
                        logoutIm();
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    showKickedMessage();
                }
            });
        }

    }

    private void onPermissionDenied() {
        PermissionHelper.showDeniedTip(self);
    }

    private void showPermissionDialog() {
        PermissionHelper.showSettingDialog(self, "相机、麦克风");
    }

    /**
     * Cancelling the old timer means only the newest request can time out. Example: a response
     * arriving 16 s after the call finds loadTimedOut true and is ignored, while videoView.warn3()
     * has already run.
     */
    private void startLoadTimeout() {
        // 启动超时计时器
        dataLoaded = false;
        loadTimedOut = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!dataLoaded) {
                    loadTimedOut = true;
                    Message message = Message.obtain();
                    message.what = 1;
                    timeoutHandler.sendMessage(message);
                }
            }
        };
        // The 15000 ms delay is the only timeout; the task sets loadTimedOut only if no response
        // has been received by then.
        timer.schedule(timerTask, 15000);
    }

    /**
     * Branches on the state last set by bindLiveData. "0" just finishes. "1" after the course
     * ended broadcasts LIVE_FINISH with the class id and finishes. "1" otherwise starts an async
     * classroom quit that finishes and logs out in both callbacks. "2" only calls
     * videoView.onBackPress.
     */
    public void exitLive() {
        if (CommonUtils.isNotEmpty(liveState)) {
            switch (liveState) {
                case "0":
                    finish();
                    return;
                case "1":
                    if (courseEnded) {
                        Intent intent = new Intent("LIVE_FINISH");
                        intent.putExtra("liveid", classId);
                        sendBroadcast(intent);
                        finish();
                        break;
                    }

                    showLoading();
                    // This quit is asynchronous, so the break below reaches
                    // videoView.onBackPress() before finish() runs in either callback.
                    imManager.quitClassroom(false, new ImManager.ImCallback() {
                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            dismissLoading();
                            LogUtils.log("quitClassroom#onError: errCode = " + errCode + "  description " + errMsg);
                            finish();
                            logoutIm();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            dismissLoading();
                            LogUtils.log("quit:successs");
                            finish();
                            logoutIm();
                        }
                    });

                    break;
                case "2":
                    break;
                // An unknown state does nothing, and an empty state skips the whole switch, so
                // back press has no effect in either case.
                default:
                    return;
            }
            videoView.onBackPress();
        }
    }


    @Override
    public void onBackPressed() {
        // Back press is routed through exitLive so the classroom is left the same way as through
        // the top bar.
        exitLive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "纯视频模式直播课";
        self = this;
        // Stops app music playback before the live audio starts.
        if (MyApp.isPlaying) {
            MusicService.stopPlay(this);
        }

        // 设置窗口标志
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 防止录屏

        setContentView(R.layout.activitity_liveevent);

        imManager = ((MyApp) getApplication()).getImManager();

        // Listeners are added before init, so ImManager events after init reach this activity;
        // onDestroy removes the same three.
        imManager.addMessageListener(this);
        imManager.addErrorListener(this);
        imManager.addStateListener(this);
        imManager.init();

        // The order matters: extras feed initViews, and loadLiveInfo needs classId and the views
        // before its response binds data.
        readIntentExtras();
        initViews();
        loadLiveInfo(true);
        registerMessageReceiver();

        // 获取窗口属性
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // 屏幕亮度跟随系统设置
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

        // 应用设置的属性
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Copies the server state into liveState and stores the teacher uid before setting up the chat
     * list, the action bar and the view for that state. Only state "1" starts the permission,
     * login and join chain.
     */
    private void bindLiveData(LiveClassDataBean providerBean) {
        final ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(providerBean.getUrl(), providerBean.getThumb(), providerBean.getTitle(), providerBean.getDescription());
        liveState = providerBean.getState();

        if (CommonUtils.isNotEmpty(liveState)) {
            String userId = UserManager.getUid(self);
            teacherUid = providerBean.getTeacher_uid();
            //设置分享数据
            topbar.setShare(shareInfo.getTitle(), shareInfo);
            msgListView.setData(providerBean.getState(), providerBean.getAdmin_uid(), userId, providerBean.getTeacher_uid(), classId);

            actionView.setData(providerBean.getState(), new LiveActionView.OnActionListener() {
                @Override
                public void onControl(int type) {
                    msgListView.setModel(type);
                }
            }, providerBean.getRemark(), providerBean.getAdmin_uid(), userId, classId, providerBean.getTeacher_uid(), shareInfo);

            if (providerBean.getState().equals("1")) {

                unstartView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                // videoView receives the same fields for states "1" and "2"; only state "1" goes
                // on to log in.
                videoView.setData(providerBean.getState(), providerBean.getThumb(), providerBean.getTeacher_uid(), classId, providerBean.getRemark(), providerBean.getVideoid());

                // 检查权限
                checkPermissionsAndLogin(userId, providerBean.getUserSig());

                loadHistory();

            } else if (providerBean.getState().equals("2")) {

                unstartView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                videoView.setData(providerBean.getState(), providerBean.getThumb(), providerBean.getTeacher_uid(), classId, providerBean.getRemark(), providerBean.getVideoid());

                loadHistory();

            } else {
                unstartView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);

                // Any state other than "1" or "2" shows the start time on the not-started view.
                unstartView.setData(providerBean.getThumb(), providerBean.getStart_timestamp(), providerBean.getStart_time());
            }
        }
    }

    @Override
    public void onLiveEnded() {
        CommonUtils.showToast(self, "直播已结束");
        videoView.setState2();
        msgListView.setState2();
        actionView.setState2();
        courseEnded = true;
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so stream and join callbacks that arrive during or after destruction
        // return early.
        exited = true;
        super.onDestroy();

        videoView.onDestroy();

        stopPreview();
        imManager.removeMessageListener(this);
        imManager.removeErrorListener(this);
        imManager.removeStateListener(this);
        if (timer != null) {
            timer.cancel();
        }
        // Exceptions from unregistering are swallowed, for example when the receiver is not
        // registered.
        try {
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until initTrtc has set trtcCloud.
     */
    private void stopPreview() {
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
            setLocalAudioEnabled(false);
        }
    }

    @Override
    public void onCustomMessage(String identifier, byte[] custom) {
        LogUtils.log(String.format("[%s]（Custom）说: %s", identifier, new String(custom)));
        msgListView.recvMsg(identifier, new String(custom));
    }

    @Override
    public void onC2CMessage(String identifier, String msg) {
        LogUtils.log(String.format("[%s]（C2C）说: %s", identifier, msg));
        // Only the exact text "KICK" exits the live screen; any other one-to-one message is just
        // logged.
        if ("KICK".equals(msg)) {
            CommonUtils.showToast(self, "你已离开直播");
            exitLive();
        }
    }

    @Override
    public void onGroupTextMessage(String identifier, String msg) {
        // Group text messages are only logged and never shown in the chat list.
        LogUtils.log(String.format("[%s]（Group:Custom）说: %s", identifier, msg));
    }

    @Override
    public void onImMessage(TIMMessage message) {
        handleTimMessage(message);
    }

    @Override
    public void onSignExpired() {
        // Only logs; the session is not refreshed or closed here.
        LogUtils.log("用户签名已过期！");
    }

    @Override
    public void onImError(int errCode, String errMsg) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unmutes the teacher only while the class is live and a teacher uid is known; the next
        // two lifecycle methods mute under the same condition.
        if (trtcCloud != null && ("1".equals(liveState)&&CommonUtils.isNotEmpty(teacherUid))){
            trtcCloud.muteRemoteAudio(teacherUid, false);
        }

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        videoView.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logTag("dy", "onstop");
        // Leaving for an activity whose class name contains "KeyboardActivity" keeps the teacher's
        // audio playing; any other top activity mutes it.
        if (!ActivityStack.getTopActivity().getClass().getSimpleName().contains("KeyboardActivity")) {
            if (trtcCloud != null && ("1".equals(liveState)&&CommonUtils.isNotEmpty(teacherUid))) {
                trtcCloud.muteRemoteAudio(teacherUid, true);
            }
        }
        videoView.onPause();

    }

    @Override
    public void onEnterBackground() {
        // Unlike onStop, this mutes the teacher with no check of the top activity.
        if (trtcCloud != null && ("1".equals(liveState)&&CommonUtils.isNotEmpty(teacherUid))){
            trtcCloud.muteRemoteAudio(teacherUid, true);
        }
        videoView.onPause();
    }
}
