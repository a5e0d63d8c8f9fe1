package com.elnovia.android.helper.scorelist;

import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.score.AddToScorelistDialog;
import com.elnovia.android.user.UserManager;

/**
 * Adds a score (29) or a song (21) to one of the user's own lists through AddToScorelistDialog
 * (score lists for scores, song lists for songs); without a login the login screen opens.
 */
public class DownloadListHelper {

    public static void addToList(BaseActivity activity, String modelid, String id, RankView.OnDialogListener listener) {
        if (!loggedIn(activity)) {
            return;
        }
        new AddToScorelistDialog(activity, listModel(modelid), id, listener).show();
    }

    public static void add(BaseActivity activity, String modelid, String id, RankView.OnDialogListener listener) {
        addToList(activity, modelid, id, listener);
    }

    public static void addToScorelist(BaseActivity activity, String modelid, String id, RankView.OnDialogListener listener) {
        addToList(activity, modelid, id, listener);
    }

    public static void addToDownloadList(BaseActivity activity, String modelid, String id, RankView.OnDialogListener listener) {
        addToList(activity, modelid, id, listener);
    }

    /**
     * The same dialog with the "设为: 想弹/在弹/弹过" row on top, showing the item's current
     * status (0 none, 1 want to play, 2 playing, 3 played).
     */
    public static void updateFavorite(BaseActivity activity, String modelid, String id, int favoriteStatus,
                                      RankView.OnDialogListener listener) {
        if (!loggedIn(activity)) {
            return;
        }
        new AddToScorelistDialog(activity, listModel(modelid), id, true, favoriteStatus, listener).show();
    }

    /** The dialog knows "29" (scores) and "21" (songs); list and column models map to them. */
    private static String listModel(String modelid) {
        if ("21".equals(modelid) || "20".equals(modelid) || "24".equals(modelid)) {
            return "21";
        }
        return "29";
    }

    private static boolean loggedIn(BaseActivity activity) {
        UserBean user = UserManager.getUser(activity);
        if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
            LoginActivityV1.start(activity);
            return false;
        }
        return true;
    }
}
