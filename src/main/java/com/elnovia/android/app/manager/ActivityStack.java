package com.elnovia.android.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of the app, oldest first. BaseActivity adds itself in onCreate and removes
 * itself in onDestroy.
 */
public class ActivityStack {

    public static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The screen on top, or null when none is open. */
    public static synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static Activity getTopActivity() {
        return currentActivity();
    }

    public static Activity getCurrentActivity() {
        return currentActivity();
    }

    public static synchronized boolean contains(Class<? extends Activity> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every open screen of the given class. */
    public static synchronized void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void finish(Class<? extends Activity> cls) {
        finishActivity(cls);
    }

    public static void finishAllOf(Class<? extends Activity> cls) {
        finishActivity(cls);
    }

    /**
     * Finishes the screens above the newest screen of the given class, which stays open. Nothing
     * is finished when no such screen is open.
     */
    public static synchronized void finishUntil(Class<? extends Activity> cls) {
        int index = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        for (Activity activity : new ArrayList<>(activities.subList(index + 1, activities.size()))) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
