/*
 * Stand-in for Huawei HMS push (com.huawei.hms.push.HmsMessageService): base of the app's push service. The
 * push service is not rebuilt: the service binds to nothing and no token or message ever arrives.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
