/*
 * Builds the URLs for follow, favourite, state and list endpoints and sends each as an uncached
 * GET through one private helper that passes the URL through ApiUrls.buildUrl. Undo calls go
 * through confirm, which shows an AskAgainDialog and sends the request only after the user agrees.
 * If the user declines, the callback's onFailure gets an exception carrying the cancel string, so
 * a failure here may mean a refusal rather than a network error. Several public methods are
 * aliases that forward their arguments unchanged to one implementation.
 */
package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

/**
 * Following users and collecting content (favourites, subscriptions). Changes answer a
 * ResultBean; state queries answer a bare array with one 1 (yes) or 0 (no) per asked item, e.g.
 * [1,0,1]. Undoing asks the user first; declining fails with the R.string.cancle text.
 */
public class FollowApi {

    // ---- users ---------------------------------------------------------------------------

    public static void follow(Context context, String uid, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.API_FOLLOW + "&follow_uid=" + uid, callback);
    }

    /**
     * Asks first; the unfollow request goes out only after onSure.
     */
    public static void unfollow(Context context, String uid, OkGoHelper.ResponseCallback callback) {
        confirm(context, "确定不再关注？", ApiUrls.API_UNFOLLOW + "&follow_uid=" + uid, callback);
    }

    /**
     * Alias of unfollow, so it also shows the question before sending.
     */
    public static void cancelFollow(Context context, String uid, OkGoHelper.ResponseCallback callback) {
        unfollow(context, uid, callback);
    }

    /** [1] when the logged-in user follows uid. */
    public static void getFollowState(Context context, String uid, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.API_FOLLOW_STATE + "&follow_uid=" + uid, callback);
    }

    /**
     * Same request as getFollowState, and the answer is one 0/1 for uid. checkFollowStatus below
     * forwards the same way.
     */
    public static void checkFollowing(Context context, String uid, OkGoHelper.ResponseCallback callback) {
        getFollowState(context, uid, callback);
    }

    public static void checkFollowStatus(Context context, String uid, OkGoHelper.ResponseCallback callback) {
        getFollowState(context, uid, callback);
    }

    /** One 0/1 per person, in the order of the list. */
    public static void getFollowStatus(Context context, List<PersonBean> persons, OkGoHelper.ResponseCallback callback) {
        // Joins the uids with commas, for example uids 12, 7 and 30 give "12,7,30". They are sent
        // as one follow_uid in a single request, so the answer has one entry per person in list
        // order. An empty list sends an empty follow_uid.
        StringBuilder uids = new StringBuilder();
        for (PersonBean person : persons) {
            if (uids.length() > 0) {
                uids.append(',');
            }
            uids.append(person.getUid());
        }
        getFollowState(context, uids.toString(), callback);
    }

    /**
     * checkFollow and loadFollowStatus both forward to getFollowStatus unchanged.
     */
    public static void checkFollow(Context context, List<PersonBean> persons, OkGoHelper.ResponseCallback callback) {
        getFollowStatus(context, persons, callback);
    }

    public static void loadFollowStatus(Context context, List<PersonBean> persons, OkGoHelper.ResponseCallback callback) {
        getFollowStatus(context, persons, callback);
    }

    /** A page (20) of the fans, or of the users followed, of spaceId: PersonListBean. */
    public static void getFansOrFollows(Context context, boolean fans, String spaceId, int page,
                                        OkGoHelper.ResponseCallback callback) {
        get(context, (fans ? ApiUrls.API_FANS_LIST : ApiUrls.API_FOLLOW_LIST) + "&space_uid=" + spaceId
                + "&page=" + page + "&num=20", callback);
    }

    // ---- content -------------------------------------------------------------------------

    public static void addCollect(Context context, String id, String modelid, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.getAddFavoriteUrl() + "&modelid=" + modelid + "&id=" + id, callback);
    }

    /**
     * Collects content by id and model with the same request as addCollect; it does not follow a
     * user.
     */
    public static void addFollow(Context context, String id, String modelid, OkGoHelper.ResponseCallback callback) {
        addCollect(context, id, modelid, callback);
    }

    /**
     * Asks "确定取消？" before sending the cancel request.
     */
    public static void cancelCollect(Context context, String id, String modelid, OkGoHelper.ResponseCallback callback) {
        confirm(context, "确定取消？", ApiUrls.getCancelFavoriteUrl() + "&modelid=" + modelid + "&id=" + id, callback);
    }

    public static void removeFollow(Context context, String id, String modelid, OkGoHelper.ResponseCallback callback) {
        // Sends the same cancel request as cancelCollect and differs only in the question asked.
        confirm(context, "确定不再喜欢？", ApiUrls.getCancelFavoriteUrl() + "&modelid=" + modelid + "&id=" + id, callback);
    }

    /** Removes a favourite video (model 30). */
    public static void cancelFavorite(Context context, String id, OkGoHelper.ResponseCallback callback) {
        // Same as removeFollow, but with the model written into the URL instead of passed in.
        confirm(context, "确定不再喜欢？", ApiUrls.getCancelFavoriteUrl() + "&modelid=30&id=" + id, callback);
    }

    /**
     * Unlike cancelCollect and removeFollow, this sends the cancel request at once, with no
     * question.
     */
    public static void deleteCollect(Context context, String id, String modelid, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.getCancelFavoriteUrl() + "&modelid=" + modelid + "&id=" + id, callback);
    }

    /** [1] when the item is collected. */
    public static void getCollectState(Context context, String id, String modelid, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.getFavoriteStateUrl() + "&modelid=" + modelid + "&id=" + id, callback);
    }

    public static void getCollectStatus(Context context, String id, String modelid, OkGoHelper.ResponseCallback callback) {
        // Alias of getCollectState.
        getCollectState(context, id, modelid, callback);
    }

    /**
     * Also forwards to getCollectState. It differs from the user getFollowState by its extra
     * modelid argument, so overload resolution picks between the two by argument count.
     */
    public static void getFollowState(Context context, String id, String modelid, OkGoHelper.ResponseCallback callback) {
        getCollectState(context, id, modelid, callback);
    }

    /** All items of a model collected by spaceUid (the logged-in user when empty): {lists, total}. */
    public static void getCollectList(Context context, String modelid, String spaceUid, OkGoHelper.ResponseCallback callback) {
        get(context, ApiUrls.API_FAVORITE_LIST + "&modelid=" + modelid
                + (spaceUid == null ? "" : "&space_uid=" + spaceUid), callback);
    }

    public static void getFavoriteList(Context context, String modelid, String spaceUid, OkGoHelper.ResponseCallback callback) {
        getCollectList(context, modelid, spaceUid, callback);
    }

    private static void confirm(final Context context, String question, final String url,
                                final OkGoHelper.ResponseCallback callback) {
        // Nothing is sent while the dialog is open; the request leaves only from onSure.
        new AskAgainDialog(context, question, new AskAgainDialog.OnAskListener() {
            @Override
            public void onSure() {
                get(context, url, callback);
            }

            @Override
            public void onCancle() {
                // The callback is called directly here, so it must not be null for any call that
                // goes through confirm.
                callback.onFailure(new Exception(context.getString(R.string.cancle)));
            }
        }).show();
    }

    private static void get(Context context, String url, OkGoHelper.ResponseCallback callback) {
        // Every request in this class goes out here as an uncached GET. buildUrl receives the full
        // URL including the query parameters appended by each caller.
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.NO_CACHE, null);
    }
}
