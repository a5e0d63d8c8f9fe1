package com.elnovia.android.adapter.message;

import android.content.Context;

import com.elnovia.android.bean.gson.message.MessageBean;

import java.util.ArrayList;

/**
 * System notices (purchases, coupons, reviews, levels): rows show the category icon.
 */
public class NoticeMessageAdapter extends MessageBaseAdapter {

    public NoticeMessageAdapter(Context context, ArrayList<MessageBean> beans, UnreadListener unreadListener) {
        super(context, beans, unreadListener);
    }

    @Override
    protected boolean showsAvatar() {
        return false;
    }
}
