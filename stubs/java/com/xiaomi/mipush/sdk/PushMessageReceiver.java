/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.PushMessageReceiver): base of the app's push receiver. The
 * push service is not rebuilt; a broadcast of ACTION_RECEIVE_MESSAGE with the extra "content" is handed on as a
 * clicked notification message.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra("content")));
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
