/*
 * A message list whose rows show the sender's avatar whenever the message has a user. Its unread
 * listener is passed on to the base adapter.
 */
package com.elnovia.android.adapter.message;

import android.content.Context;

import com.elnovia.android.bean.gson.message.MessageBean;

import java.util.ArrayList;

/**
 * Interaction messages (comments, likes, follows): rows show the sender.
 */
public class SystemMessageAdapter extends MessageBaseAdapter {

    public SystemMessageAdapter(Context context, ArrayList<MessageBean> beans, UnreadListener unreadListener) {
        super(context, beans, unreadListener);
    }

    @Override
    protected boolean showsAvatar() {
        return true;
    }
}
