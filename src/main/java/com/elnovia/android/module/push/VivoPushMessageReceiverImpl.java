/*
 * Subclasses the vivo push receiver without overriding anything, so every callback keeps the SDK's
 * base behaviour.
 */
package com.elnovia.android.module.push;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
}
