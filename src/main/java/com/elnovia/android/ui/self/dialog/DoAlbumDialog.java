/*
 * Bottom-sheet action menu for one album, shown over a BaseActivity. It offers intro, share and
 * feedback to anyone, plus edit, delete, reorder and upload to the album's owner. The constructor
 * only stores the album data. onCreate inflates the layout and wires every row to one shared click
 * listener. show() then fills the texts and decides which rows are visible, based on modelid and
 * on whether the logged-in user's uid equals luid. Each action hands the stored data to another
 * activity or dialog; delete instead calls ScoreApi and announces success through a DELETE_ALBUM
 * broadcast. modelid must not be null, because switching on a null String throws
 * NullPointerException.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.CreateScoreActivity;
import com.elnovia.android.activity.CreateScorelistActivity;
import com.elnovia.android.activity.DragSortActivity;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.api.ScoreApi;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class DoAlbumDialog extends BaseActionDialog{

    /**
     * Broadcast action sent after a successful delete. The intent carries the album id under "id"
     * and its model under "modelid", so receivers can drop the matching item.
     */
    public static final String DELETE_ALBUM="DELETE_ALBUM";

    View  closeLayout,introLayout,shareLayout,editLayout,uploadlayout,deleteLayout,orderLayout,feedbackLayout;
    TextView titleView,editTitleView,deleteTitleView,uploadTitleView,orderTitleView;

    BaseActivity context;
    String modelid;
    String lurl;
    String lid;
    String ltitle;
    String lthumb;
    ArrayList<TagBean> ltag;
    String lcontent;
    ArrayList<ContentBean> llists;
    String lOr;
    String luid;
    public View myLine;


    /**
     * Stores the album fields without touching any view, since no view exists until the first
     * show() creates the dialog. lor and llists are kept only to pass on to the edit and reorder
     * screens.
     */
    public DoAlbumDialog(BaseActivity context,String modelid, String lurl, String lid,String luid, String ltitle,
                         String lthumb,String lcontent, ArrayList<TagBean> ltag, String lor, ArrayList<ContentBean> llists) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.modelid=modelid;
        this.lurl=lurl;
        this.lid=lid;
        this.ltitle=ltitle;
        this.lthumb=lthumb;
        this.ltag=ltag;
        this.lcontent=lcontent;
        this.llists = llists;
        this.lOr = lor;
        this.luid=luid;

    }

    /**
     * Looks up views in the inflated dialog_doalbum layout and attaches listeners, so it must run
     * after setContentView. show() rewrites the order label for 31 but not for 24 or 27, so the
     * label set here stays for those two.
     */
    private void initView(){
        titleView= (TextView) findViewById(R.id.title);
        editTitleView= (TextView) findViewById(R.id.edittitle);
        deleteTitleView= (TextView) findViewById(R.id.deletetitle);
        uploadTitleView= (TextView) findViewById(R.id.uploadtext);
        orderTitleView= (TextView) findViewById(R.id.ordertext);

        closeLayout=findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        introLayout=findViewById(R.id.introlayout);//简介
        editLayout=findViewById(R.id.editlayout);//编辑
        orderLayout=findViewById(R.id.orderlayout);
        uploadlayout=findViewById(R.id.uploadlayout);
        deleteLayout=findViewById(R.id.deletelayout);
        myLine = findViewById(R.id.myLine);
        introLayout.setOnClickListener(mOnClickListener);
        editLayout.setOnClickListener(mOnClickListener);
        uploadlayout.setOnClickListener(mOnClickListener);
        orderLayout.setOnClickListener(mOnClickListener);
        deleteLayout.setOnClickListener(mOnClickListener);

        shareLayout=findViewById(R.id.sharelayout);
        feedbackLayout=findViewById(R.id.feedbacklayout);
        shareLayout.setOnClickListener(mOnClickListener);
        feedbackLayout.setOnClickListener(mOnClickListener);

        switch (modelid){
            case "24":
                orderTitleView.setText("更改排序");
                break;
            case "27":
                orderTitleView.setText("更改排序");
                break;
            case "31":
                orderTitleView.setText("更改排序");
                break;
        }

    }



    /**
     * Turns the window into a full-width sheet pinned to the bottom, with the dialogWindowAnim
     * transition and no decor padding. The window attributes are applied before the layout is
     * inflated, and tapping outside cancels the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height  = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);


        setContentView(R.layout.dialog_doalbum);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * super.show() must run first because on the first call it triggers onCreate. That creates the
     * views the lines below write to; calling setText earlier would hit null fields.
     */
    @Override
    public void show() {
        super.show();

        titleView.setText(ltitle);
        editTitleView.setText("编辑");
        deleteTitleView.setText("删除");

        switch (modelid){
            case "20":
                orderTitleView.setText("更改排序");
                uploadTitleView.setText("上传古筝曲");
                break;
            case "28":
                orderTitleView.setText("更改排序");
                uploadTitleView.setText("上传曲谱");
                break;
            case "31":
                orderTitleView.setText("更改排序");
                uploadTitleView.setText("上传视频节目");
                break;
        }

        // isowner is true only when a user is logged in with a non-empty uid that equals the
        // album's luid, so a null luid never matches.
        UserBean userBean = UserManager.getUser(context);
        boolean isowner = false ;

        if(null != userBean && CommonUtils.isNotEmpty(userBean.getUid())){
            if(userBean.getUid().equals(luid)){
                isowner = true ;
            }
        }
        // Owner-only rows by modelid: edit and delete for 28, 27 and 24; reorder for those plus 20
        // and 31; upload for 28 only. For example, an owner viewing modelid 20 sees the divider
        // and the reorder row, while the upload label set above stays on a hidden row.
        myLine.setVisibility(isowner ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(isowner && (modelid.equals("28") || modelid.equals("27") || modelid.equals("24")) ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(isowner && (modelid.equals("28") || modelid.equals("27") || modelid.equals("24")) ? View.VISIBLE : View.GONE);
        orderLayout.setVisibility(isowner && (modelid.equals("28") || modelid.equals("27")
                || modelid.equals("24") || modelid.equals("20") || modelid.equals("31")) ? View.VISIBLE : View.GONE);
        uploadlayout.setVisibility(isowner && modelid.equals("28")? View.VISIBLE : View.GONE);

    }

    /**
     * One listener serves every row and branches on the clicked view's id. Each branch rechecks
     * the same modelid sets that show() used for visibility, so a visible row always reaches its
     * real action rather than the developing toast.
     */
    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.feedbacklayout://投诉
                    FeedBackActivity.start(context,lurl);
                    dismiss();
                    break;
                // Closes this menu before opening the introduction dialog with the stored title
                // and content.
                case R.id.introlayout://简介
                    dismiss();
                    IntroduceDialog introduceDialog = new IntroduceDialog(context);
                    introduceDialog.show(ltitle,lcontent);
                    break;
                case R.id.editlayout://编辑
                    if (modelid.equals("28") || modelid.equals("27") || modelid.equals("24")) {
                        CreateScorelistActivity.startModify(context, modelid, lid, lthumb, ltitle, ltag, lcontent,lOr);
                    }else {
                        CommonUtils.showToast(context,context.getString(R.string.developing));
                    }
                    dismiss();
                    break;
                case R.id.sharelayout://分享
                    ShareHelper.share(context, new ShareHelper.ShareInfo2(lurl, lthumb, ltitle, lcontent));
                    dismiss();
                    break;
                case R.id.uploadlayout:
                    if (modelid.equals("28")) {
                        CreateScoreActivity.start(context,null,lid,ltitle,lthumb);
                    }else {
                        CommonUtils.showToast(context,context.getString(R.string.developing));
                    }
                    dismiss();
                    break;
                case R.id.deletelayout:
                    if (modelid.equals("28") || modelid.equals("27") || modelid.equals("24")) {
                        // Deletion needs a second confirmation. Only onSure sends the request;
                        // onCancle leaves everything as it is.
                        AskAgainDialog  askAgainDialog=new AskAgainDialog(context, "是否确认删除？", "确认", new AskAgainDialog.OnAskListener() {
                            @Override
                            public void onSure() {
                                ScoreApi.deleteScore(context, modelid, lid, new OkGoHelper.ResponseCallback() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        CommonUtils.showToast(context,"删除异常~");
                                    }

                                    @Override
                                    public void onResponse(String responseStr) throws Exception {
                                        Gson gson = new Gson();
                                        ResultBean resultBean = gson.fromJson(responseStr, ResultBean.class);
                                        // Success means the response parses to a ResultBean whose
                                        // error is the string "0". Any other result, including an
                                        // empty error, ends with no broadcast and no message.
                                        if (null != resultBean && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                            Intent intent = new Intent(DELETE_ALBUM);
                                            intent.putExtra("id", lid);
                                            intent.putExtra("modelid", modelid);
                                            context.sendBroadcast(intent);
                                            dismiss();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancle() {

                            }
                        });
                        askAgainDialog.show();
                    }else {
                        CommonUtils.showToast(context,context.getString(R.string.developing));
                    }

                    // The menu closes right after the confirmation opens. The request and its
                    // broadcast run from the confirmation's callback, independent of whether this
                    // menu is still showing.
                    dismiss();
                    break;
                case R.id.orderlayout:
                    if (modelid.equals("28") || modelid.equals("27") || modelid.equals("24")
                            || modelid.equals("20") || modelid.equals("31")) {
                        // Passes the album id, its current item list and modelid to the drag-sort
                        // screen.
                        DragSortActivity.start(context, lid, llists,modelid);
                    }else {
                        CommonUtils.showToast(context,context.getString(R.string.developing));
                    }
                    dismiss();
                    break;
            }
        }
    };

}
