/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.ErrorCode): result codes of push commands.
 */
package com.xiaomi.mipush.sdk;

public final class ErrorCode {
    public static final long SUCCESS = 0L;
    public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    private ErrorCode() {
    }
}
