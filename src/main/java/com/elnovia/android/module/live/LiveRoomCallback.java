package com.elnovia.android.module.live;

import com.tencent.teduboard.TEduBoardController;

/**
 * A live room screen with a whiteboard: BoardCallbackImpl asks it for its board and tells it
 * when the board is ready to be shown and when the board's history has been loaded.
 */
public interface LiveRoomCallback {
    TEduBoardController getBoardController();

    void initBoardView();

    void onTEBHistroyDataSyncCompleted();
}
