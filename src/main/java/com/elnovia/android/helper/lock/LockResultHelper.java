package com.elnovia.android.helper.lock;

import com.elnovia.android.common.utils.LogUtils;

/**
 * What a lock listener does when the lock state could not be had: nothing is unlocked, the shown
 * states stay as they were, and the failure is logged.
 */
public class LockResultHelper {

    public static void handleFail(LockManager.LockResultListener listener) {
        LogUtils.log("lock state not available for " + listener.getClass().getName());
    }

    public static void handleFailure(LockManager.LockResultListener listener) {
        handleFail(listener);
    }

    public static void handleLockFail(LockManager.LockResultListener listener) {
        handleFail(listener);
    }

    public static void release(LockManager.LockResultListener listener) {
        handleFail(listener);
    }
}
