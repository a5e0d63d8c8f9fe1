package com.elnovia.android.util.okgo;

/**
 * The request callback under its short name; the request methods take it as an
 * OkGoHelper.ResponseCallback.
 */
public class ResponseCallback extends OkGoHelper.ResponseCallback {
}
