/*
 * Opens a full-width bottom sheet offering to mark all messages of one type read or to clear them.
 * Each option shows only when the counts given at construction allow it. Read-all sends its
 * request at once, while delete-all first asks through an AskTextdesDialog. Both requests are
 * answered through the inner Result class, which calls the Callback only on success and otherwise
 * toasts a message. The callback must not be null, since it is called without a check.
 */
package com.elnovia.android.ui.message;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.helper.message.MessageApi;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

/**
 * Bottom sheet of the message list's action button for one type (1 interaction, 2 system):
 * mark all read (when some are unread) or delete all (when there are any, after a confirmation).
 */
public class ChooseActionDialog extends BaseAlertDialog {

    public interface Callback {
        void onDeleteall();

        void onReadall();
    }

    private final BaseActivity activity;
    private final String type;
    /**
     * The counts are fixed when the dialog is built, so it must be rebuilt to reflect new counts.
     */
    private final long unreadCount;
    private final long total;
    private final Callback callback;

    public ChooseActionDialog(BaseActivity activity, String type, long unreadCount, long total, Callback callback) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.type = type;
        this.unreadCount = unreadCount;
        this.total = total;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window animation style and bottom gravity make it rise as a sheet across the
        // screen's width.
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_choose_action);
        setCanceledOnTouchOutside(true);

        View readAll = findViewById(R.id.choose_readall);
        View deleteAll = findViewById(R.id.choose_deleteall);
        // With no unread messages read-all is hidden, and with no messages delete-all is hidden;
        // when both are 0, only cancel remains.
        readAll.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        deleteAll.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        readAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes first, and the callback runs later, only if the request
                // succeeds.
                dismiss();
                MessageApi.markAllRead(activity, type, new Result("标记已读失败") {
                    @Override
                    void onSuccess() {
                        callback.onReadall();
                    }
                });
            }
        });
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Nothing is deleted until this confirmation's "确定"; "取消" there drops the whole
                // action.
                new AskTextdesDialog(activity, "确定清空当前消息吗？", "消息清空将无法恢复", new AskTextdesDialog.OnActionListener() {
                    @Override
                    public void onSure() {
                        // The third argument is passed as null here.
                        MessageApi.clearMessages(activity, type, null, new Result("清空消息失败") {
                            @Override
                            void onSuccess() {
                                callback.onDeleteall();
                            }
                        });
                    }
                }).show();
            }
        });
        findViewById(R.id.choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** A ResultBean answer: error "0" is success, else the failure is shown. */
    private abstract class Result extends OkGoHelper.ResponseCallback {
        private final String failure;

        Result(String failure) {
            this.failure = failure;
        }

        abstract void onSuccess();

        @Override
        public void onFailure(Exception e) {
            // A request that fails outright shows the action's text with "！", for example
            // "标记已读失败！".
            CommonUtils.showToast(activity, failure + "！");
        }

        @Override
        public void onResponse(String response) throws Exception {
            // The body is parsed as a ResultBean with Gson; a parse exception is left to the
            // caller declared by throws.
            ResultBean result = new Gson().fromJson(response, ResultBean.class);
            // Only error "0" counts as success; a null result, as from an empty body, takes the
            // failure branch.
            if (result != null && "0".equals(result.getError())) {
                onSuccess();
            } else {
                // A non-empty server message is appended after "：", as in "清空消息失败：" followed by
                // that message; otherwise the text ends with "！".
                CommonUtils.showToast(activity, failure + (result != null && CommonUtils.isNotEmpty(result.getMsg())
                        ? "：" + result.getMsg() : "！"));
            }
        }
    }
}
