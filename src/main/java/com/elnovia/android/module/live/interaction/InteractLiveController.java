/*
 * Turns the room's interaction events into calls on the TRTC engine and the main view. handleEvent
 * routes each event by name to the stage, mic and preview updaters, which keep three flags
 * (localOnStage, localOnMic, previewOn); the camera stays on while the user is on stage or
 * previewing, and the microphone while the user is on stage or holds the mic. Camera starts also
 * depend on cameraPermission and on videoPaused, which pauseVideo sets while the screen is in the
 * background, and the microphone depends on micPermission. Stage changes are passed on to the
 * bound RoomSession, which renders the stage member's camera.
 */
package com.elnovia.android.module.live.interaction;

import android.app.Activity;

import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.live.interact.MessageUser;
import com.elnovia.android.bean.gson.live.interact.TimEventMessage;
import com.elnovia.android.feature.tic.core.ImManager;
import com.elnovia.android.module.live.interaction.view.InteractLiveMainView;
import com.elnovia.android.module.live.interaction.view.MessageView;
import com.elnovia.android.module.live.interaction.view.SystemMessageView;
import com.elnovia.android.module.live.interaction.view.TopbarViewV2;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * Runs the interactive part of a live class for the user: who is on stage and who has the
 * microphone (events the teacher sends as "JSON_" messages), the user's own camera and
 * microphone when it is the user's turn (only with the permissions), and pausing the teacher's
 * sound and the user's camera while the screen is in the background.
 */
public class InteractLiveController implements ImManager.ImStateListener {
    private final Activity activity;
    private final TRTCCloud trtcCloud;
    private final WhiteBoardHelper boardHelper;
    private final InteractLiveMainView mainView;
    private final TopbarViewV2 topBar;
    private final UserBean userInfo;
    private RoomSession roomSession;
    private SystemMessageView systemMessageView;
    private MessageView messageView;
    private String roomId;
    private String teacherUid;
    /**
     * Set before the events arrive; without it the user's microphone is never started, even when
     * on stage or given the mic.
     */
    private boolean micPermission;
    private boolean cameraPermission;
    private boolean inRoom;
    /**
     * Read only by startLocalPreview, so flipping it affects the next preview start and not a
     * camera that is already running.
     */
    private boolean frontCamera = true;
    private boolean localOnStage;
    private boolean localOnMic;
    private boolean previewOn;
    /**
     * True while the screen is in the background; it blocks startLocalPreview even when a stage or
     * preview event arrives.
     */
    private boolean videoPaused;

    public InteractLiveController(Activity activity, TRTCCloud trtcCloud, WhiteBoardHelper boardHelper,
                                  InteractLiveMainView mainView, TopbarViewV2 topBar, UserBean userInfo) {
        this.activity = activity;
        this.trtcCloud = trtcCloud;
        this.boardHelper = boardHelper;
        this.mainView = mainView;
        this.topBar = topBar;
        this.userInfo = userInfo;
    }

    public void bindRoomSession(RoomSession roomSession) {
        this.roomSession = roomSession;
    }

    public void setMicPermission(boolean micPermission) {
        this.micPermission = micPermission;
    }

    public void setCameraPermission(boolean cameraPermission) {
        this.cameraPermission = cameraPermission;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTeacherUid(String teacherUid) {
        this.teacherUid = teacherUid;
    }

    public void setSystemMessageView(SystemMessageView systemMessageView) {
        this.systemMessageView = systemMessageView;
    }

    public void setMessageView(MessageView messageView) {
        this.messageView = messageView;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
        // Leaving the room turns off both the user's camera and microphone, whatever the flags
        // say.
        if (!inRoom) {
            stopLocal();
        }
    }

    private boolean isMe(MessageUser user) {
        // False for a null user, a user without a uid, or no logged-in user, so such events never
        // turn on the user's camera or microphone.
        return user != null && user.getUid() != null && userInfo != null && user.getUid().equals(userInfo.getUid());
    }

    private void showSystemMessage(String text) {
        if (systemMessageView != null) {
            systemMessageView.showMessage(text);
        }
    }

    private void startLocalPreview() {
        // The single gate for starting the camera, so all callers respect the permission and the
        // background pause.
        if (cameraPermission && !videoPaused) {
            trtcCloud.startLocalPreview(frontCamera, mainView.getLocalVideoView());
        }
    }

    private void stopLocal() {
        trtcCloud.stopLocalPreview();
        trtcCloud.stopLocalAudio();
    }

    public void onRoomEntered() {
        if (teacherUid != null) {
            trtcCloud.muteRemoteAudio(teacherUid, false);
        }
        // The loading sign stays until WhiteBoardHelper hides it once the board's history has been
        // loaded.
        boardHelper.showLoading();
    }

    /**
     * Subscribes the teacher's camera again, e.g. after a stall.
     */
    public void reload() {
        if (!inRoom || teacherUid == null) {
            return;
        }
        // Stopping before starting forces a fresh subscription to the teacher's main stream into
        // the same view.
        trtcCloud.stopRemoteView(teacherUid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        trtcCloud.startRemoteView(teacherUid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mainView.getTeacherVideoView());
        showSystemMessage("已重新加载");
    }

    public void onCameraSwitch() {
        frontCamera = !frontCamera;
    }

    /**
     * Mutes (true) or unmutes the teacher's sound and the user's microphone.
     */
    public void pauseAudio(boolean pause) {
        if (teacherUid != null) {
            trtcCloud.muteRemoteAudio(teacherUid, pause);
        }
        // The microphone is only touched when the user is allowed to talk, so pausing never starts
        // it and resuming never opens it for a listener.
        if ((localOnMic || localOnStage) && micPermission) {
            if (pause) {
                trtcCloud.stopLocalAudio();
            } else {
                trtcCloud.startLocalAudio(2);
            }
        }
    }

    /**
     * Stops (true) or restarts the user's camera while the user is on stage or previewing.
     */
    public void pauseVideo(boolean pause) {
        // Stored even when the camera is off, so a later stage or preview event won't start the
        // camera in the background.
        videoPaused = pause;
        if (localOnStage || previewOn) {
            if (pause) {
                trtcCloud.stopLocalPreview();
            } else {
                startLocalPreview();
            }
        }
    }

    public void onActivityStart() {
        // Starts the camera again on return to the foreground, only if the user is still on stage
        // or previewing.
        if (inRoom && (localOnStage || previewOn)) {
            startLocalPreview();
        }
    }

    public void updateStageMember(MessageUser user, String state) {
        boolean on = "on".equals(state);
        boolean me = isMe(user);
        if (roomSession != null) {
            // The session's stage uid follows the event: the user on stage, or null when the stage
            // is cleared.
            roomSession.setStageUid(on && user != null ? user.getUid() : null);
            roomSession.setAdmin(on && me);
        }
        // Leaving the stage keeps whatever the other flags still need: the camera if previewing,
        // the microphone if the user holds the mic.
        if (localOnStage && !(on && me)) {
            localOnStage = false;
            if (!previewOn) {
                trtcCloud.stopLocalPreview();
            }
            if (!localOnMic) {
                trtcCloud.stopLocalAudio();
            }
        }
        if (on) {
            // A stage event for another member also clears localOnStage, since only one member is
            // on stage.
            localOnStage = me;
            if (me) {
                startLocalPreview();
                if (micPermission) {
                    trtcCloud.startLocalAudio(2);
                }
            }
            mainView.setStageUser(user, me);
            showSystemMessage((me ? "你" : user.getUsername()) + "已上台");
        } else {
            mainView.setStageUser(null, false);
        }
    }

    public void updateMicMember(MessageUser user, String state) {
        boolean on = "on".equals(state);
        // For other members only a notice is shown; their audio is left to the TRTC engine.
        if (!isMe(user)) {
            if (on && user != null) {
                showSystemMessage(user.getUsername() + "正在发言");
            }
            return;
        }
        localOnMic = on;
        if (on && micPermission) {
            trtcCloud.startLocalAudio(2);
            showSystemMessage("你已获得发言权限");
        } else if (!localOnStage) {
            trtcCloud.stopLocalAudio();
        }
        // The top bar shows the voice state as on only when the mic is granted and permitted.
        topBar.setStageVoiceState(on && micPermission);
    }

    public void updatePreview(String state) {
        previewOn = "on".equals(state);
        if (previewOn) {
            startLocalPreview();
        } else if (!localOnStage) {
            trtcCloud.stopLocalPreview();
        }
    }

    /**
     * Events of the teacher or the host: "stage", "mic", "preview" with state "on"/"off", and
     * "message" with a text to show.
     */
    public void handleEvent(TimEventMessage event, String fromUserId) {
        if (event == null || event.getEvent() == null) {
            return;
        }
        switch (event.getEvent()) {
            case "stage":
                updateStageMember(event.getUser(), event.getState());
                break;
            case "mic":
                updateMicMember(event.getUser(), event.getState());
                break;
            case "preview":
                updatePreview(event.getState());
                break;
            case "message":
                showSystemMessage(event.getMessage());
                break;
            // Unknown event names are ignored.
            default:
                break;
        }
    }

    @Override
    public void onLiveEnded() {
        // Stops the user's camera and microphone; the stage, mic and preview flags are left
        // unchanged.
        stopLocal();
        showSystemMessage("直播已结束");
    }
}
