/*
 * Bottom action sheet for a single comment, offering copy and delete. All three buttons share
 * mOnClickListener, which performs the action and then dismisses this dialog. Delete first asks
 * for confirmation in an AskAgainDialog and calls the server only on sure. The result is reported
 * through OnCommentDeleteListener, so setOnCommentDeleteListener must be called before a delete
 * can be confirmed.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elnovia.android.R;
import com.elnovia.android.api.CommentApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

public class CommentControllerDialog extends BaseTimeDialog {
    BaseActivity context;
    View closeLayout;
    View deleteBtn;
    View copyBtn;
    public OnCommentDeleteListener mOnCommentDeleteListener;
    private String id;
    private String commentText;

    public CommentControllerDialog(BaseActivity context, String id, String commentText) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.id = id;
        this.commentText = commentText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_controller);
        // 触摸屏幕Dialog消失
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cancel button matches no case, so it only dismisses.
            switch (view.getId()) {
                case R.id.comment_delete: {
                    // The confirmation dialog is a separate window and stays open after this
                    // dialog is dismissed below.
                    new AskAgainDialog(context, "确定删除评论？", new AskAgainDialog.OnAskListener() {
                        @Override
                        public void onSure() {
                            deleteComment();
                        }

                        @Override
                        public void onCancle() {
                        }
                    }).show();
                    break;
                }
                case R.id.comment_copy: {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the raw comment text as a plain-text clip with a null label.
                    cmb.setPrimaryClip(ClipData.newPlainText(null, commentText));
                    CommonUtils.showToast(context, "内容已复制");
                    break;
                }
            }
            dismiss();
        }
    };

    /**
     * Both callbacks call the listener without a null check, so it must already be set when this
     * runs.
     */
    private void deleteComment() {
        CommentApi.delete(context, id, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                mOnCommentDeleteListener.onFailed();
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                mOnCommentDeleteListener.onSuccess();
            }
        });
    }

    public void setOnCommentDeleteListener(OnCommentDeleteListener onCommentDeleteListener) {
        this.mOnCommentDeleteListener = onCommentDeleteListener;
    }

    private void initView() {

        closeLayout = findViewById(R.id.cancle);
        deleteBtn = findViewById(R.id.comment_delete);
        copyBtn = findViewById(R.id.comment_copy);
        closeLayout.setOnClickListener(mOnClickListener);
        deleteBtn.setOnClickListener(mOnClickListener);
        copyBtn.setOnClickListener(mOnClickListener);

    }

    public interface OnCommentDeleteListener {
        void onSuccess();

        void onFailed();
    }
}
