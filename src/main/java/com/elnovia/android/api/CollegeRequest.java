package com.elnovia.android.api;

import android.content.Context;
import android.net.Uri;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * Catalogue pages: the exam institutions (考级机构) and the score / song lists of a catalogue, 20 a
 * page; both answer a ContentlistListBean.
 */
public class CollegeRequest {

    /** Address of a backend op, without the session parameters. */
    private static final String OPS = ApiUrls.HOST + "index.php?op=";

    private static final int PAGE_SIZE = 20;

    public static void getCollegeList(Context context, String modelId, String keyword, int page, String num,
                                      OkGoHelper.ResponseCallback callback) {
        String url = OPS + "college_list&modelid=" + modelId + "&page=" + page
                + "&num=" + (CommonUtils.isNotEmpty(num) ? num : String.valueOf(PAGE_SIZE));
        if (CommonUtils.isNotEmpty(keyword)) {
            url += "&keyword=" + Uri.encode(keyword);
        }
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.REQUEST_FAILED_READ_CACHE, null);
    }

    /**
     * tagId filters by tag (null: all); order "hits" sorts by plays, null by newest.
     */
    public static void getScorelistList(Context context, String modelId, String tagId, int page, String order,
                                        OkGoHelper.ResponseCallback callback) {
        String url = OPS + "scorelist_list&modelid=" + modelId + "&page=" + page + "&num=" + PAGE_SIZE;
        if (CommonUtils.isNotEmpty(tagId)) {
            url += "&tagid=" + tagId;
        }
        if (CommonUtils.isNotEmpty(order)) {
            url += "&order=" + order;
        }
        OkgoUtils.requestGet(context, ApiUrls.buildUrl(context, url), callback, CacheMode.REQUEST_FAILED_READ_CACHE, null);
    }
}
