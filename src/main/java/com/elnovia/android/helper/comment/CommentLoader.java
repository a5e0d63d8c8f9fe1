package com.elnovia.android.helper.comment;

import com.google.gson.Gson;
import com.elnovia.android.api.CommentApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.CommentListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.comment.CommentLayout;
import com.elnovia.android.util.okgo.OkGoHelper;

/**
 * Loads the first page of comments of a content item into a screen's comment panel and tells
 * the screen whether the panel may open and how many comments there are.
 */
public class CommentLoader {

    /**
     * The screen's answer. The comments opened the panel (true) or could not be loaded (false);
     * the total is told again each time the panel reloads its first page.
     */
    public interface Callback {
        default void onCommentState(boolean canComment) {
            onCommentEnabled(canComment);
        }

        default void onCommentEnabled(boolean enabled) {
        }

        void onCommentTotal(long total);
    }

    public static void load(BaseActivity activity, final String catid, final String id, final CommentLayout commentLayout,
                            final Callback callback) {
        CommentApi.list(activity, catid, id, 1, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                callback.onCommentState(false);
            }

            @Override
            public void onResponse(String response) throws Exception {
                CommentListBean bean = new Gson().fromJson(response, CommentListBean.class);
                if (bean == null) {
                    callback.onCommentState(false);
                    return;
                }
                commentLayout.setData(catid, id, bean, new CommentLayout.OnCommentLayoutListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onRefresh(CommentListBean commentListBean) {
                        callback.onCommentTotal(CommonUtils.toLong(commentListBean.getTotal()));
                    }
                });
                callback.onCommentState(true);
            }
        });
    }
}
