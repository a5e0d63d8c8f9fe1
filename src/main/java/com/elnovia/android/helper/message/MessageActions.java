package com.elnovia.android.helper.message;

import android.content.Context;

import com.elnovia.android.activity.MessageExpandlistActivity;
import com.elnovia.android.bean.gson.message.MessageBean;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * Messages that stand for a whole category (action2, e.g. comment, zan, follow, buy, coupon,
 * approval, pointlevel, system): they open the category's own list.
 */
public class MessageActions {

    /** Whether the message stands for a category. */
    public static boolean isValid(String action2) {
        return CommonUtils.isNotEmpty(action2);
    }

    public static void open(Context context, MessageBean message) {
        MessageExpandlistActivity.start(context, message.getAction2(), getTitle(message));
    }

    /** The category's name, else the message's own title. */
    public static String getTitle(MessageBean message) {
        switch (message.getAction2()) {
            case "comment":
                return "评论";
            case "zan":
                return "点赞";
            case "follow":
                return "关注";
            case "buy":
                return "购买通知";
            case "coupon":
                return "优惠券";
            case "approval":
                return "审核通知";
            case "pointlevel":
                return "等级变更";
            case "system":
                return "系统通知";
            default:
                return message.getContent() != null ? message.getContent().getTitle() : "";
        }
    }
}
