/*
 * Builds one confirmation dialog at construction and keeps it for the instance's life, so it can
 * be shown again without rebuilding. Its positive button sends the text "KICK" as a one-to-one IM
 * message to uid and reports the outcome only as a toast on the given activity. isShowing, show
 * and dismiss pass straight through to that dialog.
 */
package com.elnovia.android.ui.live;

import androidx.appcompat.app.AlertDialog;

import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.feature.tic.core.ImManager;

/**
 * The host's action on a member of a live room: asks whether to remove the member, and if so
 * sends the member the "KICK" message, on which the member's room closes.
 */
public class ActionDialog {
    private final AlertDialog dialog;

    public ActionDialog(final BaseActivity activity, String roomId, final String uid) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("管理成员")
                .setMessage("将该成员移出直播间？")
                .setNegativeButton("取消", null)
                .setPositiveButton("移出", (d, which) -> {
                    // The IM manager on the app singleton may not exist yet; it is created here
                    // because the send below calls it without a null check.
                    MyApp app = MyApp.instance;
                    if (app.getImManager() == null) {
                        app.initImManager();
                    }
                    // The send is asynchronous; the dialog has already closed when either callback
                    // toasts.
                    app.getImManager().sendC2CTextMsg(uid, "KICK", new ImManager.ImCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            CommonUtils.showToast(activity, "已移出直播间");
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            CommonUtils.showToast(activity, "操作失败");
                        }
                    });
                })
                .create();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
