/*
 * Shows a bottom-anchored action sheet for one score list. The constructor stores the list's
 * fields and then builds the view, so every action method reads the same snapshot. Most actions
 * open another screen or dialog with those fields and then dismiss the sheet; sort leaves it open.
 * Delete asks for confirmation, calls the server, and on success broadcasts DELETE_SONG_COLUMN
 * with the list's id and modelid. Owner-only actions appear only when the logged-in user's uid
 * matches the list owner's uid.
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
import com.elnovia.android.databinding.DialogColumnSongBinding;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.dialog.BaseDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class SongColumnDialog extends BaseDialog {

    public BaseActivity mContext;
    public DialogColumnSongBinding mBinding;
    public UserBean currentUser;
    String modelid;
    String lurl;
    String lid;
    String lthumb;
    String ltitle;
    String lcontent;
    ArrayList<TagBean> ltag;
    ArrayList<ContentBean> llists;
    String lOr;
    String luid;
    /**
     * True only when a logged-in user with a non-empty uid matches luid; in every other case it
     * stays false and the owner-only layout is hidden.
     */
    boolean isSelf = false;
    /**
     * Broadcast action sent after a successful delete; the intent carries the list id under "id"
     * and modelid under "modelid".
     */
    public static final String DELETE_SONG_COLUMN = "DELETE_SONG_COLUMN"; //删除谱单

    public SongColumnDialog(BaseActivity context,String modelid,String lurl,String lid,String luid,String ltitle,String lthumb,String lcontent, ArrayList<TagBean> ltag, String lOr, ArrayList<ContentBean> llists) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.modelid = modelid;
        this.lurl = lurl;
        this.lid = lid;
        this.ltitle = ltitle;
        this.lthumb = lthumb;
        this.ltag = ltag;
        this.lcontent = lcontent;
        this.llists = llists;
        this.lOr = lOr;
        this.luid = luid;
        // initView runs last so it sees every field assigned above, including luid for the
        // ownership check and ltitle for the title.
        initView();
    }

    public void initView() {
        // 得到LayoutInflater用于把布局文件解析成View
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then given this dialog as a binding variable so layout
        // expressions can refer to it.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_column_song, null, false);
        mBinding.setDialog(this);
        currentUser = UserManager.getCurrentUser(mContext);
        if(currentUser != null && CommonUtils.isNotEmpty(currentUser.getUid())) {
            isSelf = currentUser.getUid().equals(luid);
        }
        mBinding.setTitle(ltitle);
        mBinding.ownerLayout.setVisibility(isSelf?View.VISIBLE:View.GONE);
        // 设置window布局
        View layout = mBinding.getRoot();
        // Width and height are set on both the root and the window, so the sheet spans the screen
        // width, is only as tall as its content, and sits at the bottom.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
        setContentView(layout);
    }

    /**
     * 修改谱单
     */
    public void edit() {
        // Opens the editor prefilled from the fields captured at construction, then closes the
        // sheet.
        CreateScorelistActivity.startModify(mContext,modelid,lid,lthumb,ltitle,ltag,lcontent,lOr);
        dismiss();
    }

    /**
     * 删除谱单
     */
    public void delete() {
        AskAgainDialog mAskAgainDialog = new AskAgainDialog(mContext, "是否确认删除？", "", new AskAgainDialog.OnAskListener() {
            @Override
            public void onSure() {
                // Runs only after the user confirms; cancelling does nothing and leaves this sheet
                // open.
                ScoreApi.deleteColumn(mContext, modelid,lid , new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        CommonUtils.showToast(mContext, "");
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                        // Success means an error field equal to "0"; a null bean, a missing error,
                        // or any other code leaves the sheet open and shows no message.
                        if(bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            Intent intent = new Intent(DELETE_SONG_COLUMN);
                            intent.putExtra("id",lid);
                            intent.putExtra("modelid",modelid);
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
        mAskAgainDialog.show();
    }

    /**
     * 谱单说明
     */
    public void description() {
        IntroduceDialog mInutroDialog = new IntroduceDialog(mContext);
        mInutroDialog.show(ltitle,lcontent);
        dismiss();
    }

    /**
     * 分享谱单
     */
    public void share() {
        ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(lurl,lthumb,ltitle,lcontent);
        ShareHelper.share(mContext, shareInfo);
        dismiss();
    }

    /**
     * 纠错反馈
     */
    public void feedback() {
        FeedBackActivity.start(mContext, lurl);
        dismiss();
    }

    /**
     * 谱单排序
     */
    public void sort() {
        // Unlike the other navigation actions, this does not dismiss the sheet.
        DragSortActivity.start(mContext,lid,llists,modelid);
    }


    @Override
    public void show() {
        // Window attributes are applied again after super.show(), and the decor view's padding is
        // cleared so the content can fill the matched width at the bottom.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
