/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMGroupManager): joining and leaving groups (rooms) of the
 * in-process IM; members get a Join / Quit tip through the group event listener.
 */
package com.tencent.imsdk;

public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        TIMManager.getInstance().join(groupId, callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        TIMManager.getInstance().quit(groupId, callback);
    }
}
