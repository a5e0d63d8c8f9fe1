/*
 * Stand-in for OPPO / heytap push (com.heytap.msp.push.service.DataMessageCallbackService): base of the app's
 * push service. The push service is not rebuilt: the service binds to nothing and no message arrives.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
