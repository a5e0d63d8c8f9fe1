/*
 * Handles new HMS push tokens. Only when PushHelper reports push as enabled does it record the
 * token and the "huawei" channel on the MyApp instance, then save and report them through
 * PushHelper.
 */
package com.elnovia.android.module.push;

import com.elnovia.android.app.MyApp;
import com.huawei.hms.push.HmsMessageService;

public class HuaWeiMessageService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        MyApp mApp=(MyApp)getApplication();

        if(PushHelper.isPushEnabled()){
            mApp.pushToken=token;
            mApp.pushChannel="huawei";

            PushHelper.saveToken(mApp,token);
            PushHelper.reportToken(mApp,token,"huawei");
        }
    }
}
