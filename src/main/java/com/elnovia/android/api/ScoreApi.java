/*
 * Sends form POSTs that upload or modify a score and that create, modify or delete a list. Each
 * public method builds an ordered LinkedHashMap of fields, through scoreForm for scores or
 * listForm for lists, and hands it with an op name to the private post. post prefixes OPS, adds
 * the session parameters with ApiUrls.buildUrl and posts with CacheMode.NO_CACHE. Create and
 * modify calls build the same form; only the modify calls pass an id, and the field is written
 * only when it is non-null.
 */
package com.elnovia.android.api;

import android.content.Context;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Uploading and editing the user's own scores, and creating, editing and deleting the user's
 * lists (song lists 24, albums 20, score lists 27, score columns 28, …). Every answer is a
 * ResultBean {error, msg, data:{id}}.
 */
public class ScoreApi {

    /**
     * The op name is appended directly after op=, giving e.g. ...index.php?op=list_create. Because
     * that URL already holds a '?', buildUrl then continues with '&'.
     */
    private static final String OPS = ApiUrls.HOST + "index.php?op=";

    /** A new score with its page pictures (already uploaded URLs), optionally in a column. */
    public static void uploadScore(Context context, OkGoHelper.ResponseCallback callback, String title, String content,
                                   String isOriginal, String author, String listid, ArrayList<String> pictures) {
        // id is passed as null, so scoreForm writes no id field.
        post(context, "score_upload", scoreForm(null, title, content, isOriginal, author, listid, pictures), callback);
    }

    public static void modifyScore(Context context, OkGoHelper.ResponseCallback callback, String id, String title,
                                   String content, String isOriginal, String author, String listid,
                                   ArrayList<String> pictures) {
        // Same fields as uploadScore, with the id written first.
        post(context, "score_modify", scoreForm(id, title, content, isOriginal, author, listid, pictures), callback);
    }

    /** Deletes a list (or column) of the user. */
    public static void deleteScore(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        // These two values go in as given; unlike the form builders, they are not passed through
        // nonNull.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("modelid", modelid);
        params.put("id", id);
        post(context, "list_delete", params, callback);
    }

    public static void deleteColumn(Context context, String modelid, String id, OkGoHelper.ResponseCallback callback) {
        deleteScore(context, modelid, id, callback);
    }

    /** A list with tags (score lists 27, song lists 24). */
    public static void createTaggedList(Context context, String modelid, OkGoHelper.ResponseCallback callback, String thumb,
                                        String title, ArrayList<TagBean> tags, String content) {
        // Tag names become one comma-separated field. is_original is left out because isOriginal
        // is passed as null.
        post(context, "list_create", listForm(modelid, null, thumb, title, content, null, tags), callback);
    }

    /** A list without tags (albums 20, columns 28, …) with its original flag. */
    public static void createList(Context context, String modelid, OkGoHelper.ResponseCallback callback, String thumb,
                                  String title, String content, String isOriginal) {
        // tags is null, so no tags field is sent. is_original appears only if isOriginal is
        // non-null.
        post(context, "list_create", listForm(modelid, null, thumb, title, content, isOriginal, null), callback);
    }

    public static void modifyTaggedList(Context context, String modelid, OkGoHelper.ResponseCallback callback, String id,
                                        String thumb, String title, ArrayList<TagBean> tags, String content) {
        post(context, "list_modify", listForm(modelid, id, thumb, title, content, null, tags), callback);
    }

    public static void modifyList(Context context, String modelid, OkGoHelper.ResponseCallback callback, String id,
                                  String thumb, String title, String content, String isOriginal) {
        post(context, "list_modify", listForm(modelid, id, thumb, title, content, isOriginal, null), callback);
    }

    /**
     * Fields are posted in insertion order: id first when editing, then the five text fields, then
     * one picture[i] entry per URL. For example, two URLs give picture[0] and picture[1]. A null
     * or empty pictures list sends no picture fields.
     */
    private static LinkedHashMap<String, String> scoreForm(String id, String title, String content, String isOriginal,
                                                           String author, String listid, ArrayList<String> pictures) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (id != null) {
            params.put("id", id);
        }
        params.put("title", nonNull(title));
        params.put("content", nonNull(content));
        params.put("is_original", nonNull(isOriginal));
        params.put("author", nonNull(author));
        params.put("listid", nonNull(listid));
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                params.put("picture[" + i + "]", pictures.get(i));
            }
        }
        return params;
    }

    private static LinkedHashMap<String, String> listForm(String modelid, String id, String thumb, String title,
                                                          String content, String isOriginal, ArrayList<TagBean> tags) {
        // modelid, thumb, title and content are always present, as empty strings when null. id,
        // is_original and tags appear only when their arguments are non-null.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("modelid", nonNull(modelid));
        if (id != null) {
            params.put("id", id);
        }
        params.put("thumb", nonNull(thumb));
        params.put("title", nonNull(title));
        params.put("content", nonNull(content));
        if (isOriginal != null) {
            params.put("is_original", isOriginal);
        }
        if (tags != null) {
            // Names are joined with commas and no spaces, so tags a, b, c become a,b,c. An empty
            // list still sends a tags field, holding an empty string.
            StringBuilder names = new StringBuilder();
            for (TagBean tag : tags) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(tag.getName());
            }
            params.put("tags", names.toString());
        }
        return params;
    }

    /**
     * Keeps an absent value as an empty form field, so the field is still posted.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static void post(Context context, String op, LinkedHashMap<String, String> params,
                             OkGoHelper.ResponseCallback callback) {
        OkgoUtils.requestPost(context, ApiUrls.buildUrl(context, OPS + op), callback, CacheMode.NO_CACHE, null, params);
    }
}
