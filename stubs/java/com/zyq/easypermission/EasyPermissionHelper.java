/*
 * Stand-in for com.zyq EasyPermission's helper singleton: keeps the pending requests, asks Android through
 * the activity in front, and turns the answers that activities hand on (onRequestPermissionsResult,
 * onActivityResult after the settings page) into EasyPermissionResult calls. A refused request with alert
 * info shows a dialog that offers the app's settings page.
 */
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public final class EasyPermissionHelper {

    private static EasyPermissionHelper instance;

    private final SparseArray<EasyPermission> pending = new SparseArray<>();
    private final SparseArray<EasyPermission> atSettings = new SparseArray<>();
    private Application application;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static synchronized EasyPermissionHelper getInstance() {
        if (instance == null) {
            instance = new EasyPermissionHelper();
        }
        return instance;
    }

    private EasyPermissionHelper() {
        application = currentApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (topActivity.get() == activity) {
                        topActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    Context getContext() {
        return application;
    }

    void request(EasyPermission permission) {
        if (permission.hasPermission(permission.getPerms())) {
            report(permission);
            return;
        }
        Activity activity = currentActivity();
        if (activity == null) {
            return;
        }
        pending.put(permission.getRequestCode(), permission);
        ActivityCompat.requestPermissions(activity, permission.getPerms(), permission.getRequestCode());
    }

    /** Handed on by the activity that received the system's answer. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           final Activity activity) {
        final EasyPermission permission = pending.get(requestCode);
        if (permission == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            report(permission);
            return;
        }
        PermissionAlertInfo info = permission.getAlertInfo();
        if (info == null || activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setMessage(info.getMessage())
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        atSettings.put(permission.getRequestCode(), permission);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, permission.getRequestCode());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Handed on by activities: back from the settings page, a granted permission is reported. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyPermission permission = atSettings.get(requestCode);
        if (permission == null) {
            return;
        }
        atSettings.remove(requestCode);
        if (permission.hasPermission(permission.getPerms())) {
            report(permission);
        }
    }

    private static void report(EasyPermission permission) {
        if (permission.getResult() != null) {
            permission.getResult().onPermissionsAccess(permission.getRequestCode());
        }
    }

    private Activity currentActivity() {
        Activity activity = topActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return resumedActivityOfProcess();
    }

    private static Application currentApplication() {
        try {
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The process's resumed activity, read from the ActivityThread (used before any callback came in). */
    private static Activity resumedActivityOfProcess() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            Activity found = null;
            for (Object record : activities.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null && !pausedField.getBoolean(record)) {
                    found = activity;
                }
            }
            return found;
        } catch (Exception e) {
            return null;
        }
    }
}
