package com.elnovia.android.module.live;

import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.feature.tic.core.ImManager;

/**
 * Sends to a live room's IM group: chat messages (JSON of a CustomMessageBean) as custom
 * messages, room commands ("ALLOWMSG_STATUS_NO", "SYNCMSG_PERSONS_50", "PRODUCT_RECOMMEND_…") as
 * text messages. The room is either named by its id or is the classroom the app's ImManager has
 * joined. The callback gets back the sent text.
 */
public class LiveChatApi {

    public interface SendCallback {
        void onSuccess(String msg);

        void onFaile(int errCode, String errMsg);
    }

    private static ImManager manager() {
        MyApp app = MyApp.instance;
        if (app.getImManager() == null) {
            app.initImManager();
        }
        return app.getImManager();
    }

    private static ImManager.ImCallback callback(final String msg, final SendCallback callback) {
        return new ImManager.ImCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFaile(errCode, errMsg);
                }
            }
        };
    }

    /** A command to the group of the room roomId. */
    public static void sendImMessage(String roomId, String msg, SendCallback callback) {
        manager().sendGroupTextMsg(roomId, msg, callback(msg, callback));
    }

    /** A chat message to the group of the room roomId. */
    public static void sendRoomMessage(String roomId, String msg, SendCallback callback) {
        manager().sendGroupMsg(roomId, msg.getBytes(), callback(msg, callback));
    }

    /** A chat message to the joined classroom. */
    public static void sendTicMessage(BaseActivity activity, String msg, SendCallback callback) {
        manager().sendGroupMsg(null, msg.getBytes(), callback(msg, callback));
    }

    /** A command to the joined classroom. */
    public static void sendLiveMessage(BaseActivity activity, String msg, SendCallback callback) {
        manager().sendGroupTextMsg(null, msg, callback(msg, callback));
    }
}
