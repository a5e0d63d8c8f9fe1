/*
 * Stand-in for vivo push (com.vivo.push.sdk.OpenClientPushMessageReceiver): base of the app's vivo push
 * receiver. The push service is not rebuilt; no message ever arrives.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
