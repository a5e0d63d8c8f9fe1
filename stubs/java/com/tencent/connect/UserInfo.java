/*
 * Stand-in for QQ Connect (com.tencent.connect.UserInfo): the QQ user-info call. The QQ service is not
 * rebuilt, so the call reports an error (no network service) to the listener on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ service unavailable", "QQ Connect is not available on this host"));
            }
        });
    }
}
