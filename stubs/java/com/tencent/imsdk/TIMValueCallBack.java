/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMValueCallBack): outcome of an IM call with a value.
 */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
