/*
 * Shows a short toast, on the activity at the top of the stack, saying why locating failed. It
 * gives a permission message for a SecurityException, the exception's own message when it has one,
 * and a generic retry message otherwise; nothing shows without an open, unfinished activity.
 */
package com.elnovia.android.helper.location;

import android.app.Activity;
import android.widget.Toast;

import com.elnovia.android.app.manager.ActivityStack;

/**
 * Tells the user why locating failed, for a location listener that got an error.
 */
public class LocationErrorHandler {

    public static void handle(Object listener, Exception error) {
        Activity activity = ActivityStack.currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text;
        if (error instanceof SecurityException) {
            text = "定位权限未开启，请在设置中允许使用位置信息";
        } else if (error != null && error.getMessage() != null) {
            text = "定位失败：" + error.getMessage();
        } else {
            text = "定位失败，请稍后再试";
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
