/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMCallBack): outcome of an IM call without a value.
 */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
