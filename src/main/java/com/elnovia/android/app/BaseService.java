/*
 * Base for the app's services: each instance is added to ServiceTracker in onCreate and removed in
 * onDestroy. handleIntent sends an intent to in-process receivers through LocalBroadcastManager,
 * which is set only in onCreate, so it must be called after that.
 */
package com.elnovia.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovia.android.app.lifecycle.ServiceTracker;

public class BaseService extends Service {
    private LocalBroadcastManager helper;

    protected void handleIntent(Intent intent) {
        helper.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceTracker.add(this);
        helper = LocalBroadcastManager.getInstance(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceTracker.remove(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
