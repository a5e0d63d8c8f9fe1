/*
 * Shows one ScoreBean's details and actions in a full-width bottom sheet, with data binding
 * calling back into the public methods here (delete, edit, openInfoMusic, scoreFunction and the
 * rest). The constructor fills every view at once. It reads the current user to decide whether the
 * owner's delete and edit buttons appear. It also starts an asynchronous lock check for the linked
 * music and video items. Later, mOnLockResultListener2 writes the lock flags and goodslist, and
 * openInfoMusic reads them. Most actions open another screen or send a request and then dismiss.
 * Deletion asks for confirmation first and, on success, may broadcast REMOVE_SCORE_FROM_DIALOG.
 */
package com.elnovia.android.ui.self.dialog.column;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.CreateScoreActivity;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.content.PicBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.databinding.DialogColumnScoreInfoBinding;
import com.elnovia.android.api.AddToScorelistApi;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.dialog.BaseDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;
import com.umeng.analytics.MobclickAgent;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 曲谱详情对话框 有编辑功能
 */
public class ScoreInfoDialog extends BaseDialog {

    /**
     * Broadcast action sent after a successful delete, but only when modelid is "27" or "28";
     * receivers must match this exact string.
     */
    public static final String REMOVE_SCORE_FROM_DIALOG = "REMOVE_SCORE_FROM_DIALOG";

    public BaseActivity mContext;
    /**
     * The score being shown; every action reads it, so it must be non-null before the constructor
     * runs intiView.
     */
    public ScoreBean    bean;
    /**
     * Passed as-is to deleteScore, and decides in delete whether a broadcast goes out.
     */
    public String       modelid;
    public UserBean currentUser;
    public DialogColumnScoreInfoBinding mBinding;
    /**
     * True only when a logged-in user with a non-empty uid owns the score; it shows or hides
     * ownerActionsLayout.
     */
    boolean isSelf = false;


    /**
     * The show flags are true when the linked id parses above 0. The lock flags stay false until
     * the lock check answers, so early taps are treated as unlocked.
     */
    private boolean istvShow;
    private boolean iszqShow;
    private boolean istvLock;
    private boolean iszqLock;
    /**
     * Keyed by "<id>-21" or "<id>-30". It is replaced whole by the lock listener, so until then
     * any lookup returns null.
     */
    private Map<String, ProductBean> goodslist = new HashMap<>();
    /**
     * Looks up each key only when its show flag is set, because only those items were put in the
     * request. Example: zhengquid "15" is read under "15-21", and jiemuid "8" under "8-30".
     */
    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {
        @Override
        public void onLockState(Map<String, Boolean> islock,  Map<String, ProductBean> goods) {
            iszqLock = iszqShow ? islock.get(bean.getZhengquid() + "-21") : false;
            mBinding.musicLock.setVisibility(iszqLock ? View.VISIBLE : View.GONE);
            istvLock = istvShow ? islock.get(bean.getJiemuid() + "-30") : false;
            mBinding.videoLock.setVisibility(istvLock ? View.VISIBLE : View.GONE);
            // A null goods map keeps the previous goodslist rather than clearing it.
            if (goods != null) {
                ScoreInfoDialog.this.goodslist = goods;
            }
        }

        @Override
        public void onFail() {
            // Delegates failure handling; the lock flags and lock icons keep their earlier values,
            // which start as false and hidden.
            LockResultHelper.handleFail(this);
        }
    };

    /**
     * Builds the whole view here, so the dialog can be shown straight after construction.
     */
    public ScoreInfoDialog(BaseActivity context, ScoreBean bean,String modelid) {
        super(context, R.style.BottomDialog);
        this.mContext=context;
        this.bean = bean;
        this.modelid = modelid;
        intiView();
    }

    public void intiView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_column_score_info, null, false);
        mBinding.setDialog(this);
        // With no user or an empty uid, isSelf stays false and the owner actions stay hidden.
        currentUser = UserManager.getUser(mContext);
        if(currentUser!=null && CommonUtils.isNotEmpty(currentUser.getUid())){
            isSelf = currentUser.getUid().equals(bean.getUid());//是否是自己的曲谱
        }
        mBinding.setTitle(bean.getTitle());
        mBinding.setZhengren(bean.getZhengren());
        mBinding.setDiaoshi(bean.getDiaoshi());
        mBinding.descriptionLayout.setVisibility(CommonUtils.isNotEmpty(bean.getContent()) ? View.VISIBLE : View.GONE);//描述
        mBinding.zhengrenLayout.setVisibility(CommonUtils.isNotEmpty(bean.getZhengren()) ? View.VISIBLE : View.GONE);//正人
        // The column row needs both a zhuanlan object and a non-empty column id; otherwise it is
        // hidden and no column title is bound.
        if (bean.getZhuanlan() == null || !CommonUtils.isNotEmpty(bean.getZhuanlan().getId())) {
            mBinding.columnLayout.setVisibility(View.GONE);
        } else {
            mBinding.setColumnTitle( bean.getZhuanlan().getTitle());//栏目名称
            mBinding.columnLayout.setVisibility(View.VISIBLE);//栏目
        }
        // The difficulty row appears only for a value above 0. Example: nandu "3" shows the row
        // with setStar(3), and "0" hides it.
        mBinding.difficultyLayout.setVisibility(CommonUtils.toInt(bean.getNandu()) > 0 ? View.VISIBLE : View.GONE);//难度
        mBinding.difficultyStars.setStar(CommonUtils.toInt(bean.getNandu()));
        mBinding.diaoshiLayout.setVisibility(CommonUtils.isNotEmpty(bean.getDiaoshi()) ? View.VISIBLE : View.GONE);//调式
        mBinding.ownerActionsLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);//删除与编辑按钮


        //加锁
        ArrayList<ContentBean> lists = new ArrayList<>();
        // The lock request gets one entry per linked item, typed "21" for zhengqu and "30" for
        // jiemu. Example: zhengquid "15" with jiemuid "0" gives one entry ("21","15"). With
        // neither linked, no request is made and the lock icons never change.
        iszqShow = CommonUtils.toInt(bean.getZhengquid()) > 0 ;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;
        if(iszqShow){
            lists.add(new ContentBean("21",bean.getZhengquid()));
        }
        if(istvShow){
            lists.add(new ContentBean("30",bean.getJiemuid()));
        }
        if(lists.size()>0) {
            LockManager.checkLock(mContext,lists, ScoreInfoDialog.this, mOnLockResultListener2);
        }

        // A linked item hides its grey mask with INVISIBLE, which keeps its layout space. An
        // unlinked item shows the mask and its row is disabled.
        mBinding.videoMask.setVisibility(istvShow?View.INVISIBLE:View.VISIBLE);//电视频音不显示时显示灰色
        mBinding.musicMask.setVisibility(iszqShow?View.INVISIBLE:View.VISIBLE);//电台音乐不显示时显示灰色
        mBinding.videoItem.setEnabled(istvShow ); //电视频音不显示时不能点击
        mBinding.musicItem.setEnabled(iszqShow ); //电台音乐不显示时不能点击


        View inflate = mBinding.getRoot();
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // getWindow can be null, in which case the window sizing is skipped and only the content
        // is set.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);//外部点击取消
        //设置要显示的View
        setContentView(inflate);
    }


    /**
     * Re-applies full width and bottom gravity after super.show, and clears the decor padding so
     * the sheet reaches both screen edges.
     */
    @Override
    public void show() {
        super.show();
        /**
         * 设置宽度全屏
         */
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * Only the confirm button sends the request, passing modelid and the score id in both id
     * slots. On failure, or on any reply whose error is not "0", the dialog stays open.
     */
    public void delete() {
        new AskAgainDialog(mContext, "", "",
                new AskAgainDialog.OnAskListener() {
                    @Override
                    public void onSure() {
                        AddToScorelistApi.deleteScore(mContext,modelid,bean.getId(),bean.getId(), new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                CommonUtils.showToast(mContext,"");
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                // This local bean shadows the field only inside the callback; the
                                // reply's error code must be exactly "0" to count as success.
                                ResultBean bean = new Gson().fromJson(response,ResultBean.class);
                                if(bean!=null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")){
                                    CommonUtils.showToast(mContext,"删除曲谱成功~");
                                    Intent intent = null;
                                    // Only modelid "27" or "28" gets a broadcast; every other id
                                    // just dismisses.
                                    switch (modelid) {
                                        case "27":
                                        case "28":
                                            intent = new Intent(REMOVE_SCORE_FROM_DIALOG);
                                            break;
                                    }
                                    if (intent != null) {
                                        mContext.sendBroadcast(intent);
                                    }
                                    dismiss();
                                }
                            }
                        });

                    }


                    @Override
                    public void onCancle() {

                    }
                }).show();
    }

    public void edit() {
        // A score in no column opens the editor with no column chosen, and the editor asks for one.
        ScorelistBean zhuanlan = bean.getZhuanlan() != null ? bean.getZhuanlan() : new ScorelistBean();
        // The column's id, title and thumb go to the editor. This dialog is not dismissed, so it
        // is still showing when the user comes back.
        CreateScoreActivity.start(mContext,bean, zhuanlan.getId(), zhuanlan.getTitle(), zhuanlan.getThumb());
    }

    /**
     * Opens the description in IntroduceDialog with the score's title and content, then closes
     * this sheet.
     */
    public void openDescription() {
        new IntroduceDialog(mContext)
                .show(bean.getTitle(), bean.getContent());
        dismiss();
    }

    public void openInfoOtherVersion() {
    }

    /**
     * With an empty zhengrenid, nothing opens and the dialog stays up.
     */
    public void openArtist() {
        if(CommonUtils.isNotEmpty( bean.getZhengrenid())){
            ZhengrenActivity.start(mContext, bean.getZhengrenid());
            dismiss();
        }
    }

    public void openInfoColumn() {
        // Reads zhuanlan directly, relying on the column row being shown only when zhuanlan and
        // its id exist; "28" is passed through to ScorelistActivity.
        ScorelistActivity.launch(mContext,"28",bean.getZhuanlan().getTitle(),bean.getZhuanlan().getId());
        dismiss();
    }

    public void openInfoMusic() {
        // Passes 1 when the music item is locked and 0 otherwise, plus the goods entry under
        // "<zhengquid>-21". That entry is null if the lock check has not answered yet.
        MusicPlayHelper.play(mContext,bean.getZhengquid(),iszqLock ? 1 : 0,goodslist.get(bean.getZhengquid() + "-21"));
        dismiss();
    }

    public void openInfoVideo() {
        TvActivity.launch(mContext,bean.getJiemuid());
        dismiss();
    }

    /**
     * Type 1 adds the score to a list with code "29" and no listener, type 2 saves the pictures,
     * type 3 shares and type 4 opens feedback. Any other value does nothing but dismiss.
     */
    public void scoreFunction(int type) {
        switch (type) {
            case 1:
                DownloadListHelper.addToScorelist(mContext,"29",bean.getId(), null);
                break;
            case 2://保存至相册
                // Saving is blocked when is_buy is 1 and bought is 0. Example: is_buy "1" with
                // bought "0" only shows the locked toast, while bought "1" goes on to the
                // download.
                boolean isLock = CommonUtils.toInt(this.bean.getIs_buy()) == 1 && CommonUtils.toInt(this.bean.getBought()) == 0;
                if (isLock) {
                    CommonUtils.showToast(mContext,mContext.getResources().getString(R.string.locked_save));
                } else {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                    // Both storage permissions are required. Without them, the code shows a toast
                    // and makes a request with code 10007, and nothing downloads on this tap, so
                    // the user must tap again after granting.
                    if (!EasyPermissions.hasPermissions(mContext, perms)) {
                        Toast.makeText(mContext, "您未开启[储存权限]，无法保存到相册", Toast.LENGTH_SHORT).show();
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(mContext, 10007, perms).setRationale("保存到相册需要使用存储权限").setPositiveButtonText("").setNegativeButtonText("").build());
                    } else {
                        // Starts one thread per picture, so the files download independently and
                        // finish in any order, each into the pic folder under the save directory.
                        for (PicBean pictureBean : bean.getPicture()) {
                            String img = pictureBean.getUrl();
                            new Thread() {

                                @Override
                                public void run() {
                                    String path = DownloadStateHelper.getLocalPath("/ElnoViaNet/pic/",img);
                                    OkGoHelper.download(mContext, img, new File( CommonUtils.getSaveDir(mContext),"/ElnoViaNet/pic/"), path, new OkGoHelper.ResponseCallback() {
                                        @Override public void onProgress(float progress, long currentSize) {
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            super.onFailure(e);
                                            // Runs the base failure handling, then reports the
                                            // exception through MobclickAgent.reportError; the
                                            // user sees nothing extra.
                                            MobclickAgent.reportError(mContext,e);
                                        }

                                        @Override
                                        public void onResponse(String response) throws Exception{

                                            // The response is the local file path, which is opened
                                            // at once. The toast and dismiss are posted with
                                            // runOnUiThread so they run on the main thread
                                            // whatever thread calls back.
                                            File file = new File(response);
                                            FileOpenUtil.openFile(mContext, file);
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CommonUtils.showToast(mContext, "\"" + bean.getTitle() + "");
                                                    dismiss();
                                                }
                                            });

                                        }
                                    },img);
                                }

                            }.start();
                        }
                    }
                }
                break;
            case 3:
                // Shares the score's url, thumb, title and content.
                ShareHelper.share(mContext, new ShareHelper.ShareInfo2(bean.getUrl(),bean.getThumb(),bean.getTitle(),bean.getContent()));
                break;
            case 4:
                // The feedback screen gets the score's url to identify it.
                FeedBackActivity.start(mContext,bean.getUrl());
                break;
            default:
                break;
        }
        // Runs for every type, including type 2 before its downloads finish; the later dismiss
        // calls from download callbacks then find the dialog already closed.
        dismiss();
    }
}
