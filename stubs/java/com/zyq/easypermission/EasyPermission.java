/*
 * Stand-in for com.zyq EasyPermission (EasyPermission): a builder that checks runtime permissions with
 * Android and asks the user for missing ones through the current activity; the answer comes back through
 * the activity's onRequestPermissionsResult, handed on to EasyPermissionHelper. Written from the app's calls.
 */
package com.zyq.easypermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

public final class EasyPermission {

    private int requestCode;
    private String[] perms = new String[0];
    private PermissionAlertInfo alertInfo;
    private EasyPermissionResult result;

    private EasyPermission() {
    }

    public static EasyPermission build() {
        return new EasyPermission();
    }

    /** true when every given permission is already granted to the app. */
    public boolean hasPermission(String... permissions) {
        Context context = EasyPermissionHelper.getInstance().getContext();
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    /** Reports access at once when granted, else asks the user through the current activity. */
    public void requestPermission() {
        EasyPermissionHelper.getInstance().request(this);
    }

    int getRequestCode() {
        return requestCode;
    }

    String[] getPerms() {
        return perms;
    }

    PermissionAlertInfo getAlertInfo() {
        return alertInfo;
    }

    EasyPermissionResult getResult() {
        return result;
    }
}
