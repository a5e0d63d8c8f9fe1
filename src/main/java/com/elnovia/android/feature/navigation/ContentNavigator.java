package com.elnovia.android.feature.navigation;

import android.content.Context;
import android.net.Uri;

import com.elnovia.android.activity.CollegeListActivity;
import com.elnovia.android.activity.GenreListActivity;
import com.elnovia.android.activity.LiveIndexActivity;
import com.elnovia.android.activity.MoreTapsActivity;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.RankListActivty;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.ScoreColumnListActivity;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.ScorelistListActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.index.Menu;
import com.elnovia.android.bean.gson.index.UserToBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.pay.core.CourseLauncher;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the screen the app has for a piece of content. Content is named by its modelid (20 radio,
 * 21 song, 22/34 VIP user, 23 musician, 24 song list, 27 score list, 28 score column, 29 score,
 * 30 programme, 31 video column, 37 product, 43 live class) and id; an icon shortcut of a page by
 * its action (genre, college, column, list, rank, more, live, score/song/tv tabs).
 */
public class ContentNavigator {

    // ---------------------------------------------------------------- content by modelid and id

    public static void openContent(Context context, String modelid, String title, String id) {
        if (!CommonUtils.isNotEmpty(modelid) || !CommonUtils.isNotEmpty(id)) {
            return;
        }
        switch (modelid) {
            case "20":
            case "24":
                SonglistActivity.start(context, modelid, title, id);
                break;
            case "21":
                MusicPlayHelper.play(context, id);
                break;
            case "22":
            case "34":
                PersonActivity.start(context, id);
                break;
            case "23":
                ZhengrenActivity.start(context, id);
                break;
            case "27":
            case "28":
                ScorelistActivity.launch(context, modelid, title, id);
                break;
            case "29":
                ScoreActivity.startWithId(context, id);
                break;
            case "30":
                TvActivity.launch(context, id);
                break;
            case "31":
                TvcolumnActivity.start(context, title, id);
                break;
            case "37":
                ProductActivityV1.start(context, id);
                break;
            case "43":
                CourseLauncher.openLive(context, id, null, null, null);
                break;
            default:
                break;
        }
    }

    public static void openDetail(Context context, String modelid, String title, String id) {
        openContent(context, modelid, title, id);
    }

    public static void open(Context context, String modelid, String title, String id) {
        openContent(context, modelid, title, id);
    }

    public static void navigate(Context context, String modelid, String title, String id) {
        openContent(context, modelid, title, id);
    }

    /**
     * A content that carries a live class (a banner): the live room, through the login and purchase
     * gates of CourseLauncher.
     */
    public static void openLiveContent(Context context, String modelid, String title, String id,
                                       String teacherUid, String state, String mode) {
        CourseLauncher.openLive(context, id, teacherUid, state, mode);
    }

    // ---------------------------------------------------------------- icon shortcuts

    /**
     * An icon shortcut of the song or score page (isScore: of the score side): its list screen,
     * or another tab of the main screen.
     */
    public static void open(BaseActivity activity, String action, String modelid, String label, boolean isScore) {
        if (!CommonUtils.isNotEmpty(action)) {
            return;
        }
        switch (action) {
            case "genre":
                GenreListActivity.start(activity, modelid, label, isScore);
                break;
            case "college":
                CollegeListActivity.start(activity, modelid, label, isScore);
                break;
            case "column":
                ScoreColumnListActivity.start(activity, modelid, label, isScore);
                break;
            case "list":
                ScorelistListActivity.start(activity, modelid, label, isScore);
                break;
            case "rank":
                RankListActivty.start(activity, modelid, label);
                break;
            case "more":
                MoreTapsActivity.start(activity);
                break;
            case "live":
                LiveIndexActivity.start(activity);
                break;
            case "score":
                switchTab(2101);
                break;
            case "song":
                switchTab(2102);
                break;
            case "tv":
                switchTab(2103);
                break;
            default:
                break;
        }
    }

    public static void navigate(BaseActivity activity, String action, String modelid, String label, boolean isScore) {
        open(activity, action, modelid, label, isScore);
    }

    /** Asks the main screen for one of its tabs (UserToBean codes). */
    private static void switchTab(int code) {
        UserToBean event = new UserToBean();
        event.setCode(code);
        EventBus.getDefault().post(event);
    }

    // ---------------------------------------------------------------- menu entries, links, pushes

    /**
     * A navigation menu entry opened in a new screen: its web page, its content (action
     * "content": modelid and id), else its action as a shortcut.
     */
    public static void open(BaseActivity activity, Menu menu) {
        if (CommonUtils.isNotEmpty(menu.getUrl())) {
            WebViewActivity.start(activity, menu.getUrl(), menu.getLabel());
        } else if ("content".equals(menu.getAction())) {
            openContent(activity, menu.getModelid(), menu.getLabel(), menu.getId());
        } else {
            open(activity, menu.getAction(), menu.getModelid(), menu.getLabel(), false);
        }
    }

    /**
     * An app link of the web pages (guzhengapp://…?modelid=&id=&title=, or ?url=, or ?action=).
     */
    public static void navigate(BaseActivity activity, Uri uri) {
        String modelid = uri.getQueryParameter("modelid");
        String id = uri.getQueryParameter("id");
        String title = uri.getQueryParameter("title");
        String url = uri.getQueryParameter("url");
        String action = uri.getQueryParameter("action");
        if (CommonUtils.isNotEmpty(modelid) && CommonUtils.isNotEmpty(id)) {
            openContent(activity, modelid, title, id);
        } else if (CommonUtils.isNotEmpty(url)) {
            WebViewActivity.start(activity, url, title);
        } else if (CommonUtils.isNotEmpty(action)) {
            open(activity, action, modelid, title, false);
        }
    }

    /**
     * A pushed message: type is the content's modelid, subType its typeid, targetId its id, extra
     * a web address. A content target wins; a push with only an address opens the page.
     */
    public static void open(Context context, String type, String subType, String targetId, String extra) {
        if (CommonUtils.isNotEmpty(type) && CommonUtils.isNotEmpty(targetId)) {
            openContent(context, type, null, targetId);
        } else if (CommonUtils.isNotEmpty(extra)) {
            WebViewActivity.start(context, extra, "");
        }
    }
}
