package com.elnovia.android.module.live.interaction;

import com.elnovia.android.bean.gson.live.message.CustomMessageBean;

/**
 * Told by the bottom bar whether a chat message reached the room.
 */
public interface SendMessageListener {
    void onSendFailed(int requestId, String reason);

    void onSendSuccess(CustomMessageBean message);
}
