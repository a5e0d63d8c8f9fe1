/*
 * A message list for one category, named by action2. Its rows show the sender's avatar only for
 * the comment, zan and follow categories.
 */
package com.elnovia.android.adapter.message;

import android.content.Context;

import com.elnovia.android.bean.gson.message.MessageBean;

import java.util.ArrayList;

/**
 * The messages of one category (action2); interaction categories show the sender.
 */
public class MessageAdapter extends MessageBaseAdapter {

    private final String action2;

    public MessageAdapter(Context context, ArrayList<MessageBean> beans, String action2) {
        // No unread listener is passed, so this adapter has none to hand on.
        super(context, beans, null);
        this.action2 = action2;
    }

    @Override
    protected boolean showsAvatar() {
        return "comment".equals(action2) || "zan".equals(action2) || "follow".equals(action2);
    }
}
