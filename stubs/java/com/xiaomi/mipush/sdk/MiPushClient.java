/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.MiPushClient): the push service is not rebuilt. Registering
 * reaches no server; the app's receiver (the manifest's PushMessageReceiver for this package) is told that the
 * register command failed with ERROR_SERVICE_UNAVAILABLE, so no token is stored.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

public final class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(),
                ErrorCode.ERROR_SERVICE_UNAVAILABLE, "push service unavailable");
        for (PushMessageReceiver receiver : receivers(context)) {
            receiver.onReceiveRegisterResult(context, result);
        }
    }

    private static List<PushMessageReceiver> receivers(Context context) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);
        List<PushMessageReceiver> receivers = new java.util.ArrayList<>();
        for (ResolveInfo info : infos) {
            try {
                Object receiver = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
                if (receiver instanceof PushMessageReceiver) {
                    receivers.add((PushMessageReceiver) receiver);
                }
            } catch (ReflectiveOperationException ignored) {
                // not a push receiver of this app
            }
        }
        return receivers;
    }
}
