/*
 * Handles Xiaomi push callbacks. A successful register command stores the returned token and the
 * "xiaomi" channel on the application object and saves and reports them through PushHelper. A
 * clicked notification opens PushMessageReceiverActivity with fields parsed from the message's
 * JSON content.
 */
package com.elnovia.android.module.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.elnovia.android.activity.PushMessageReceiverActivity;
import com.elnovia.android.activity.WelcomActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.manager.ActivityStack;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1=null;

        // The token is the first command argument. With no arguments, cmdArg1 stays null and a
        // successful result stores and reports null.
        if (arguments != null && arguments.size() > 0) {
            cmdArg1 = arguments.get(0);
        }

        // Only a successful register command changes application state. Failed registrations and
        // all other commands store and report nothing.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                MyApp mApp=(MyApp)context.getApplicationContext();

                mApp.pushToken=cmdArg1;
                mApp.pushChannel="xiaomi";

                PushHelper.saveToken(mApp,cmdArg1);
                PushHelper.reportToken(mApp,cmdArg1,"xiaomi");
            } else {
                String myResult=message.getResultCode()+""+message.getReason();

                //注册失败
            }
        } else {
            String myResult=message.getResultCode()+""+message.getReason();

        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);

        // The content is parsed as a JSON object into a raw HashMap whose keys become intent
        // extras. Null content opens nothing.
        String param=message.getContent();

        if(param!=null){
            Gson gson=new Gson();

            HashMap data = gson.fromJson(param,HashMap.class);

            Activity activity=ActivityStack.currentActivity();

            // Starting from a live foreground activity keeps the new screen in that activity's
            // task. With no current activity, the WelcomActivity splash, or a finishing or
            // destroyed one, the receiver's context is used instead, and because that context is
            // not an Activity it needs FLAG_ACTIVITY_NEW_TASK.
            if(activity!=null&&!(activity instanceof WelcomActivity)&&!activity.isFinishing()&&!activity.isDestroyed()){
                Intent intent = new Intent(activity,PushMessageReceiverActivity.class);
                initIntent(intent,data);

                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(context,PushMessageReceiverActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                initIntent(intent,data);

                context.startActivity(intent);
            }
        }
    }

    /**
     * Copies seven fixed keys into extras under the same names. A key that is absent from the map
     * gives a null extra.
     */
    private void initIntent(Intent mIntent,HashMap mHashMap){
        if(mIntent!=null){
            mIntent.putExtra("id",(String)mHashMap.get("id"));
            mIntent.putExtra("modelid",(String)mHashMap.get("modelid"));
            mIntent.putExtra("typeid",(String)mHashMap.get("typeid"));
            mIntent.putExtra("push_id",(String)mHashMap.get("push_id"));
            mIntent.putExtra("url",(String)mHashMap.get("url"));
            mIntent.putExtra("title",(String)mHashMap.get("title"));
            mIntent.putExtra("content",(String)mHashMap.get("content"));
        }
    }
}
