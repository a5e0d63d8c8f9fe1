/*
 * Shows a dialog that lists the content lists the current user created, fetched from the server,
 * so that a score can be added to one of them or, when an OnChooseListener is given, one list can
 * be chosen. show() first lets the Dialog run onCreate, which builds the views and the
 * ContentListAdapter. It then picks a request type from modelid and the listener and sends the
 * request, and mCallbackUI later resizes the list and hands the parsed lists to that adapter.
 * Depending on showSign and favorite_status, a header row can also open SignasDialog to mark the
 * score's playing status.
 */
package com.elnovia.android.ui.self.dialog.score;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.adapter.ContentListAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.data.ContentListRequest;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.io.Serializable;
import java.util.ArrayList;

//曲谱添加到谱单

public class AddToScorelistDialog extends BaseActionDialog implements Serializable {

    /**
     * The activity is used for resources, login checks, requests and toasts, and also serves as
     * the dialog's context.
     */
    BaseActivity context;
    ContentListAdapter mAdpater;
    ListView mListView;
    ArrayList<ContentBean> lists;
    /**
     * Holds the id of the score being added; the chooser constructor never sets it, so it stays
     * null there.
     */
    String scoreId;
    /**
     * Holds the name of the list type that show() picked; the failure toast reuses it.
     */
    String text = "";
    View closeLayout;
    View signLayout;
    TextView signTextView;
    // 0:木有标记,1:想弹；2:在弹;3:已弹
    int favorite_status = 0;
    // 是否显示 设为row
    boolean showSign = false;
    int rowHeight;
    String modelid;
    TextView mTitleView;

    OnChooseListener onChooseListener;

    /**
     * Only the two scoreId constructors set this; show() passes the dialog to it, and the adapter
     * gets a flag telling whether it is absent.
     */
    RankView.OnDialogListener dialogListener;

    /**
     * Sets up chooser mode: there is no scoreId, and the adapter is given onChooseListener
     * instead.
     */
    public AddToScorelistDialog(BaseActivity context, String modelid, OnChooseListener onChooseListener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.modelid = modelid;
        this.onChooseListener = onChooseListener;
    }

    public AddToScorelistDialog(BaseActivity context, String modelid, String scoreId, RankView.OnDialogListener dialogListener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.scoreId = scoreId;
        this.modelid = modelid;
        this.dialogListener = dialogListener;
    }

    /**
     * Works like the add-to-list constructor, and also sets whether the status row is shown and
     * which status text it starts with.
     */
    public AddToScorelistDialog(BaseActivity context, String modelid, String scoreId, boolean showSign, int favorite_status, RankView.OnDialogListener dialogListener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.scoreId = scoreId;
        this.modelid = modelid;
        this.showSign = showSign;
        this.favorite_status = favorite_status;
        this.dialogListener = dialogListener;
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mTitleView = (TextView) findViewById(R.id.title);
        closeLayout = findViewById(R.id.close);
        signLayout = findViewById(R.id.signlayout);
        signTextView = (TextView) findViewById(R.id.sing_text);

        // Any status outside 0–3 leaves the row's text as the layout set it.
        switch (favorite_status) {
            case 0:
                signTextView.setText("设为:想弹/在弹/弹过");
                break;
            case 1:
                signTextView.setText("已设为:我想弹的");
                break;
            case 2:
                signTextView.setText("已设为:我在弹的");
                break;
            case 3:
                signTextView.setText("已设为:我弹过的");
                break;
        }
        if (showSign) {
            signLayout.setVisibility(View.VISIBLE);
            signLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBean user = UserManager.getUser(context);
                    // This is true when there is no user or the uid is not valid, so the first
                    // branch sends a logged-out user to login.
                    boolean isLogin = user == null || !CommonUtils.isValid(user.getUid());
                    if (isLogin) {
                        //未登录
                        LoginActivityV1.start(context);
                    } else {
                        // 设为
                        SignasDialog dialog = new SignasDialog(context, scoreId);
                        dialog.show();
                        // Closes this dialog once the status dialog is up, so only that one stays
                        // on screen.
                        dismiss();
                    }
                }
            });
        } else {
            signLayout.setVisibility(View.GONE);
        }

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                dismiss();
            }
        });

        // Without a chooser, the adapter gets scoreId and a flag that is true only when no
        // dialogListener was given; with a chooser, it gets the listener instead. The lists field
        // is still unset here; loaded lists arrive later through setData.
        mListView.setAdapter(mAdpater = (onChooseListener == null) ? new ContentListAdapter(context, modelid, this, lists, scoreId, (dialogListener == null)) : new ContentListAdapter(context, modelid, this, lists, onChooseListener));
        //适配高度
        int maxHeight1 = maxHeight - DensityUtils.dp2px(context, 60.0F);
        // Caps the list height at the base dialog's maxHeight minus 60dp. For example, at density
        // 2, 60dp is 120px, so a maxHeight of 1000px gives 880px.
        mListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maxHeight1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_closelist);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Handles the list request; a null response, or one with a missing or empty list, only hides
     * the loading view.
     */
    OkGoHelper.ResponseCallback mCallbackUI = new OkGoHelper.ResponseCallback() {

        @Override
        public void onResponse(String result) throws Exception {
            hideLoadding();
            ContentlistListBean contentlistBean = new Gson().fromJson(result, ContentlistListBean.class);
            if (contentlistBean != null && contentlistBean.getLists() != null && contentlistBean.getLists().size() > 0) {
                ArrayList<ContentBean> lists = contentlistBean.getLists();
                int row_h = context.getResources().getDimensionPixelOffset(R.dimen.p50);
                int addrow_h = context.getResources().getDimensionPixelOffset(R.dimen.p60);
                // Reserves one row more than there are lists. With row_h of 100px and 3 lists this
                // gives 400px, and limitHeight then receives 500px.
                int listHeight = row_h * (lists.size() + 1);
                limitHeight(row_h + listHeight);
                // Replaces the fixed height from initView with wrap_content, placed below the
                // status row.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, R.id.signlayout);
                mListView.setLayoutParams(lp);
                // Only the adapter receives the new lists; the lists field is not updated.
                mAdpater.setData(lists);
            }
        }

        @Override
        public void onFailure(Exception e) {
            hideLoadding();
            // show() set text before sending the request, so the toast names the list type that
            // was asked for.
            CommonUtils.showToast(context, "获取我创建的" + text + "失败~");
        }

    };

    @Override
    public void show() {
        // Must come first: on the first show it runs onCreate, which creates mTitleView and the
        // adapter used below and in the callback.
        super.show();
        showLoadding();
        String str = "";
        // A null modelid makes this String switch throw NullPointerException. Only "21" and "29"
        // send a request; any other value leaves the title empty. Adding uses request type "24" or
        // "27", and choosing uses "20" or "28".
        switch (modelid) {
            case "21":
                if (onChooseListener == null) {
                    text = "曲单";
                    str = "加入" + text;
                    ContentListRequest.request(context, "24", mCallbackUI);
                } else {
                    text = "曲专栏";
                    str = "选择" + text;
                    ContentListRequest.request(context, "20", mCallbackUI);
                }
                break;
            case "29":
                if (onChooseListener == null) {
                    text = "谱单";
                    str = "加入" + text;
                    ContentListRequest.request(context, "27", mCallbackUI);
                } else {
                    text = "曲谱专栏";
                    str = "选择" + text;
                    ContentListRequest.request(context, "28", mCallbackUI);
                }
                break;
        }
        mTitleView.setText(str);
        // Runs after the dialog is shown and the request has been sent.
        if (dialogListener != null) {
            dialogListener.onDialog(this);
        }
    }

    /**
     * Callers of the chooser constructor implement this; it is passed to the adapter in place of
     * scoreId.
     */
    public interface OnChooseListener {
        void onChoose(ScorelistBean bean);
    }
}
