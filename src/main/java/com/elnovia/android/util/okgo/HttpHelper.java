package com.elnovia.android.util.okgo;

/**
 * Callback name used by a screen; the same callback as OkGoHelper's, so it goes to every request
 * method. The requests themselves are in OkgoUtils / OkGoHelper.
 */
public class HttpHelper {

    public static class HttpCallback extends OkGoHelper.ResponseCallback {
    }
}
