package com.elnovia.android.util.okgo;

/**
 * Callback names used by a few screens; the same callbacks as OkGoHelper's, so they go to every
 * request method. The requests themselves are in OkgoUtils / OkGoHelper.
 */
public class OkGoUtils {

    public static class ResponseCallback extends OkGoHelper.ResponseCallback {
    }

    public static class ResultCallback extends OkGoHelper.ResponseCallback {
    }
}
