/*
 * Stand-in for Xiaomi push (com.xiaomi.push.service.receivers.NetworkStatusReceiver): the push SDK's network
 * watcher. The push service is not rebuilt, so a network change needs no action.
 */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
