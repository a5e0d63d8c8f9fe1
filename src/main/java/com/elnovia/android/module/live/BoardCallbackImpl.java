package com.elnovia.android.module.live;

import com.elnovia.android.common.utils.LogUtils;
import com.tencent.teduboard.TEduBoardController;

/**
 * Hands the events of a room's whiteboard to the room screen, as long as the screen still shows
 * this board.
 */
public class BoardCallbackImpl implements TEduBoardController.TEduBoardCallback {
    private final LiveRoomCallback room;
    private final TEduBoardController board;

    public BoardCallbackImpl(LiveRoomCallback room, TEduBoardController board) {
        this.room = room;
        this.board = board;
    }

    private boolean isCurrent() {
        return room.getBoardController() == null || room.getBoardController() == board;
    }

    @Override
    public void onTEBInit() {
        if (isCurrent()) {
            room.initBoardView();
        }
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        if (isCurrent()) {
            room.onTEBHistroyDataSyncCompleted();
        }
    }

    @Override
    public void onTEBError(int code, String msg) {
        LogUtils.log("白板错误：" + code + "," + msg);
    }
}
