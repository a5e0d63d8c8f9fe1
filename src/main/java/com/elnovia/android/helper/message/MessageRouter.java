/*
 * Picks one screen for a message's content and opens it, or opens nothing. The action decides
 * first, but only when both the action and the content id are set. Every other case falls through
 * to the content's url, then to its modelid with id.
 */
package com.elnovia.android.helper.message;

import android.content.Context;

import com.elnovia.android.activity.DynamicContentActivity;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.message.MessageContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.feature.navigation.ContentNavigator;

/**
 * Opens what a message is about: the post of a comment or like, the person who followed, a web
 * page, or a content item (modelid + id).
 */
public class MessageRouter {

    public static void route(Context context, String action, MessageContentBean content) {
        if (content == null) {
            return;
        }
        String id = content.getId();
        // The null check keeps the string switch from throwing. An action such as "system" that
        // carries a url skips the switch and opens the web page.
        if (action != null && CommonUtils.isNotEmpty(id)) {
            switch (action) {
                case "comment":
                case "reply":
                case "zan":
                case "dynamic":
                    // With a context that is not a BaseActivity, nothing opens here, and the
                    // method still returns without trying the url.
                    if (context instanceof BaseActivity) {
                        DynamicContentActivity.start((BaseActivity) context, id);
                    }
                    return;
                case "follow":
                case "fans":
                    PersonActivity.start(context, id);
                    return;
            }
        }
        if (CommonUtils.isNotEmpty(content.getUrl())) {
            WebViewActivity.start(context, content.getUrl(), content.getTitle());
        } else if (CommonUtils.isNotEmpty(content.getModelid()) && CommonUtils.isNotEmpty(id)) {
            ContentNavigator.openDetail(context, content.getModelid(), content.getTitle(), id);
        }
    }
}
