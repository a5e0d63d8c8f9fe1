/*
 * Renders remote cameras in the main view and counts the members in a room. The TRTC engine's
 * availability callbacks feed a set of users whose video is on; only the teacher and the member on
 * stage are rendered, the teacher into the teacher view and anyone else into the stage view.
 * setStageUid, called by InteractLiveController, moves the stage rendering from the previous
 * member to the new one. Join and quit callbacks adjust the member count and report it to the
 * listener.
 */
package com.elnovia.android.module.live.interaction;

import android.app.Activity;

import com.elnovia.android.feature.tic.core.ImManager;
import com.elnovia.android.module.live.interaction.view.InteractLiveMainView;
import com.elnovia.android.user.UserManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The audio / video side of an interactive room: renders the teacher's camera and the camera of
 * the member on stage in the main view, and keeps the number of members in the room.
 */
public class RoomSession implements ImManager.ImStateListener {

    public interface OnNumChangeListener {
        void onNumChange(int newNum);
    }

    private final Activity activity;
    private final TRTCCloud trtcCloud;
    private final InteractLiveMainView mainView;
    private final OnNumChangeListener numChangeListener;
    private String roomId;
    private String adminUid;
    private String teacherUid;
    private String mode;
    private String stageUid;
    private boolean admin;
    private int numInRoom;
    /**
     * Remembers whose video is on even when they are not rendered, so a member put on stage later
     * can be shown at once.
     */
    private final Set<String> videoAvailableUids = new HashSet<>();

    public RoomSession(Activity activity, TRTCCloud trtcCloud, InteractLiveMainView mainView, OnNumChangeListener listener) {
        this.activity = activity;
        this.trtcCloud = trtcCloud;
        this.mainView = mainView;
        this.numChangeListener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setAdminUid(String adminUid) {
        this.adminUid = adminUid;
    }

    public void setTeacherUid(String teacherUid) {
        this.teacherUid = teacherUid;
    }

    public String getTeacherUid() {
        return teacherUid;
    }

    /** "0" whiteboard class, "1" camera class. */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /** Whether the user is the one on stage. */
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isAdmin() {
        return admin;
    }

    /** The member whose camera shows on stage; null when nobody is on stage. */
    public void setStageUid(String stageUid) {
        String previous = this.stageUid;
        this.stageUid = stageUid;
        // The previous member's view is stopped unless it is the same member or the teacher, whose
        // view is kept, e.g. going from member A to null stops A.
        if (previous != null && !previous.equals(stageUid) && !previous.equals(teacherUid)) {
            trtcCloud.stopRemoteView(previous, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        // A new stage member whose video is already on is rendered now; otherwise rendering starts
        // when the video comes on.
        if (stageUid != null && !stageUid.equals(previous) && videoAvailableUids.contains(stageUid)) {
            onUserVideoAvailable(stageUid, true);
        }
    }

    public void setNumInRoom(int num) {
        // Clamped at zero, e.g. 3 members and a quit of 5 gives 0 rather than −2.
        numInRoom = Math.max(0, num);
        numChangeListener.onNumChange(numInRoom);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        // The user's own stream is skipped; the local camera is run by InteractLiveController.
        if (userId == null || userId.equals(UserManager.getUid(activity))) {
            return;
        }
        if (available) {
            videoAvailableUids.add(userId);
        } else {
            videoAvailableUids.remove(userId);
        }
        // Video of anyone other than the teacher and the stage member is only recorded in the set.
        if (userId.equals(teacherUid) || userId.equals(stageUid)) {
            int stream = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
            if (available) {
                TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
                // Fit mode shows the whole picture inside the view without cropping.
                params.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
                trtcCloud.setRemoteRenderParams(userId, stream, params);
                trtcCloud.startRemoteView(userId, stream, userId.equals(teacherUid)
                        ? mainView.getTeacherVideoView() : mainView.getStageVideoView());
            } else {
                trtcCloud.stopRemoteView(userId, stream);
            }
        }
    }

    @Override
    public void onUserJoin(List<String> userIds) {
        // Counts by list size, with no check for members already counted.
        setNumInRoom(numInRoom + userIds.size());
    }

    @Override
    public void onUserQuit(List<String> userIds) {
        setNumInRoom(numInRoom - userIds.size());
    }
}
