package com.elnovia.android.module.tencent_cos.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Network watcher of the video upload. The Tencent VOD/COS upload service is not rebuilt here, so
 * a change of network needs no action.
 */
public class TVCNetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
