/*
 * Calls go in order: init() starts the IM SDK and hooks the message and TRTC listeners, login()
 * stores the user id and signature, and joinClassroom() reuses them for the whiteboard and the
 * TRTC room; after that come the send methods, quitClassroom() and logout(). groupId ties these
 * together: it is set once the IM group is joined, it is the default target of group sends, and it
 * filters which incoming group messages, system notices and join/quit tips are handed on. Each SDK
 * event fans out to two parallel listener lists, so a screen registered in both kinds hears every
 * event twice.
 */
package com.elnovia.android.feature.tic.core;

import android.content.Context;

import com.elnovia.android.app.MyApp;
import com.elnovia.android.module.live.interaction.InteractLiveController;
import com.elnovia.android.module.live.interaction.RoomSession;
import com.tencent.imsdk.BaseConstants;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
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
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live classroom of the app, kept by MyApp: logs the user in to IM, joins a classroom (its IM
 * group, its TRTC room and its whiteboard), sends group messages and hands the IM, TRTC and
 * whiteboard events to the registered screens. Own messages that come back from the group are
 * not handed on. Screens listen either through the Im* listeners or through the Event / Message /
 * Status listeners; both get every event.
 */
public class ImManager {
    /** The IM / TRTC / whiteboard application id of the app. */
    public static final int SDK_APP_ID = 1400135710;

    /**
     * Result of an asynchronous IM or TRTC call. module is "IM" or "TRTC" as set by this class,
     * and the onSuccess data depends on the call: the user id, the group id, the sent TIMMessage
     * or null.
     */
    public interface ImCallback {
        void onSuccess(Object data);

        void onError(String module, int errCode, String errMsg);
    }

    /**
     * Incoming messages, minus the user's own. Every method has an empty default, so a screen
     * overrides only what it needs; MessageListener receives the same calls under other names.
     */
    public interface ImMessageListener {
        default void onGroupTextMessage(String userId, String text) {
        }

        default void onGroupCustomMessage(String userId, byte[] data) {
        }

        default void onC2CMessage(String userId, String text) {
        }

        default void onCustomMessage(String userId, byte[] data) {
        }

        default void onImMessage(TIMMessage message) {
        }
    }

    /**
     * IM session trouble. Forced offline and an expired signature come from the user status
     * listener set in init(); onImError comes from a disconnect.
     */
    public interface ImErrorListener {
        default void onForceOffline() {
        }

        default void onSignExpired() {
        }

        default void onImError(int code, String desc) {
        }
    }

    /**
     * Room media, membership and connection events. RoomSession and InteractLiveController are
     * registered here through setRoomSession and setController.
     */
    public interface ImStateListener {
        default void onUserVideoAvailable(String userId, boolean available) {
        }

        default void onUserAudioAvailable(String userId, boolean available) {
        }

        default void onSubStreamAvailable(String userId, boolean available) {
        }

        default void onUserJoin(List<String> userIds) {
        }

        default void onUserQuit(List<String> userIds) {
        }

        default void onLiveEnded() {
        }

        default void onStatistics(TRTCStatistics statistics) {
        }

        default void onImStatusChanged(int status, String desc) {
        }

        default void onTrtcError(int code, String msg) {
        }
    }

    /**
     * The same TRTC and membership events as ImStateListener, with onClassroomDestroy matching
     * onLiveEnded. IM status changes and TRTC errors are not sent to this kind.
     */
    public interface EventListener {
        default void onTICUserVideoAvailable(String userId, boolean available) {
        }

        default void onTICUserAudioAvailable(String userId, boolean available) {
        }

        default void onTICUserSubStreamAvailable(String userId, boolean available) {
        }

        default void onMemberJoin(List<String> userIds) {
        }

        default void onMemberQuit(List<String> userIds) {
        }

        default void onClassroomDestroy() {
        }

        default void onStatistics(TRTCStatistics statistics) {
        }
    }

    /**
     * The same messages as ImMessageListener. onRecvTextMessage and onRecvCustomMessage are the
     * one-to-one (C2C) ones; the group variants fire only for the joined classroom's group.
     */
    public interface MessageListener {
        default void onRecvTextMessage(String fromUser, String text) {
        }

        default void onRecvCustomMessage(String fromUser, byte[] data) {
        }

        default void onRecvGroupTextMessage(String fromUser, String text) {
        }

        default void onRecvGroupCustomMessage(String fromUser, byte[] data) {
        }

        default void onRecvMessage(TIMMessage message) {
        }
    }

    /**
     * The same session events as ImErrorListener, plus onStatusReport(0, "connected") on connect;
     * onConnectionError fires on disconnect.
     */
    public interface StatusListener {
        default void onForceOffline() {
        }

        default void onUserSigExpired() {
        }

        default void onStatusReport(int code, String desc) {
        }

        default void onConnectionError(int code, String desc) {
        }
    }

    /**
     * Application context only, filled by setContext or, lazily, from MyApp by context().
     */
    private Context context;
    private TRTCCloud trtcCloud;
    private TEduBoardController boardController;
    private TEduBoardController.TEduBoardCallback boardCallback;
    /**
     * Set by a successful login and cleared by logout. joinClassroom passes both to the whiteboard
     * and to TRTC, so they are null there if login has not succeeded.
     */
    private String userId;
    private String userSig;
    /** The IM group of the joined classroom; null when in no classroom. */
    private String groupId;
    /**
     * Callback of the join in progress. onEnterRoom answers and clears it; quitClassroom also
     * clears it, so a late enter-room result reaches nobody.
     */
    private ImCallback pendingJoin;
    /**
     * The currently registered session and controller are remembered so that setting a new one
     * first removes the old one from stateListeners.
     */
    private RoomSession roomSession;
    private InteractLiveController controller;

    /**
     * Copy-on-write lists: each dispatch loop iterates a snapshot, so a listener may add or remove
     * listeners, itself included, from inside a callback while SDK threads dispatch.
     */
    private final CopyOnWriteArrayList<ImMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ImErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ImStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MessageListener> ticMessageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<>();

    /**
     * Registered with the IM SDK in init(). Every incoming message, of any conversation, goes
     * through dispatchMessage one at a time.
     */
    private final TIMMessageListener timMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                dispatchMessage(msg);
            }
            // Returning false leaves the messages to any other message listener registered with
            // the IM SDK.
            return false;
        }
    };

    /**
     * TRTC events: the enter-room result goes to joinClassroom's callback, errors go to
     * ImStateListener only, and media availability and statistics go to both ImStateListener and
     * EventListener.
     */
    private final TRTCCloudListener trtcListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // The pending callback is taken and cleared before answering, so each join is answered
            // at most once, and an enter-room result with no join pending, e.g. after
            // quitClassroom, is dropped.
            ImCallback callback = pendingJoin;
            pendingJoin = null;
            if (callback == null) {
                return;
            }
            // A positive result counts as entered and reports the joined group id. Zero or a
            // negative result becomes a TRTC error with the result as its code, e.g. -3 gives
            // onError("TRTC", -3, "enter room failed").
            if (result > 0) {
                callback.onSuccess(groupId);
            } else {
                callback.onError("TRTC", (int) result, "enter room failed");
            }
        }

        // TRTC errors go only to ImStateListener.onTrtcError, since EventListener has no error
        // method.
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            for (ImStateListener l : stateListeners) {
                l.onTrtcError(errCode, errMsg);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            for (ImStateListener l : stateListeners) {
                l.onUserVideoAvailable(userId, available);
            }
            for (EventListener l : eventListeners) {
                l.onTICUserVideoAvailable(userId, available);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            for (ImStateListener l : stateListeners) {
                l.onUserAudioAvailable(userId, available);
            }
            for (EventListener l : eventListeners) {
                l.onTICUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            for (ImStateListener l : stateListeners) {
                l.onSubStreamAvailable(userId, available);
            }
            for (EventListener l : eventListeners) {
                l.onTICUserSubStreamAvailable(userId, available);
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            for (ImStateListener l : stateListeners) {
                l.onStatistics(statistics);
            }
            for (EventListener l : eventListeners) {
                l.onStatistics(statistics);
            }
        }
    };

    /**
     * An IM call whose failure goes to the screen's callback as an "IM" error.
     */
    private abstract static class ImCall implements TIMCallBack {
        /**
         * The screen's callback. It may be null, in which case both success and failure are
         * dropped.
         */
        private final ImCallback callback;

        ImCall(ImCallback callback) {
            this.callback = callback;
        }

        /**
         * Default failure path of every IM call wrapped in ImCall. joinClassroom overrides it to
         * treat being already a member as success.
         */
        @Override
        public void onError(int code, String desc) {
            if (callback != null) {
                callback.onError("IM", code, desc);
            }
        }

        /**
         * Subclasses call this from onSuccess with the value the screen should get, since
         * TIMCallBack.onSuccess carries no data.
         */
        void succeed(Object data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }
    }

    public ImManager() {
    }

    /**
     * Keeps only the application context, so the passed screen itself is not held.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Falls back lazily to the application's context when setContext was never called.
     * MyApp.instance must be set by then.
     */
    private Context context() {
        if (context == null) {
            context = MyApp.instance.getApplicationContext();
        }
        return context;
    }

    /**
     * Starts the IM SDK with the manager's status, connection and group listeners.
     */
    public void init() {
        TIMManager.getInstance().init(context(), new TIMSdkConfig(SDK_APP_ID).enableLogPrint(false));
        TIMManager.getInstance().setUserConfig(new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        for (ImErrorListener l : errorListeners) {
                            l.onForceOffline();
                        }
                        for (StatusListener l : statusListeners) {
                            l.onForceOffline();
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                        for (ImErrorListener l : errorListeners) {
                            l.onSignExpired();
                        }
                        for (StatusListener l : statusListeners) {
                            l.onUserSigExpired();
                        }
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        for (ImStateListener l : stateListeners) {
                            l.onImStatusChanged(0, "connected");
                        }
                        for (StatusListener l : statusListeners) {
                            l.onStatusReport(0, "connected");
                        }
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        for (ImErrorListener l : errorListeners) {
                            l.onImError(code, desc);
                        }
                        for (StatusListener l : statusListeners) {
                            l.onConnectionError(code, desc);
                        }
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        dispatchTips(elem);
                    }
                }));
        // Removing before adding keeps the listener registered once even if init() runs again;
        // otherwise every message would be dispatched twice.
        TIMManager.getInstance().removeMessageListener(timMessageListener);
        TIMManager.getInstance().addMessageListener(timMessageListener);
        // Creating the TRTC instance here also hooks trtcListener. joinClassroom sets it again
        // before entering a room.
        getTrtcCloud().setListener(trtcListener);
    }

    /**
     * Registers a screen for every listener it implements.
     */
    public void init(Object listener) {
        // Each interface is checked on its own, so a screen implementing several is added to each
        // list. EventListener, MessageListener and StatusListener are not checked here and need
        // their own add calls.
        if (listener instanceof ImMessageListener) {
            addMessageListener((ImMessageListener) listener);
        }
        if (listener instanceof ImErrorListener) {
            addErrorListener((ImErrorListener) listener);
        }
        if (listener instanceof ImStateListener) {
            addStateListener((ImStateListener) listener);
        }
        // A screen that is a Context also becomes the context source, stored as its application
        // context.
        if (listener instanceof Context) {
            setContext((Context) listener);
        }
    }

    /**
     * Created once from context(), and the same TRTC instance is reused for every room.
     */
    public TRTCCloud getTrtcCloud() {
        if (trtcCloud == null) {
            trtcCloud = TRTCCloud.sharedInstance(context());
        }
        return trtcCloud;
    }

    /**
     * Created once and reused across classrooms. quitClassroom(true) uninitialises it but keeps
     * the instance, and the next joinClassroom calls init on it again.
     */
    public TEduBoardController getBoardController() {
        if (boardController == null) {
            boardController = new TEduBoardController(context());
        }
        return boardController;
    }

    /**
     * userId and userSig are stored only after the IM login succeeds, and the callback then
     * receives the user id. On failure the callback gets an "IM" error and the previous values
     * stay.
     */
    public void login(final String userId, final String userSig, final ImCallback callback) {
        TIMManager.getInstance().login(userId, userSig, new ImCall(callback) {
            @Override
            public void onSuccess() {
                ImManager.this.userId = userId;
                ImManager.this.userSig = userSig;
                succeed(userId);
            }
        });
    }

    /**
     * Clears the stored credentials only once the IM logout succeeds. A joined classroom is left
     * untouched, and groupId stays set.
     */
    public void logout(final ImCallback callback) {
        TIMManager.getInstance().logout(new ImCall(callback) {
            @Override
            public void onSuccess() {
                userId = null;
                userSig = null;
                succeed(null);
            }
        });
    }

    /**
     * Joins the classroom's IM group, then its TRTC room (as params.role in params.scene) and its
     * whiteboard. The callback succeeds once the TRTC room is entered.
     */
    public void joinClassroom(final RoomParams params, final ImCallback callback) {
        // The class id serves three ways: as a string it is the IM group id, and as a number it is
        // the TRTC room id and the whiteboard class id. For example, classId 1234 joins group
        // "1234" and room 1234.
        final String group = String.valueOf(params.classId);
        TIMGroupManager.getInstance().applyJoinGroup(group, "join classroom", new ImCall(callback) {
            @Override
            public void onSuccess() {
                // Set before the room is entered, so this classroom's group messages and tips are
                // dispatched from here on, even if entering the TRTC room later fails.
                groupId = group;
                TEduBoardController board = getBoardController();
                // The callback from an earlier join is removed first, so whiteboard events are not
                // also delivered to that earlier screen.
                if (boardCallback != null) {
                    board.removeCallback(boardCallback);
                }
                boardCallback = params.boardCallback;
                if (boardCallback != null) {
                    board.addCallback(boardCallback);
                }
                TEduBoardController.TEduBoardInitParam initParam = params.boardInitParam != null
                        ? params.boardInitParam : new TEduBoardController.TEduBoardInitParam();
                // Uses the stored login credentials, so a successful login() must come before
                // joining.
                board.init(new TEduBoardController.TEduBoardAuthParam(SDK_APP_ID, userId, userSig), params.classId, initParam);

                TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
                trtcParams.sdkAppId = SDK_APP_ID;
                trtcParams.userId = userId;
                trtcParams.userSig = userSig;
                trtcParams.roomId = params.classId;
                trtcParams.role = params.role;
                // Stored before enterRoom so that onEnterRoom can find it. A second join before
                // the first result replaces it, and the first callback never hears back.
                pendingJoin = callback;
                TRTCCloud trtc = getTrtcCloud();
                // Set again so the enter-room result reaches this manager even when init() was not
                // called.
                trtc.setListener(trtcListener);
                trtc.enterRoom(trtcParams, params.scene);
            }

            @Override
            public void onError(int code, String desc) {
                // Already being a member counts as a successful join, so rejoining the same
                // classroom still sets groupId, the whiteboard and the TRTC room.
                if (code == BaseConstants.ERR_SVR_GROUP_ALLREADY_MEMBER) {
                    onSuccess();
                } else {
                    super.onError(code, desc);
                }
            }
        });
    }

    /**
     * Leaves the TRTC room and the IM group; with clearBoard the whiteboard is released too.
     */
    public void quitClassroom(boolean clearBoard, final ImCallback callback) {
        getTrtcCloud().exitRoom();
        if (boardController != null) {
            if (boardCallback != null) {
                boardController.removeCallback(boardCallback);
                boardCallback = null;
            }
            // Without clearBoard, only the screen's whiteboard callback is removed and the board
            // stays initialised.
            if (clearBoard) {
                boardController.uninit();
            }
        }
        // groupId and pendingJoin are cleared before the IM quit request. Group messages, tips and
        // a late enter-room result stop being handed on at once, whatever the outcome of the quit.
        final String group = groupId;
        groupId = null;
        pendingJoin = null;
        // When in no group there is nothing to quit on IM, and the callback succeeds with null
        // data.
        if (group == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // On success the callback receives the id of the group left. A failure arrives as an "IM"
        // error, with groupId already cleared.
        TIMGroupManager.getInstance().quitGroup(group, new ImCall(callback) {
            @Override
            public void onSuccess() {
                succeed(group);
            }
        });
    }

    /**
     * Sends custom data (a chat message as JSON) to a group; a null group means the joined
     * classroom.
     */
    public void sendGroupMsg(String group, byte[] data, ImCallback callback) {
        // The bytes go unchanged as the custom element's data, and receivers get them through the
        // custom-message callbacks.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        send(group, elem, callback);
    }

    /**
     * Sends a text (a room command such as "ALLOWMSG_STATUS_NO") to a group; a null group means
     * the joined classroom.
     */
    public void sendGroupTextMsg(String group, String text, ImCallback callback) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(group, elem, callback);
    }

    /**
     * Sends a text to one user (e.g. "KICK" from the host).
     */
    public void sendC2CTextMsg(String user, String text, ImCallback callback) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(TIMConversationType.C2C, user, elem, callback);
    }

    private void send(String group, TIMElem elem, ImCallback callback) {
        // An explicit group wins over the joined one. For example, sendGroupTextMsg(null, ...)
        // inside classroom "1234" sends to "1234".
        String target = group != null ? group : groupId;
        // If no group is given and none is joined, the callback gets error 10007 from module "IM"
        // and nothing is sent.
        if (target == null) {
            if (callback != null) {
                callback.onError("IM", 10007, "not in a classroom");
            }
            return;
        }
        send(TIMConversationType.Group, target, elem, callback);
    }

    /**
     * Each message carries a single element, and onSuccess hands the sent TIMMessage to the
     * callback.
     */
    private void send(TIMConversationType type, String target, TIMElem elem, final ImCallback callback) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(type, target).sendMessage(message,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError("IM", code, desc);
                        }
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {
                        if (callback != null) {
                            callback.onSuccess(msg);
                        }
                    }
                });
    }

    /**
     * Each element is routed by the conversation type; then the whole message goes once to the
     * raw-message callbacks.
     */
    private void dispatchMessage(TIMMessage msg) {
        String sender = msg.getSender();
        // The user's own messages, echoed back by the group, are dropped entirely, raw callbacks
        // included.
        if (sender != null && sender.equals(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        // A message without a conversation gets no type, so none of its elements match a branch
        // and only the raw callbacks below receive it.
        TIMConversationType type = msg.getConversation() != null ? msg.getConversation().getType() : null;
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            // Only a group-deleted system notice for the joined classroom's group becomes
            // live-ended. Other system notices reach listeners only as raw messages.
            if (type == TIMConversationType.System && elem instanceof TIMGroupSystemElem) {
                TIMGroupSystemElem sysElem = (TIMGroupSystemElem) elem;
                if (sysElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
                        && sysElem.getGroupId() != null && sysElem.getGroupId().equals(groupId)) {
                    for (ImStateListener l : stateListeners) {
                        l.onLiveEnded();
                    }
                    for (EventListener l : eventListeners) {
                        l.onClassroomDestroy();
                    }
                }
            } else if (type == TIMConversationType.C2C) {
                // The element type is checked before the cast. Elements that are neither text nor
                // custom are skipped, and C2C messages are not filtered by group.
                if (elem.getType() == TIMElemType.Text) {
                    String text = ((TIMTextElem) elem).getText();
                    for (ImMessageListener l : messageListeners) {
                        l.onC2CMessage(sender, text);
                    }
                    for (MessageListener l : ticMessageListeners) {
                        l.onRecvTextMessage(sender, text);
                    }
                } else if (elem.getType() == TIMElemType.Custom) {
                    byte[] data = ((TIMCustomElem) elem).getData();
                    for (ImMessageListener l : messageListeners) {
                        l.onCustomMessage(sender, data);
                    }
                    for (MessageListener l : ticMessageListeners) {
                        l.onRecvCustomMessage(sender, data);
                    }
                }
            } else if (type == TIMConversationType.Group && groupId != null
                    && groupId.equals(msg.getConversation().getPeer())) {
                // Group elements are handed on only when the message's peer is the joined group,
                // so messages of other groups reach listeners only through the raw callbacks.
                if (elem.getType() == TIMElemType.Text) {
                    String text = ((TIMTextElem) elem).getText();
                    for (ImMessageListener l : messageListeners) {
                        l.onGroupTextMessage(sender, text);
                    }
                    for (MessageListener l : ticMessageListeners) {
                        l.onRecvGroupTextMessage(sender, text);
                    }
                } else if (elem.getType() == TIMElemType.Custom) {
                    byte[] data = ((TIMCustomElem) elem).getData();
                    for (ImMessageListener l : messageListeners) {
                        l.onGroupCustomMessage(sender, data);
                    }
                    for (MessageListener l : ticMessageListeners) {
                        l.onRecvGroupCustomMessage(sender, data);
                    }
                }
            }
        }
        // Raw callbacks get every message that is not the user's own, whatever its type or group,
        // including those already routed above.
        for (ImMessageListener l : messageListeners) {
            l.onImMessage(msg);
        }
        for (MessageListener l : ticMessageListeners) {
            l.onRecvMessage(msg);
        }
    }

    /**
     * Join and quit tips of the joined classroom's group, without the user's own.
     */
    private void dispatchTips(TIMGroupTipsElem elem) {
        // Tips of other groups, or tips arriving while in no classroom, are ignored.
        if (groupId == null || !groupId.equals(elem.getGroupId()) || elem.getUserList() == null) {
            return;
        }
        // Copies the list so that removing the user's own id leaves the SDK's element unchanged.
        List<String> users = new ArrayList<>(elem.getUserList());
        // For example, a join tip listing only this user leaves an empty list, and nothing is
        // dispatched.
        users.remove(TIMManager.getInstance().getLoginUser());
        if (users.isEmpty()) {
            return;
        }
        // Only join and quit tips are handed on; other tip types are dropped.
        if (elem.getTipsType() == TIMGroupTipsType.Join) {
            for (ImStateListener l : stateListeners) {
                l.onUserJoin(users);
            }
            for (EventListener l : eventListeners) {
                l.onMemberJoin(users);
            }
        } else if (elem.getTipsType() == TIMGroupTipsType.Quit) {
            for (ImStateListener l : stateListeners) {
                l.onUserQuit(users);
            }
            for (EventListener l : eventListeners) {
                l.onMemberQuit(users);
            }
        }
    }

    /**
     * Registering the same listener again has no effect, so it is still called once per event. The
     * same holds for every add method below.
     */
    public void addMessageListener(ImMessageListener l) {
        messageListeners.addIfAbsent(l);
    }

    public void removeMessageListener(ImMessageListener l) {
        messageListeners.remove(l);
    }

    public void addErrorListener(ImErrorListener l) {
        errorListeners.addIfAbsent(l);
    }

    public void removeErrorListener(ImErrorListener l) {
        errorListeners.remove(l);
    }

    public void addStateListener(ImStateListener l) {
        stateListeners.addIfAbsent(l);
    }

    public void removeStateListener(ImStateListener l) {
        stateListeners.remove(l);
    }

    public void addEventListener(EventListener l) {
        eventListeners.addIfAbsent(l);
    }

    public void removeEventListener(EventListener l) {
        eventListeners.remove(l);
    }

    /**
     * Overload for the MessageListener kind, kept in its own list apart from ImMessageListener.
     */
    public void addMessageListener(MessageListener l) {
        ticMessageListeners.addIfAbsent(l);
    }

    public void removeMessageListener(MessageListener l) {
        ticMessageListeners.remove(l);
    }

    public void addStatusListener(StatusListener l) {
        statusListeners.addIfAbsent(l);
    }

    public void removeStatusListener(StatusListener l) {
        statusListeners.remove(l);
    }

    /**
     * The interactive room's session (teacher video, members on stage, member count) gets the
     * room's audio / video and member events.
     */
    public void setRoomSession(RoomSession session) {
        // The previous session is removed first, so one session at a time gets state events;
        // passing null just removes it.
        if (roomSession != null) {
            removeStateListener(roomSession);
        }
        roomSession = session;
        if (session != null) {
            addStateListener(session);
        }
    }

    /**
     * Removes the given session from stateListeners even if it is not the current one. It forgets
     * the current one only when it is that same object.
     */
    public void removeRoomSession(RoomSession session) {
        removeStateListener(session);
        if (roomSession == session) {
            roomSession = null;
        }
    }

    /**
     * The interactive room's controller is told when the live ends.
     */
    public void setController(InteractLiveController controller) {
        // Same replace pattern as setRoomSession: the old controller leaves stateListeners before
        // the new one is added, and null only removes.
        if (this.controller != null) {
            removeStateListener(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            addStateListener(controller);
        }
    }
}
