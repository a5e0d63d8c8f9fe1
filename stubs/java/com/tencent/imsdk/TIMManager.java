/*
 * Stand-in for Tencent IM (com.tencent.imsdk.TIMManager): the IM service is not rebuilt; this is an in-process
 * IM. Login needs a user id and a user signature (the backend hands one out); a signed-in user joins groups
 * (rooms; a member joining again is told 10013, as the service answers); a message sent in a group reaches
 * every registered message listener while its sender is a member, a C2C message reaches them as well. All
 * callbacks come on the main thread.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_INVALID = 6017;
    static final int ERR_SIG = 70001;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * init ignores both its context and its config and always reports 0, whereas the real IM SDK
     * sets itself up from the config's app id before any login.
     */
    public int init(Context context, TIMSdkConfig config) {
        return 0;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Any non-empty userSig is accepted here, unlike the real service, which verifies the
     * signature for the identifier and refuses a wrong or expired one.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            error(callback, ERR_INVALID, "invalid identifier");
            return;
        }
        if (userSig == null || userSig.isEmpty()) {
            error(callback, ERR_SIG, "userSig is empty");
            return;
        }
        loginUser = identifier;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (userConfig.connectionListener != null) {
                    userConfig.connectionListener.onConnected();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        final String user = loginUser;
        loginUser = null;
        synchronized (groups) {
            for (Set<String> members : groups.values()) {
                members.remove(user);
            }
        }
        success(callback);
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    void join(String groupId, TIMCallBack callback) {
        if (loginUser == null) {
            error(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (groups) {
            Set<String> members = groups.get(groupId);
            if (members == null) {
                members = new LinkedHashSet<>();
                groups.put(groupId, members);
            }
            if (!members.add(loginUser)) {
                error(callback, BaseConstants.ERR_SVR_GROUP_ALLREADY_MEMBER, "already group member");
                return;
            }
        }
        tip(TIMGroupTipsType.Join, groupId);
        success(callback);
    }

    void quit(String groupId, TIMCallBack callback) {
        if (loginUser == null) {
            error(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        boolean removed;
        synchronized (groups) {
            Set<String> members = groups.get(groupId);
            removed = members != null && members.remove(loginUser);
        }
        if (!removed) {
            error(callback, ERR_NOT_MEMBER, "not a group member");
            return;
        }
        tip(TIMGroupTipsType.Quit, groupId);
        success(callback);
    }

    void send(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        if (loginUser == null) {
            valueError(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (conversation.getType() == TIMConversationType.Group) {
            synchronized (groups) {
                Set<String> members = groups.get(conversation.getPeer());
                if (members == null || !members.contains(loginUser)) {
                    valueError(callback, ERR_NOT_MEMBER, "not a group member");
                    return;
                }
            }
        }
        msg.sent(conversation, loginUser);
        main.post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> list = Collections.singletonList(msg);
                for (TIMMessageListener listener : messageListeners) {
                    listener.onNewMessages(new ArrayList<>(list));
                }
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    private void tip(TIMGroupTipsType type, String groupId) {
        final TIMGroupEventListener listener = userConfig.groupEventListener;
        if (listener == null) {
            return;
        }
        final TIMGroupTipsElem elem = new TIMGroupTipsElem(type, groupId, loginUser,
                Collections.singletonList(loginUser));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGroupTipsEvent(elem);
            }
        });
    }

    private void success(final TIMCallBack callback) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void error(final TIMCallBack callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    private void valueError(final TIMValueCallBack<TIMMessage> callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }
}
