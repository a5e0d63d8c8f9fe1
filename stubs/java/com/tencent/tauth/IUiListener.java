/*
 * Stand-in for QQ Connect (com.tencent.tauth.IUiListener): the outcome of a QQ sign-in or API call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
