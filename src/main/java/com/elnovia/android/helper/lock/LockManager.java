/*
 * Asks the server whether paid items are locked for the user and which product unlocks them, and
 * counts an item's other versions. checkLock joins a batch of items into one comma-separated key
 * list, sends it in a single uncached GET, and turns the answer into two maps keyed like the
 * request. checkItemLock does the same for one item and shows or hides a lock view; requestTotal
 * reads a count. Every other public method forwards to one of these three unchanged, and each
 * result arrives through the given listener.
 */
package com.elnovia.android.helper.lock;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Whether paid content is locked for the logged-in user, as the server says. Lock states are keyed
 * "<id>-<modelid>"; an item the answer does not mention counts as locked, and a failed request
 * unlocks nothing. goods holds the product that unlocks an item.
 */
public class LockManager {

    public interface LockResultListener {
        /**
         * lockMap holds one entry per requested key; goods holds entries only where the answer
         * carried a product.
         */
        void onLockState(Map<String, Boolean> lockMap, Map<String, ProductBean> goods);

        void onFail();
    }

    public interface ItemLockListener {
        void onLockState(boolean locked, ProductBean goods);
    }

    public interface TotalResultListener {
        void onTotalResult(int total);
    }

    /**
     * Asks the lock state of items (model and id). The answer
     * {error: 0, data: {"<id>-<modelid>": {lock: 0|1, goods: {...}}}} fills both maps.
     */
    public static void checkLock(Context context, List<ContentBean> items, Dialog host, final LockResultListener listener) {
        // Keys keep the items' order; a duplicated item is sent twice but ends as one map entry.
        final StringBuilder keys = new StringBuilder();
        for (ContentBean item : items) {
            if (keys.length() > 0) {
                keys.append(',');
            }
            // Example: items (id 12, modelid 29) and (id 7, empty modelid, catid 21) give the list
            // 12-29,7-21.
            keys.append(key(item));
        }
        String url = ApiUrls.buildUrl(context, ApiUrls.API_LOCK_STATE) + "&items=" + keys;
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                listener.onFail();
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                // A missing or non-zero error code is treated like a failed request: onFail is
                // called and no maps are built.
                if (json.optInt("error", -1) != 0) {
                    listener.onFail();
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                Map<String, Boolean> locks = new HashMap<>();
                Map<String, ProductBean> goods = new HashMap<>();
                Gson gson = new Gson();
                // The maps are built from the keys sent, not the keys returned, so each requested
                // item gets an entry and extra keys in the answer are ignored.
                for (String key : keys.toString().split(",")) {
                    JSONObject state = data == null ? null : data.optJSONObject(key);
                    // Unlocked only when the answer holds an entry for the key with lock exactly
                    // 0; a missing entry or a missing lock field means locked.
                    locks.put(key, state == null || state.optInt("lock", 1) != 0);
                    JSONObject product = state == null ? null : state.optJSONObject("goods");
                    if (product != null) {
                        // Keys whose entry has no goods object get no product, so looking them up
                        // in goods gives null.
                        goods.put(key, gson.fromJson(product.toString(), ProductBean.class));
                    }
                }
                listener.onLockState(locks, goods);
            }
        }, CacheMode.NO_CACHE, null);
    }

    public static void queryLock(Context context, List<ContentBean> items, Dialog host, LockResultListener listener) {
        checkLock(context, items, host, listener);
    }

    public static void requestLockState(Context context, List<ContentBean> items, Dialog host, LockResultListener listener) {
        checkLock(context, items, host, listener);
    }

    public static void checkRelatedLocks(Context context, List<ContentBean> items, Dialog host, LockResultListener listener) {
        checkLock(context, items, host, listener);
    }

    public static void checkLocks(Context context, List<ContentBean> items, Dialog host, LockResultListener listener) {
        checkLock(context, items, host, listener);
    }

    public static void checkLockState(Context context, List<ContentBean> items, Dialog host, LockResultListener listener) {
        checkLock(context, items, host, listener);
    }

    /**
     * Whether downloading the item is locked; lockView shows the lock. The answer is
     * {error: 0, lock: 0|1, goods: {...}}; anything else keeps it locked.
     */
    public static void checkItemLock(Context context, String id, String modelid, final View lockView, Dialog host,
                                     final ItemLockListener listener) {
        String url = ApiUrls.buildUrl(context, ApiUrls.API_DOWNLOAD_LOCK) + "&id=" + id + "&modelid=" + modelid;
        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // A network failure shows the lock and reports no product.
                show(true, null);
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                // Unlocked only when both error and lock are 0; {error:0} alone stays locked,
                // because lock defaults to 1.
                boolean locked = json.optInt("error", -1) != 0 || json.optInt("lock", 1) != 0;
                JSONObject product = json.optJSONObject("goods");
                // The product is parsed whenever a goods object is present, whatever the lock
                // state.
                show(locked, product == null ? null : new Gson().fromJson(product.toString(), ProductBean.class));
            }

            private void show(boolean locked, ProductBean goods) {
                // The lock view is optional, and the listener is called either way.
                if (lockView != null) {
                    lockView.setVisibility(locked ? View.VISIBLE : View.GONE);
                }
                listener.onLockState(locked, goods);
            }
        }, CacheMode.NO_CACHE, null);
    }

    public static void checkDownloadLock(Context context, String id, String modelid, View lockView, Dialog host,
                                         ItemLockListener listener) {
        checkItemLock(context, id, modelid, lockView, host, listener);
    }

    public static void queryItemLock(Context context, String id, String modelid, View lockView, Dialog host,
                                     ItemLockListener listener) {
        checkItemLock(context, id, modelid, lockView, host, listener);
    }

    /**
     * How many other versions (same name, same model) the item has; 0 when unknown. Read from
     * the other-version list: its total, or the rows it holds.
     */
    public static void requestTotal(Context context, String modelid, String name, String id, final TotalResultListener listener) {
        // name is URL-encoded; id and modelid go in as they are. page=1&num=1 asks for a single
        // row, so the count comes from total when present, else from the rows returned.
        String url = ApiUrls.getOtherVersionUrl() + "&id=" + id + "&name=" + encode(name) + "&modelid=" + modelid
                + "&page=1&num=1";
        // The common parameters are added after the whole query is built here. checkLock does it
        // the other way round: it builds the base URL first and appends items after.
        OkgoUtils.requestGet(context, ApiUrls.addCommonParams(context, url), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                listener.onTotalResult(0);
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                JSONArray rows = json.optJSONArray("rows");
                // total wins when present: {error:0,total:5,rows:[{…}]} gives 5, and
                // {error:0,rows:[{…}]} gives 1. A missing or non-zero error gives 0.
                int total = json.optInt("total", rows == null ? 0 : rows.length());
                listener.onTotalResult(json.optInt("error", -1) == 0 ? total : 0);
            }
        }, CacheMode.NO_CACHE, null);
    }

    public static void getTotal(Context context, String modelid, String name, String id, TotalResultListener listener) {
        requestTotal(context, modelid, name, id, listener);
    }

    public static void loadOtherVersionTotal(Context context, String modelid, String name, String id, TotalResultListener listener) {
        requestTotal(context, modelid, name, id, listener);
    }

    public static void checkOtherVersions(Context context, String modelid, String name, String id, TotalResultListener listener) {
        requestTotal(context, modelid, name, id, listener);
    }

    public static void queryOtherVersionTotal(Context context, String modelid, String name, String id, TotalResultListener listener) {
        requestTotal(context, modelid, name, id, listener);
    }

    /** "<id>-<modelid>", the model taken from modelid or else the list's catid. */
    private static String key(ContentBean item) {
        // When modelid is empty, catid stands in, so items that carry only a catid still get a
        // key.
        String model = CommonUtils.isNotEmpty(item.getModelid()) ? item.getModelid() : item.getCatId();
        return item.getId() + "-" + model;
    }

    private static String encode(String value) {
        try {
            // A null name is sent as empty. UTF-8 is always supported, so the catch is not
            // expected to run; if it does, it gives an empty name.
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
