/*
 * Gives screens two levels of response to a refused permission, and a way to ask again.
 * showDeniedTip shows a toast. showSettingsDialog shows a two-button dialog whose positive button
 * calls openAppSettings. requestStoragePermission asks for both storage permissions again through
 * EasyPermissions. Every other public method is an alternative name that forwards its arguments to
 * one of these. No state is kept: each call works only on the Context it is given.
 */
package com.elnovia.android.helper.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * What a screen shows when a permission is refused: a short tip, or, when it is refused for good,
 * a dialog that leads to the app's page in the system settings.
 */
public class PermissionHelper {

    /** The request code SettingActivity answers for the storage permission. */
    public static final int REQUEST_STORAGE = 12;

    // ---- refused once: a tip ----

    public static void showDeniedTip(Context activity) {
        // A null context shows nothing.
        if (activity != null) {
            Toast.makeText(activity, "权限被拒绝，该功能暂时无法使用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method and every one down to onDenied only forward to showDeniedTip, so they share its
     * null check and its toast.
     */
    public static void showDeniedDialog(Context activity) {
        showDeniedTip(activity);
    }

    public static void showPermissionDenied(Context activity) {
        showDeniedTip(activity);
    }

    public static void showDeniedMessage(Context activity) {
        showDeniedTip(activity);
    }

    public static void showPermissionDeniedDialog(Context activity) {
        showDeniedTip(activity);
    }

    public static void showPermissionDeniedToast(Context activity) {
        showDeniedTip(activity);
    }

    public static void onDenied(Context activity) {
        showDeniedTip(activity);
    }

    // ---- refused for good: a dialog leading to the settings ----

    /** name is the permission in words ("相机", "存储空间"); null for a general text. */
    public static void showSettingsDialog(final Context activity, String name) {
        // && binds before ||, so this returns for a null context or for an Activity that is
        // finishing. Any other context goes on.
        if (activity == null || activity instanceof Activity && ((Activity) activity).isFinishing()) {
            return;
        }
        // With name "相机" the message asks for 相机权限 twice; with null it says 相关 in both places.
        String what = name == null ? "相关" : name;
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("需要" + what + "权限才能使用该功能，请在设置中开启" + what + "权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Each method from here to onPermanentlyDenied passes both arguments unchanged to
     * showSettingsDialog.
     */
    public static void showSettingDialog(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void showPermissionDialog(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void showPermanentlyDeniedDialog(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void showGoSettingDialog(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void showGoSettingsDialog(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void showPermissionSettingDialog(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void showPermissionGuide(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void showPermissionDeniedTip(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void showMessage(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void startPermissionAssist(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    public static void onPermanentlyDenied(Context activity, String name) {
        showSettingsDialog(activity, name);
    }

    // ---- the app's page in the system settings ----

    public static void openAppSettings(Context activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name opens the settings screen on this
        // app's own details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK is needed because this method also accepts contexts that are not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * openSettings, openPermissionSettings and openPermissionList all just call openAppSettings.
     */
    public static void openSettings(Context activity) {
        openAppSettings(activity);
    }

    public static void openPermissionSettings(Context activity) {
        openAppSettings(activity);
    }

    public static void openPermissionList(Context activity) {
        openAppSettings(activity);
    }

    /** Asks again for the storage permission, with the reason shown first. */
    public static void requestStoragePermission(Context activity) {
        // The request builder needs an Activity, so any other context is ignored with no feedback.
        if (!(activity instanceof Activity)) {
            return;
        }
        // EasyPermissions shows the rationale with 确认 and 返回 buttons before the system asks for
        // both storage permissions. The result reaches the activity under REQUEST_STORAGE.
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder((Activity) activity, REQUEST_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setRationale("清理缓存需要存储权限，请授予系统存储权限")
                        .setPositiveButtonText("确认")
                        .setNegativeButtonText("返回")
                        .build());
    }
}
