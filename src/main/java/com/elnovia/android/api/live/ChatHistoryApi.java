/*
 * Loads a live room's chat history through the activity's requestGet and hands the parsed messages
 * to a HistoryCallback. The query carries mid, the room id, order, type and the user's auth token
 * from UserManager. An answer counts as success only when its error field is "0"; any other
 * answer, and a failed request, ends in onFail.
 */
package com.elnovia.android.api.live;

import com.google.gson.Gson;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.message.CustomMessageInfo;
import com.elnovia.android.bean.gson.live.message.HistoryHistBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * Pages through the chat history of a live room: from message id mid on (mid "0" = from the
 * start, or from the end with order "desc"), all messages (type "0") or only the teacher's and
 * host's (type "2").
 */
public class ChatHistoryApi {

    public interface HistoryCallback {
        void getList(ArrayList<CustomMessageInfo> list);

        void onFail();
    }

    public static void getHistory(BaseActivity activity, String roomId, HistoryCallback callback) {
        // Defaults: from the start (mid 0), in ascending order, with all message types.
        getHistory(activity, roomId, "0", "asc", "0", callback);
    }

    public static void getHistory(BaseActivity activity, String roomId, String mid, String order, String type,
                                  final HistoryCallback callback) {
        String url = ApiUrls.getMessageHistoryUrl() + "&mid=" + mid + "&id=" + roomId + "&order=" + order
                + "&type=" + type + "&auth=" + UserManager.getAuthToken(activity);
        activity.requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                callback.onFail();
            }

            @Override
            public void onResponse(String response) throws Exception {
                // A malformed body makes Gson throw, and the exception leaves onResponse rather
                // than reaching onFail here.
                HistoryHistBean bean = new Gson().fromJson(response, HistoryHistBean.class);
                if (bean != null && "0".equals(bean.getError())) {
                    // A success with no data still delivers an empty list, so getList never
                    // receives null from this path.
                    callback.getList(bean.getData() != null ? bean.getData() : new ArrayList<CustomMessageInfo>());
                } else {
                    callback.onFail();
                }
            }
        });
    }
}
