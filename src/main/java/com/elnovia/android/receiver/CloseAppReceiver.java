/*
 * Listens for broadcasts and, when the action is CLOSE_APP, asks MyApp to exit; other actions are
 * ignored.
 */
package com.elnovia.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnovia.android.app.MyApp;

public class CloseAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("CLOSE_APP"))
            MyApp.exitApp();
    }
}
