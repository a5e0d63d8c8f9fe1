package com.elnovia.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The entries of the user's lists: adding, removing, deleting the user's own items, and saving a
 * new order. Answers are ResultBean {error, msg}.
 */
public class AddToScorelistApi {

    private static final String OPS = ApiUrls.HOST + "index.php?op=";

    /** Puts the content contentId into the list listId. */
    public static void addToList(Context context, String modelid, String contentId, String listId, String title,
                                 OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("modelid", modelid);
        params.put("listid", listId);
        params.put("id", contentId);
        post(context, "list_add", params, callback);
    }

    /** Takes the content id out of the list listId (modelid = the list's model). */
    public static void removeFromList(Context context, String modelid, String id, String listId,
                                      OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("modelid", modelid);
        params.put("listid", listId);
        params.put("id", id);
        post(context, "list_remove", params, callback);
    }

    /**
     * A score of a list: in a score list (27) it is only taken out of the list; a score of a
     * column (28), which holds the user's own scores, is deleted.
     */
    public static void deleteScore(Context context, String modelid, String id, String listId,
                                   OkGoHelper.ResponseCallback callback) {
        if ("27".equals(modelid)) {
            removeFromList(context, modelid, id, listId, callback);
        } else {
            delete(context, "29", id, callback);
        }
    }

    /** Deletes the user's own item of the model catid (a score: 29). */
    public static void delete(Context context, String catid, String id, OkGoHelper.ResponseCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("modelid", catid);
        params.put("id", id);
        post(context, "score_delete", params, callback);
    }

    public static void deleteItem(Context context, String catid, String id, OkGoHelper.ResponseCallback callback) {
        delete(context, catid, id, callback);
    }

    // ---- order of a list; the broadcast tells the list screens to reload ----

    /** Song list (24). */
    public static void savePianoTopicSort(Activity activity, String id, ArrayList<ContentBean> list, BackTitleSaveTopbar topbar) {
        saveSort(activity, "24", id, list, topbar, "QUDAN_ORDER_SCORE");
    }

    /** Album / radio (20). */
    public static void saveTopicSort(Activity activity, String id, ArrayList<ContentBean> list, BackTitleSaveTopbar topbar) {
        saveSort(activity, "20", id, list, topbar, "DIANTAI_ORDER_SCORE");
    }

    /** Score list (27). */
    public static void saveScoreTopicSort(Activity activity, String id, ArrayList<ContentBean> list, BackTitleSaveTopbar topbar) {
        saveSort(activity, "27", id, list, topbar, "PUDAN_ORDER_SCORE");
    }

    /** Score column (28). */
    public static void saveMediaTopicSort(Activity activity, String id, ArrayList<ContentBean> list, BackTitleSaveTopbar topbar) {
        saveSort(activity, "28", id, list, topbar, "ORDER_SCORE");
    }

    /** The default video album (31, id "0"). */
    public static void saveDefaultAlbumSort(Activity activity, String id, ArrayList<ContentBean> list, BackTitleSaveTopbar topbar) {
        saveSort(activity, "31", id, list, topbar, "SHIPIN_ORDER_SCORE");
    }

    /** A video column (31). */
    public static void saveAlbumSort(Activity activity, String id, ArrayList<ContentBean> list, BackTitleSaveTopbar topbar) {
        saveSort(activity, "31", id, list, topbar, "SHIPIN_COLUMN_ORDER_SCORE");
    }

    /**
     * Sends the ids in their new order; the save button is off while the request runs. On success
     * the screen closes after the broadcast.
     */
    private static void saveSort(final Activity activity, String modelid, String id, ArrayList<ContentBean> list,
                                 final BackTitleSaveTopbar topbar, final String action) {
        StringBuilder ids = new StringBuilder();
        if (list != null) {
            for (ContentBean bean : list) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(bean.getId());
            }
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("modelid", modelid);
        params.put("id", id);
        params.put("ids", ids.toString());
        if (topbar != null) {
            topbar.setSaveClickable(false);
        }
        post(activity, "list_sort", params, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                if (topbar != null) {
                    topbar.setSaveClickable(true);
                }
                CommonUtils.showToast(activity, "排序保存失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                if (topbar != null) {
                    topbar.setSaveClickable(true);
                }
                ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                if (bean != null && "0".equals(bean.getError())) {
                    CommonUtils.showToast(activity, "排序已保存");
                    activity.sendBroadcast(new Intent(action));
                    activity.finish();
                } else {
                    CommonUtils.showToast(activity, bean != null && CommonUtils.isNotEmpty(bean.getMsg())
                            ? bean.getMsg() : "排序保存失败~");
                }
            }
        });
    }

    private static void post(Context context, String op, LinkedHashMap<String, String> params,
                             OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, OPS + op), callback, CacheMode.NO_CACHE, null, params);
    }
}
