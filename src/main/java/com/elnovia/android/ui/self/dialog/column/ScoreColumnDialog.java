/*
 * Builds a bottom-anchored action sheet for one score column, showing its title and, only for the
 * column's owner, an extra "more" section. The constructor stores the column data and inflates a
 * data-binding layout with this dialog as handler. Its public actions each open another screen or
 * dialog from the stored fields. delete, description, edit, feedback and share then close this
 * sheet, though delete does so only after a confirmed and successful server call. Sort leaves the
 * sheet open. A successful delete sends a DELETE_SCORE_COLUMN broadcast carrying the column's id
 * and modelid.
 */
package com.elnovia.android.ui.self.dialog.column;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.CreateScorelistActivity;
import com.elnovia.android.activity.DragSortActivity;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.api.ScoreApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.ScoreColumnBinding;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.dialog.BaseDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * 评分体系的栏目
 */
public class ScoreColumnDialog extends BaseDialog {

    /**
     * Column data from the constructor, forwarded unchanged to the edit, share, sort and feedback
     * screens.
     */
    ArrayList<TagBean> tags;
    String thumb, title, content, modelid, uid;
    ArrayList<ContentBean> lists;
    String id, url, order;
    /**
     * Stays false unless a logged-in user's non-empty uid equals the column's uid.
     */
    boolean isSelf = false;


    public BaseActivity mContext;
    public ScoreColumnBinding mBinding;
    public UserBean currentUser;
    /**
     * Broadcast action sent after a successful delete, with "id" and "modelid" extras.
     */
    public static final String DELETE_SCORE_COLUMN = "DELETE_SCORE_COLUMN";

    /**
     * All fields, uid and title among them, are assigned before initView, which reads them.
     */
    public ScoreColumnDialog(BaseActivity context, String modelid, String url, String id, String uid, String title, String thumb, String content, ArrayList<TagBean> tags, String order, ArrayList<ContentBean> lists) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.modelid = modelid;
        this.url = url;
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.tags = tags;
        this.content = content;
        this.lists = lists;
        this.order = order;
        this.uid = uid;
        initView();
    }

    /**
     * 删除 评分栏目
     */
    public void delete() {
        // Nothing is deleted until the user confirms in AskAgainDialog; cancelling does nothing.
        AskAgainDialog dialog = new AskAgainDialog(mContext, "是否确认删除？", "确认", new AskAgainDialog.OnAskListener() {
            @Override
            public void onSure() {
                ScoreApi.deleteScore(mContext, modelid, id, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // A network failure only shows a toast, and the sheet stays open.
                        CommonUtils.showToast(mContext, "删除异常~");
                    }

                    @Override
                    public void onResponse(String json) throws Exception {
                        ResultBean bean = new Gson().fromJson(json, ResultBean.class);
                        // Success requires a parsed bean whose error string is exactly "0"; any
                        // other reply leaves the sheet open without a message.
                        if (null != bean && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            Intent intent = new Intent(DELETE_SCORE_COLUMN);
                            intent.putExtra("id", id);
                            intent.putExtra("modelid", modelid);
                            // The broadcast goes out before the sheet closes, so receivers learn
                            // of the removal whether or not the dialog is still shown.
                            mContext.sendBroadcast(intent);
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
    }

    /**
     * 查看 栏目描述
     */
    public void description() {
        // The introduction dialog is shown before this one is dismissed.
        new IntroduceDialog(mContext).show(title, content);
        dismiss();
    }

    /**
     * 进行编辑
     */
    public void edit() {
        CreateScorelistActivity.startModify(mContext, modelid, id, thumb, title, tags, content, order);
        dismiss();
    }

    /**
     * 意见反馈
     */
    public void feedback() {
        FeedBackActivity.start(mContext, url);
        dismiss();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_column_score, null, false);
        mBinding.setHandler(this);

        // A null user, empty uid, or a uid not equal to the column's leaves isSelf false, which
        // hides moreView.
        currentUser = UserManager.getUser(mContext);
        if (null != currentUser) {
            if (CommonUtils.isNotEmpty(currentUser.getUid())) {
                isSelf = currentUser.getUid().equals(uid);
            }
        }

        mBinding.setTitle(title);
        mBinding.moreView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        View view = mBinding.getRoot();

        // Full width and content height are given so the sheet spans the screen horizontally.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window is set up here, once at construction, with a null check; show() sets these
        // attributes again.
        Window mWindow = getWindow();
        if (null != mWindow) {
            mWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    /**
     * 分享
     */
    public void share() {
        ShareHelper.share(mContext, new ShareHelper.ShareInfo2(url, thumb, title, content));
        dismiss();
    }

    @Override
    public void show() {
        // After super.show, width and gravity are set again and the decor view padding is cleared,
        // so the sheet can reach both screen edges.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 进行栏目内容排序
     */
    public void sort() {
        // Unlike the other actions, sort opens the drag-sort screen without dismissing this sheet.
        DragSortActivity.start(mContext, id, lists, modelid);
    }
}
