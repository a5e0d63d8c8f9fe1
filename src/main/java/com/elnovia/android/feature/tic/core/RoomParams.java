package com.elnovia.android.feature.tic.core;

import com.tencent.teduboard.TEduBoardController;

/**
 * What a screen hands to ImManager.joinClassroom: the classroom (IM group, TRTC room and
 * whiteboard id), the TRTC scene and role, and the whiteboard's callback and init parameters
 * (null for the defaults).
 */
public class RoomParams {
    public int classId;
    public int scene;
    public int role;
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitParam;
}
