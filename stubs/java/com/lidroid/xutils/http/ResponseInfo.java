/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo): the result of a finished request.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    private final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
